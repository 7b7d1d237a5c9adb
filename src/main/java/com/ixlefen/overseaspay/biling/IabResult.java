/*
 * Pairs a billing response code with its message.
 */
package com.ixlefen.overseaspay.biling;

/**
 * The outcome of a billing step: response 0 is success, anything else a failure with its
 * message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        // For example, new IabResult(3, "x") prints as "IabResult: 3 x".
        return "IabResult: " + mResponse + " " + mMessage;
    }
}
