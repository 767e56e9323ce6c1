/*
 * Installs itself as the process-wide handler of uncaught exceptions after saving the handler it
 * replaces. On a crash it logs the thread name, the package and the stack trace, then passes the
 * exception to the saved handler.
 */
package com.ixraro.mgp.sdk.mbi.mbi.util;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.mbi.log.MBILog;

/**
 * Becomes the default handler of uncaught exceptions: logs the exception with its stack trace,
 * then hands it on to the handler that was there before (which ends the process as usual).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static MBILog log = MBILog.getInstance();
	private static CrashHandler instance = null;
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// The context is stored before the handler is installed, so uncaughtException can read the
		// package name.
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init keeps the first saved handler instead of saving itself.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		log.e("uncaught exception in thread " + thread.getName() + " of " + mContext.getPackageName());
		log.e(ex);
		// With no earlier handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
