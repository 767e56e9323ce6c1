package com.zenlanor.mrd.shengjianhuanxiang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
