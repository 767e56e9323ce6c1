// Stand-in for the Lenovo pay SDK (SDKApi). Pay answers cancelled (1003) unless setPayResult sets
// another code; on 1001 (paid) the sign value is the signed order the app sent.
package com.lenovo.mpay.ifmgr;

import android.app.Activity;

public class SDKApi {

	private static int payResult = 1003;

	/** The result code the pay screen answers with. */
	public static void setPayResult(int resultCode) {
		payResult = resultCode;
	}

	public static void init(Activity activity, int screenType, String appId) {
	}

	public static void preGettingData(Activity activity, String appId) {
	}

	public static void startPay(Activity activity, String signedParams, IPayResultCallback callback) {
		callback.onPayResult(payResult, payResult == 1001 ? signedParams : null, "");
	}
}
