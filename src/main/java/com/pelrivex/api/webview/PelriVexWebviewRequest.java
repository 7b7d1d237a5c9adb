/*
 * Bundles the options for opening a web view in one Serializable object, so it can go through Java
 * serialization. The constructor takes the same arguments, in the same order, as
 * PelriVexWebview.openUrl without title.
 */
package com.pelrivex.api.webview;

import java.io.Serializable;

/**
 * Class对象包含打开webview的请求参数
 */
public class PelriVexWebviewRequest implements Serializable {
    public String url;
    public boolean fullScreenEnable;
    public boolean isUseSystemBrowser;
    public int screenOrientation;
    public boolean isUseUserinfo;

    public PelriVexWebviewRequest(String url, boolean useSystemBrowser,
            int screenOrientation, boolean fullScreenEnable, boolean isUseUserinfo) {
        this.url = url;
        this.isUseSystemBrowser = useSystemBrowser;
        this.screenOrientation = screenOrientation;
        this.fullScreenEnable = fullScreenEnable;
        this.isUseUserinfo = isUseUserinfo;
    }
}
