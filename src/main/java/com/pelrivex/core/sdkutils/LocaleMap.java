/*
 * Language-code to Locale map, filled with five codes by an instance initializer.
 */
package com.pelrivex.core.sdkutils;

import java.util.HashMap;
import java.util.Locale;

public class LocaleMap extends HashMap<String, Locale> {
    public Locale get(String key) {
        // Null or unmapped keys fall back to Locale.US, so this get(String) never returns null.
        if (key == null) {
            return Locale.US;
        } else if (super.get(key) == null) {
            return Locale.US;
        } else {
            return super.get(key);
        }
    }

    {
        put("zh_CN", Locale.CHINA);
        put("zh_TW", Locale.TAIWAN);
        put("en_US", Locale.US);
        put("in_ID", new Locale("in", "ID"));
        put("th_TH", new Locale("th", "TH"));
    }
}
