/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken: the token the OAuth token
 * endpoint answers (access_token, expires_in in seconds, uid).
 */
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private long expiresTime;

	/** The token in the endpoint's JSON answer, or null when the answer is not JSON. */
	public static Oauth2AccessToken parseAccessToken(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			Oauth2AccessToken accessToken = new Oauth2AccessToken();
			accessToken.uid = object.optString("uid");
			accessToken.token = object.optString("access_token");
			accessToken.expiresTime = System.currentTimeMillis() + object.optLong("expires_in") * 1000;
			return accessToken;
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
