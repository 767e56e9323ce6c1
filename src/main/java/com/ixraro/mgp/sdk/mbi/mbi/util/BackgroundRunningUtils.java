/*
 * Counts seconds spent in the background and suspends the service's timer after more than 30 of
 * them. onStop starts a one-second timer that increments mSum; on the 31st tick it cancels itself
 * and calls the manager's onUnbind. onResume reads the same counter: above 30 it writes a login
 * log for a known uid and rebinds, otherwise it cancels the pending timer; either way the count is
 * reset.
 */
package com.ixraro.mgp.sdk.mbi.mbi.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.mbi.log.MBILog;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBILogManager;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBIServiceManager;

import java.util.Timer;
import java.util.TimerTask;

public class BackgroundRunningUtils {
	private static MBILog log = MBILog.getInstance();
	private static Timer mBackgroundTimer = null;
	private static int mSum = 0;

	public static void onResume(Context mContext) {
		if (mSum > 30) {// 切换前后台
			log.d("Back Foreground");
			if (!TextUtils.isEmpty(MBILogManager.mAccount.getUid())) {
				LogUtils.printLog(mContext, LogUtils.getLoginFirstLine(),
						LogUtils.getLoginContent(mContext,
								MBILogManager.mAccount), "login.log");
			}
			MBIServiceManager.getInstance().onRebind();
		} else if (mBackgroundTimer != null) {
			log.d("BackgroundTimer_cancel");
			mBackgroundTimer.cancel();
		}

		mSum = 0;
	}

	public static void onStop() {
		log.d("Background_start");
		mBackgroundTimer = new Timer();
		mBackgroundTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The first tick runs at delay 0, so mSum reaches 31, crossing the limit, after
				// about 30 seconds.
				mSum++;

				// isExit is set by MBIServiceManager.onDestroy; the count is reset so a later
				// onResume will not rebind.
				if (MBIServiceManager.isExit) {// 进程退出
					mSum = 0;
					mBackgroundTimer.cancel();
				} else if (mSum > 30) {
					mBackgroundTimer.cancel();
					log.d("BackgroundTimer_30s");
					MBIServiceManager.getInstance().onUnbind();
				}
			}
		}, 0, 1000);

	}

}
