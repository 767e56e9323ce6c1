/*
 * Wraps Environment to check that external storage is mounted and to return its root as an
 * absolute path.
 */
package com.ixraro.mgp.sdk.mbi.mbi.util;

import android.os.Environment;

public class SDCardUtils {
	/**
	 * 判断SDCard是否可用
	 */
	public static boolean isAvailable() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断SDCard是否存在
			return true;
		}
		return false;
	}

	public static String getSDcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
