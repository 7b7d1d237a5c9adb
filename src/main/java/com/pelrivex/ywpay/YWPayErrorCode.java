/*
 * Error codes this pay module sends in failure callbacks.
 */
package com.pelrivex.ywpay;

public class YWPayErrorCode {
    public static final int PAY_FAILED = 900102;
    public static final int PAY_PARAMS_ERROR = 900101;
}
