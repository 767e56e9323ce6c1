/*
 * Connects the shared channel interface to the Wandoujia account and pay SDK. init checks the app
 * key and secret from manifest meta-data and initializes PayConfig only when all three checks
 * pass. Login and pay success and pay errors are posted to the main looper before reaching the
 * helpers. The account and pay objects are created once per instance and reused by every call.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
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
import com.wandoujia.sdk.plugin.paydef.LoginCallBack;
import com.wandoujia.sdk.plugin.paydef.MSG;
import com.wandoujia.sdk.plugin.paydef.PayCallBack;
import com.wandoujia.sdk.plugin.paydef.User;
import com.wandoujia.sdk.plugin.paydef.WandouAccount;
import com.wandoujia.sdk.plugin.paydef.WandouOrder;
import com.wandoujia.sdk.plugin.paydef.WandouPay;
import com.wandoujia.sdk.plugin.paysdkimpl.PayConfig;
import com.wandoujia.sdk.plugin.paysdkimpl.WandouAccountImpl;
import com.wandoujia.sdk.plugin.paysdkimpl.WandouPayImpl;

public class CYMGWdjImpl implements CYMGChannel {
	protected static final String TAG = "MGPWdjImpl";

	private Context mContext;
	private CYLog mLog = CYLog.getInstance();
	/**
	 * Created in the field initializers and never reassigned here, so login and logout always use
	 * the same objects.
	 */
	private WandouAccount account = new WandouAccountImpl();
	private WandouPay wandoupay = new WandouPayImpl();
	
	@Override
	public void init(CYMGPlatformConfiguration mPlatformConfiguration) {
		mContext = mPlatformConfiguration.getmContext();
		String WDJ_APP_KEY = MetaDataValueUtils.getWdjAppKey(mContext);
		String WDJ_APP_SECRET = MetaDataValueUtils.getWdjAppSecret(mContext);
		
		if (mContext == null) {
			mLog.e("mContext is null");
		} else if(WDJ_APP_KEY.equals("0")){
			mLog.e("appKey is 0");
		} else if(WDJ_APP_SECRET.equals("0")){
			mLog.e("appSecret is 0");
		}else {
			// The context must be an Activity for this cast.
			PayConfig.init((Activity) mContext,WDJ_APP_KEY,WDJ_APP_SECRET);
			mLog.d("---------------->>:init"+mContext);
			CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_SUCCESS, null);
		}
	}

	@Override
	public void doLogin(CYMGChannelEntity mChannelEntity) {
		mContext = mChannelEntity.getmContext();
		mLog.d("---------------->>:doLogin"+ mChannelEntity.toString());
		if (account == null) {
			mLog.e("account is null");
		} else if(mContext == null) {
			mLog.e("context is null");
		} else {
			final String userIp = NetWorkUtils.getLocalIpAddress(mContext);
			final String deviceid = SystemUtils.getDeviceId(mContext);
			final String channelID = mContext.getString(R.string.mgp_channel_wandoujia);
			final String appKey = MetaDataValueUtils.getWdjAppKey(mContext);
			account.doLogin(mContext, new LoginCallBack() {

				public void onSuccess(User user, int code) {
					mLog.d("login success:+"+user);
                    // The numeric uid is sent as its decimal string.
                    final String uidStr = Long.toString(user.getUid());
                    user.getNick();
                    final String token =  user.getToken();
                    // Success is re-posted to the main thread, but onError below calls the login
                    // helper on whatever thread the SDK uses.
                    new Handler(Looper.getMainLooper()).post(new Runnable() { 
                        // 在主线程回调登录结果
                        public void run() {
                        	mLog.d("doLogin-->>Handler#post");
                        	// This bundle carries uid and token rather than the UC channel's sid.
                        	Bundle bundle = new Bundle();
                        	bundle.putString("uid", uidStr);
                        	bundle.putString("token", token);
                        	bundle.putString("userip", userIp);
                        	bundle.putString("deviceid", deviceid);
                        	bundle.putString("channel_id", channelID);
                        	bundle.putString("appkey_id", appKey);
                        	bundle.putString("opcode", "10001");
                        	CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS, bundle);
                        }
                    });
				}

				public void onError(int code, String errorMsg) {
					mLog.e(MSG.trans(errorMsg));
					CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
				}
			});
		}
		
	}

	@Override
	public void doPay(CYMGChannelEntity mChannelEntity) {
		if (mChannelEntity == null) {
			mLog.e("entity is null");
		} else {
			mContext = mChannelEntity.getmContext();
			Bundle bundle = mChannelEntity.getBundle();
			final GoodsItem goodsItem = (GoodsItem) bundle.getSerializable("goods_item");
			final String uid = bundle.getString("uid");
			// Converts the decimal price to hundredths: "12.5" gives 1250 and "6.00" gives 600.
			// The price must parse as a float, or parseFloat throws.
			long price = Math.round(Float.parseFloat(goodsItem.getGoods_price()) * 100);
			// The goods name is passed for both text arguments.
			WandouOrder order = new WandouOrder(goodsItem.getGoods_name(), goodsItem.getGoods_name(), price);
			final String orderId = bundle.getString("order_id");
			// Links the Wandoujia order to the game's order id.
			order.setOut_trade_no(orderId);
			wandoupay.pay(mContext, order, new PayCallBack() {

				public void onSuccess(User user, WandouOrder paramWandouOrder) {
					mLog.d("pay onSuccess:"+paramWandouOrder);	
					  new Handler(Looper.getMainLooper()).post(new Runnable() { 
	                      // 在主线程回调支付结果
	                      public void run() {
	  						  mLog.d("doPay:onSuccess-->>Handler#post");
	                        	CYMGPayHelper.getInstance().paySuccess(uid, goodsItem, orderId);
	                      }
	                  });
				}
				
				public void onError(User user, WandouOrder paramWandouOrder) {
					mLog.e("pay onError:"+paramWandouOrder);
					new Handler(Looper.getMainLooper()).post(new Runnable() { 
	                      // 在主线程回调支付结果
	                      public void run() {
	  						  mLog.d("doPay:onError-->>Handler#post");
	                          // Every pay error maps to exception code 101 on the main thread.
	                          CYMGPayHelper.getInstance().payException(101);
	                      }
	                  });
				}
			});
		}
		
	}
	@Override
	public void doLogout(CYMGChannelEntity mChannelEntity) {
		mContext = mChannelEntity.getmContext();
		if (account == null) {
			mLog.e("account is null");
		} else if(mContext == null) {
			mLog.e("context is null");
		} else {
			// A null callback is passed, and success is reported straight away without waiting for
			// the SDK.
			account.doLogout(mContext, null);
			CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_SUCCESS);
		}
	}

	/**
	 * Nothing is released on destroy for this channel.
	 */
	@Override
	public void doDestroy(CYMGChannelEntity mChannelEntity) {

	}

	@Override
	public void doCustomerService(CYMGChannelEntity mChannelEntity) {

	}

	@Override
	public void doShowUserCenter(CYMGChannelEntity mChannelEntity) {
		mChannelEntity.getmContext();
	}

}
