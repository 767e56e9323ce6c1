/*
 * Gives the current time in whole seconds and formats dates by pattern.
 */
package com.ixraro.mgp.sdk.mbi.mbi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 当前时间(秒)
	 */
	public static long getCurrentTimeToSecond() {
		// Integer division drops the milliseconds, so 1500 ms gives 1.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * date in the given SimpleDateFormat pattern, in the device's time zone.
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
