/*
 * Stand-in for the Tencent Open SDK's com.tencent.tauth.Tencent (QQ sign-in). A plain sign-in
 * stand-in: login signs in the QQ user named by the system property "qq.user" (its openid) with a
 * fresh access token, and answers cancel when none is given. One instance per app id, as the SDK
 * keeps it, so the session lasts until logout. It keeps every access token it issued for an openid,
 * which a game server's check asks with issued().
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();
	/** openid -> the access tokens issued for it */
	private static final Map<String, Set<String>> issuedTokens = new HashMap<String, Set<String>>();

	private String openId;
	private String accessToken;

	private Tencent() {
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = instances.get(appId);
		if (tencent == null) {
			tencent = new Tencent();
			instances.put(appId, tencent);
		}
		return tencent;
	}

	/** Whether this access token was issued for this openid. */
	public static synchronized boolean issued(String openId, String accessToken) {
		Set<String> tokens = issuedTokens.get(openId);
		return tokens != null && tokens.contains(accessToken);
	}

	public boolean isSessionValid() {
		// This stub only checks that a token is held and never lets a token expire. The Tencent
		// SDK also treats an expired token as invalid.
		return accessToken != null;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		String user = System.getProperty("qq.user");
		if (user == null || user.isEmpty()) {
			listener.onCancel();
			return;
		}
		JSONObject answer = new JSONObject();
		try {
			answer.put("ret", 0);
			answer.put("openid", user);
			answer.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			answer.put("expires_in", 7776000);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
			return;
		}
		openId = user;
		accessToken = answer.optString("access_token");
		synchronized (Tencent.class) {
			issuedTokens.computeIfAbsent(user, key -> new HashSet<String>()).add(accessToken);
		}
		listener.onComplete(answer);
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
	}
}
