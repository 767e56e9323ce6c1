/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuth (OAuth authorization in a web
 * page). A plain sign-in stand-in: authorize signs in the Weibo user named by the system property
 * "weibo.user" (its uid) at the OAuth authorize endpoint of the server "weibo.server" (default
 * https://api.weibo.com) and hands the code it answers to the listener on the main thread; with no
 * user given it answers cancel.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WeiboAuth {
	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	/**
	 * The type argument is ignored and the answer always carries a code, while the Weibo SDK's
	 * WeiboAuth uses the type to choose between an authorization code and a token. The Weibo SDK
	 * also shows its authorization page in a web dialog on the given context, rather than calling
	 * the server itself.
	 */
	public void authorize(final WeiboAuthListener listener, int type) {
		final String user = System.getProperty("weibo.user");
		if (user == null || user.isEmpty()) {
			listener.onCancel();
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = System.getProperty("weibo.server", "https://api.weibo.com")
							+ "/oauth2/authorize?client_id=" + enc(appKey) + "&redirect_uri=" + enc(redirectUrl)
							+ "&scope=" + enc(scope) + "&uid=" + enc(user);
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					if (connection.getResponseCode() != 200) {
						throw new WeiboException("authorize: HTTP " + connection.getResponseCode());
					}
					final Bundle values = new Bundle();
					values.putString("code", new JSONObject(read(connection.getInputStream())).getString("code"));
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(values);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onWeiboException(new WeiboException(String.valueOf(e)));
						}
					});
				}
			}
		}).start();
	}

	private static String enc(String value) throws Exception {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
