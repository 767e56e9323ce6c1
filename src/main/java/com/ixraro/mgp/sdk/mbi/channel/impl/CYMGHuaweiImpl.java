/*
 * Connects the platform's channel interface to the Huawei account and payment plugins, which are
 * both loaded through a shared MicroKernelFramework. init must run before doLogin or doLogout,
 * because it fills the static mHWIDInstance that they depend on; doPay loads the pay plugin itself
 * on every call. doPay stores the uid, order id and goods item in fields, builds and signs an
 * order map, and passes it to the pay plugin together with the handler. The handler later receives
 * the JSON result, verifies its signature and reports through CYMGPayHelper using those stored
 * fields. UpdateNotifierHandler shows update and download dialogs while a plugin is checked.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.huawei.pay.plugin.IHuaweiPay;
import com.android.huawei.pay.util.HuaweiPayUtil;
import com.android.huawei.pay.util.Rsa;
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
import com.huawei.deviceCloud.microKernel.core.MicroKernelFramework;
import com.huawei.deviceCloud.microKernel.manager.update.IUpdateNotifier;
import com.huawei.deviceCloud.microKernel.manager.update.info.ComponentInfo;
import com.huawei.hwid.openapi.out.IHwIDCallBack;
import com.huawei.hwid.openapi.out.microkernel.IHwIDOpenSDK;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * (华为渠道的实现类)
 * 
 */
public class CYMGHuaweiImpl implements CYMGChannel {

	private CYLog mLog = CYLog.getInstance();
	/**
	 * Set again on every doPay call; it is null when the pay plugin interface could not be
	 * resolved.
	 */
	private IHuaweiPay mPayHelper;

	/**
	 * This value is passed to startPay as the message what, and the handler acts only on messages
	 * that carry it.
	 */
	public static final int PAY_RESULT = 1000;
	public static final String HWID_PLUS_NAME = "hwIDOpenSDK";
	public static final String HuaweiPayPlugin = "HuaweiPaySDK";
	public static final String HiAnalytics_PLUS_NAME = "HiAnalytics";
	public static final int REQUEST_CODE = 100;

	/**
	 * These fields hold the order context captured by doPay and read back by the handler when the
	 * result arrives, so a second doPay before the first result overwrites them.
	 */
	private GoodsItem mGoodsItem;
	private String mUid;
	private String mOrderId;

	/** 华为应用管理框架实例 */
	private MicroKernelFramework mFramework = null;
	/**
	 * Static, so it is shared by all instances and lives until doDestroy clears it; while it is
	 * null, login returns silently and logout reports failure.
	 */
	private static IHwIDOpenSDK mHWIDInstance = null;

	/**
	 * 初始化渠道SDK
	 * 
	 * @param config
	 *            配置类
	 */
	@Override
	public void init(CYMGPlatformConfiguration config) {

		// 初始化账号服务
		if (initAccountService(config.getmContext()))
			// 初始化成功回调接口
			CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_SUCCESS, null);
		else
			// 初始化失败回调接口
			CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_FAILED, null);
	}

	/**
	 * 初始化账号服务
	 * 
	 * @return 初始化结果
	 */
	private boolean initAccountService(Context context) {

		// Starts true and is cleared when no account service is found or when any step throws;
		// init maps it to the success or failure callback.
		boolean mIsInit = true;

		try {
			mFramework = MicroKernelFramework.getInstance(context);
			// checkSinglePlugin below casts the context to Activity, so a non-Activity context
			// throws ClassCastException, which the catch turns into an init failure.
			mFramework.start();

			// 处理插件加载
			mFramework.checkSinglePlugin(HWID_PLUS_NAME,
					new UpdateNotifierHandler((Activity) context, mFramework));
			List<Object> services = mFramework.getService(HWID_PLUS_NAME);

			if (null != services) {
				mLog.d("-------------->>CYMGHuaweiImpl:get hwIDOpenSDK services size:"
						+ services.size());
			} else {
				mLog.d("-------------->>CYMGHuaweiImpl:get empty hwIDOpenSDK services");
			}

			// A null or empty service list triggers one explicit loadPlugin and one more lookup,
			// with no further retry.
			if ((null == services) || services.size() == 0) {
				// 服务未获取到，强制加载
				mLog.d("-------------->>CYMGHuaweiImpl:begin to load hwIDOpenSDK");
				mFramework.loadPlugin(HWID_PLUS_NAME);
				services = mFramework.getService(HWID_PLUS_NAME);
			}

			if ((services != null) && (!services.isEmpty())) {
				// Only the first service in the list is used.
				mHWIDInstance = (IHwIDOpenSDK) services.get(0);
			}

			// Because the field is static, an instance left by an earlier successful init is kept
			// when this lookup finds nothing, and init then still succeeds.
			if (mHWIDInstance == null) {
				mLog.e("-------------->>CYMGHuaweiImpl:no hwIDOpenSDK find!!");
				mIsInit = false;
			}

		} catch (Exception ex) {
			mLog.e(ex);
			mIsInit = false;
		}

		return mIsInit;
	}

	/**
	 * 执行登录操作
	 * 
	 * @param entity
	 *            渠道实体类
	 */
	@Override
	public void doLogin(final CYMGChannelEntity entity) {

		final Context context = entity.getmContext();

		if (null == context) { // 判断环境变量
			mLog.e("CYMGHuaweiImpl---->>context is null !!");
			return;
		}

		// A null context, or an account SDK that init never found, makes the method return without
		// any login callback.
		if (mHWIDInstance == null) {
			mLog.e("CYMGHuaweiImpl---->>hwIDOpenSDKInstance is null !!");
			return;
		}

		IHwIDCallBack callBack = new IHwIDCallBack() {
			public void onUserInfo(HashMap userInfo) {
				// A missing map or a missing userName key counts as a login failure.
				if (userInfo == null || !userInfo.containsKey("userName")) {
					// 失败回调接口
					CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
					return;
				}
				int userStatus = (Integer) userInfo.get("userValidStatus");
				// Only a status of 1 is treated as a valid user; every other value reports login
				// failure.
				if (userStatus == 1) {
					String accessToken = (String) userInfo.get("accesstoken");
					String userID = (String) userInfo.get("userID");

					// The bundle passes the uid, the access token and this channel's id string
					// resource to the login helper.
					Bundle bundle = new Bundle();
					bundle.putString("uid", userID);
					bundle.putString("token", accessToken);

					// 设置渠道id
					bundle.putString("channel_id",context.getString(R.string.mgp_channel_huawei));
					// 成功回调接口
					CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS, bundle);
				} else {
					// 失败回调接口
					CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
				}
			}

		};

		// Registers the callback that receives the user info, and login is started only after the
		// callback is in place.
		mHWIDInstance.setLoginProxy((Activity) context, "", callBack,
				new Bundle());

		Bundle optionsParams = new Bundle();

		mHWIDInstance.login(optionsParams);
	}

	/**
	 * 执行支付操作
	 * 
	 * @param entity
	 *            渠道实体
	 */
	@Override
	public void doPay(CYMGChannelEntity entity) {

		final Bundle bundle = entity.getBundle();
		// The caller must supply these bundle keys, and goods_item must be present, because its
		// getters are called below without a null check.
		mUid = bundle.getString("uid");
		mOrderId = bundle.getString("order_id");
		bundle.getString("token");
		mGoodsItem = (GoodsItem) bundle.getSerializable("goods_item");
		final Context context = entity.getmContext();

		// The pay plugin is resolved again on every payment rather than once in init.
		mPayHelper = initPayService(context);
		
		//初始化错误
		if(mPayHelper == null){
			// An initialisation failure is reported as pay exception 101, the same code this class
			// uses for every pay failure.
			CYMGPayHelper.getInstance().payException(101);
			return;
		}
		
		
		// This map is what gets signed: getSignData builds the string from it, and its amount,
		// name, description and requestId match the values sent in orderInfo below.
		Map<String, String> unsignedOrderInfo = new HashMap<String, String>();

		unsignedOrderInfo.put("userID", "");
		unsignedOrderInfo.put("applicationID", "");
		unsignedOrderInfo.put("amount", mGoodsItem.getGoods_price());
		unsignedOrderInfo.put("productName", mGoodsItem.getGoods_name());
		unsignedOrderInfo.put("productDesc", mGoodsItem.getGoods_describe());
		unsignedOrderInfo.put("requestId", mOrderId);

		String noSign = HuaweiPayUtil.getSignData(unsignedOrderInfo);
		// 生成签名
		String sign = Rsa.sign(noSign, "");

		mLog.e("rsa sign--->>:pre noSign: " + noSign + ",  sign: " + sign);

		// The request map sent to the plugin also carries the signature, the notify URL and
		// showLog; its values are Object because showLog is a Boolean.
		Map<String, Object> orderInfo = new HashMap<String, Object>();
		orderInfo.put("amount", mGoodsItem.getGoods_price());
		orderInfo.put("productName", mGoodsItem.getGoods_name());
		orderInfo.put("requestId", mOrderId);
		orderInfo.put("productDesc", mGoodsItem.getGoods_describe());

		orderInfo.put("userName", "");
		orderInfo.put("applicationID", "");
		orderInfo.put("userID", "");

		orderInfo.put("sign", sign);
		orderInfo.put("notifyUrl", HttpContants.getHuaweiNotifyUrl());
		orderInfo.put("showLog", true);
		
		mLog.d("---->>:all parameters : " + orderInfo.toString());

		// The result comes back asynchronously as a message on handler with what set to
		// PAY_RESULT.
		mPayHelper.startPay((Activity) context, orderInfo, handler,
				PAY_RESULT);
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs this object.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			try {
				switch(msg.what){
				case PAY_RESULT:
					// msg.obj is cast to the JSON result string, so any other type throws and is
					// reported as failure by the catch below.
					String jsonStr = (String) msg.obj;
					mLog.d("---->>HUAWEI:GET PAY RESULT " + jsonStr);
					JSONObject returnJSON = new JSONObject(jsonStr);
					// For example, returnCode 0 with errMsg success goes to the signature check,
					// and 30002 reports failure; any other code, or 0 with a different errMsg,
					// sends no callback at all.
					String retCode = returnJSON.getString("returnCode");
					/*
					 * returnCode = 0 且 errMsg = success 时校验签名，
					 * returnCode = 30002 表示支付失败
					 */
					if (retCode.equals("0")) {
						String errMsg = returnJSON.getString("errMsg");
						if (errMsg.equals("success")) {
							// 验证返回数据签名
							String payAmount = returnJSON.getString("amount");// 含义：支付金额
							String payNoSign = returnJSON.getString("sign");// 含义：支付结果签名
							String huaweiOrderID = returnJSON.getString("orderID");
							String payRequestId = returnJSON.getString("requestId");
							String payUserName = returnJSON.getString("userName");
							String payTime = returnJSON.getString("time");
							// The verified data is rebuilt from six returned fields, leaving out
							// sign itself, and is then checked against the returned sign.
							Map<String, String> payOrderInfo = new HashMap<String, String>();
							payOrderInfo.put("userName", payUserName);
							payOrderInfo.put("orderID", huaweiOrderID);
							payOrderInfo.put("amount", payAmount);
							payOrderInfo.put("errMsg", errMsg);
							payOrderInfo.put("time", payTime);
							payOrderInfo.put("requestId", payRequestId);

							// 准备待签名数据
							String payData = HuaweiPayUtil.getSignData(payOrderInfo);
							// 签名校验
							boolean payCheckRet = Rsa.doCheck(payData, payNoSign,
									"");
							if (payCheckRet) {
								
								// Success reports the order fields stored by doPay, not the values
								// in the returned JSON.
								CYMGPayHelper.getInstance().paySuccess(mUid, mGoodsItem, mOrderId);
							} else {
								CYMGPayHelper.getInstance().payException(101);
							}
						}
					} else if (retCode.equals("30002")) {
						// 支付失败
						CYMGPayHelper.getInstance().payException(101);
					}
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				// Any parse error, such as a missing key, is reported as pay failure.
				mLog.e(ex);
				// 支付失败回调接口
				CYMGPayHelper.getInstance()
						.payException(101);
			}
		}
	};

	/**
	 * 初始化华为支付服务。
	 * 
	 * @return 支付接口，初始化失败时为null
	 */
	private IHuaweiPay initPayService(Context context) {

		// Stays null on any exception or missing interface, and doPay treats null as an
		// initialisation failure.
		IHuaweiPay huaweiPay = null;

		try {
			// Reassigns the shared mFramework field that init also sets.
			mFramework = MicroKernelFramework.getInstance(context);
			mFramework.start();

			// 处理插件加载
			mFramework.checkSinglePlugin(HuaweiPayPlugin,
					new UpdateNotifierHandler((Activity) context, mFramework));
			List<Object> services = mFramework.getService(HuaweiPayPlugin);

			if (null != services) {
				mLog.e("-------------->>CYMGHuaweiImpl:get HuaweiPaySDK services size:"
						+ services.size());
			} else {
				mLog.e("-------------->>CYMGHuaweiImpl:get empty HuaweiPaySDK services");
			}

			// Unlike the account path, the lookup after loading goes to the plugin context's
			// HuaweiPayApk service instead of calling getService again.
			if ((null == services) || services.size() == 0) {
				// 服务未获取到，强制加载
				mLog.e("-------------->>CYMGHuaweiImpl:begin to load HuaweiPaySDK");
				mFramework.loadPlugin(HuaweiPayPlugin);
			}

			// get(0) throws when the list is empty; the catch below handles it and leaves the
			// result null.
			Object serviceInterface = mFramework.getPluginContext()
					.getService("HuaweiPayApk").get(0);

			if (null == serviceInterface) {
				mLog.e("-------------->>CYMGHuaweiImpl:no huaweipay  interface HuaweiPayApk");
			}else{
				huaweiPay = (IHuaweiPay) serviceInterface;
			}
		} catch (Exception ex) {
			mLog.e(ex);
		}
		return huaweiPay;
	}

	/**
	 * 执行注销操作
	 * 
	 * @param entity
	 *            渠道实体类。
	 */
	@Override
	public void doLogout(CYMGChannelEntity entity) {
		// Fails at once when init never found the account SDK.
		if (mHWIDInstance == null) {
			CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_FAILED);
			return;
		}

		// Success is reported as soon as logout returns, without waiting for any confirmation.
		mHWIDInstance.logout();

		// 成功回调接口
		CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_SUCCESS);
	}

	/**
	 * 执行显示用户个人中心操作
	 * 
	 * @param entity
	 *            渠道实体类
	 */
	@Override
	public void doShowUserCenter(CYMGChannelEntity entity) {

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
	 * 执行onDestroy操作
	 * 
	 * @param entity
	 *            渠道实体类
	 */
	@Override
	public void doDestroy(CYMGChannelEntity entity) {
		mLog.i("enter onDestroy");
		if (mHWIDInstance != null) {
			// Releases the account SDK and clears the static reference, so login and logout fail
			// until init runs again.
			mHWIDInstance.releaseResouce();
			mHWIDInstance = null;
		}
		mFramework = null;
	}

	/**
	 * Receives plugin update events from checkSinglePlugin and shows dialogs on the given
	 * Activity; a new instance is created for each check.
	 */
	public class UpdateNotifierHandler implements IUpdateNotifier {

		private final String TAG = UpdateNotifierHandler.class.getSimpleName();

		/**
		 * Maps plugin names to the display names used in dialog text; a package name that is not
		 * in the map shows up as null.
		 */
		public HashMap<String, String> allPluginName = new HashMap<String, String>() {
			{
				put(HWID_PLUS_NAME, "华为帐号");
				put(HiAnalytics_PLUS_NAME, "华为统计");
				put(HuaweiPayPlugin, "华为支付");
			}
		};

		private Activity context = null;
		private ProgressDialog progressDialog = null;
		private MicroKernelFramework framework = null;
		/**
		 * Formats the download ratio as a percentage; the constructor limits it to one decimal
		 * place.
		 */
		private NumberFormat nf = NumberFormat.getPercentInstance();

		public UpdateNotifierHandler(Activity context,
				MicroKernelFramework framework) {
			this.context = context;
			this.framework = framework;
			nf.setMaximumFractionDigits(1);
		}

		public void thereAreNewVersion(ComponentInfo componentInfo,
				final Runnable downloadHandler,
				final boolean existsOldVersion) {
			Log.d(TAG, "thereAreNewVersion:"
					+ componentInfo.getPackageName() + ", versionCode:"
					+ componentInfo.getVersionCode() + " existsOldVersion:"
					+ existsOldVersion);

			// Confirming runs the download supplied by the framework, and cancelling only closes
			// the dialog.
			DialogInterface.OnClickListener onPositive = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					downloadHandler.run();
					dialog.dismiss();
				}
			};

			DialogInterface.OnClickListener onNegative = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			};
			// The dialog cannot be cancelled, so the user must choose one of the two buttons.
			new AlertDialog.Builder(context)
					.setTitle(
							"插件更新："
									+ this.allPluginName.get(componentInfo
											.getPackageName()))
					.setMessage(
							this.allPluginName.get(componentInfo
									.getPackageName())
									+ " 有新版本： "
									+ componentInfo.getVersionName()
									+ "， 点击“确定”更新").setCancelable(false)
					.setNegativeButton("取消", onNegative)
					.setPositiveButton("确定", onPositive).show();

		}

		public void startDownload(final ComponentInfo componentInfo) {
			Log.d(TAG, "startDownload:" + componentInfo.getPackageName()
					+ ", versionCode:" + componentInfo.getVersionCode());

			// A new progress dialog replaces any earlier one in this field, and the later download
			// callbacks update or dismiss whichever dialog is stored here.
			this.progressDialog = new ProgressDialog(this.context);
			this.progressDialog.setTitle(
					"插件 " + this.allPluginName.get(componentInfo
							.getPackageName()));
			this.progressDialog.setMessage("正在下载...");
			this.progressDialog.setIndeterminate(false);
			// setCancelable(false) blocks cancelling with the back key, so the listener that
			// cancels the download runs only when the dialog is cancelled from code.
			this.progressDialog.setCancelable(false);
			this.progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							UpdateNotifierHandler.this.framework.cancelDownload();
							UpdateNotifierHandler.this.progressDialog.dismiss();
						}
					});
			this.progressDialog.show();
		}

		public void downloading(
				final ComponentInfo componentInfo,
				final long downloadedSize, final long totalSize) {
			Log.d(TAG, "downloading:" + componentInfo.getPackageName()
					+ ", versionCode:" + componentInfo.getVersionCode());
			this.context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// For example, 512000 of 2048000 bytes gives 0.25, which is shown as
					// Load...25%.
					UpdateNotifierHandler.this.progressDialog.setMessage("Load..." +
							UpdateNotifierHandler.this.nf.format(
									(double) downloadedSize / (double) totalSize));
				}
			});
		}

		public void downloaded(final ComponentInfo componentInfo) {
			Log.d(TAG, "downloaded:" + componentInfo.getPackageName()
					+ ", versionCode:" + componentInfo.getVersionCode());
			this.context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UpdateNotifierHandler.this.progressDialog.dismiss();
				}
			});

		}

		public void downloadFailed(final ComponentInfo componentInfo,
				boolean paramBoolean, final int errorCode) {
			Log.d(TAG,
					"downloadFailed:" + componentInfo.getPackageName()
					+ ", versionCode:"
					+ componentInfo.getVersionCode() + ",errorCode:"
					+ errorCode);
			this.context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UpdateNotifierHandler.this.progressDialog.dismiss();
				}
			});
			// After a failed download the plugin is still loaded by its package name.
			runService(componentInfo.getPackageName());
		}

		public void localIsRecent(final ComponentInfo componentInfo) {
			Log.d(TAG, "localIsRecent:" + componentInfo.getPackageName()
					+ ", versionCode:" + componentInfo.getVersionCode());

		}

		private void runService(String pluginName) {
			Log.d(TAG, "runService, load plugin " + pluginName);
			this.framework.loadPlugin(pluginName);
		}
	}

}
