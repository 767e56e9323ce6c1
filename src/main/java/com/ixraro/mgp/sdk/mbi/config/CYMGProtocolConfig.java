package com.ixraro.mgp.sdk.mbi.config;

/**
 * Screen orientation codes; 6 is landscape and 7 portrait, as the inline comments state.
 */
public class CYMGProtocolConfig {

    // mobile global protocol 协议
    public final static int LANDSCAPE = 6; // 横屏
    public final static int PORTRAIT = 7; // 竖屏
}
