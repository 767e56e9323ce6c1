// Stand-in for the Lenovo game SDK's account side (LenovoGameSdk): sign-in answers the login
// session given by signIn (none: failure); the account page is recorded, and tapLogout stands for
// the user pressing its log-out button.
package com.lenovo.lsf.open;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class LenovoGameSdk {

	public interface OnAuthenListener {
		void onFinished(boolean success, String data);
	}

	public interface OnLogoutFinishListener {
		void onLogoutFinish();
	}

	private static String session;
	private static OnLogoutFinishListener logoutListener;
	private static int accountPageShown;

	/** The login session (lpsust) sign-in answers with; null for a failed sign-in. */
	public static void signIn(String loginSession) {
		session = loginSession;
	}

	public static void quickLogin(Context context, OnAuthenListener listener, Bundle params) {
		listener.onFinished(session != null, session);
	}

	public static void getStData(Activity activity, OnAuthenListener listener, boolean showLogin) {
		listener.onFinished(session != null, session);
	}

	public static void setLogoutFinishListener(OnLogoutFinishListener listener) {
		logoutListener = listener;
	}

	public static void showAccountPage(Context context) {
		accountPageShown++;
	}

	/** How many times the account page was opened. */
	public static int accountPageShown() {
		return accountPageShown;
	}

	/** The user logs out on the account page. */
	public static void tapLogout() {
		session = null;
		if (logoutListener != null) {
			logoutListener.onLogoutFinish();
		}
	}
}
