/*
 * handle always returns SOLVED whatever it is given, and getMessage always returns a fixed
 * order-canceled message.
 */
package com.ixlefen.overseaspay.huaweipay;

import android.app.Activity;

public class ExceptionHandle {
    public static final int SOLVED = 0;

    public static int handle(Activity activity, Exception ex) {
        return SOLVED;
    }

    public static String getMessage(int ret) {
        return "Order has been canceled!";
    }
}
