/*
 * Mutable public static settings shared by the whole process; none are final, so any code can
 * change them at runtime.
 */
package com.pelrivex.base;

public class PelriVexConfig {
    // sdk基本配置
    public static boolean isDebug = true;
    public static boolean isEncrypt = true;
    /**
     * Not read by PelriVexLog, which filters by its own LOG_LEVEL.
     */
    public static int LOG_LEVEL = 1;
    public static String AUTH_HEADER_KEY = "";
    public static String AUTH_HEADER_VALUE = "";
    public static int REPORT_CYCLE = 30;
    /**
     * Two kilobytes written as 1024 * 2, that is 2048; the ip below defaults to the text "null",
     * not a null reference.
     */
    public static int REPORT_SIZE = 1024 * 2;
    // device
    public static String ip = "null";
    public static String DEVICE_ID = "";
    // 系統環境
    public static String SDK_VERSION = "";
    public static String SDK_VERSION_1 = "";
    public static String X_SDK_VERSION = "";
    public static String SYSTEM = "Android";
    public static String GAME_ID = "";
    public static String APP_ID = "";
}
