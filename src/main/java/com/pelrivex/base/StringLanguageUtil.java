/*
 * Looks up a string resource by id through the Application held by SDKBaseInit, returning "" while
 * no context is set.
 */
package com.pelrivex.base;

import android.app.Application;

import com.pelrivex.base.tools.SDKBaseInit;

public class StringLanguageUtil {
    public static String getString(int id) {
        Application context = SDKBaseInit.getInstance().getContext();
        return context != null ? context.getResources().getString(id) : "";
    }
}
