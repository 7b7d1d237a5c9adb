package com.pelrivex.api.analytics;

/**
 * Entry points implemented in native code. Calling them before PelriVexSDK has loaded the native
 * library throws UnsatisfiedLinkError.
 */
public class PelriVexAnalytics {

    public static native void init();

    public static native void reportEvent(String baseJson, String eventName, String params);

    public static native void reportRevenue(String baseJson, String eventName, String currency, String revenue, String params);

    public static native void reportAdRevenue(int appId, int channelId, String baseJson, String adCode,
                                              String placement, String source, String currency, String revenue);

    /**
     * 向第三方配置分享数据的设置
     * @param thirdAnalyticsName 第三方分析系统名字
     * @param thirdAnalyticsUserId 第三方分析系统userid
     * @param jsonData json数据
     */
    public static native void trackThirdPartySharing(boolean isEnable, String thirdAnalyticsName , String thirdAnalyticsUserId , String jsonData);

    /**
     * 用户关闭/启用/重新启用基于用户设备的标识符（例如 GAID 或 AAID）的广告标识符广播
     */
    public static native void trackCeasurementConsent(boolean isEnable);

    /**
     * Native call with no arguments and no result.
     */
    public static native void gdprForgetme();

    public static native String getAdjustNetwork();

    public static native String getAppsFlyerNetwork();
}
