/*
 * Connects game pay calls to PelriVexPayNative and YWSeasPay through static methods that share no
 * state. initPay starts native pay with an app id and area id, pay sends one order as a JSON
 * string, getInappItemsInfo turns store SKU details into a JSON list, and refreshOrder asks
 * YWSeasPay to notify orders.
 */
package com.seldenix.yw;

import android.app.Activity;
import android.util.Log;

import com.pelrivex.api.pay.PelriVexPayNative;
import com.ixlefen.overseaspay.api.YWSeasPay;
import com.ixlefen.overseaspay.biling.SkuDetails;
import com.ixlefen.overseaspay.callback.GetGooglePriceCallBack;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Adapter {

    public static boolean initPay(final Activity activity, JSONObject payData, final IResultCallback callback){
        try {
            // optInt gives 0 for a missing or non-numeric key, so init can run with ids of 0.
            int appId = payData.optInt("app_id");
            int areaId = payData.optInt("area_id");
            Log.v("[XSDK]", "PelriVexPayNative.init, app_id:" + appId + ", area_id:" + areaId);
            PelriVexPayNative.init(appId, areaId);
            // Success carries an empty object. A null payData throws before init, and the method
            // returns false. A null callback throws only after init has run, and the method also
            // returns false.
            callback.onSuccess(new JSONObject());
            return true;
        }catch (Exception e){
            Log.v("[XSDK]","Adapter.initPay " + e.toString());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Every field below is read with getString, so one missing key throws before
     * PelriVexPayNative.pay runs. The order goes on with all of payData's keys. Failures are only
     * logged; the caller gets no result here.
     */
    public static void pay(final Activity activity,JSONObject payData) {
        try {
            Log.v("[XSDK]", "adapter_mycard PelriVexPayNative.pay");
            // The parameters are built from a copy of payData, so payData is not changed.
            // getString turns each value into a string, so an amount of 6 is sent as "6".
            JSONObject params = new JSONObject(payData.toString());
            params.put("gameId", payData.getString("gameId"));
            params.put("country", payData.getString("country"));
            params.put("amount", payData.getString("amount"));
            params.put("productId", payData.getString("productId"));
            params.put("roleId", payData.getString("roleId"));
            params.put("serverId", payData.getString("serverId"));
            params.put("roleName", payData.getString("roleName"));
            params.put("currency", payData.getString("currency"));
            params.put("openId", payData.getString("openId"));
            params.put("payWay", payData.getString("payWay"));
            PelriVexPayNative.pay(params.toString());
            Log.v("[XSDK]", "dopay sdk:" + params.toString());
        }catch (Exception e){
            Log.v("[XSDK]","Adapter.pay " + e.toString());
            e.printStackTrace();
        }
    }

    public static void getInappItemsInfo(final Activity activity, List<String> skus, final IResultCallback callback){
        Log.v("[XSDK]","YWSeasPay.getInappItemsInfo");
        YWSeasPay.getInappItemsInfo(skus, new GetGooglePriceCallBack() {
            @Override
            public void updatePrices(Map<String, SkuDetails> skDetailMap) {
                try {
                    JSONObject obj = new JSONObject();
                    JSONArray array = new JSONArray();
                    // Each SKU in the map becomes one item, in the map's iteration order.
                    for(SkuDetails details : skDetailMap.values()) {
                        JSONObject skuObj = new JSONObject();
                        skuObj.put("price", details.getmPrice());
                        skuObj.put("itemType", details.getmItemType());
                        skuObj.put("type", details.getmType());
                        skuObj.put("productId", details.getmSku());
                        skuObj.put("currency", details.getmPriceCurrencyCode());
                        skuObj.put("title", details.getmTitle());
                        // Micros are stored as a double, so 990000 appears as 990000.0.
                        skuObj.put("amountMicros", (double) details.getmPriceAmountMicros());
                        skuObj.put("description", details.getmDescription());
                        array.put(skuObj);
                    }
                    obj.put("items", array);
                    callback.onSuccess(obj);
                }catch (Exception e){
                    Log.v("[XSDK]","Adapter.getInappItemsInfo " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Store errors are passed on unchanged.
                callback.onError(errorCode, msg);
            }
        });
    }

    public static void refreshOrder(){
        Log.d("[XSDK]","call YWSeasPay.notifyGoogleOrder");
        YWSeasPay.notifyGoogleOrder();
    }
}
