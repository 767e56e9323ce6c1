/*
 * Lazily created singleton that ties a host activity's lifecycle to the bound MBIService and to
 * the duration and background helpers. setActivity must come first, because each lifecycle method
 * logs an error and returns while the stored activity is null. onCreate binds the service with
 * BIND_AUTO_CREATE. Once the connection delivers the binder, the service instance is stored and
 * its start() is called. onStop starts the background countdown only when the app has left the
 * foreground, and onDestroy raises the shared isExit flag before unbinding. The public static
 * flags are read directly by the service, the background timer and the upload thread.
 */
package com.ixraro.mgp.sdk.mbi.mbi.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixraro.mgp.sdk.mbi.mbi.callback.MBICallBack;
import com.ixraro.mgp.sdk.mbi.mbi.log.MBILog;
import com.ixraro.mgp.sdk.mbi.mbi.service.MBIService;
import com.ixraro.mgp.sdk.mbi.mbi.util.BackgroundRunningUtils;
import com.ixraro.mgp.sdk.mbi.mbi.util.CrashHandler;
import com.ixraro.mgp.sdk.mbi.mbi.util.DurationUitls;
import com.ixraro.mgp.sdk.mbi.mbi.util.SystemUtils;

public class MBIServiceManager {
	private static MBILog log = MBILog.getInstance();
	/**
	 * Static so that getActivity can serve static callers; only setActivity assigns it, and it
	 * ignores null.
	 */
	private static Activity mActivity;
	/**
	 * Assigned only in onServiceConnected, so it stays null until the asynchronous bind completes;
	 * onUnbind and onRebind rely on that having happened.
	 */
	private MBIService mService;
	private MBICallBack mMBICallBack;
	/**
	 * Built in onCreate and reused as the argument when the service's onUnbind and onRebind are
	 * called directly.
	 */
	private Intent intent;
	private static MBIServiceManager instance = null;
	/**
	 * Appended to the external storage root by MBIService.start, so it must be set before the
	 * service connects.
	 */
	private static String mLogDirName = null;
	/** service是否退出 **/
	public static boolean isExit = false;
	/** 是否是测试模式 **/
	public static boolean isDebug = false;
	/** 是否向新版报表服务器发数据 **/
	public static boolean isDoubleUp = false;

	/**
	 * Initialises MBILogManager at most once, guarded by its isInit flag.
	 */
	private MBIServiceManager() {
		if (!MBILogManager.isInit) {
			MBILogManager.init();
		}
	}

	public static MBIServiceManager getInstance() {
		// 双重检索判断是否为空
		if (instance == null) {
			synchronized (MBIServiceManager.class) {
				if (instance == null) {
					instance = new MBIServiceManager();
				}
			}
		}
		return instance;
	}

	public void onCreate() {
		if (mActivity == null) {
			log.e("mActivity is null");
			return;
		}
		intent = new Intent(mActivity, MBIService.class);

		// Binding is asynchronous: the service is started later in mConn.onServiceConnected, not
		// here.
		mActivity.bindService(intent, mConn, Context.BIND_AUTO_CREATE);

		DurationUitls.onCreate(mActivity);
	}

	public void onResume() {
		if (mActivity == null) {
			log.e("mActivity is null");
			return;
		}
		DurationUitls.onResume(mActivity);
		BackgroundRunningUtils.onResume(mActivity);
	}

	public void onPause() {
		if (mActivity == null) {
			log.e("mActivity is null");
			return;
		}
		DurationUitls.onPause(mActivity);
	}

	public void onStop() {
		if (mActivity == null) {
			log.e("mActivity is null");
			return;
		}
		DurationUitls.onStop(mActivity);
		// The 30-second background countdown starts only when the app as a whole is no longer in
		// the foreground.
		if (!SystemUtils.isAppOnForeground(mActivity)) {
			BackgroundRunningUtils.onStop();
		}
	}

	public void onDestroy() {
		if (mActivity == null) {
			log.e("mActivity is null");
			return;
		}
		DurationUitls.onDestroy(mActivity);
		// Set before unbinding so that a running background timer sees it on its next tick, resets
		// its count and cancels itself.
		isExit = true;
		mActivity.unbindService(mConn);
	}

	/**
	 * Called by BackgroundRunningUtils after more than 30 seconds in the background; it invokes
	 * the service's onUnbind directly, which cancels its timer, while the connection stays bound.
	 */
	public void onUnbind() {
		if (mActivity == null) {
			log.e("mActivity is null");
			return;
		}
		mService.onUnbind(intent);
	}

	/**
	 * Called when the app returns after such a background stretch; the service's onRebind calls
	 * start() again, which schedules a new timer.
	 */
	public void onRebind() {
		if (mActivity == null) {
			log.e("mActivity is null");
			return;
		}
		mService.onRebind(intent);
	}

	public void setActivity(Activity activity) {
		if (activity == null) {
			log.e("mActivity is null");
			return;
		}
		mActivity = activity;
	}

	public static Activity getActivity() {
		if (mActivity == null) {
			log.e("mActivity is null");
			return null;
		}
		return mActivity;
	}

	public void setLogDirName(String dirName) {
		mLogDirName = dirName;
	}

	public static String getLogDirName() {
		return mLogDirName;
	}

	public void setDebug(boolean isDebug) {
		MBIServiceManager.isDebug = isDebug;
		log.d("MBI isDebug:" + MBIServiceManager.isDebug);
	}

	/**
	 * Only installs the crash handler with the given context; nothing else is stored here.
	 */
	public void setApplicationContext(Context mContext) {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(mContext);
	}

	public void setDoubleUp(boolean isDoubleUp) {
		MBIServiceManager.isDoubleUp = isDoubleUp;
		log.d("MBI isDoubleUp:" + MBIServiceManager.isDoubleUp);
	}

	public void setMBICallBack(MBICallBack callBack) {
		if (callBack == null) {
			log.e("MBICallBack is null");
			return;
		}
		mMBICallBack = callBack;
	}

	public MBICallBack getMBICallBack() {
		if (mMBICallBack == null) {
			log.e("MBICallBack is null");
			return null;
		}
		return mMBICallBack;
	}

	private ServiceConnection mConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			log.d("ServiceConnection,ComponentName:" + name);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			log.d("ServiceConnection,ComponentName:" + name);
			// The cast relies on MBIService.onBind returning its MyBinder.
			MBIService.MyBinder binder = (MBIService.MyBinder) service;
			mService = binder.getService();

			// start() prepares directories and one-time logs on the first call, then schedules the
			// upload timer.
			mService.start();
		}
	};
}
