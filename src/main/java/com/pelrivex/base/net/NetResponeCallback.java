/*
 * Result callback for a request: onSuccess receives a string value, and onFailed receives a status
 * code and an error message.
 */
package com.pelrivex.base.net;

public interface NetResponeCallback {
    void onSuccess(String value);
    void onFailed(int status, String errorMsg);
}
