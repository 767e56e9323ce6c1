package com.ixraro.mgp.sdk.mbi.mbi.callback;

/**
 * 回调类
 */
public interface MBICallBack {

    /**
     * 回调
     * @param code     结果码
     * @param message  结果描述
     */
    public void onCallback(int code, String message);
}
