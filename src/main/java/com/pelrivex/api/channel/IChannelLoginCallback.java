/*
 * Login result callback carrying user info or an error code and message.
 */
package com.pelrivex.api.channel;

public interface IChannelLoginCallback {
    void onSuccess(String userInfo);
    void onError(int errorCode, String error);
}
