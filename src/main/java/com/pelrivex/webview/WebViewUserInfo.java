/*
 * Serializable holder of user and session identifiers, defaulting to empty strings and zero.
 */
package com.pelrivex.webview;

import java.io.Serializable;

public class WebViewUserInfo implements Serializable {
    public String gameid = "";
    public String channelid = "";
    public long ts = 0L;
    public String sdk_version = "";
    public String openid = "";
    public String token = "";
}
