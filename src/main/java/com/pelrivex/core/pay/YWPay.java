/*
 * Exposes a static, argument-free payment initialisation entry point, initPay.
 */
package com.pelrivex.core.pay;

public class YWPay
{
    public static void initPay()
    {
    }
}
