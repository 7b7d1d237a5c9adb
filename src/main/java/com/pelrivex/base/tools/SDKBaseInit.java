/*
 * Keeps process-wide SDK state in one lazily created instance. It holds the application context
 * taken from the activity given to initConfig, a trace id, and settings such as channel, public
 * key PEM, pay URL and display flags, which other classes read through getters. initConfig must
 * run before AppTools and PelriVexTools can use the context; until then getContext returns null.
 */
package com.pelrivex.base.tools;

import android.app.Activity;
import android.app.Application;

import com.pelrivex.base.PelriVexUserData;

import java.util.UUID;

/**
 * 全局基础
 */

public class SDKBaseInit {

    private String pubPem;
    /**
     * Starts as an empty string, while pubPem, traceId and payUrl start as null.
     */
    private String channelName = "";
    private int channelId;

    private String traceId;
    /**
     * Defaults to true, unlike the other boolean flags, which start false.
     */
    private boolean autoLogin = true;
    private boolean showGPCButton;

    private boolean showRewardedVideo;  //激励视频
    private String payUrl;
    private boolean isAdjustNetWork;

    private SDKBaseInit() {
    }

    /**
     * Holder is loaded only when getInstance first runs, and class initialisation makes that
     * single creation thread-safe without locks.
     */
    private static class Holder {
        private static SDKBaseInit instance = new SDKBaseInit();
    }

    private Application mContext = null;

    public void initConfig(Activity activity) {
        // Stores the Application rather than the Activity, so the kept context does not hold the
        // activity alive.
        mContext = activity.getApplication();
        // A random UUID with its dashes removed gives a 32-character hex trace id.
        traceId = UUID.randomUUID().toString().replace("-", "");
        PelriVexUserData.getInstance().init(activity);
    }

    public Application getContext() {
        return mContext;
    }

    public static SDKBaseInit getInstance() {
        return Holder.instance;
    }


    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getPubPem() {
        return pubPem;
    }

    public void setPubPem(String pubPem) {
        this.pubPem = pubPem;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Issues a new id in the same 32-character format; before initConfig or this call, getTraceId
     * returns null.
     */
    public void resetTraceId() {
        this.traceId = UUID.randomUUID().toString().replace("-", "");
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isShowGPCButton() {
        return showGPCButton;
    }

    public void setShowGPCButton(boolean showGPCButton) {
        this.showGPCButton = showGPCButton;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public boolean isShowRewardedVideo() {
        return showRewardedVideo;
    }

    public void setShowRewardedVideo(boolean showRewardedVideo) {
        this.showRewardedVideo = showRewardedVideo;
    }

    public boolean isAdjustNetWork() {
        return isAdjustNetWork;
    }

    public void setAdjustNetWork(boolean adjustNetWork) {
        isAdjustNetWork = adjustNetWork;
    }
}
