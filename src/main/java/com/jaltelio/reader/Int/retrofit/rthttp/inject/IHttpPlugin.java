/*
 * Contract the app supplies to the HTTP layer for its Application, cookie, user agent, referer,
 * token and device-time strings, domain, timeout and error-code text.
 */
package com.jaltelio.reader.Int.retrofit.rthttp.inject;

import android.app.Application;

public interface IHttpPlugin {
    Application getApplication();
    String getQDInfo();
    String getDeviceTime();//得到系统时间
    String getCookie();
    String getDefaultDomain();
    String getUserAgent();
    int getTimeout();//超时时间
    String getErrorMessage(int code);
    void setDomain();
    String getWdToken();
    String getReferer();
}
