package com.ixlefen.game.union.callback;

import org.json.JSONObject;

/**
 * Reports a request as parsed JSON on success, or as a code and message on failure.
 */
public interface OnCommonSDKCallback {

    /**
     * 请求成功的回调。
     *
     * @param json 服务端返回信息
     */
    void onSuccess(JSONObject json);

    /**
     * 请求失败的回调。
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onError(int errorCode, String errorMsg);
}
