/*
 * Reads and writes single values in the private preferences file mbi_sp, with one key per getter
 * and setter pair. Each setter builds a one-entry map and passes it to saveSP, which commits
 * synchronously. Each getter loads the whole file with getAll and returns the key's value, or an
 * empty string or 0 when the key is absent or empty. DurationUitls keeps its session timestamps
 * here, and MBIService its one-time markers.
 */
package com.ixraro.mgp.sdk.mbi.mbi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SPUtils {

	/**
	 * @Description 保存SP
	 */
	private static boolean saveSP(Context context, String spFileName,
			Map<String, Object> map) {
		SharedPreferences share = context.getSharedPreferences(spFileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();

		// Values are stored by runtime type; a null or any type other than Integer, Float, Long,
		// Boolean or String is skipped without error.
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object obj = entry.getValue();
			if (obj instanceof Integer)
				edit.putInt(entry.getKey(), (Integer) obj);
			else if (obj instanceof Float)
				edit.putFloat(entry.getKey(), (Float) obj);
			else if (obj instanceof Long)
				edit.putLong(entry.getKey(), (Long) obj);
			else if (obj instanceof Boolean)
				edit.putBoolean(entry.getKey(), (Boolean) obj);
			else if (obj instanceof String)
				edit.putString(entry.getKey(), (String) obj);
		}
		// commit writes synchronously and reports success; the setters below ignore that result.
		return edit.commit();
	}

	/**
	 * @Description 获取SP
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> getSP(Context context, String spFileName) {
		SharedPreferences share = context.getSharedPreferences(spFileName,
				Context.MODE_PRIVATE);
		// getAll returns every key in the file; the cast is unchecked, so each getter casts its
		// own value.
		return (Map<String, Object>) share.getAll();
	}

	/**
	 * @Description 是否第一次启动sdk
	 */
	public static void setActiveSP(Context context, String str) {
		// MBIService writes succeed here; any non-empty value counts as already activated.
		Map<String, Object> spMap = new HashMap<String, Object>();
		spMap.put("active", str);

		SPUtils.saveSP(context, "mbi_sp", spMap);
	}

	/**
	 * @Description 获取是否第一次启动sdk
	 */
	public static String getActiveSP(Context context) {
		String active = "";

		Map<String, Object> temp = getSP(context, "mbi_sp");
		// Absent and empty values both give an empty string, so callers test with
		// TextUtils.isEmpty.
		if (temp != null && temp.get("active") != null) {
			active = (String) temp.get("active");
			if (!TextUtils.isEmpty(active))
				return active;
			else
				return "";
		} else
			return "";
	}

	/**
	 * @Description 是否创建文件
	 */
	public static void setCreateDirSP(Context context, String str) {
		Map<String, Object> spMap = new HashMap<String, Object>();
		// MBIService.start reads this key: when it is empty, the log directory is deleted and
		// recreated.
		spMap.put("create_dir", str);

		SPUtils.saveSP(context, "mbi_sp", spMap);
	}

	/**
	 * @Description 获取是否创建文件
	 */
	public static String getCreateDirSP(Context context) {
		String create_dir = "";

		Map<String, Object> temp = getSP(context, "mbi_sp");
		if (temp != null && temp.get("create_dir") != null) {
			create_dir = (String) temp.get("create_dir");
			if (!TextUtils.isEmpty(create_dir))
				return create_dir;
			else
				return "";
		} else
			return "";
	}

	/**
	 * @Description 保存UUID
	 */
	public static void setUUIDSP(Context context, String str) {
		Map<String, Object> spMap = new HashMap<String, Object>();
		spMap.put("uuid", str);

		SPUtils.saveSP(context, "mbi_sp", spMap);
	}

	/**
	 * @Description 获取UUID
	 */
	public static String getUUIDSP(Context context) {
		String uuid = "";

		Map<String, Object> temp = getSP(context, "mbi_sp");
		if (temp != null && temp.get("uuid") != null) {
			uuid = (String) temp.get("uuid");
			if (!TextUtils.isEmpty(uuid))
				return uuid;
			else
				return "";
		} else
			return "";
	}

	/**
	 * @Description 计算时长保存当前时间点
	 */
	public static void setCurrentTimeSP(Context context, long time) {
		Map<String, Object> spMap = new HashMap<String, Object>();
		// Autoboxed to Long, so saveSP stores it with putLong and the getter's Long cast matches.
		spMap.put("current_time", time);

		SPUtils.saveSP(context, "mbi_sp", spMap);
	}

	/**
	 * @Description 计算时长保存当前时间点
	 */
	public static long getCurrentTimeSP(Context context) {
		long current_time = 0;

		Map<String, Object> temp = getSP(context, "mbi_sp");
		if (temp != null && temp.get("current_time") != null) {
			// The cast assumes the key was written as a long; a value of another type throws
			// ClassCastException.
			current_time = (Long) temp.get("current_time");
			// Returns 0 when unset, which DurationUitls treats as no recorded time.
			if (current_time != 0)
				return current_time;
			else
				return 0;
		} else
			return 0;
	}

	/**
	 * @Description 计算时长保存结束时间点
	 */
	public static void setEndTimeSP(Context context, long time) {
		Map<String, Object> spMap = new HashMap<String, Object>();
		// Set on every pause and reset to 0 by DurationUitls.clearTime.
		spMap.put("end_time", time);

		SPUtils.saveSP(context, "mbi_sp", spMap);
	}

	/**
	 * @Description 计算时长保存结束时间点
	 */
	public static long getEndTimeSP(Context context) {
		long end_time = 0;

		Map<String, Object> temp = getSP(context, "mbi_sp");
		if (temp != null && temp.get("end_time") != null) {
			end_time = (Long) temp.get("end_time");
			if (end_time != 0)
				return end_time;
			else
				return 0;
		} else
			return 0;
	}

	/**
	 * @Description 计算时长保存停止时间点
	 */
	public static void setStopTimeSP(Context context, long time) {
		Map<String, Object> spMap = new HashMap<String, Object>();
		// Zero means no stop is pending; DurationUitls.onResume resets it after logging a long
		// absence.
		spMap.put("stop_time", time);

		SPUtils.saveSP(context, "mbi_sp", spMap);
	}

	/**
	 * @Description 计算时长保存停止时间点
	 */
	public static long getStopTimeSP(Context context) {
		long stop_time = 0;

		Map<String, Object> temp = getSP(context, "mbi_sp");
		if (temp != null && temp.get("stop_time") != null) {
			stop_time = (Long) temp.get("stop_time");
			if (stop_time != 0)
				return stop_time;
			else
				return 0;
		} else
			return 0;
	}

	/**
	 * @Description 计算时长保存开始系统时间
	 */
	public static void setStartTimeSP(Context context, String str) {
		Map<String, Object> spMap = new HashMap<String, Object>();
		// Formatted as yyyy-MM-dd HH:mm:ss at onCreate and used as the time of the session logged
		// at destroy or at the next create.
		spMap.put("start_time", str);

		SPUtils.saveSP(context, "mbi_sp", spMap);
	}

	/**
	 * @Description 计算时长保存开始系统时间
	 */
	public static String getStartTimeSP(Context context) {
		String start_time = "";

		Map<String, Object> temp = getSP(context, "mbi_sp");
		if (temp != null && temp.get("start_time") != null) {
			start_time = (String) temp.get("start_time");
			if (!TextUtils.isEmpty(start_time))
				return start_time;
			else
				return "";
		} else
			return "";
	}

	/**
	 * @Description 计算时长保存退出或进入后台时间
	 */
	public static void setBackgroundTimeSP(Context context, String str) {
		Map<String, Object> spMap = new HashMap<String, Object>();
		// Written at onStop and used by onResume as the time of the session it logs after a long
		// absence.
		spMap.put("background_time", str);

		SPUtils.saveSP(context, "mbi_sp", spMap);
	}

	/**
	 * @Description 计算时长保存退出或进入后台时间
	 */
	public static String getBackgroundTimeSP(Context context) {
		String background_time = "";

		Map<String, Object> temp = getSP(context, "mbi_sp");
		if (temp != null && temp.get("background_time") != null) {
			background_time = (String) temp.get("background_time");
			if (!TextUtils.isEmpty(background_time))
				return background_time;
			else
				return "";
		} else
			return "";
	}

}
