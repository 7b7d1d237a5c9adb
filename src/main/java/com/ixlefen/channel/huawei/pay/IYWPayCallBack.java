package com.ixlefen.channel.huawei.pay;

/**
 * Receives the final pay result for one order key.
 */
public interface IYWPayCallBack {
    void onPayResponse(YWPayResponse response);
}
