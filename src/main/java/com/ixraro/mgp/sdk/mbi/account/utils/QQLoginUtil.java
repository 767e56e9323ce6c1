/*
 * Wraps the Tencent SDK for QQ login. The constructor creates the Tencent instance from the app id
 * read through MetaDataValueUtils. qqLogin either starts the SDK login or, when a valid session
 * already exists, reports its open id and access token straight to the login helper. The context
 * must be an Activity, because login and logout cast it.
 */
package com.ixraro.mgp.sdk.mbi.account.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginHelper;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.ixraro.mgp.sdk.mbi.utils.UserInfoSPUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQLoginUtil {
	private CYLog log = CYLog.getInstance();
	private Context mContext;
	private Tencent mTencent;

	public QQLoginUtil(Context context) {
		this.mContext = context;
		initTencent();
	}

	public void initTencent() {
		mTencent = Tencent.createInstance(MetaDataValueUtils.getQQAppId(mContext), mContext);
	}

	public void qqLogin(IUiListener mIUiListener) {
		// With a live session no login UI is shown; the result goes through creatBundle with type
		// "q" and the listener gets onComplete(null), so listeners must accept a null response.
		if (!mTencent.isSessionValid()) {
			mTencent.login((Activity) mContext, "all", mIUiListener);
		} else {

			String uid = mTencent.getOpenId();
			String token = mTencent.getAccessToken();

			CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS, creatBundle(uid, token, "q"));
			mIUiListener.onComplete(null);
		}
	}

	/**
	 * Same keys as the other login bundles plus the QQ app id; it also stores uid, token and type
	 * through UserInfoSPUtil.
	 */
	public Bundle creatBundle(String uid, String token, String type) {
		String ip = NetWorkUtils.getLocalIpAddress(mContext);
		String udid = SystemUtils.getDeviceId(mContext);
		String appid = MetaDataValueUtils.getQQAppId(mContext);
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("token", token);
		bundle.putString("type", type);
		bundle.putString("userip", ip);
		bundle.putString("deviceid", udid);
		bundle.putString("appid", appid);
		bundle.putString("channel_id", mContext.getString(R.string.mgp_channel_cy));
		bundle.putString("opcode", "10001");
		UserInfoSPUtil.setUid(mContext, uid);
		UserInfoSPUtil.setToken(mContext, token);
		UserInfoSPUtil.setType(mContext, type);
		return bundle;
	}

	public void qqLogout() {
		mTencent.logout((Activity) mContext);
	}
}
