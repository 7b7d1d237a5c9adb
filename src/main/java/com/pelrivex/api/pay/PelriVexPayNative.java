package com.pelrivex.api.pay;

/**
 * C++ modlue
 */
public class PelriVexPayNative {

    /**
     * 设置回调接口
     * @param javaCallback java层回调接口
     */
    public static native void setPayObserver(int javaCallback);

    /**
     * 初始化sdk
     * @param payChannelId 支付渠道 0 : google 1:IOS
     * @param payMode 支付环境模式 0 ：沙盒测试 1:线上环境
     */
    public static native void init(int payChannelId, int payMode);

    /**
     * 支付
     * 
     * @param extraData 自定义参数
     */
    public static native void pay(String extraData);
}
