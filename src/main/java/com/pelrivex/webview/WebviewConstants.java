/*
 * Shared key for a URL extra and integer codes for the webview screen orientation modes.
 */
package com.pelrivex.webview;

public class WebviewConstants {
    public static final String LOAD_URL = "load_url";
    public static final int WEBVIEW_SCREEN_DIRECTION_LANDSCAPE = 2;
    public static final int WEBVIEW_SCREEN_DIRECTION_PORTRAIT = 1;
    public static final int WEBVIEW_SCREEN_DIRECTION_SENSOR = 0;
}
