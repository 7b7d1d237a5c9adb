/*
 * Immutable pay result: all four values are fixed in the constructor and only read afterwards.
 */
package com.ixlefen.overseaspay.api;

import com.ixlefen.overseaspay.business.OverseasGlobalConstans;

/**
 * The result a pay screen hands to IYWPayCallBack: the broadcast code (10000 = paid and
 * delivered), its sub code, the message and the server order id ("-1" when there is none).
 */
public class YWPayResponse {
    private final int code;
    /**
     * Sub code carried next to code; isSuccess does not look at it.
     */
    private final int googleCode;
    private final String msg;
    private final String orderId;

    public YWPayResponse(int code, int googleCode, String msg, String orderId) {
        this.code = code;
        this.googleCode = googleCode;
        this.msg = msg;
        this.orderId = orderId;
    }

    public boolean isSuccess() {
        // Only code decides success; msg and orderId do not count.
        return code == OverseasGlobalConstans.PAY_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public int getGoogleCode() {
        return googleCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderId() {
        return orderId;
    }
}
