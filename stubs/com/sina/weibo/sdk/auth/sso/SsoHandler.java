/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (authorization through the
 * Weibo app, answered in the host activity's onActivityResult). The stand-in WeiboAuth answers
 * directly, so there is never an SSO answer to take.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {
	/**
	 * Empty here; the Weibo SDK's version passes the Weibo app's answer to the authorize listener.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
