/*
 * A POST request that reads the server's JSON envelope of "code", "message" and "data". A
 * non-empty data with code 0 reaches onSuccess. A non-zero code goes to onFailed with the server's
 * message, and transport errors are passed through unchanged.
 */
package com.pelrivex.base.net;

import android.text.TextUtils;

import com.pelrivex.base.PelriVexLog;

import org.json.JSONObject;

public class BodyRawNetWork extends AbstractNetwork {

    private final NetResponeCallback callback;

    public BodyRawNetWork(String url, String params,boolean isNeedToken, NetResponeCallback callback) {

        super(url, params,isNeedToken);
        this.callback = callback;

    }

    @Override
    public void error(int code, String msg) {

        callback.onFailed(code,msg);
    }

    @Override
    public void success(String result) {

        try {

            // An empty body or invalid JSON reaches onFailed with HTTP_ERROR.
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                // code is checked only when data is non-empty. For example,
                // {"code":401,"message":"x","data":""} yields onFailed(HTTP_ERROR, "net unknow
                // error"), not 401.
                if (!TextUtils.isEmpty(object.optString("data"))){

                    int code = object.optInt("code");

                    if (code == 0) {

                        // Passes data as a string; a nested JSON object arrives as its JSON text.
                        callback.onSuccess(object.optString("data"));
                    } else {

                        callback.onFailed(code, object.optString("message"));
                    }
                }else {
                    callback.onFailed(HttpConstant.HTTP_ERROR, "net unknow error");
                }
            } else {
                callback.onFailed(HttpConstant.HTTP_ERROR, "net unknow error");
            }
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage() + "result  :  " + result);
            callback.onFailed(HttpConstant.HTTP_ERROR, e.getMessage());
        }
    }

    @Override
    public void tokenFailed() {

    }
    @Override
    public int connTimeOut() {
        return 30000;
    }

    @Override
    public int readTimeOut() {
        // Allows 30 s per read instead of the base class's 10 s.
        return 30000;
    }
}
