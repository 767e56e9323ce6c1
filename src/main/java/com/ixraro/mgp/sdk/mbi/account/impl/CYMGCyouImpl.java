/*
 * Implements the channel interface for the platform's own account login. Login either reports
 * success at once from the uid, token and type saved in user preferences, when auto-login is
 * requested and all three are present, or opens the login activity. Logout branches on the saved
 * type. Weibo is logged out asynchronously and reports its result from the callback. Every other
 * type, including QQ after its own logout, clears the saved user and reports success at once. The
 * uid, token and type fields are reloaded from preferences before each use, and the static login
 * helpers are shared by all instances until cleared.
 */
package com.ixraro.mgp.sdk.mbi.account.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.account.ui.CYMGLoginActivity;
import com.ixraro.mgp.sdk.mbi.account.utils.CyouLoginUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.QQLoginUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.WeiboLoginUtil;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginOutHelpr;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.ixraro.mgp.sdk.mbi.utils.UserInfoSPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CYMGCyouImpl implements CYMGChannel{

	private CYLog log = CYLog.getInstance();
	private boolean mInited;
	private String uid = null;
	private String token = null;
	private String type = null;
	public static QQLoginUtil mQQLoginUtil;
	public static WeiboLoginUtil mWeiboLoginUtil;
	public static CyouLoginUtils mCyouLoginUtils;
	@Override
	public void init(CYMGPlatformConfiguration cyMgAppPlatformConfiguration) {
		log.d("------MGPCyouImpl:init");
	}

	@Override
	public void doLogin(final CYMGChannelEntity entity) {
		log.d("------MGPCyouImpl:doLogin");
		final Context context = entity.getmContext();
		//获取自动登录开关
		boolean isAutoLogin = entity.getBundle().getBoolean("isAutoLogin");
		// Bundle.getBoolean yields false for a missing key, so without the flag the login screen
		// always opens.
		if(isAutoLogin){
			getUserSP(context);
			// After a logout the three values are empty strings, so this check fails and the login
			// screen is shown.
			if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(type)){
				CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS, creatBundle(context,uid,token,type));
			}else{
				context.startActivity(new Intent(context, CYMGLoginActivity.class));
			}
		}else{
			context.startActivity(new Intent(context, CYMGLoginActivity.class));
		}
	}

	@Override
	public void doPay(CYMGChannelEntity entityChannelEntity) {
		log.d("------MGPCyouImpl:doPay");
	}

	@Override
	public void doShowUserCenter(CYMGChannelEntity infoChannelEntity) {

	}

	@Override
	public void doLogout(final CYMGChannelEntity entity) {
		log.d("------MGPCyouImpl:doLogout");
		final Context context = entity.getmContext();
		getUserSP(context);
		// The QQ branch has no return, so it falls through to clearing the saved user and
		// reporting success.
		if("q".equals(type)){
			if(mQQLoginUtil  == null) mQQLoginUtil = new QQLoginUtil(context);
			mQQLoginUtil.initTencent();
			mQQLoginUtil.qqLogout();
		}else if("w".equals(type)){
			if(mWeiboLoginUtil == null) mWeiboLoginUtil = new WeiboLoginUtil(context);
			Bundle logoutBundle = entity.getBundle();
			// The token sent here comes from the caller's bundle, not the saved token read above.
			mWeiboLoginUtil.logout(context, logoutBundle.getString("token"), new WeiboLoginUtil.WeiboLogoutListener() {
				@Override
				public void onSuccess(String json) {
					log.d("sina loginout response = "+ json);
					if(!TextUtils.isEmpty(json)){
						try {
							JSONObject obj = new JSONObject(json);
							String result = obj.getString("result");
							// Only a "result" of true, in any letter case, clears the saved user;
							// any other outcome keeps it, so a later auto-login can still use it.
							if ("true".equalsIgnoreCase(result)) {
								clearUserSP(context);
								CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_SUCCESS);
							} else {
								CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_FAILED);
							}
						} catch (JSONException e) {
							// A malformed response or a missing "result" reports 202.
							log.e(e);
							CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_FAILED);
						}
					} else {
						CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_FAILED);
					}
				}

				@Override
				public void onFailure(Throwable e) {
					CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_FAILED);
				}
			});
			// The Weibo outcome is reported only from the callback, so returning here keeps
			// success from being reported before the server answers.
			return;
		}
		clearUserSP(context);
		CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_SUCCESS);
	}

	@Override
	public void doDestroy(CYMGChannelEntity infoChannelEntity) {
		log.d("------MGPCyouImpl:doDestroy");
	}
	@Override
	public void doCustomerService(CYMGChannelEntity infoChannelEntity) {

	}

	private void getUserSP(Context context){
		this.uid = UserInfoSPUtil.getUid(context);
		this.token = UserInfoSPUtil.getToken(context);
		this.type = UserInfoSPUtil.getType(context);
	}

	/**
	 * Empty strings rather than removal mark the user as gone; dropping the static helpers makes
	 * the next logout build new ones with the context it is given.
	 */
	private void clearUserSP(Context context){
		UserInfoSPUtil.setUid(context, "");
		UserInfoSPUtil.setToken(context, "");
		UserInfoSPUtil.setType(context, "");

		mQQLoginUtil = null;
		mWeiboLoginUtil = null;
	}

	private Bundle creatBundle(Context context,String uid,String token,String type){
		String userip = NetWorkUtils.getLocalIpAddress(context);
		String deviceid = SystemUtils.getDeviceId(context);
		// The QQ app id from manifest metadata is added whatever the login type is.
		String appid = MetaDataValueUtils.getQQAppId(context);
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("token", token);
		bundle.putString("type", type);
		bundle.putString("userip", userip);
		bundle.putString("deviceid", deviceid);
		bundle.putString("appid", appid);
		bundle.putString("channel_id", context.getString(R.string.mgp_channel_cy));
		bundle.putString("opcode", "10001");
		return bundle;
	}
}
