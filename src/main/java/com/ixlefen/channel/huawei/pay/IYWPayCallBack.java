/*
 * Receives the final pay response that RequestManager delivers for an order.
 */
package com.ixlefen.channel.huawei.pay;

import com.ixlefen.overseaspay.api.YWPayResponse;

public interface IYWPayCallBack {
    void onPayResponse(YWPayResponse response);
}
