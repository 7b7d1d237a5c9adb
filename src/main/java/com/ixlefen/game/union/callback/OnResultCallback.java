package com.ixlefen.game.union.callback;

/**
 * Like OnCommonSDKCallback, but success carries a plain string, such as the login token.
 */
public interface OnResultCallback {

    /**
     * 请求成功的回调。
     *
     * @param message 服务端返回信息
     */
    void onSuccess(String message);

    /**
     * 请求失败的回调。
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onError(int errorCode, String errorMsg);
}
