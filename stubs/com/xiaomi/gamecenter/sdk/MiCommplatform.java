// Stand-in for the Xiaomi game center SDK (MiCommplatform). Login answers the account given by
// signIn (0), or cancel (-12) when none; logout answers -104 when signed in, -102 otherwise; pay
// answers cancel (-18004) unless setPayResult sets another code (0 is paid).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class MiCommplatform {

	private static final MiCommplatform instance = new MiCommplatform();
	private static MiAccountInfo account;
	private static int payResult = -18004;

	private MiAccountInfo signedIn;

	/** The account the login screen answers with; null for a cancelled login. */
	public static void signIn(MiAccountInfo accountInfo) {
		account = accountInfo;
	}

	/** The code the pay screen answers with. */
	public static void setPayResult(int code) {
		payResult = code;
	}

	public static void Init(Context context, MiAppInfo appInfo) {
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		signedIn = account;
		listener.finishLoginProcess(account == null ? -12 : 0, account);
	}

	public void miUniPayOnline(Activity activity, MiBuyInfoOnline buyInfo, Bundle roleInfo,
			OnPayProcessListener listener) {
		listener.finishPayProcess(payResult);
	}

	public void miLogout(OnLoginProcessListener listener) {
		int code = signedIn == null ? -102 : -104;
		signedIn = null;
		listener.finishLoginProcess(code, null);
	}
}
