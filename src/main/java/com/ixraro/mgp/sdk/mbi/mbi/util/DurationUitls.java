/*
 * Measures foreground sessions in seconds and writes them to duration.log, keeping every timestamp
 * in the mbi_sp preferences through SPUtils. onCreate, and a return after more than 30 s away, set
 * current_time; onPause sets end_time; a session's length is end_time minus current_time. onStop
 * records stop_time and a formatted background time that onResume uses to spot a long absence.
 * onDestroy logs the session and clears the numeric times, and onCreate logs a session left over
 * from a run that never reached onDestroy.
 */
package com.ixraro.mgp.sdk.mbi.mbi.util;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.mbi.log.MBILog;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBILogManager;

import java.util.Date;

public class DurationUitls {
	private static MBILog log = MBILog.getInstance();

	public static void onCreate(Context mContext) {
		long curTime = DateUtils.getCurrentTimeToSecond();

		log.d("onCreate,curTime:" + curTime);
		long diff = getCurrentAndEndDiff(mContext);
		// diff is positive only when a later end_time survived, e.g. current 1000 and end 1600 log
		// 600 s; after clearTime both are 0 and nothing is logged.
		if (diff != 0 && diff > 0) {
			MBILogManager.mDuration.setDuration(diff);
			// Reads the start time saved by the earlier run before saveSystemCreateTime below
			// overwrites it.
			MBILogManager.mDuration.setTime(SPUtils.getStartTimeSP(mContext));
			LogUtils.printLog(mContext, LogUtils.getDurationFirstLine(),
					LogUtils.getDurationContent(mContext,
							MBILogManager.mDuration), "duration.log");// 时长日志
			clearTime(mContext);
		}
		SPUtils.setCurrentTimeSP(mContext, curTime);
		saveSystemCreateTime(mContext);

	}

	public static void onResume(Context mContext) {
		long curTime = DateUtils.getCurrentTimeToSecond();

		log.d("onResume,curTime:" + curTime);
		long stopTime = SPUtils.getStopTimeSP(mContext);

		// A stop_time of 0 means no onStop since the last reset, so there is nothing to measure.
		if (stopTime != 0) {
			long diff = curTime - stopTime;
			// Example: stop 1000 and now 1045 give 45, so the session is logged; now 1020 gives 20
			// and returns with stop_time kept.
			if (diff != 0 && diff > 30) {
				// The logged session runs from the last current_time to the last pause; the new
				// session then starts at curTime.
				long duration = getCurrentAndEndDiff(mContext);
				String time = SPUtils.getBackgroundTimeSP(mContext);

				MBILogManager.mDuration.setDuration(duration);
				MBILogManager.mDuration.setTime(time);
				LogUtils.printLog(mContext, LogUtils.getDurationFirstLine(),
						LogUtils.getDurationContent(mContext,
								MBILogManager.mDuration), "duration.log");// 时长日志
				SPUtils.setCurrentTimeSP(mContext, curTime);
				SPUtils.setStopTimeSP(mContext, 0);
			} else {
				return;
			}
		} else {
			return;
		}
	}

	public static void onPause(Context mContext) {
		long endTime = DateUtils.getCurrentTimeToSecond();

		log.d("onPause,endTime:" + endTime);
		// Overwritten on every pause, so the last pause before a long absence or a destroy closes
		// the session.
		SPUtils.setEndTimeSP(mContext, endTime);
	}

	public static void onStop(Context mContext) {
		long stopTime = DateUtils.getCurrentTimeToSecond();
		log.d("onStop,stopTime:" + stopTime);

		SPUtils.setStopTimeSP(mContext, stopTime);
		saveSystemBackgroundTime(mContext);
	}

	public static void onDestroy(Context mContext) {
		long diff = getCurrentAndEndDiff(mContext);
		String time = SPUtils.getStartTimeSP(mContext);

		MBILogManager.mDuration.setDuration(diff);
		MBILogManager.mDuration.setTime(time);
		LogUtils.printLog(mContext, LogUtils.getDurationFirstLine(),
				LogUtils.getDurationContent(mContext, MBILogManager.mDuration),
				"duration.log");// 时长日志
		clearTime(mContext);
	}

	/**
	 * End minus start in seconds; zero or negative when either time is unset.
	 */
	private static long getCurrentAndEndDiff(Context mContext) {
		long cur = SPUtils.getCurrentTimeSP(mContext);
		long end = SPUtils.getEndTimeSP(mContext);
		return end - cur;
	}

	private static void clearTime(Context mContext) {
		SPUtils.setCurrentTimeSP(mContext, 0);
		SPUtils.setEndTimeSP(mContext, 0);
		SPUtils.setStopTimeSP(mContext, 0);
	}

	private static void saveSystemCreateTime(Context mContext) {
		String time = DateUtils.formatDate(new Date(),
				"yyyy-MM-dd HH:mm:ss");
		SPUtils.setStartTimeSP(mContext, time);
	}

	private static void saveSystemBackgroundTime(Context mContext) {
		String time = DateUtils.formatDate(new Date(),
				"yyyy-MM-dd HH:mm:ss");
		SPUtils.setBackgroundTimeSP(mContext, time);
	}
}
