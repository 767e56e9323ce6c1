/*
 * Connects the shared channel interface to the UC game SDK. init builds the game parameters from
 * manifest meta-data, registers the logout listener and starts the SDK, then reports success or
 * failure to CYMGInitHelper. Login, pay, logout and user-center calls go to the UC singleton, and
 * its asynchronous status codes become results for the login, pay and logout helpers. init,
 * doLogin and doPay each overwrite mContext, and the pay listener reads it later. The float button
 * is created and shown after a login succeeds, hidden on logout and destroyed in doDestroy, always
 * on the UI thread of the given context, so callers must pass an Activity.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.config.SDKConfig;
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

public class CYMGUCImpl implements CYMGChannel {

	/**
	 * The last context handed in by init, doLogin or doPay; the pay callback reads it when the
	 * payment flow ends.
	 */
	private Context mContext;
	private CYLog log = CYLog.getInstance();

	@Override
	public void init(CYMGPlatformConfiguration mPlatformConfiguration) {
		log.d("UC init");
		mContext = mPlatformConfiguration.getmContext();
		String UCCPID = MetaDataValueUtils.getUcCPID(mContext);
		String UCGAMEID = MetaDataValueUtils.getUcGAMEID(mContext);
		String UCSERVERID = MetaDataValueUtils.getUcSERVERID(mContext);

		// 必选参数
		GameParamInfo gpi = new GameParamInfo();
		// The CP, game and server meta-data values must be numeric text, because only
		// UCCallbackListenerNullException is caught below.
		gpi.setCpId(Integer.parseInt(UCCPID)); // CP ID
		gpi.setGameId(Integer.parseInt(UCGAMEID));
		gpi.setServerId(Integer.parseInt(UCSERVERID));
		gpi.setFeatureSwitch(new FeatureSwitch(true, true));
		try {
			// 6: 横屏, 7: 竖屏
			if (mPlatformConfiguration.getmScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
			} else if (mPlatformConfiguration.getmScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
			}
			// The logout listener is registered here and again in doLogin and doLogout, each time
			// with the context given at that moment.
			setUCLogoutCallback(mContext);
			UCGameSDK.defaultSDK().initSDK(mContext,
					UCLogLevel.DEBUG, SDKConfig.DEBUG, gpi,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String msg) {
							System.out.println("msg:" + msg);
							// Only 0 and -100 produce an init result; any other status code is
							// logged to stdout and nothing is reported to CYMGInitHelper.
							switch (statuscode) {
							case 0:
								log.d("UC初始化结果:" + msg);
								CYMGInitHelper.getInstance().onInitResult(
										CYMGPrompt.CODE_INIT_SUCCESS,
										null);
								break;
							case -100:
								log.d("UC初始化结果:" + msg);
								CYMGInitHelper.getInstance().onInitResult(
										CYMGPrompt.CODE_INIT_FAILED,
										null);
								break;
							default:
								break;
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			log.e(e);
		}
	}
	
	/**
	 * The listener captures the parameter, which shadows the field, so a later relogin opens on
	 * the context given at registration, not the current mContext.
	 */
	private void setUCLogoutCallback(final Context mContext){
		try {
			UCGameSDK.defaultSDK().setLogoutNotifyListener(
					new UCCallbackListener<String>() {
						public void callback(int statuscode, String data) {
							log.d("UC 退出账号监听结果 code = " + statuscode + " data = " + data);
							switch (statuscode) {
							// On status 0 the logout is reported first and the login screen opens
							// straight after, so the user goes back into login.
							case 0:
								CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_SUCCESS);
								UCLogin(mContext);
								break;
							default:
								break;
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doLogin(CYMGChannelEntity mChannelEntity) {
		// 设置登出结果监听
		mContext = mChannelEntity.getmContext();
		// With a null context nothing is called and no login result is reported.
		if (mContext == null) {
			log.e("context is null!!");
		} else {
			setUCLogoutCallback(mContext);
			UCLogin(mContext);
		}
	}

	private void UCLogin(final Context context) {
		log.d("UC Login");
		// These values are read on the calling thread before login starts, and the callback
		// captures them as finals.
		final String userIp = NetWorkUtils.getLocalIpAddress(context);
		final String deviceid = SystemUtils.getDeviceId(context);
		final String channelId = context.getString(R.string.mgp_channel_uc);
		final String cpId = MetaDataValueUtils.getUcCPID(context);
		final String gameId = MetaDataValueUtils.getUcGAMEID(context);
		final String serverId = MetaDataValueUtils.getUcSERVERID(context);
		final String apiKey = MetaDataValueUtils.getUcAPIKEY(context);
		try {
			// The cast requires the context to be an Activity.
			UCGameSDK.defaultSDK().login((Activity) context,
					new UCCallbackListener<String>() {
						public void callback(int statuscode, String data) {
							// The sid is read from the SDK only after a success. Create and show
							// each post a runnable to the UI thread, so the button is created
							// before it is shown.
							if (statuscode == 0) {
								log.d("uc login result" + data);
								String sid = UCGameSDK.defaultSDK().getSid();
								// 登录成功，显示浮球
								ucSdkCreateFloatButton(context);
								ucSdkShowFloatButton(context, true);
								Bundle bundle = new Bundle();
								bundle.putString("sid", sid);
								bundle.putString("flag", "0");
								bundle.putString("userip", userIp);
								bundle.putString("deviceid", deviceid);
								bundle.putString("cpId", cpId);
								bundle.putString("gameId", gameId);
								bundle.putString("serverId", serverId);
								bundle.putString("apiKey", apiKey);
								// The same channel id goes under both "channelId" and
								// "channel_id", and flag "0" and opcode "10001" are fixed.
								bundle.putString("channelId", channelId);
								bundle.putString("channel_id", channelId);
								bundle.putString("opcode", "10001");
								CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS,
										bundle);
							}
							// Both -600 and -10 report a login failure; any other code leaves the
							// login helper without a result.
							if (statuscode == -600) {
								log.d("uc login result" + data);
								CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
							}
							if (statuscode == -10) {
								log.d("uc login result" + data);
								CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			log.e(e);
		}
	}

	@Override
	public void doPay(CYMGChannelEntity mChannelEntity) {
		log.d("UC Pay");
		// The bundle must hold "goods_item", "order_id" and "uid"; a missing goods item fails at
		// the getGoods_price call.
		Bundle bundle = mChannelEntity.getBundle();
		final GoodsItem item = (GoodsItem) bundle.getSerializable("goods_item");
		final String orderId = bundle.getString("order_id");
		final String uid = bundle.getString("uid");
		item.getGoods_register_id();
		String goodsPrice = item.getGoods_price();

		// 订单信息
		PaymentInfo info = new PaymentInfo();
		mContext = mChannelEntity.getmContext();
		info.setServerId(Integer.parseInt(MetaDataValueUtils
				.getUcSERVERID(mContext)));
		// The price string is passed through unscaled, so "6.00" becomes 6.0, unlike the Wandoujia
		// channel, which multiplies by 100.
		info.setAmount(Float.valueOf(goodsPrice));
		info.setNotifyUrl(HttpContants.getUCNotifyUrl());
		info.setCustomInfo(orderId);
		
		// 充值
		try {
			UCGameSDK.defaultSDK().pay(mChannelEntity.getmContext(),
					info, new UCCallbackListener<OrderInfo>() {
						// The listener keeps state between callbacks. Status 0 with an order sets
						// isOrdered, and the result is decided only at -500. For example, the
						// sequence 0 then -500 reports paySuccess, while -500 alone reports
						// payException(102).
						private boolean isOrdered = false;
						private float amount;

						public void callback(int statuscode, OrderInfo orderInfo) {
							if (statuscode == -10) {
								log.d("UC not init");
								// -10 reports exception code 101 at once, without waiting for
								// -500.
								CYMGPayHelper.getInstance().payException(101);
							}
							if (statuscode == 0) {
								log.d("UC 充值返回结果:" + "code = "
										+ statuscode + " orderInfo = "
										+ orderInfo);
								if (orderInfo != null) {
									amount = orderInfo.getOrderAmount();
									isOrdered = true;
								}
							}
							if (statuscode == -500) {
								log.d("user come back to the game");
								// This reads the shared field, not the entity's context; if it is
								// null at this point, no pay result is reported.
								if (mContext != null) {
									if (isOrdered) {
										CYMGPayHelper.getInstance()
												.paySuccess(uid, item, orderId);
									} else {
										CYMGPayHelper.getInstance().payException(
												102);
									}
								}
							}
						}
					});
			
		} catch (UCCallbackListenerNullException e) {
			log.e(e);
		}
	}
	
	//退出接口 
	public void exitSDK(){
		UCGameSDK.defaultSDK().exitSDK();
	}

	@Override
	public void doLogout(CYMGChannelEntity mChannelEntity) {
		// 登出
		try {
			// The listener is re-registered before logout so that the status-0 notification
			// reports the logout and reopens login; the button is then hidden on the UI thread.
			setUCLogoutCallback(mChannelEntity.getmContext());
			UCGameSDK.defaultSDK().logout();
			ucSdkShowFloatButton(mChannelEntity.getmContext(), false);
		} catch (UCCallbackListenerNullException e) {
			log.e(e);
		}
	}

	@Override
	public void doDestroy(CYMGChannelEntity mChannelEntity) {
		// Only the float button is torn down here; the SDK itself is left running.
		ucSdkDestoryFloatButton(mChannelEntity.getmContext());
	}

	/**
	 * 创建浮动按钮
	 */
	private void ucSdkCreateFloatButton(final Context context) {
		// 需要运行在UI线程
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UCGameSDK sdk = UCGameSDK.defaultSDK();

				try {
					// Creation errors are only logged, so a failed create still lets the later
					// show call run.
					sdk.createFloatButton((Activity) context,
							new UCCallbackListener<String>() {
								public void callback(int statuscode, String data) {
									log.d("SelectServerActivity floatButton Callback,statusCode == "
											+ statuscode + "  data == " + data);
								}
							});
				} catch (UCCallbackListenerNullException e) {
					log.e(e);
				} catch (UCFloatButtonCreateException e) {
					log.e(e);
				}
			}
		});
	}

	/**
	 * 更新浮动按钮状态，显示或隐藏浮动按钮。
	 * 
	 * @param isShow
	 *            true表示显示，false表示隐藏。
	 */
	private void ucSdkShowFloatButton(final Context context,
			final boolean isShow) {
		// 需要运行在UI线程
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().showFloatButton(
							(Activity) context, 100.0, 50.0, isShow);
				} catch (UCCallbackListenerNullException e) {
					log.e(e);
				}
			}
		});
	}

	private void ucSdkDestoryFloatButton(final Context context) {
		// 需要运行在UI线程
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton((Activity) context);
			}
		});
	}

	@Override
	public void doCustomerService(CYMGChannelEntity mChannelEntity) {
		
	}

	@Override
	public void doShowUserCenter(CYMGChannelEntity mChannelEntity) {
		final Context context = mChannelEntity.getmContext();
		try {
			// The user-center result is ignored.
			UCGameSDK.defaultSDK().enterUserCenter(context, new UCCallbackListener<String>(){
				@Override
				public void callback(int statuscode, String data) {
					
				}
				
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

}
