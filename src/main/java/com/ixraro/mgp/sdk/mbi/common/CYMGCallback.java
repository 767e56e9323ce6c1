/*
 * Single-method listener that receives a finished function's result string.
 */
package com.ixraro.mgp.sdk.mbi.common;

public interface CYMGCallback {
    void onFinished(String json);
}
