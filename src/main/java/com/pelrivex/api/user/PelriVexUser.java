package com.pelrivex.api.user;

/**
 * C++ modlue
 */
public class PelriVexUser {

    /**
     * 用户相关回调接口
     * @param javaCallback 回调
     */
    public static native void setUserObserver(int javaCallback);

    /**
     * 好友分享分享弹窗。
     * @param shareTitle
     *            微信为分享名称
     * @param shareContent
     *            分享的描述，微信为分享的文本
     */
    public static native void share(String shareTitle, String shareContent);

    /**
     * 发送message json
     * @param jsonString "{}""
     * @param messageType SMS  EMAIL  多选如["SMS","EMAIL"]
     */
    public static native void sendMessage(String jsonString, String messageType);

    /**
     * 获取用户好友列表
     */
    public static native void getFriendsList();
}
