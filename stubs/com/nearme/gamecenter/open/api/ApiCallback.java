// Stand-in for the Oppo (NearMe) game center SDK's result callback.
package com.nearme.gamecenter.open.api;

public interface ApiCallback {

	void onSuccess(String resultMsg, int resultCode);

	void onFailure(String resultMsg, int resultCode);
}
