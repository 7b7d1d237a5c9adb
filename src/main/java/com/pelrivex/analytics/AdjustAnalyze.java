/*
 * Forwards analytics calls to the Adjust library. init configures Adjust from the ini module and
 * the debug flag. The event and revenue calls turn a JSON params string into callback parameters,
 * and the consent and forget calls pass straight through. All params parsing goes through
 * getParams, so every method treats empty or broken JSON as no parameters.
 */
package com.pelrivex.analytics;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.tools.NotifyCallback;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton wrapper around the Adjust library, beside AppsFlyerAnalyze and FirebaseAnalyze: the
 * PelriVexAnalytics calls for the "Adjust" target and the Adjust-only calls. Events name Adjust
 * event tokens.
 */
public class AdjustAnalyze {

    public static final String ADJUST_APP_TOKEN = "ADJUST_APP_TOKEN";
    public static final String ADJUST_MODULE = "AdjustChannel";

    /**
     * The first caller creates the instance inside the class lock, and later callers get that same
     * object.
     */
    public static AdjustAnalyze getInstance() {
        if (instance == null) {
            synchronized (AdjustAnalyze.class) {
                if (instance == null) {
                    instance = new AdjustAnalyze();
                }
            }
        }
        return instance;
    }

    private static AdjustAnalyze instance;
    private AdjustAnalyze() {

    }

    public void init() {
        // Without a context nothing is configured here; the later calls still go to Adjust, but
        // without the config this method would have given it.
        if (SDKBaseInit.getInstance().getContext() != null) {
            // The app token comes from the "AdjustChannel" config module; debug builds report to
            // the sandbox.
            String appToken = NotifyCallback.getConfigValue(ADJUST_MODULE, ADJUST_APP_TOKEN);
            String environment = PelriVexConfig.isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
            Adjust.onCreate(new AdjustConfig(SDKBaseInit.getInstance().getContext(), appToken, environment));
        }
    }

    public void reportEvent(PelriVexBaseParams pelriVexParam, String eventToken, String params) {
        PelriVexLog.i("adjust reportEvent : " + eventToken + "   params : " + params);
        // The token names the Adjust event, and the params become callback parameters, so
        // '{"level":5}' adds level="5".
        AdjustEvent event = new AdjustEvent(eventToken);
        setParams(event, params);
        Adjust.trackEvent(event);
    }

    public void reportRevenue(PelriVexBaseParams pelriVexParam, String eventToken, String currency, String revenue, String params) {
        PelriVexLog.i("adjust report revenue." + eventToken + "  " + currency + "  " + revenue + "  " + params);
        AdjustEvent event = new AdjustEvent(eventToken);
        setParams(event, params);
        try {
            // Revenue arrives as text: "4.99" becomes 4.99 in the given currency, while null or
            // "abc" is only logged and the event is still tracked without revenue.
            event.setRevenue(Double.parseDouble(revenue), currency);
        } catch (Exception e) {
            PelriVexLog.e("adjust revenue is not a number : " + revenue);
        }
        Adjust.trackEvent(event);
    }

    public void reportAdRevenue(PelriVexBaseParams pelriVexParam, String adCode, String placement, String source, String currency, String revenue) {
        PelriVexLog.i("adjust report ad revenue." + source + "  " + adCode + "  " + placement + "  " + currency + "  " + revenue);
        // The source string picks the ad revenue source; unit and placement are set even when the
        // revenue failed to parse.
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(source);
        try {
            adRevenue.setRevenue(Double.parseDouble(revenue), currency);
        } catch (Exception e) {
            PelriVexLog.e("adjust ad revenue is not a number : " + revenue);
        }
        adRevenue.setAdRevenueUnit(adCode);
        adRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adRevenue);
    }

    /**
     * Each top-level key of jsonData becomes an option for the partner thirdAnalyticsName.
     */
    public void trackThirdPartySharing(boolean isEnable, String thirdAnalyticsName, String jsonData) {
        // For example, isEnable false with jsonData '{"install":"1"}' and name "partner" sends the
        // option partner/install="1"; empty jsonData sends only the flag.
        AdjustThirdPartySharing sharing = new AdjustThirdPartySharing(isEnable);
        for (Map.Entry<String, String> option : getParams(jsonData).entrySet()) {
            sharing.addGranularOption(thirdAnalyticsName, option.getKey(), option.getValue());
        }
        Adjust.trackThirdPartySharing(sharing);
    }

    public void trackMeasurementConsent(boolean isEnable) {
        Adjust.trackMeasurementConsent(isEnable);
    }

    public void gdprForgetMe() {
        // Uses the SDK's shared context, so SDKBaseInit must already hold one.
        Adjust.gdprForgetMe(SDKBaseInit.getInstance().getContext());
    }

    /**
     * 获取adjust 的媒体id: the attributed network, "" until Adjust has attributed the install.
     */
    public static String getAdjustNetwork() {
        AdjustAttribution attribution = Adjust.getAttribution();
        // A missing attribution and a missing network both give "", so callers need no null check.
        return attribution == null || attribution.network == null ? "" : attribution.network;
    }

    private void setParams(AdjustEvent event, String params) {
        for (Map.Entry<String, String> param : getParams(params).entrySet()) {
            event.addCallbackParameter(param.getKey(), param.getValue());
        }
    }

    /**
     * Same parsing rules as AppsFlyerAnalyze.setParams: each top-level key with its value as a
     * string, nothing for null, empty or malformed input.
     */
    private static Map<String, String> getParams(String params) {
        // A LinkedHashMap keeps the keys in the order JSONObject yields them.
        Map<String, String> map = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(params)) {
            try {
                // Only this constructor can throw, so broken text gives an empty map, never a
                // partial one; a nested object comes back as its JSON text.
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, jsonObject.optString(key));
                }
            } catch (JSONException e) {
                PelriVexLog.e(e.getMessage());
            }
        }
        return map;
    }
}
