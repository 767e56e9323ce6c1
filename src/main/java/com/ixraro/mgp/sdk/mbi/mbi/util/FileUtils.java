/*
 * Handles the log directories and files. It creates, renames and deletes them, lists the files
 * under a folder, filters them by suffix, and names the zip the logs are packed into.
 */
package com.ixraro.mgp.sdk.mbi.mbi.util;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.mbi.constant.MBIConstant;
import com.ixraro.mgp.sdk.mbi.mbi.log.MBILog;

import java.io.File;
import java.util.ArrayList;

public class FileUtils {
	private static MBILog log = MBILog.getInstance();

	public static boolean isExistDir(String dir) {
		File file = new File(dir);
		// Returns false both for a missing path and for a plain file.
		return file.exists() && file.isDirectory();
	}

	/**
	 * Deletes file, and for a directory everything under it first.
	 */
	public static void RecursionDeleteFile(File file) {
		if (file.isDirectory()) {
			// listFiles returns null when the directory cannot be read, so its children are
			// skipped then. The delete below still runs and fails without a report on a directory
			// that is not empty.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					RecursionDeleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * Makes the memory log dir, and the SD card one when the card is mounted, then stores the
	 * create_dir flag that MBIService reads.
	 */
	public static void createMemoryAndSDCardDir(Context context, String memoryDir, String sdcardDir) {
		// The flag below is stored after both mkdirs calls, whatever they return.
		new File(memoryDir).mkdirs();
		if (SDCardUtils.isAvailable()) {
			new File(sdcardDir).mkdirs();
		}
		SPUtils.setCreateDirSP(context, MBIConstant.SP.SP_VALUE_SUCCEED);
		log.d("createMemoryAndSDCardDir");
	}

	public static void createMemoryOrSDCardDir(Context context, String dir) {
		new File(dir).mkdirs();
	}

	public static boolean changeFileName(String oldPath, String newPath) {
		return new File(oldPath).renameTo(new File(newPath));
	}

	/**
	 * Every file under dir, subdirectories included; empty when dir is missing.
	 */
	public static ArrayList<File> refreshFileList(String dir) {
		ArrayList<File> list = new ArrayList<File>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Recurses into subdirectories, so the result holds only files and never
					// directories.
					list.addAll(refreshFileList(file.getAbsolutePath()));
				} else {
					list.add(file);
				}
			}
		}
		return list;
	}

	/**
	 * The files of list whose names end in suffix.
	 */
	public static ArrayList<File> getAssignFileList(ArrayList<File> list, String suffix) {
		ArrayList<File> assigned = new ArrayList<File>();
		for (File file : list) {
			// Matches the end of the name as written, so case counts: a suffix of .zip does not
			// match a.ZIP.
			if (file.getName().endsWith(suffix)) {
				assigned.add(file);
			}
		}
		return assigned;
	}

	/**
	 * "MBI001_" + app key + "_" + device uuid + "_" + time to the millisecond + ".zip".
	 */
	public static String getZipName(Context context) {
		// Reads the clock in milliseconds, so two calls within the same millisecond give the same
		// name.
		return MBIConstant.LOGNAME.ZIP_FILE_START + "_" + LogUtils.getAppKey(context) + "_"
				+ LogUtils.getUUID(context) + "_" + System.currentTimeMillis()
				+ MBIConstant.LOGNAME.ZIP_FILE_ENDS;
	}
}
