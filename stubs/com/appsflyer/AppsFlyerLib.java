// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer AAR): the members AppsFlyerAnalyze uses.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends nothing: it records the settings and each logged event in public fields a test can read.
 * start and logEvent report success to their listener on the calling thread.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static volatile String devKey;
    public static volatile String customerUserId;
    public static volatile boolean started;
    /** The events logged so far, oldest first. */
    public static final List<Event> events = new CopyOnWriteArrayList<>();

    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        // The listener and context are ignored here; the real init keeps the listener for
        // conversion data.
        devKey = key;
        return this;
    }

    /**
     * Ignored here; the real SDK turns its debug logging on or off.
     */
    public void setDebugLog(boolean enabled) {
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void start(Context context, String key, AppsFlyerRequestListener listener) {
        started = true;
        listener.onSuccess();
    }

    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        events.add(new Event(name, values));
        listener.onSuccess();
    }

    /**
     * The real one reads the Facebook app's attribution id; there is no such app here.
     */
    public String getAttributionId(Context context) {
        return null;
    }
}
