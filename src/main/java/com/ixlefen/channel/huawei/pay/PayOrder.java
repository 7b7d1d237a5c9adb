/*
 * Holds the pay callback that RequestManager stores under an order key.
 */
package com.ixlefen.channel.huawei.pay;

public class PayOrder {
    public final IYWPayCallBack ywPayCallBack;

    public PayOrder(IYWPayCallBack ywPayCallBack) {
        this.ywPayCallBack = ywPayCallBack;
    }
}
