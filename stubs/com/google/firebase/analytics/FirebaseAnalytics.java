// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics AAR): the
// members FirebaseAnalyze uses.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends nothing: each logged event is recorded in a public list a test can read.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The events logged so far, oldest first. */
    public static final List<Event> events = new CopyOnWriteArrayList<>();

    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    /**
     * The context is ignored here, while the real one needs it to start Firebase.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Event(name, params));
    }
}
