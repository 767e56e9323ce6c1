/*
 * Uploads one log directory's files on a background thread and deletes the zipped folder once the
 * server confirms. The directory name selects the endpoint, one for MBI and one for the second
 * report server, with separate debug and release choices for MBI, and uploadUrl can redirect the
 * server. The POST carries project MBI001 plus the files and is repeated up to
 * MBIConstant.REQUEST_TIMES times until the JSON reply has success true.
 */
package com.ixraro.mgp.sdk.mbi.mbi.util;

import com.ixraro.mgp.sdk.mbi.mbi.constant.MBIConstant;
import com.ixraro.mgp.sdk.mbi.mbi.log.MBILog;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBIServiceManager;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SendThread extends Thread {
	private MBILog log = MBILog.getInstance();
	private String dir;
	private Map<String, File> files;
	private String forZipDir;

	public SendThread(String dir, Map<String, File> files) {
		this.dir = dir;
		this.files = files;
	}

	@Override
	public void run() {
		try {
			String actionUrl = null;

			if (MBIServiceManager.isDebug) {
				if (MBIConstant.DIR.LOG_PATH_MEMORY_DIR_MBI.equals(dir)
						|| MBIConstant.DIR.LOG_PATH_SDCARD_DIR_MBI
								.equals(dir)) {
					actionUrl = uploadUrl("http://203.0.113.10:8081/ydbi/upload");
					log.d("debug_url");
				}
				if (MBIConstant.DIR.LOG_PATH_MEMORY_DIR_NEWBI.equals(dir)
						|| MBIConstant.DIR.LOG_PATH_SDCARD_DIR_NEWBI
								.equals(dir)) {
					actionUrl = uploadUrl("http://stats.example:81/AppServer/UploadFileServlet");
					log.d("debug_url");
				}
			} else {
				if (MBIConstant.DIR.LOG_PATH_MEMORY_DIR_MBI.equals(dir)
						|| MBIConstant.DIR.LOG_PATH_SDCARD_DIR_MBI
								.equals(dir)) {
					actionUrl = uploadUrl("http://bi.example/upload");
					log.d("release_url");
				}
				if (MBIConstant.DIR.LOG_PATH_MEMORY_DIR_NEWBI.equals(dir)
						|| MBIConstant.DIR.LOG_PATH_SDCARD_DIR_NEWBI
								.equals(dir)) {
					actionUrl = uploadUrl("http://stats.example:81/AppServer/UploadFileServlet");
					log.d("release_url");
				}
			}

			// The folder removed after success is dir with ForZip appended, e.g. logs gives
			// logsForZip.
			forZipDir = dir + "ForZip";

			boolean result_bln = true;
			int count = 0;

			Map<String, String> params = new HashMap<String, String>();
			params.put("project", "MBI001");

			// Example with REQUEST_TIMES of 3: three failures end the loop, while a success on the
			// second attempt deletes the folder and stops it.
			while (result_bln && count < MBIConstant.REQUEST_TIMES) {
				String result = HttpPostUtils
						.httpPostFile(actionUrl, params, files);
				log.d("updata_result:" + result);

				// An empty reply or the not200 marker from HttpPostUtils counts as a failed
				// attempt without being parsed.
				if (null != result && !"".equals(result)
						&& !"not200".equals(result)) {
					// A reply without a boolean success field throws JSONException, which leaves
					// the loop through the catch below and ends the thread with no further
					// attempts.
					JSONObject jsonObject = new JSONObject(result);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						log.d("updata_success");
						result_bln = false;
						deleteFile();
					} else {
						log.d("updata_failure");
						count++;
					}
				} else {
					count++;
					log.d("updata_failure");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The system property "mbi.upload.server" (scheme, host and port, e.g. "http://127.0.0.1:8000")
	 * replaces the server of the given address and keeps its path; unset, the given address is used.
	 */
	private static String uploadUrl(String given) {
		String server = System.getProperty("mbi.upload.server");
		if (server == null || server.isEmpty()) {
			return given;
		}
		// Only the path of the given address is kept; its query and fragment would be dropped.
		return server + URI.create(given).getPath();
	}

	private void deleteFile() {
		File folder = new File(forZipDir);
		// Removes the ForZip folder and everything beneath it.
		FileUtils.RecursionDeleteFile(folder);
	}

}
