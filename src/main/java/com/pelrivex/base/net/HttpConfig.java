/*
 * Builds request URLs by joining a server base, a fixed path segment and a method name, with no
 * separator added between them. One shared instance holds the base, so setHttpServer must run
 * before the URL getters, or they return paths on an empty base. getPayBaseUrl takes its base as
 * an argument and ignores the stored one.
 */
package com.pelrivex.base.net;

public class HttpConfig {

    private static HttpConfig instance;
    public String HTTP_SERVER = "";
    public static final String HTTP_SDK_V1 = "sdk/v1/";
    public static final String HTTP_USER_V1 = "user/v1/";
    public static final String HTTP_YW_USER = "over_distribution_user/v1/";
    public static final String HTTP_YW_PAY = "yw/overseas/pay/";
    public static final String HTTP_FIREBASE_V1 = "firebase/v1/";

    public static HttpConfig getInstance() {
        if (instance == null) {
            instance = new HttpConfig();
        }
        return instance;
    }

    private HttpConfig() {

    }

    public void setHttpServer(String ipAddress) {
        HTTP_SERVER = ipAddress;
    }

    /**
     * The base must end in a slash: base "B/" with method "init" gives "B/sdk/v1/init", while base
     * "B" would give "Bsdk/v1/init".
     */
    public String getSDKUrl(String method) {
        return HTTP_SERVER + HTTP_SDK_V1 + method;
    }

    public String getUserUrl(String method) {
        return HTTP_SERVER + HTTP_USER_V1 + method;
    }

    public String getYWUserUrl(String method) {
        return HTTP_SERVER + HTTP_YW_USER + method;
    }
    public String getFireBaseUrl(String method) {
        return HTTP_SERVER + HTTP_FIREBASE_V1 + method;
    }

    public String getPayBaseUrl(String payServer, String method){
        return payServer + HTTP_YW_PAY + method;
    }
}
