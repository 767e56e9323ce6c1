/*
 * Uploads the collected log files when the device has a network connection. Each log directory is
 * checked in turn: the memory one always, the second BI directories only when isDoubleUp is set,
 * and the SD card ones only when the card is available. For each directory, its logs are moved
 * into a sibling "ForZip" directory, zipped, and handed to a raised-priority SendThread together
 * with the directory they came from. If a non-empty "ForZip" directory is already there, its
 * existing zips are resent and no new logs are collected. getUrl maps a directory and the debug
 * flag to an upload address, and deleteFile removes that directory's "ForZip" folder.
 */
package com.ixraro.mgp.sdk.mbi.mbi.util;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.mbi.constant.MBIConstant;
import com.ixraro.mgp.sdk.mbi.mbi.log.MBILog;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBIServiceManager;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class UploadUtils {
    private static MBILog log = MBILog.getInstance();
    private static Timer mTimer;
    private static int mTimes = 0;

    /**
     * 传送日志文件
     * @param context
     */
    public static void sendLog(Context context) {
        // Without a connection nothing happens, and the logs stay where they are for a later call.
        if (NetWorkUtils.isNetworkConnected(context)) {
            sendLogFromDir(context, MBIConstant.DIR.LOG_PATH_MEMORY_DIR_MBI);
            if (MBIServiceManager.isDoubleUp) {
                sendLogFromDir(context, MBIConstant.DIR.LOG_PATH_MEMORY_DIR_NEWBI);
            }
            if (SDCardUtils.isAvailable()) {
                sendLogFromDir(context, MBIConstant.DIR.LOG_PATH_SDCARD_DIR_MBI);
                if (MBIServiceManager.isDoubleUp) {
                    sendLogFromDir(context, MBIConstant.DIR.LOG_PATH_SDCARD_DIR_NEWBI);
                }
            }
        }
    }

    /**
     * 从存储空间上传日志文件
     * @param context
     * @param dir       文件目录
     */
    private static void sendLogFromDir(Context context, String dir) {
        // A missing or empty directory is skipped, so no "ForZip" directory is ever made for
        // nothing.
        if ((FileUtils.isExistDir(dir))) {
            File fileDir = new File(dir);
            if (fileDir.list().length == 0) {
                return;
            }
            // The suffix is appended to the path, so "/a/logs" gives the sibling "/a/logsForZip"
            // rather than a child folder.
            String forZipDir = new StringBuilder(dir).append("ForZip").toString();
            // A non-empty "ForZip" directory is left from an earlier round and is resent as it is;
            // the current logs wait in dir until it is gone.
            if (FileUtils.isExistDir(forZipDir)) {// 判断ForZip目录是否存在
                File ForZipDir = new File(forZipDir);
                if (ForZipDir.list().length == 0) {
                    // An empty leftover is removed, so the next call takes the rename branch.
                    FileUtils.RecursionDeleteFile(ForZipDir);
                } else {
                    ArrayList<File> list = FileUtils.refreshFileList(forZipDir);
                    // The map is keyed by file name, so of two zips with the same name only the
                    // last one listed is sent.
                    Map<String, File> files = new HashMap<String, File>();
                    for (File file : list) {
                        if (file.isFile() && file.getName().endsWith(".zip")) {
                            files.put(file.getName(), file);
                        }
                    }
                    // 增加上传日志线程的优先级
                    SendThread sendThread = new SendThread(dir, files);
                    // NORM_PRIORITY is 5, so the sender runs at priority 7.
                    sendThread.setPriority(Thread.NORM_PRIORITY + 2);
                    sendThread.start();
                }
            } else {
                // 将目录重命名为ForZip目录
                FileUtils.changeFileName(dir, forZipDir);
                log.d("changeFileName");
                // 重新创建原目录
                FileUtils.createMemoryOrSDCardDir(context, dir);
                // 只取后缀为.log的文件
                ArrayList<File> list = FileUtils.getAssignFileList(FileUtils.refreshFileList(forZipDir), ".log");
                // 创建压缩文件
                File zipFile = new File(new StringBuilder(forZipDir).append(File.separator).append(FileUtils.getZipName(context)).toString());
                // If a zip with this name already exists, nothing is zipped or sent on this call.
                if (!zipFile.exists()) {
                    try {
                        zipFile.createNewFile();
                        CompressUtils.zipFiles(list, zipFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Nothing is sent: the broken zip goes, and while no new log has come the
                        // logs go back to dir, to be zipped on the next call.
                        zipFile.delete();
                        if (new File(dir).delete()) {
                            FileUtils.changeFileName(forZipDir, dir);
                        }
                        return;
                    }
                    // Only the newly built zip is sent on this path.
                    Map<String, File> files = new HashMap<String, File>();
                    files.put(zipFile.getName(), zipFile);
                    // 增强上传日志线程优先级
                    SendThread sendThread = new SendThread(dir, files);
                    sendThread.setPriority(Thread.NORM_PRIORITY + 2);
                    sendThread.start();
                }
            }
        }
    }

    /**
     * 获取上传日志文件的URL
     * @param dir
     * @return
     */
    private static String getUrl(String dir) {
        // Stays null for any directory other than the four log constants.
        String url = null;
        // The debug flag changes only the address for the MBI directories, because both branches
        // give the NEWBI directories the same address.
        if (MBIServiceManager.isDebug) {
            if (MBIConstant.DIR.LOG_PATH_MEMORY_DIR_MBI.equals(dir)
                    || MBIConstant.DIR.LOG_PATH_SDCARD_DIR_MBI.equals(dir)) {
                url = "http://10.127.0.60:8081/ydbi/upload";
                log.d("debug_url");
            } else if (MBIConstant.DIR.LOG_PATH_MEMORY_DIR_NEWBI.equals(dir)
                    || MBIConstant.DIR.LOG_PATH_SDCARD_DIR_NEWBI.equals(dir)) {
                url = "http://stats.example:81/AppServer/UploadFileServlet";
                log.d("debug_url");
            }
        } else {
            if (MBIConstant.DIR.LOG_PATH_MEMORY_DIR_MBI.equals(dir)
                    || MBIConstant.DIR.LOG_PATH_SDCARD_DIR_MBI.equals(dir)) {
                url = "http://bi.example/upload";
                log.d("release_url");
            } else if (MBIConstant.DIR.LOG_PATH_MEMORY_DIR_NEWBI.equals(dir)
                    || MBIConstant.DIR.LOG_PATH_SDCARD_DIR_NEWBI.equals(dir)) {
                url = "http://stats.example:81/AppServer/UploadFileServlet";
                log.d("release_url");
            }
        }
        return url;
    }

    /**
     * 删除ForZip目录
     * @param dir
     */
    private static void deleteFile(String dir) {
        // This builds the same "ForZip" name as sendLogFromDir, so it removes the folder that the
        // zips for dir were taken from.
        String forZipDir = new StringBuilder(dir).append("ForZip").toString();// 拼成正在压缩的文件夹
        File deleteFile = new File(forZipDir);
        FileUtils.RecursionDeleteFile(deleteFile);
    }
}
