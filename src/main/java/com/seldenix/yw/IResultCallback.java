/*
 * Receives one result: a JSON object on success, or an error code and message.
 */
package com.seldenix.yw;

import org.json.JSONObject;

public interface IResultCallback {

    void onSuccess(JSONObject obj);

    void onError(int errCode, String errMsg);

}
