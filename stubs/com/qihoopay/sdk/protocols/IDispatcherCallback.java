// Stand-in for the 360 (Qihoo) SDK's result callback: each page answers one JSON string.
package com.qihoopay.sdk.protocols;

public interface IDispatcherCallback {

    void onFinished(String data);
}
