/*
 * Logs the analytics module's messages under its own tag through a lazily created shared instance.
 * Unlike CYLog, it prints debug output with no flag check.
 */
package com.ixraro.mgp.sdk.mbi.mbi.log;

import android.util.Log;

/**
 * Logger of the MBI analytics module, over android.util.Log with the tag "MBI".
 */
public class MBILog {
	private static final String TAG = "MBI";
	private static MBILog mInstance = null;

	private MBILog() {
	}

	public static synchronized MBILog getInstance() {
		if (mInstance == null) {
			mInstance = new MBILog();
		}
		return mInstance;
	}

	public void d(String msg) {
		// A null message is logged as the text null.
		Log.d(TAG, String.valueOf(msg));
	}

	public void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/**
	 * Prints the throwable's message with its stack trace.
	 */
	public void e(Throwable tr) {
		Log.e(TAG, String.valueOf(tr == null ? null : tr.getMessage()), tr);
	}
}
