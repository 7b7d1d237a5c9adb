/*
 * Callback for channel operations that report success info or an error string.
 */
package com.pelrivex.api.channel;

public interface IChannelCallback {
    void onSuccess(String info);
    void onError(String error);
}
