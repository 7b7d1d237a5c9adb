/*
 * Keeps the shared HTTP setup: the app type and URL environment as static values, plus an
 * interceptor list and an application context on one shared instance. init sets the environment
 * and the context. The add and set methods return that instance so setup calls can be chained.
 * Other classes read the environment through getUrlType, as PayHeaderInterceptor does to choose
 * its cookie format.
 */
package com.ixlefen.overseaspay.business.network;

import android.content.Context;

import com.jaltelio.reader.Int.retrofit.rthttp.subscriber.ApiSubscriber;
import com.jaltelio.reader.Int.retrofit.rthttp.util.RthttpLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class RetrofitHttpUtils {
    public static RetrofitHttpUtils instance = new RetrofitHttpUtils();
    public static final int APP_TYPE_WEBNOVEL = 0;
    public static final int APP_TYPE_CBB = 1;
    public static final int APP_TYPE_GAME = 2;
    public List<Interceptor> interceptors = new ArrayList<>();
    private Context application;
    public static final int URL_TYPE_OA = 0;
    public static final int URL_TYPE_PRE = 1;
    public static final int URL_TYPE_PRO = 2;
    public static final int URL_TYPE_DEV = 3;
    public static int urlType = URL_TYPE_PRO; //环境类型，默认为线上
    public static int appType = APP_TYPE_GAME; //应用类型，默认为游戏

    public static RetrofitHttpUtils getInstance() {
        return instance;
    }

    public static RetrofitHttpUtils init(Context application, int appType, int urlType) {
        RetrofitHttpUtils.urlType = urlType;
        // A null context leaves any earlier stored context in place. Otherwise only the
        // application context is kept, so an activity passed here is not held.
        if (application!=null) {
            instance.application = application.getApplicationContext();
        }
        RetrofitHttpUtils.appType = appType;

        return instance;
    }

    public static void setLogDebug(boolean debug) {
        RthttpLog.setLoggable(debug);
    }

    public RetrofitHttpUtils addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return instance;
    }

    public RetrofitHttpUtils addInterceptor(List<Interceptor> interceptors) {
        this.interceptors.addAll(interceptors);
        return instance;
    }

    public RetrofitHttpUtils setErrorHandling(ApiSubscriber.ErrorHandlingInterface errorHandling) {
        ApiSubscriber.setErrorHandling(errorHandling);
        return instance;
    }

    /**
     * Returns the live list, so changes made through it affect the shared instance.
     */
    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public Context getApplication() {
        return application;
    }

    public static int getUrlType() {
        return urlType;
    }

    public static void setUrlType(int urlType) {
        RetrofitHttpUtils.urlType = urlType;
    }

    public static int getAppType() {
        return appType;
    }
}
