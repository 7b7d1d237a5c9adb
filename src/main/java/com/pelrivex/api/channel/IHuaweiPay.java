/*
 * Payment hooks for the Huawei channel: setup from JSON, and item lookup with results via
 * IResultCallback.
 */
package com.pelrivex.api.channel;

import android.app.Activity;

import java.util.List;

import org.json.JSONObject;

public interface IHuaweiPay {
    void initPay(Activity activity, JSONObject jsonObject);
    void getHuaWeiInAppItemsInfo(Activity activity, List<String> items, IResultCallback callback);
}
