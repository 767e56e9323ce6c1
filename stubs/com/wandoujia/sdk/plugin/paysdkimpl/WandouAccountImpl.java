// Stand-in for the Wandoujia pay SDK's account: login answers the user given by signIn, or an
// error when none.
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.content.Context;

import com.wandoujia.sdk.plugin.paydef.LoginCallBack;
import com.wandoujia.sdk.plugin.paydef.User;
import com.wandoujia.sdk.plugin.paydef.WandouAccount;

public class WandouAccountImpl implements WandouAccount {

	private static User user;
	static User signedIn;

	/** The user the login screen answers with; null for a failed login. */
	public static void signIn(User givenUser) {
		user = givenUser;
	}

	public void doLogin(Context context, LoginCallBack callBack) {
		signedIn = user;
		if (user == null) {
			callBack.onError(-1, "login failed");
		} else {
			callBack.onSuccess(user, 0);
		}
	}

	public void doLogout(Context context, LoginCallBack callBack) {
		signedIn = null;
	}
}
