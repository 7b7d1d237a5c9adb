/*
 * Static registry mapping call ids to callbacks. notifyCallback sends data to the callback
 * registered for an id. Unknown ids are ignored, and a callback keeps receiving notifications
 * until removeCallback drops it. Setting an id again replaces its callback.
 */
package com.pelrivex.api.common;

import com.pelrivex.api.login.PelriVexBaseCallback;

import java.util.HashMap;

public class PluginsCallbackManager {

    private static HashMap<Integer, PelriVexBaseCallback> map = new HashMap<>();

    public static void setCallback(int callId, PelriVexBaseCallback callback) {
        map.put(callId, callback);
    }

    public static void notifyCallback(int callId, String data) {
        PelriVexBaseCallback baseCallback = map.get(callId);
        if (baseCallback != null) {
            baseCallback.onResultNofity(data);
        }
    }

    public static void removeCallback(int callId) {
        if (map.size() > 0) {
            map.remove(callId);
        }
    }
}
