// Stand-in for the Wandoujia pay SDK's setup.
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.app.Activity;

public class PayConfig {

	public static void init(Activity activity, String appKey, String appSecret) {
	}
}
