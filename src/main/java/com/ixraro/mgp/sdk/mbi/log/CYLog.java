/*
 * Logs SDK messages under one tag through a lazily created shared instance. Whether debug, info
 * and warning output appears depends on a config flag.
 */
package com.ixraro.mgp.sdk.mbi.log;

import android.util.Log;

import com.ixraro.mgp.sdk.mbi.config.SDKConfig;

/**
 * SDK logger over android.util.Log with one tag. d, i and w print only while SDKConfig.DEBUG is
 * true; e always prints.
 */
public class CYLog {
	private static final String TAG = "CYMG";
	private static CYLog mInstance = null;

	private CYLog() {
	}

	/**
	 * Synchronized so that threads racing on the first call still share one instance.
	 */
	public static synchronized CYLog getInstance() {
		if (mInstance == null) {
			mInstance = new CYLog();
		}
		return mInstance;
	}

	public void d(String msg) {
		if (SDKConfig.DEBUG) {
			// String.valueOf turns a null message into the text null, so Log always gets a string.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public void i(String msg) {
		if (SDKConfig.DEBUG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public void w(String msg) {
		if (SDKConfig.DEBUG) {
			Log.w(TAG, String.valueOf(msg));
		}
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
