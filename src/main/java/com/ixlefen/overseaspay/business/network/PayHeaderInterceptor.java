/*
 * Adds a Cookie header carrying the current token and openId from OverseasGlobalConstans to each
 * outgoing OkHttp request, then passes the request on.
 */
package com.ixlefen.overseaspay.business.network;

import com.ixlefen.overseaspay.business.OverseasGlobalConstans;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PayHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cookieValueFormat;
        // In production the pair has no space after the semicolon: token abc and uid 42 give
        // token=abc;openId=42. Every other URL type gives token=abc; openId=42.
        if (RetrofitHttpUtils.getUrlType() == RetrofitHttpUtils.URL_TYPE_PRO) {
            cookieValueFormat = "token=%s;openId=%s";
        } else {
            cookieValueFormat = "token=%s; openId=%s";
        }
        String cookieMapHeader = String.format(cookieValueFormat, OverseasGlobalConstans.getInstance().getToken(), OverseasGlobalConstans.getInstance().getUid());
        request = request.newBuilder()
                .addHeader("Cookie", cookieMapHeader)
                .build();
        return chain.proceed(request);
    }
}
