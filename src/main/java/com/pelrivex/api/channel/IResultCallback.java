/*
 * Result callback that delivers a JSON object on success, or an integer code and message on
 * failure.
 */
package com.pelrivex.api.channel;

import org.json.JSONObject;

public interface IResultCallback {
    void onSuccess(JSONObject jsonObject);
    void onError(int errorCode, String error);
}
