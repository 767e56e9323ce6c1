// Stand-in for the Gfan (mappn) SDK's user center login callback.
package com.mappn.sdk.uc;

public interface GfanUCCallback {

    void onSuccess(User user, int status);

    void onError(int error);
}
