/*
 * Static registry that maps integer function IDs to callbacks in one shared synchronized map, so
 * one caller can register a listener and another can later fetch it by the same ID.
 */
package com.ixraro.mgp.sdk.mbi.common;

import com.ixraro.mgp.sdk.mbi.log.CYLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CYMGCallBackManager {

    private static CYLog log = CYLog.getInstance();
    private static Map<Integer, CYMGCallback> mCallBackMap = Collections.synchronizedMap(new HashMap<Integer, CYMGCallback>());

    public static void addCallback(int funID, CYMGCallback callback) {
        if (callback != null) {
            // A second put for the same ID replaces the earlier callback, and a null callback is
            // only logged, never stored.
            mCallBackMap.put(funID, callback);
        } else {
            log.e("callback is null");
        }
    }

    public static boolean isCallBackExist(int funID) {
        return mCallBackMap.containsKey(funID);
    }

    public static CYMGCallback getCallBack(int funID) {
        // Returns null when nothing is registered for the ID.
        return mCallBackMap.get(funID);
    }
}
