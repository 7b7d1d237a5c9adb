package com.pelrivex.api.push;

/**
 * 推送接口
 */
public class PelriVexPush {
    /**
     * 设置push观察实例
     * @param javaCallback java回调
     */
    public static native void setPushObserver(int javaCallback);

    /**
     * 设置push tag
     * @param tag 标签
     */
    public static native void setPushTag(String tag);

    /**
     * 删除push tag
     * @param tag 标签
     */
    public static native void deletePushTag(String tag);

    /**
     * 注册push token，调用这个接口，会进入注册结果回调函数
     * ```json {“error_code” : 200 ,
     * “error_description”:”success”,
     * "token":"xxxxxxxxxx*****"} º
     * （注册失败回调json） error_code : push注册，错误码。
     * error_description : 错误信息*
     */
    public static native void registerPushToken();

    /**
     * addPushTopic
     * @param topic topic
     */
    public static native void addPushTopic(String topic);

    /**
     * deletePushTopic
     * @param topic topic
     */
    public static native void deletePushTopic(String topic);

    /**
     * 获取用户Topics
     */
    public static native void getUserTopics();
}
