/*
 * Contract for a channel implementation covering init, login, logout, pay, exit and extra data.
 * Each operation takes the current Activity and reports asynchronously through a callback type
 * matched to its result: login gets user info and an error code, pay gets a JSON result.
 */
package com.pelrivex.api.channel;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public interface IYWChannel {
    void init(Activity activity, IChannelCallback callback);
    void login(Activity activity, JSONObject params, IChannelLoginCallback callback);
    void logout(Activity activity, JSONObject params, IChannelCallback callback);
    void pay(Activity activity, JSONObject params, IResultCallback callback);
    void exit(Activity activity, JSONObject params, IChannelCallback callback);
    void setExtraData(Activity activity, HashMap<String, String> data);
}
