/*
 * Callback for verifyToken's outcome; in pay, true ends with a login error.
 */
package com.pelrivex.ywpay;

public interface IVerifyToken {
    void tokenIsExpires(boolean isExpired);
}
