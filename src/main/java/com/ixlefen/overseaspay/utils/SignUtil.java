/*
 * Builds a request signature as the MD5 hex of the sorted parameters followed by a key, using
 * Md5Utils.
 */
package com.ixlefen.overseaspay.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    /**
     * The MD5 of the non-empty parameters sorted by name, joined as "k1=v1&k2=v2", followed by
     * "&key=" and the key; "" if MD5 is not available.
     */
    public static String getSign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts by name, and a null name would throw. For example, {b=2,
        // a=1, c=""} with key k gives "a=1&b=2&key=k", with c dropped because it is empty.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append("key=").append(key);
        try {
            return Md5Utils.md5(text.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
