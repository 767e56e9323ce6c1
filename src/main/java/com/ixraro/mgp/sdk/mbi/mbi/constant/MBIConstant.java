/*
 * Collects SDK-wide settings: a version string, a request count, upload endpoints, log and archive
 * file names, log directories, storage keys, default role values and manifest meta-data names. All
 * of these are compile-time constants except the DIR paths. DIR is computed from MBIServiceManager
 * and SDCardUtils the first time the DIR class is touched, and those values are then kept.
 */
package com.ixraro.mgp.sdk.mbi.mbi.constant;

import com.ixraro.mgp.sdk.mbi.mbi.manager.MBIServiceManager;
import com.ixraro.mgp.sdk.mbi.mbi.util.SDCardUtils;
import com.ixraro.mgp.sdk.mbi.mbi.util.SystemUtils;

import java.io.File;

public class MBIConstant {

	public static final String SDK_VER              = "1.0.5";

	public static final int REQUEST_TIMES           = 3;

	/**
	 * Each _DEGUG field holds the debug variant of the endpoint declared just before it.
	 */
	public static class TARGETURL
	{
		public static final String TARGETURL_MBI = "http://upload.example/upload";
		public final static String TARGETURL_MBI_DEGUG = "http://203.0.113.60:8081/ydbi/upload";


		public static final String TARGETURL_NEWBI = "http://monitor.example:81/AppServer/UploadFileServlet";
		public final static String TARGETURL_NEWBI_DEGUG = "http://monitor.example:81/AppServer/UploadFileServlet";
	}

	public static class LOGNAME
	{
		/**
		 * Prefix and suffix strings for archive names, kept separate from the .log names below.
		 */
		public static final String ZIP_FILE_START       = "MBI001";

		public static final String ZIP_FILE_ENDS        = ".zip";


		/**
		 * One file name per log type; MBILogManager passes these to LogUtils.printLog. For
		 * example, printRechargeLog writes to recharge.log through RECHANGE.
		 */
		public static final String ACTIVE               = "active.log";
		public static final String START                = "start.log";
		public static final String ONLINE               = "online.log";
		public static final String LOGIN                = "login.log";
		public static final String REGISTER             = "register.log";
		public static final String RECHANGE             = "recharge.log";
		public static final String LEVEL                = "level.log";
		public static final String PROPSBUY             = "propsbuy.log";
		public static final String PROPSEXPEND          = "propsexpend.log";
		public static final String DURATION				= "duration.log";

		public static final String LOG_PATH_FORZIP_DIR_ENDS       = "ForZip";

		public static final String LOG_FILE_ENDS        = ".log";
	}



	public static class DIR
	{
		/**
		 * These are evaluated only once, when DIR is first loaded. MBIServiceManager.getActivity()
		 * and getLogDirName() must already return their final values by then, because later
		 * changes are never reflected in these non-final fields.
		 */
		public static String MEMORY_DIR                  = SystemUtils.getMemoryFilesPath(MBIServiceManager.getActivity());
		public static String SDCARD_DIR                  = SDCardUtils.getSDcardPath();

		/**
		 * Worked example: with MEMORY_DIR "/data/files", log dir name "game" and a '/' separator,
		 * this becomes /data/files/game/<fixed SDK folder>/log. A null log dir name would be
		 * concatenated as the text "null". The SDCARD and NEWBI variants differ only in their root
		 * and their fixed folder name.
		 */
		public static String LOG_PATH_MEMORY_DIR_MBI             = MBIConstant.DIR.MEMORY_DIR+File.separator+MBIServiceManager.getLogDirName()+File.separator+"CYOUMBISDK"+ File.separator+"log";
		public static String LOG_PATH_SDCARD_DIR_MBI             = MBIConstant.DIR.SDCARD_DIR+File.separator+MBIServiceManager.getLogDirName()+File.separator+"CYOUMBISDK" + File.separator+"log";

		public static String LOG_PATH_MEMORY_DIR_NEWBI             = MBIConstant.DIR.MEMORY_DIR+File.separator+MBIServiceManager.getLogDirName()+File.separator+"CYOUNEWBISDK"+ File.separator+"log";
		public static String LOG_PATH_SDCARD_DIR_NEWBI             = MBIConstant.DIR.SDCARD_DIR+File.separator+MBIServiceManager.getLogDirName()+File.separator+"CYOUNEWBISDK" + File.separator+"log";
	}



	public static class SP
	{
		/**
		 * SP_VALUE_SUCCEED is a value string, not a key name like the fields above it.
		 */
		public static final String SP_FILENAME          = "mbi_sp";

		public static final String SP_KEY_CREATEDIR     = "create_dir";
		public static final String SP_KEY_UUID          = "uuid";
		public static final String SP_KEY_ACTIVE        = "active";

		public static final String SP_KEY_CURRENTTIME   = "current_time";
		public static final String SP_KEY_BACKGROUNDTIME= "background_time";

		public static final String SP_KEY_STARTTIME     = "start_time";

		public static final String SP_KEY_STOPTIME      = "stop_time";

		public static final String SP_KEY_ENDTIME       = "end_time";

		public static final String SP_VALUE_SUCCEED     = "succeed";
	}



	public static class DEFAULTVALUE
	{
		/**
		 * Fallback values with mixed types: DEFAULT_ROLELEVEL is the int 0, while DEFAULT_ROLEID
		 * is the string "1".
		 */
		public static final String DEFAULT            = "UNKNOWN";

		public static final String DEFAULT_SERVER     = "默认分区";

		public static final int DEFAULT_ROLELEVEL     = 0;

		public static final String DEFAULT_ROLEID     = "1";

		public static final String DEFAULT_ROLENAME   = "默认角色";
	}



	/**
	 * Meta-data names that the host app declares in its manifest, as the comment below shows; the
	 * constants hold the android:name, not the value.
	 */
	public static class METADATA
	{
		/**
		 * 	android:name="CMBI_APP_KEY"  android:value="YOUR_APP_KEY" />
		 *  android:name="CMBI_CHANNEL_ID" android:value="XXXXXX" />
		 */
		public static final String CY_MBI_APP_KEY     = "CMBI_APP_KEY";
		public static final String CY_MBI_CHANNEL_ID  = "CMBI_CHANNEL_ID";
	}
}
