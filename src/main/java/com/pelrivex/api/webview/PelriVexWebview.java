package com.pelrivex.api.webview;

/**
 * C++ module
 */
public class PelriVexWebview {
    /**
     * 设置webview回调
     * @param webviewObserver 回调对象
     */
    public static native void setWebviewObserver(int webviewObserver);

    /**
     * 打开webview
     * @param url url 地址
     * @param title 标题
     * @param useSystemBrowser 是否使用系统webview
     * @param screenOrientation 屏幕方向
     * @param fullScreenEnable 是否全屏
     * @param isUseUserinfo 打开webview页面的url后面是否带上userinfo
     */
    public static native void openUrl(String url, String title, boolean useSystemBrowser, int screenOrientation,
            boolean fullScreenEnable, boolean isUseUserinfo);
}
