/*
 * Build settings: debug flag, SDK version, database file name and schema version, image loader
 * thread count and timeouts.
 */
package com.ixraro.mgp.sdk.mbi.config;

public class SDKConfig {
    /**
     * Not final, unlike most values below, so it can be reassigned at runtime.
     */
    public static boolean DEBUG = true;

    public static String VERSION = "1.06.008";

    public static final String DB_NAME = "mgpsdk.db";
    public static final int DB_VERSION = 2;

    public static final int IMAGE_LOADER_THREAD_COUNT = 5;
    public static final int LOAD_IMAGE_CONNECT_TIMEOUT = 10000;
    public static final int LOAD_IMAGE_READ_TIMEOUT = 10000;
}
