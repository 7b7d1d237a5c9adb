/*
 * A single-method listener: the pay call's outcome arrives as one YWPayResponse.
 */
package com.ixlefen.overseaspay.callback;

import com.ixlefen.overseaspay.api.YWPayResponse;

/**
 * Receives the result of one YWSeasPay.pay call.
 */
public interface IYWPayCallBack {
    void onPayResponse(YWPayResponse response);
}
