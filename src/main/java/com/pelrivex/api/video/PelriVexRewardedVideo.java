package com.pelrivex.api.video;

/**
 * C++广告modlue
 */
public class PelriVexRewardedVideo {
    /**
     * 广告事件回调
     * @param javaCallback java回调
     */
    public static native void setRewardedVideoObserver(int javaCallback);

    /**
     * 播放视频
     */
    public static native void play(String location);

    /**
     * 加载广告
     * @param location 广告插屏id
     */
    public static native void init(String location);
}
