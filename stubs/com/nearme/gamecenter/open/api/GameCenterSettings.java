// Stand-in for the Oppo (NearMe) game center SDK's settings.
package com.nearme.gamecenter.open.api;

public abstract class GameCenterSettings {

	public static boolean isDebugModel;
	public static boolean isOritationPort;

	final String appKey;
	final String appSecret;

	public GameCenterSettings(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public abstract void onForceUpgradeCancel();

	public abstract void onForceReLogin();
}
