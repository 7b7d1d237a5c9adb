/*
 * Resolves language codes to Locales through LocaleMap and picks a localized page URL from the app
 * language.
 */
package com.pelrivex.core.sdkutils;

import android.text.TextUtils;

import com.pelrivex.api.common.PelriVexSDK;

import java.util.Locale;

public class LanguageUtils {

    public static Locale getLocale(String serialString) {
        return new LocaleMap().get(serialString);
    }

    /**
     * 获取指定语言的url
     */
    public static String getLanguageUrl(String url) {
        String language = PelriVexSDK.getAppLanguage();
        // For url "help", zh_CN yields "help_zh.html" and zh_TW yields "help.html"; every other
        // value, null included, falls back to "help_en.html".
        if (TextUtils.equals(language, "zh_CN")) {
            return url + "_zh.html";
        } else  if (TextUtils.equals(language, "zh_TW")) {
            return url + ".html";
        } else if (TextUtils.equals(language, "en_US")) {
            return url + "_en.html";
        }
        return url + "_en.html";
    }
}
