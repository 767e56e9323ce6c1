package com.ixraro.mgp.sdk.mbi.channel;

import android.os.Bundle;

/**
 * Implementations return whether the bundle holds the values a call requires.
 */
public interface CYMGFunHelper {

    /**
     * 调用接口 前 判断传递的 bundle 的必要参数 ，如果没有supper 类，子类应该重写这个方法
     *
     * @param data
     */
    public boolean checkNesessaryParam(Bundle data);
}
