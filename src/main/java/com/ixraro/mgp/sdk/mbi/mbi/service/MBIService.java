/*
 * Bound service that prepares the log directories, writes activation and start logs, and runs a
 * repeating timer that writes online logs and uploads pending ones. MBIServiceManager binds it and
 * calls start() once connected; onRebind calls start() again and onUnbind cancels the timer, so
 * uploads run only between those calls. isStart limits the directory and log work to the first
 * start() of a service instance, while every call schedules a fresh timer. onDestroy cancels the
 * timer and makes one last upload.
 */
package com.ixraro.mgp.sdk.mbi.mbi.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.mbi.constant.MBIConstant;
import com.ixraro.mgp.sdk.mbi.mbi.log.MBILog;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBILogManager;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBIServiceManager;
import com.ixraro.mgp.sdk.mbi.mbi.util.FileUtils;
import com.ixraro.mgp.sdk.mbi.mbi.util.SDCardUtils;
import com.ixraro.mgp.sdk.mbi.mbi.util.SPUtils;
import com.ixraro.mgp.sdk.mbi.mbi.util.UploadUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MBIService extends Service {
	private MBILog log = MBILog.getInstance();
	private Timer mTimer = null;
	/**
	 * Tick counter used only in the debug log line.
	 */
	private int mCount = 1;
	private boolean isStart = false;

	@Override
	public void onCreate() {
		log.d("MBIService onCreate");
		super.onCreate();
	}

	public void start() {
		if (!isStart) {
			// Depends on MBIServiceManager.getLogDirName being set before the service starts.
			String dir = SDCardUtils.getSDcardPath() + File.separator
					+ MBIServiceManager.getLogDirName();
			// With no create_dir record, any existing directory at this path is deleted
			// recursively and recreated; with a record, directories are created only when the path
			// is missing.
			if (TextUtils.isEmpty(SPUtils.getCreateDirSP(this))) {
				if (FileUtils.isExistDir(dir)) {
					File diyDir = new File(dir);
					FileUtils.RecursionDeleteFile(diyDir);
				}
				createMemoryAndSDCardDir();
			} else if (!FileUtils.isExistDir(dir)) {
				createMemoryAndSDCardDir();
			}

			// Once the active key holds succeed, the activation log is not written again from this
			// store.
			if (TextUtils.isEmpty(SPUtils.getActiveSP(this))) {
				MBILogManager.printActiveLog(this);
				SPUtils.setActiveSP(this, "succeed");
			}
			MBILogManager.printStartLog(this);
			isStart = true;
		}

		// A new Timer on every call; onUnbind and onDestroy cancel the latest one.
		mTimer = new Timer();

		final long startTime = 3000;
		// First run after 3 s, then every 1000 * 60 * 3 = 180000 ms, i.e. 3 minutes.
		final long repeatTime = 1000 * 60 * 3;

		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				log.d("MBI Timer" + mCount++);
				// Online logs are written only once an account uid is known.
				if (!TextUtils.isEmpty(MBILogManager.mAccount.getUid())) {
					MBILogManager.printOnlineLog(MBIService.this);
				}

				try {
					// The 1 s pause runs on the timer thread; an interrupt skips the upload for
					// this tick.
					Thread.sleep(1000);
					UploadUtils.sendLog(MBIService.this);
				} catch (InterruptedException e) {
					log.e(e);
				}
			}
		}, startTime, repeatTime);
	}

	@Override
	public void onRebind(Intent intent) {
		start();
		log.d("MBIService onRebind");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		mTimer.cancel();
		log.d("MBIService onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		log.d("MBIService onDestroy");
		mTimer.cancel();
		UploadUtils.sendLog(this);
		super.onDestroy();
	}

	public class MyBinder extends Binder {
		public MBIService getService() {
			return MBIService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder mBinder = null;
		if (mBinder == null) {
			mBinder = new MyBinder();
		}
		return mBinder;
	}

	/**
	 * The MBI memory and SD card directories are always created; the second pair only when
	 * isDoubleUp is set, matching the second upload target in SendThread.
	 */
	private void createMemoryAndSDCardDir() {
		FileUtils.createMemoryAndSDCardDir(this,
				MBIConstant.DIR.LOG_PATH_MEMORY_DIR_MBI,
				MBIConstant.DIR.LOG_PATH_SDCARD_DIR_MBI);
		if (MBIServiceManager.isDoubleUp) {
			FileUtils.createMemoryAndSDCardDir(this,
					MBIConstant.DIR.LOG_PATH_MEMORY_DIR_NEWBI,
					MBIConstant.DIR.LOG_PATH_SDCARD_DIR_NEWBI);
		}
	}
}
