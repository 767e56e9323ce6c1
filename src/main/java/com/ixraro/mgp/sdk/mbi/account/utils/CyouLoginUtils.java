/*
 * Logs a user in with a username and password. userLoginRequest posts the device id, credentials
 * and phone number to the login endpoint and parses the JSON reply with the shared Jackson mapper.
 * On success it hands a bundle from creatBundle to the login helper and then calls the listener.
 * creatBundle also stores uid, token and type through UserInfoSPUtil, so calling it does more than
 * build a value. Every failure path reports through CyouLoginListener.onLoginError, and
 * onLoginCancel is never called in this class.
 */
package com.ixraro.mgp.sdk.mbi.account.utils;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.ErrorInfo;
import com.ixraro.mgp.sdk.mbi.entity.LoginInfo;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginHelper;
import com.ixraro.mgp.sdk.mbi.utils.JSONUtil;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.StringUtils;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.ixraro.mgp.sdk.mbi.utils.UserInfoSPUtil;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class CyouLoginUtils {
	private Context mContext;
	private CYLog log = CYLog.getInstance();

	public CyouLoginUtils(Context cxt) {
		mContext = cxt;
	}

	/**
	 * 
	 * Sends the username/password login request.
	 * 
	 * @param userName
	 *            username
	 * @param password
	 *            password
	 * @param cyouLoginListener
	 */

	public void userLoginRequest(final String userName, String password, final CyouLoginListener cyouLoginListener) {

		// Without a connection no request is sent, and the listener gets onLoginError(404) at
		// once, as with every local failure below.
		if (NetWorkUtils.isNetworkConnected(mContext)) {
			String udid = SystemUtils.getDeviceId(mContext);
			String phone = SystemUtils.getNativePhoneNumber(mContext);
			// A null phone number becomes an empty string, so the params map never carries null
			// for "phone".
			if (phone == null) {
				phone = "";
			}
			Map<String, String> params = new HashMap<String, String>();

			params.put("device_id", udid);
			params.put("username", userName);
			params.put("password", password);
			params.put("phone", phone);
			// The anonymous handler's callbacks use userName and the listener, which is why both
			// parameters are declared final.
			new MyHttpClient(mContext).post(HttpContants.getURL(HttpContants.USER_LOGIN), params, new MyAsyncResponseHandler() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					log.d("userLoginRequest-----onSuccess");
					if (!StringUtils.isEmpty(content))
					{
						try {
							// A reply that is not empty but doesn't map onto LoginInfo throws, and
							// the catch below turns it into onLoginError(404).
							LoginInfo loginInfo = JSONUtil.getMapper().readValue(content, new TypeReference<LoginInfo>() {
							});
							if (loginInfo != null) {
								
								// The helper is told of success before the username is saved and
								// the listener is notified; creatBundle also writes uid, token and
								// type "c" to preferences.
								CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS,
										creatBundle(loginInfo.getUid(), loginInfo.getToken(), "c"));
								UserInfoSPUtil.setUsername(mContext, userName);
								cyouLoginListener.onLoginComplete();
							} else {
								cyouLoginListener.onLoginError(404);
							}
						} catch (Exception e) {
							log.e(e);
							cyouLoginListener.onLoginError(404);
						}
					} else {
						cyouLoginListener.onLoginError(404);

					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					log.d("userLoginRequest-----onFailure,content:" + content);
					if (!StringUtils.isEmpty(content))
					{
						try {
							// On failure the body is read as ErrorInfo so that the server's own
							// error_code reaches the listener; a body that can't be parsed falls
							// back to 404 whatever statusCode is.
							ErrorInfo errorInfo = JSONUtil.getMapper().readValue(content, new TypeReference<ErrorInfo>() {
							});
							if (errorInfo != null) {
								cyouLoginListener.onLoginError(errorInfo.getError_code());
							} else {
								cyouLoginListener.onLoginError(404);
							}
						} catch (Exception e) {
							log.e(e);
							if (statusCode == 404) {
								cyouLoginListener.onLoginError(404);
							} else {
								cyouLoginListener.onLoginError(404);
							}
						}
					} else {
						cyouLoginListener.onLoginError(404);
					}

				}

			});
		} else {
			cyouLoginListener.onLoginError(404);
		}
	}

	/**
	 * Puts uid, token and type plus the local IP, device id, channel id and the fixed opcode into
	 * a new Bundle, and as a side effect stores uid, token and type through UserInfoSPUtil.
	 */
	public Bundle creatBundle(String uid, String token, String type) {
		String ip = NetWorkUtils.getLocalIpAddress(mContext);
		String udid = SystemUtils.getDeviceId(mContext);
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("token", token);
		bundle.putString("type", type);
		bundle.putString("userip", ip);
		bundle.putString("deviceid", udid);
		bundle.putString("channel_id", mContext.getString(R.string.mgp_channel_cy));
		bundle.putString("opcode", "10001");
		UserInfoSPUtil.setUid(mContext, uid);
		UserInfoSPUtil.setToken(mContext, token);
		UserInfoSPUtil.setType(mContext, type);
		return bundle;
	}

	/**
	 * Receives the outcome of userLoginRequest; every error path in this class passes 404 unless
	 * the server's ErrorInfo supplies another code.
	 */
	public interface CyouLoginListener {

		/**
		 * call back for login complete
		 */
		public void onLoginComplete();

		/**
		 * call back for login error
		 */
		public void onLoginError(int errorCode);

		/**
		 * call back for login cancel
		 */
		public void onLoginCancel(int errorCode);
	}

}
