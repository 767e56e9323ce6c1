/* Stand-in for the payment library's logger: writes to the Android log. */
package com.alipay.android.app.util;

import android.util.Log;

public class LogUtil {
	public static void printException(Throwable e) {
		Log.e("msp", e.getMessage(), e);
	}
}
