/*
 * Singleton wrapper that starts the AppsFlyer library and forwards SDK events and revenue to it.
 * init must run first with a non-null base context. It configures and starts the library, stores
 * the instance used by both report methods, and hands the media id from getAppsFlyerNetwork to
 * ReportUtils. Both report methods turn a JSON-object string into a string-valued map through
 * setParams before calling logEvent. Without a successful init they only write a local log line.
 */
package com.pelrivex.analytics;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.core.sdkutils.ChannelUtils;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.device.DeviceUtils;
import com.pelrivex.tools.report.ReportUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerAnalyze {

    /**
     * Config lookup pair: init passes APPSFLYER_MODULE as the module and this key to
     * NotifyCallback.getConfigValue to read the dev key.
     */
    public static final String APPSFLYER_DEV_KEY = "APPSFLYER_DEV_KEY";
    public static final String APPSFLYER_MODULE = "AppsFlyerChannel";
    /**
     * Assigned only in init. It stays null when init found no context, and both report methods
     * then skip logEvent.
     */
    private AppsFlyerLib appsFlyerLib;

    /**
     * Creates the single instance on first call; every later call returns the same object, so
     * appsFlyerLib set by init is shared by all callers.
     */
    public static AppsFlyerAnalyze getInstance() {
        if (instance == null) {
            synchronized (AppsFlyerAnalyze.class) {
                if (instance == null) {
                    instance = new AppsFlyerAnalyze();
                }
            }
        }
        return instance;
    }

    private static AppsFlyerAnalyze instance;
    private AppsFlyerAnalyze() {

    }

    public void init() {
        // appsflyer初始化
        if (SDKBaseInit.getInstance().getContext() != null) {
            // The same dev key is passed to both init and start below.
            String appsFlyerDevKey = NotifyCallback.getConfigValue(APPSFLYER_MODULE, APPSFLYER_DEV_KEY);
            appsFlyerLib = AppsFlyerLib.getInstance().init(appsFlyerDevKey, null, SDKBaseInit.getInstance().getContext());
            AppsFlyerLib.getInstance().setDebugLog(PelriVexConfig.isDebug);
            // The customer user id is the device id of the login activity; getmLoginActivity falls
            // back to the main activity when no login activity was set.
            AppsFlyerLib.getInstance().setCustomerUserId(DeviceUtils.getDeviceId(PelriVexSDK.getmLoginActivity()));
            // Start outcome is only logged; a failed start does not clear appsFlyerLib, so reports
            // are still attempted afterwards. The media id handed to ReportUtils next is computed
            // right after this call, not in the listener.
            AppsFlyerLib.getInstance().start(SDKBaseInit.getInstance().getContext(), appsFlyerDevKey, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    PelriVexLog.i("appsflyer start success");
                }

                @Override
                public void onError(int i, String s) {
                    PelriVexLog.e("appsflyer start error code: " + i + "msg：" + s);
                }
            });

            // 设置appsflyer媒体id
            ReportUtils.getInstance().setAppsFlyerMediaid(getAppsFlyerNetwork());
        }
    }

    public void reportEvent(PelriVexBaseParams pelriVexParam, String eventName, String params) {
        PelriVexLog.i("appsflyer reportEvent : " + eventName + "   params : " + params);
        Map<String, Object> dataStringMap = new HashMap<>();
        // Params are copied into the map first, so keys added later in reportRevenue take
        // precedence over the same keys in params.
        setParams(dataStringMap, params);
        if (appsFlyerLib != null) {
            appsFlyerLib.logEvent(SDKBaseInit.getInstance().getContext(), eventName, dataStringMap, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    PelriVexLog.i("appsflyer report success." + eventName + "  " + params);
                }

                @Override
                public void onError(int i, String s) {
                    PelriVexLog.e("appsflyer report error code: " + i + "msg: " + s + "  " + eventName + "  " + params);
                }
            });
        }
    }

    public void reportRevenue(PelriVexBaseParams pelriVexParam, String eventName, String currency, String revenue, String params) {
        PelriVexLog.i("appsflyer report revenue." + eventName + "  " + currency + "  " + revenue + "  " + params);
        Map<String, Object> dataStringMap = new HashMap<>();
        setParams(dataStringMap, params);
        // Written after setParams, so an "af_currency" or "af_revenue" key inside params is
        // overwritten by the explicit arguments. Revenue goes in as the given string, not a
        // number.
        dataStringMap.put("af_currency", currency);
        dataStringMap.put("af_revenue", revenue);
        if (appsFlyerLib != null) {
            appsFlyerLib.logEvent(SDKBaseInit.getInstance().getContext(), eventName, dataStringMap, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    PelriVexLog.i("appsflyer report revenue success." + eventName + "  " + currency + "  " + revenue + "  " + params);
                }

                @Override
                public void onError(int i, String s) {
                    PelriVexLog.e("appsflyer report revenue error code: " + i + "msg: " + s + "  " +eventName + "  " + currency + "  " + revenue + "  " + params);
                }
            });
        }
    }

    /**
     * 获取appsflyer 的媒体id
     */
    public static String getAppsFlyerNetwork() {
        String mediaid = "";
        // Each later assignment can override the previous one, so the last matching check wins.
        String attributionId = AppsFlyerLib.getInstance().getAttributionId(SDKBaseInit.getInstance().getContext());
        // An empty or null attribution id becomes "-1".
        mediaid = TextUtils.isEmpty(attributionId) ? "-1" : attributionId;
        mediaid = ChannelUtils.isMyCardPackage() ? "Official APK" : mediaid;
        // Checked last, so when both channel checks are true the result is "Huawei", not "Official
        // APK". Example: empty attribution id, neither channel → "-1".
        mediaid = ChannelUtils.isHuaweiChannel() ? "Huawei" : mediaid;
        return mediaid;
    }

    /**
     * Copies each top-level key of a JSON-object string into the map as a string. A null or empty
     * params string leaves the map untouched.
     */
    public void setParams(Map inParamsMap, String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                // A parse failure throws here, before any put, so the map stays as it was and the
                // event is still sent without extra params.
                JSONObject jsonObject = new JSONObject(params);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // optString flattens every value to text. For example {"level":5,"tags":["a"]}
                    // becomes level → "5" and tags → "[\"a\"]".
                    String value = jsonObject.optString(key);
                    inParamsMap.put(key, value);
                    PelriVexLog.i("params . key : " + key + "  value : " + value);
                }
            } catch (JSONException e) {
                PelriVexLog.e(e.getMessage());
                e.printStackTrace();
            }

        }
    }
}
