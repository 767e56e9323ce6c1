/*
 * Signs a user in through the Weibo SDK with the OAuth 2 authorization-code flow and can revoke a
 * token on logout. initWeiboAuth must run before authCodeLogin, which either reuses a cached token
 * that is still valid or starts authorization. AuthListener passes the returned code to
 * fetchTokenAsync, which exchanges it for an access token over HTTP, caches it and reports to
 * CYMGLoginHelper and the WeiboLoginListener. The cached token is static, so all instances share
 * it, and logout clears it.
 */
package com.ixraro.mgp.sdk.mbi.account.utils;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginHelper;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.ixraro.mgp.sdk.mbi.utils.UserInfoSPUtil;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.net.URI;

public class WeiboLoginUtil {

	private CYLog log = CYLog.getInstance();

	private Context mContext;
	private WeiboAuth mWeiboAuth;
	private SsoHandler mSsoHandler;
	/**
	 * Static, so a token fetched by one instance lets any later instance skip authorization until
	 * logout sets it to null.
	 */
	private static Oauth2AccessToken mAccessToken;
	private Bundle mBundle;
	/**
	 * Set by authCodeLogin and called directly by the token callbacks, so authCodeLogin must run
	 * before fetchTokenAsync.
	 */
	private WeiboLoginListener mWeiboLoginListener;
	private WeiboLogoutListener mLogoutListener;

	public WeiboLoginUtil(Context context) {
		this.mContext = context;
	}

	public SsoHandler getSsoHandler() {
		return mSsoHandler;
	}

	public void initWeiboAuth() {
		String appKey = MetaDataValueUtils.getSinaAppKey(mContext);
		// mWeiboAuth stays null until this runs; the redirect URI here must match the redirect_uri
		// sent in fetchTokenAsync for the code exchange.
		mWeiboAuth = new WeiboAuth(mContext, appKey, "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

	}

	public void authCodeLogin(WeiboLoginListener weiboLoginListener) {
		mWeiboLoginListener = weiboLoginListener;
		// A valid cached token logs in without any UI; otherwise authorization starts and the
		// result arrives through AuthListener.
		if (mAccessToken != null && mAccessToken.isSessionValid()) {

			CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS, getBundle(mAccessToken));
			mWeiboLoginListener.onLoginComplete();

		} else {
			// 没有有效的token，发起授权
			mWeiboAuth.authorize(new AuthListener(), 0);
		}

	}
	
	private Bundle getBundle(Oauth2AccessToken accessToken) {
		// The same Bundle instance is returned on every call, so each login overwrites the earlier
		// values in it; a null token returns null but still creates the Bundle.
		if (mBundle == null) {
			mBundle = new Bundle();
		}
		if (accessToken == null) {
			return null;
		} else {
			String ip = NetWorkUtils.getLocalIpAddress(mContext);
			String udid = SystemUtils.getDeviceId(mContext);
			String uid = accessToken.getUid();
			String token = accessToken.getToken();
			String type = "w";
			mBundle.putString("uid", uid);
			mBundle.putString("token", token);
			mBundle.putString("type", type);
			mBundle.putString("userip", ip);
			mBundle.putString("deviceid", udid);
			mBundle.putString("channel_id", mContext.getString(R.string.mgp_channel_cy));
			mBundle.putString("opcode", "10001");
			UserInfoSPUtil.setUid(mContext, uid);
			UserInfoSPUtil.setToken(mContext, token);
			UserInfoSPUtil.setType(mContext, type);
			return mBundle;
		}
	}

	/**
	 * A Weibo address; with the system property "weibo.server" set (a stand-in server for runs and
	 * tests, e.g. http://127.0.0.1:8000), the same path on that server.
	 */
	private static String weiboURL(String url) {
		String server = System.getProperty("weibo.server");
		// Only the path of the given URL is kept when the property is set, so an address with path
		// /oauth2/access_token becomes the property value followed by /oauth2/access_token, and
		// its host and query are dropped.
		return server == null ? url : server + URI.create(url).getPath();
	}

	/**
	 * 异步获取token
	 * 
	 * @param code
	 *            授权成功后获取的code
	 */
	public void fetchTokenAsync(String code) {
		String api = weiboURL("https://open.weibo.cn/oauth2/access_token");
		String client_id = MetaDataValueUtils.getSinaAppKey(mContext);
		String client_secret = MetaDataValueUtils.getSinaAppSecret(mContext);

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// Authorization-code exchange: the app key and secret come from MetaDataValueUtils, the
		// code comes from AuthListener, and the redirect URI is the one used to authorize.
		params.put("client_id", client_id);
		params.put("client_secret", client_secret);
		params.put("grant_type", "authorization_code");
		params.put("code", code);
		params.put("redirect_uri", "https://api.weibo.com/oauth2/default.html");

		new MyHttpClient(mContext).post(api, params, new MyAsyncResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);

				log.d("-----Response received");
				// Only a parsed token that is still valid is cached and reported; anything else
				// reports CODE_LOGIN_FAILED with a null bundle and calls onLoginError.
				Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken.parseAccessToken(content);
				if (oauth2AccessToken != null && oauth2AccessToken.isSessionValid()) {
					mAccessToken = oauth2AccessToken;
					String uid = oauth2AccessToken.getUid();
					log.d("-----uid:" + uid);
					CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS, getBundle(mAccessToken));
					mWeiboLoginListener.onLoginComplete();
				} else {
					log.d("-----Failed to receive access token");
					CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
					mWeiboLoginListener.onLoginError();
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
				mWeiboLoginListener.onLoginError();
			}

		});

	}

	/**
	 * 微博授权回调。
	 * 
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// A null bundle is ignored, so no listener callback follows; a missing "code" gives
			// null, which is passed on unchanged.
			if (values != null) {
				String code = values.getString("code");
				log.d("-----微博获取的code：" + code);
				fetchTokenAsync(code);
			}
		}

		/**
		 * 授权发生异常调用
		 */
		@Override
		public void onWeiboException(WeiboException e) {
			if (mWeiboLoginListener != null) {
				mWeiboLoginListener.onLoginError();
			}
		}

		/**
		 * 用户取消授权调用
		 */
		@Override
		public void onCancel() {
			if (mWeiboLoginListener != null) {
				mWeiboLoginListener.onLoginCancel();
			}
		}
	}

	public void logout(Context context, String access_token,WeiboLogoutListener logoutListener) {
		// The cached token is cleared before the check, so even an empty access_token ends the
		// local session, but then no request is made and neither logout callback runs.
		mAccessToken = null;
		mLogoutListener = logoutListener;
		if(access_token == null || "".equals(access_token)){
			return;
		}
		String url = weiboURL("https://api.weibo.com/oauth2/revokeoauth2");
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);
		new MyHttpClient(mContext).post(url, params, new MyAsyncResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// The revoke reply body is passed on unparsed; the failure callback gets only the
				// Throwable.
				if (mLogoutListener != null) {
					mLogoutListener.onSuccess(content);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				if (mLogoutListener != null) {
					mLogoutListener.onFailure(error);
				}
			}
		});

	}
	


	/**
	 * Unlike CyouLoginListener, these callbacks carry no error code.
	 */
	public interface WeiboLoginListener {

		/**
		 * call back for login complete
		 */
		public void onLoginComplete();

		/**
		 * call back for login error
		 */
		public void onLoginError();

		/**
		 * call back for login cancel
		 */
		public void onLoginCancel();

	}
	
	public interface WeiboLogoutListener{
		public void onSuccess(String object);

		public void onFailure(Throwable error);
	}

}
