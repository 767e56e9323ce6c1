// Stand-in for the Oppo (NearMe) game center SDK (GameCenterSDK). Login answers the user given by
// signIn (user-info JSON and access token), failure when none; Kebi pay answers failure unless
// setPaid(true). The floating sprite and the profile screen are recorded.
package com.nearme.gamecenter.open.api;

import android.app.Activity;
import android.content.Context;

public class GameCenterSDK {

	private static final GameCenterSDK instance = new GameCenterSDK();
	private static String userInfo;
	private static String accessToken;
	private static boolean paid;
	private static Context currentContext;

	private boolean spriteShowing;
	private int profileShown;

	/** The user the login screen answers with: its user-info JSON ({"id":...}) and access token; null for a failed login. */
	public static void signIn(String userInfoJson, String token) {
		userInfo = userInfoJson;
		accessToken = token;
	}

	/** Whether the Kebi pay screen answers paid. */
	public static void setPaid(boolean pay) {
		paid = pay;
	}

	public static void init(GameCenterSettings settings, Context context) {
	}

	public static GameCenterSDK getInstance() {
		return instance;
	}

	public static void setmCurrentContext(Context context) {
		currentContext = context;
	}

	public void doLogin(ApiCallback callback, Activity activity) {
		if (userInfo == null) {
			callback.onFailure("login failed", 1004);
		} else {
			callback.onSuccess("login success", 1001);
		}
	}

	public void doGetUserInfo(ApiCallback callback, Activity activity) {
		if (userInfo == null) {
			callback.onFailure("no user", 1004);
		} else {
			callback.onSuccess(userInfo, 1001);
		}
	}

	public String doGetAccessToken() {
		return userInfo == null ? null : accessToken;
	}

	public void doFixedKebiPayment(ApiCallback callback, FixedPayInfo payInfo, Activity activity) {
		if (paid) {
			callback.onSuccess("pay success", 1001);
		} else {
			callback.onFailure("pay failed", 1004);
		}
	}

	public void doShowSprite(Activity activity) {
		spriteShowing = true;
	}

	public void doDismissSprite(Activity activity) {
		spriteShowing = false;
	}

	public void doShowProfileSetting(Activity activity) {
		profileShown++;
	}

	/** Whether the floating sprite is on screen. */
	public boolean isSpriteShowing() {
		return spriteShowing;
	}

	/** How many times the profile screen was opened. */
	public int profileShown() {
		return profileShown;
	}
}
