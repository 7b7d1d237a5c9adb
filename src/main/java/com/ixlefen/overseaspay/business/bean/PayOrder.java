/*
 * The callback field is final, so a PayOrder always answers the callback it was created with.
 */
package com.ixlefen.overseaspay.business.bean;

import com.ixlefen.overseaspay.callback.IYWPayCallBack;

/**
 * One pay call waiting in RequestManager for its result.
 */
public class PayOrder {
    public final IYWPayCallBack ywPayCallBack;

    public PayOrder(IYWPayCallBack ywPayCallBack) {
        this.ywPayCallBack = ywPayCallBack;
    }
}
