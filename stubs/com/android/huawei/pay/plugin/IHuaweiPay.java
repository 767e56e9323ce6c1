// Stand-in for the Huawei pay plugin's interface (Huawei pay SDK): only what the channel adapter calls.
package com.android.huawei.pay.plugin;

import android.app.Activity;
import android.os.Handler;

import java.util.Map;

public interface IHuaweiPay {

	/** Opens the pay screen for the order; the result JSON comes back to the handler as message {@code what}. */
	void startPay(Activity activity, Map<String, Object> orderInfo, Handler handler, int what);
}
