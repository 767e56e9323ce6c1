/*
 * Connects the platform's channel interface to the Lenovo game and payment SDKs. init sets up the
 * pay SDK with the app id and screen orientation and always reports success. doLogin runs a quick
 * login; its result, like that of generalLogin, goes through processLoginResult to the login
 * helper. doPay builds a signed pay request from the goods item and checks the returned sign with
 * the same app key before it reports success. Logout and the user centre both open the Lenovo
 * account page, and logout is reported through a listener registered just before the page opens.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGInitHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginOutHelpr;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.lenovo.lsf.open.LenovoGameSdk;
import com.lenovo.mpay.ifmgr.IPayResultCallback;
import com.lenovo.mpay.ifmgr.SDKApi;
import com.lenovo.mpay.tools.PayRequest;

/**
 * (联想渠道的实现类)
 * 
 */
public class CYMGLenovoImpl implements CYMGChannel {

	/**
	 * Set on each doLogin from the app's metadata.
	 */
	private String mChannelId;
	private CYLog mLog = CYLog.getInstance();

	/**
	 * 初始化渠道SDK
	 * 
	 * @param config
	 *            配置类
	 */
	@Override
	public void init(CYMGPlatformConfiguration config) {

		final Context context = config.getmContext();
		final String appId = MetaDataValueUtils.getLenovoAppId(context);

		// Only SCREEN_ORIENTATION_SENSOR_PORTRAIT counts as portrait; any other value, including
		// plain portrait, passes 0 to SDKApi.init.
		boolean isPortrait = true;
		
		int orientation = config.getmScreenOrientation();
		
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT){
			isPortrait = true;
		}else {
			isPortrait = false;
		}
		// The context is cast to Activity, so init must receive an Activity.
		SDKApi.init((Activity) context, isPortrait?1:0, appId);
		SDKApi.preGettingData((Activity) context, appId);
		
		// Success is reported unconditionally, whatever the SDK calls above did.
		CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_SUCCESS, null);
	}

	/**
	 * 执行登录操作
	 * 
	 * @param entity
	 *            渠道实体类
	 */
	@Override
	public void doLogin(CYMGChannelEntity entity) {

		final Context context = entity.getmContext();
		mChannelId = MetaDataValueUtils.getChannelID(context);
		
		// A null context returns without any login callback.
		if (null == context) { 
			// 判断环境变量
			mLog.e("LenovoImpl#doLogin---->>>context is null!!");
			return;
		}
		
		quickLogin(context);

	}
	
	/**
	 * 调用快速登陆
	 * @param context
	 */
	private void quickLogin(final Context context){
		
		Bundle bundle = new Bundle();
		bundle.putBoolean("isShowWelcome", true);
		
		LenovoGameSdk.quickLogin(context, new LenovoGameSdk.OnAuthenListener() {
			
			public void onFinished(boolean success, String loginSession) {
				
				// Passing false marks this as a quick login, so a failure is reported to the login
				// helper.
				processLoginResult(context, success, loginSession, false);
			}
		}, bundle);
		
		
	}
	
	
	/**
	 * Follows the same flow through getStData, but passes true, so a failure here sends no login
	 * callback.
	 */
	private void generalLogin(final Context context){
		LenovoGameSdk.getStData((Activity) context, new LenovoGameSdk.OnAuthenListener() {
			
			public void onFinished(boolean success, String loginSession) {
				
				processLoginResult(context, success, loginSession, true);
			}
		}, true);
	}
	
	private void processLoginResult(final Context context, boolean success,
			String loginSession, boolean isGeneralLogin){
		
		// On success, the login session is sent to the login helper with opcode 10001, together
		// with the metadata realm and app key, the local IP, the device id and the channel id.
		if (success) {
			// 获取参数
			mLog.d("------->>Lenovo login success!");

			final String realm = MetaDataValueUtils.getLenovoRealm(context);
			final String appKey = MetaDataValueUtils
					.getLenovoAppKey(context);
			final String userIp = NetWorkUtils.getLocalIpAddress(context);
			final String deviceId = SystemUtils.getDeviceId(context);
			final String channelId = context.getString(R.string.mgp_channel_lenovo);
			// 要返回的参数bundle
			Bundle bundle = new Bundle();
			bundle.putString("lpsust", loginSession);
			bundle.putString("realm", realm);
			bundle.putString("userip", userIp);
			bundle.putString("deviceid", deviceId);
			bundle.putString("appkey_lenovo", appKey);
			bundle.putString("channel_id", channelId);
			bundle.putString("opcode", "10001");
			
			// 成功回调接口
			CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS, bundle);
		} else {
			mLog.w("------->>Lenovo login faliure!");
			
			// Failures are reported only for quick login; a general login failure is logged and
			// then dropped.
			if (!isGeneralLogin){
				mLog.w("------->>Lenovo login faliure!");
				
				// 失败回调接口
				CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
			}
		}
		
		
	}

	/**
	 * 执行支付操作
	 * 
	 * @param entity
	 *            渠道实体
	 */
	@Override
	public void doPay(CYMGChannelEntity entity) {

		final Context context = entity.getmContext();
		
		final String appId = MetaDataValueUtils.getLenovoAppId(context);
		final String appKey = MetaDataValueUtils.getLenovoAppKey(context);
		
		final Bundle bundle = entity.getBundle();

		final String uid = bundle.getString("uid");
		// 订单号
		final String orderId = bundle.getString("order_id");
		final GoodsItem item = (GoodsItem) bundle.getSerializable("goods_item");
		final String price = item.getGoods_price();
		// The price string is truncated to whole units, so for example 6.99 becomes 6.
		int priceInt = (int) Double.parseDouble(price); 
		
		PayRequest payRequest = new PayRequest();
		payRequest.addParam("notifyurl", HttpContants.getLenovoNotifyUrl());
		payRequest.addParam("appid", appId);
		payRequest.addParam("waresid", item.getGoods_register_id());
		payRequest.addParam("exorderno", orderId);
		payRequest.addParam("price", priceInt);
		payRequest.addParam("cpprivateinfo", "123456");
		// Signs the request parameters with the Lenovo app key, and the same key verifies the
		// result sign below.
		final String sign = payRequest.genSignedUrlParamString(appKey);
		
		SDKApi.startPay((Activity) context, sign, new IPayResultCallback() {  //传入你要支付的商品请求信息
	        public void onPayResult(int resultCode, String signValue, String resultInfo) { 
	        	
	        	CYMGPayHelper payHelper = CYMGPayHelper.getInstance();
	        	// The pay helper receives the Activity before any result is reported.
	        	payHelper.setContext((Activity) context);
	        	
	        	// Code 1001 succeeds only with a non-null, valid sign; 1003 is a cancel and
	        	// reports 102; any other code, or a bad sign, reports 101.
	        	if (1001 == resultCode) {
	        		mLog.d("---->lenovo pay signValue = " + signValue);
		            if(signValue == null){
		            	mLog.e("----->lenovo pay, signValue is null ");
		            	payHelper.payException(101);
		            	return;
		            }
		            boolean isLegalSign = PayRequest.isLegalSign(signValue, appKey);
		            if(isLegalSign){
		            	mLog.d("---->lenovo pay success:islegalsign: " + isLegalSign);
		            	payHelper.paySuccess(uid, item, orderId);
		            }else {
		            	payHelper.payException(101);
		            }    
	            
	            } else if(1003 == resultCode) {// 支付取消时
	            	mLog.d("---->lenovo pay cancel");
	            	payHelper.payException(102);
	            } else {// 支付失败时
	            	mLog.e("---->lenovo pay failure");
	            	payHelper.payException(101);
	            }
	        }
		}); 
	}

	/**
	 * 执行注销操作
	 * 
	 * @param entity
	 *            渠道实体类。
	 */
	@Override
	public void doLogout(CYMGChannelEntity entity) {

		final Context context = entity.getmContext();
		
		// The listener is registered before the account page opens, and logout success is reported
		// only when the SDK calls it back.
		LenovoGameSdk.setLogoutFinishListener(new LenovoGameSdk.OnLogoutFinishListener() {
			
			public void onLogoutFinish() {
				// 退出成功回调
				CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_SUCCESS);
			}
		});
		
		LenovoGameSdk.showAccountPage(context);
	}

	/**
	 * 执行onDestroy操作
	 * 
	 * @param entity
	 *            渠道实体类
	 */
	@Override
	public void doDestroy(CYMGChannelEntity entity) {
		
	}

	/**
	 * 执行客服
	 * 
	 * @param entity
	 *            渠道实体类
	 */
	@Override
	public void doCustomerService(CYMGChannelEntity entity) {
		
	}

	/**
	 * 执行显示用户个人中心操作
	 * 
	 * @param entity
	 *            渠道实体类
	 */
	@Override
	public void doShowUserCenter(CYMGChannelEntity entity) {
		
		final Context context = entity.getmContext();
		// Opens the same account page that doLogout shows.
		LenovoGameSdk.showAccountPage(context);
		
	}
	
}
