// Stand-in for the Huawei ID (HwID open SDK) sign-in callback.
package com.huawei.hwid.openapi.out;

import java.util.HashMap;

public interface IHwIDCallBack {

	/** The signed-in user's fields (userName, userID, accesstoken, userValidStatus), or null when none signed in. */
	void onUserInfo(HashMap userInfo);
}
