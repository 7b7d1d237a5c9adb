/*
 * Blocks requests to the two goods-notify endpoints while PayHelper.enableNotifyGood is false, and
 * passes every other request through.
 */
package com.ixlefen.overseaspay.business.network;

import com.ixlefen.overseaspay.business.PayHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * enableNotifyGood 关闭时，拦截发往服务器的发货通知请求
 */
public class TestNotifyGoodInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if(!PayHelper.enableNotifyGood) {
            String addressUrl = request.url().toString();
            // The match is a substring test on the full URL, so both checks are needed: a URL
            // containing /ajax/sdk/paynotify does not contain /ajax/sdk/notify.
            if (addressUrl.contains("/ajax/sdk/notify") || addressUrl.contains("/ajax/sdk/paynotify")) {
                throw new RuntimeException("this mode can not notify good");
            }
        }
        return chain.proceed(request);
    }
}
