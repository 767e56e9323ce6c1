// Stand-in for the Huawei micro-kernel framework (Huawei HMS micro-kernel SDK), which loads the
// HwID sign-in plugin ("hwIDOpenSDK") and the pay plugin ("HuaweiPaySDK", service "HuaweiPayApk").
// Sign-in answers the user given by signIn (none: no user); pay answers unpaid (returnCode 30002)
// unless setPaid(true) was called.
package com.huawei.deviceCloud.microKernel.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.android.huawei.pay.plugin.IHuaweiPay;
import com.android.huawei.pay.util.HuaweiPayUtil;
import com.android.huawei.pay.util.Rsa;
import com.huawei.deviceCloud.microKernel.manager.update.IUpdateNotifier;
import com.huawei.deviceCloud.microKernel.manager.update.info.ComponentInfo;
import com.huawei.hwid.openapi.out.IHwIDCallBack;
import com.huawei.hwid.openapi.out.microkernel.IHwIDOpenSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MicroKernelFramework {

	private static HashMap<String, Object> user;
	private static boolean paid;

	private final PluginContext pluginContext = new PluginContext();

	/** The Huawei user the sign-in screen answers with (userName, userID, accesstoken, userValidStatus); null for none. */
	public static void signIn(HashMap<String, Object> signedInUser) {
		user = signedInUser;
	}

	/** Whether the pay screen answers paid. */
	public static void setPaid(boolean pay) {
		paid = pay;
	}

	public static MicroKernelFramework getInstance(Context context) {
		return new MicroKernelFramework();
	}

	public void start() {
	}

	/** The local plugins are always the latest. */
	public void checkSinglePlugin(String pluginName, IUpdateNotifier notifier) {
		notifier.localIsRecent(new ComponentInfo(pluginName, 1, "1.0"));
	}

	public List<Object> getService(String pluginName) {
		return pluginContext.getService(pluginName);
	}

	public void loadPlugin(String pluginName) {
		if ("hwIDOpenSDK".equals(pluginName)) {
			pluginContext.publish(pluginName, new HwID());
		} else if ("HuaweiPaySDK".equals(pluginName)) {
			pluginContext.publish("HuaweiPayApk", new Pay());
		}
	}

	public PluginContext getPluginContext() {
		return pluginContext;
	}

	public void cancelDownload() {
	}

	private static class HwID implements IHwIDOpenSDK {

		private IHwIDCallBack callBack;

		public void setLoginProxy(Activity activity, String appId, IHwIDCallBack callBack, Bundle params) {
			this.callBack = callBack;
		}

		public void login(Bundle params) {
			callBack.onUserInfo(user == null ? null : new HashMap<String, Object>(user));
		}

		public void logout() {
		}

		public void releaseResouce() {
			callBack = null;
		}
	}

	private static class Pay implements IHuaweiPay {

		public void startPay(Activity activity, Map<String, Object> orderInfo, Handler handler, int what) {
			try {
				JSONObject result = new JSONObject();
				if (paid) {
					Map<String, String> fields = new HashMap<String, String>();
					fields.put("userName", user == null ? "" : String.valueOf(user.get("userName")));
					fields.put("orderID", "HW" + orderInfo.get("requestId"));
					fields.put("amount", String.valueOf(orderInfo.get("amount")));
					fields.put("errMsg", "success");
					fields.put("time", String.valueOf(System.currentTimeMillis()));
					fields.put("requestId", String.valueOf(orderInfo.get("requestId")));
					for (Map.Entry<String, String> e : fields.entrySet()) {
						result.put(e.getKey(), e.getValue());
					}
					result.put("returnCode", "0");
					result.put("sign", Rsa.sign(HuaweiPayUtil.getSignData(fields), ""));
				} else {
					result.put("returnCode", "30002");
					result.put("errMsg", "pay failed");
				}
				handler.sendMessage(handler.obtainMessage(what, result.toString()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
