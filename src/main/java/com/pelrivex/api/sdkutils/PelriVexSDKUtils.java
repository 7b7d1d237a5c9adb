package com.pelrivex.api.sdkutils;

/**
 * Every method returns void; any result has to reach Java through the observer passed to
 * setSDKUtilsObserver, so set it first.
 */
public class PelriVexSDKUtils {
    /**
     * 获取设备id
     */
    public static native void getDeviceId();

    /**
     * 获取区域id
     */
    public static native void getIpRegionId();

    /**
     * 设置回调函数
     * 
     * @param javaCallback java回调对象
     */
    public static native void setSDKUtilsObserver(int javaCallback);

    /**
     * 获取公告
     * @param region 区域
     * @param localCode lan
     */
    public static native void requestNoticeData(String region, String localCode);

    /**
     * 获取隐私协议
     * @param region 区域
     * @param localCode lan
     */
    public static native void requestPrivacyData(String region, String localCode);

    /**
     * 获取用户协议
     * @param region 区域
     * @param localCode lan
     */
    public static native void requestAgreementData(String region, String localCode);

    /**
     * 获取问卷数量
     * @param appId appId
     * @param gameId gameId
     * @param region 区域
     * @param localCode lan
     */
    public static native void getQuestionnaireNum(String appId, String gameId, String region, String localCode);
}
