// Stand-in for the Wandoujia pay SDK's login callback.
package com.wandoujia.sdk.plugin.paydef;

public interface LoginCallBack {

	void onSuccess(User user, int code);

	void onError(int code, String errorMsg);
}
