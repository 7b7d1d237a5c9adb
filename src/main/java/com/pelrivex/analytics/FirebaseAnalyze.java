/*
 * Singleton wrapper that forwards SDK events and revenue to Firebase Analytics. init obtains the
 * FirebaseAnalytics instance from the base context. The report methods build a Bundle of string
 * values from a JSON-object string and log it under the event name. They send nothing until init
 * has found a context.
 */
package com.pelrivex.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.core.PelriVexBaseParams;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalyze {

    public static FirebaseAnalyze getInstance() {
        if (instance == null) {
            synchronized (FirebaseAnalyze.class) {
                if (instance == null) {
                    instance = new FirebaseAnalyze();
                }
            }
        }
        return instance;
    }

    private static FirebaseAnalyze instance;
    /**
     * Set only by init; while null, both report methods log locally and drop the event.
     */
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseAnalyze() {

    }

    public void init() {
        if (SDKBaseInit.getInstance().getContext() != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(SDKBaseInit.getInstance().getContext());
        }
    }

    public void reportEvent(PelriVexBaseParams pelriVexParam, String eventName, String params) {
        PelriVexLog.i("firebase reportEvent : " + eventName +  "   params : " + params);
        Bundle bundle = new Bundle();
        // Bundle entries from params come first, so the "currency" and "value" keys put later in
        // reportRevenue replace any same-named keys from params.
        setParams(bundle, params);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    public void reportRevenue(PelriVexBaseParams pelriVexParam, String eventName, String currency, String revenue, String params) {
        PelriVexLog.i("firebase report revenue." + eventName + "  " + currency + "  " + revenue + "  " + params);
        Bundle bundle = new Bundle();
        setParams(bundle, params);
        // Revenue is stored as a string under "value", not as a numeric bundle entry.
        bundle.putString("currency", currency);
        bundle.putString("value", revenue);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Parses params as a JSON object and puts each top-level key into the bundle as a string.
     * Empty or null input and unparseable JSON both leave the bundle unchanged.
     */
    public void setParams(Bundle bundle, String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Non-string values are turned into text, e.g. {"score":10} yields score →
                    // "10".
                    String value = jsonObject.optString(key);
                    bundle.putString(key, value);
                    PelriVexLog.i("params . key : " + key + "  value : " + value);
                }
            } catch (JSONException e) {
                PelriVexLog.e(e.getMessage());
                e.printStackTrace();
            }

        }
    }
}
