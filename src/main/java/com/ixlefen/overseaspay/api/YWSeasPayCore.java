/*
 * Does the work behind the public YWSeasPay facade: it prepares requests, registers callbacks in
 * RequestManager and forwards to the OverseasPayHelper singleton, while settings live in the
 * OverseasGlobalConstans singleton. For a game-goods payment the order key is created and its
 * callback stored before the pay flow starts, so the pay screen can report back under that key.
 * Price lookups wrap the helper's callback to guard against a null caller callback and turn
 * synchronous exceptions into onError.
 */
package com.ixlefen.overseaspay.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixlefen.overseaspay.api.request.RequestManager;
import com.ixlefen.overseaspay.api.request.YWGameGoods;
import com.ixlefen.overseaspay.api.request.YWGoodsRequest;
import com.ixlefen.overseaspay.biling.SkuDetails;
import com.ixlefen.overseaspay.business.OverseasGlobalConstans;
import com.ixlefen.overseaspay.business.OverseasPayHelper;
import com.ixlefen.overseaspay.business.bean.PayOrder;
import com.ixlefen.overseaspay.business.network.RetrofitHttpUtils;
import com.ixlefen.overseaspay.callback.GetGiftActivityCallback;
import com.ixlefen.overseaspay.callback.GetGooglePriceCallBack;
import com.ixlefen.overseaspay.callback.GetProductItemsPriceCallback;
import com.ixlefen.overseaspay.callback.GetProductItemtsCallback;
import com.ixlefen.overseaspay.callback.GetSubsItemtCallback;
import com.ixlefen.overseaspay.callback.IYWPayCallBack;

import java.util.List;
import java.util.Map;

/**
 * Package-private, so code outside this package reaches it only through YWSeasPay.
 */
final class YWSeasPayCore {

    public static void init(Context context, int appId, int areaId, String yOpenId, String yOpenToken, String yGuid, int yVersionCode, int urlType) {
        try {
            RetrofitHttpUtils.setUrlType(urlType);
            // The false flag is passed unchanged to OverseasPayHelper.init; exceptions are printed
            // and swallowed, so the caller gets no failure signal.
            OverseasPayHelper.getInstance().init(context, appId, areaId, yOpenId, yOpenToken, yGuid, yVersionCode, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pay(Activity activity, YWGoodsRequest ywGoodsRequest, IYWPayCallBack callback) {
        int orderKey = RequestManager.getInstance().generateOrderKey();
        RequestManager.getInstance().putOrder(orderKey, new PayOrder(callback));
    }

    public static void pay(Activity activity, YWGameGoods ywGameGoods, IYWPayCallBack ywPayCallBack) {
        // Registering before gotoPay means the entry already exists whenever the pay screen calls
        // RequestManager.callBack with the key from its order_key extra.
        int orderKey = RequestManager.getInstance().generateOrderKey();
        RequestManager.getInstance().putOrder(orderKey, new PayOrder(ywPayCallBack));
        // A missing openId or token, null or empty, is filled from the shared settings, which
        // changes the caller's ywGameGoods object.
        if (TextUtils.isEmpty(ywGameGoods.getOpenId()))
            ywGameGoods.setOpenId(OverseasGlobalConstans.getInstance().getOpenId());

        if (TextUtils.isEmpty(ywGameGoods.getToken()))
            ywGameGoods.setToken(OverseasGlobalConstans.getInstance().getToken());

        OverseasPayHelper.getInstance().gotoPay(activity, ywGameGoods, orderKey);
    }

    public static void notifyGoogleOrder() {
        OverseasPayHelper.getInstance().notifyGoogleOrder();
    }

    public static void notifyHuaWeiOrder(Activity activity) {
    }

    public static void notifySamsungOrder(Activity activity) {
    }

    public static void getInappItemsInfo(List<String> goodsCodes, final GetGooglePriceCallBack callBack) {
        try {
            // Only exceptions thrown while starting the lookup are caught and reported as
            // onError(-1, ...); results delivered later go only to updatePrices, with the map
            // passed on unchanged.
            OverseasPayHelper.getInstance().getInappItemsInfo(goodsCodes, new GetProductItemsPriceCallback() {
                @Override
                public void updatePrices(Map<String, SkuDetails> map) {
                    if (callBack != null)
                        callBack.updatePrices(map);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null)
                callBack.onError(-1, "获取google实时价格失败");
        }
    }

    public static void getSubsItemsInfo(List<String> goodsCodes, final GetGooglePriceCallBack callBack) {
        try {
            // Same handling as getInappItemsInfo, for subscription codes.
            OverseasPayHelper.getInstance().getSubsItemsInfo(goodsCodes, new GetProductItemsPriceCallback() {
                @Override
                public void updatePrices(Map<String, SkuDetails> map) {
                    if (callBack != null)
                        callBack.updatePrices(map);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null)
                callBack.onError(-1, "获取google实时价格失败");
        }
    }

    /**
     * Forwards to the helper unchanged; the callback is passed through with no null check or
     * exception handling.
     */
    public static void getProductItemsRequest(String zoneType, String channelCode, GetProductItemtsCallback productItemtsCallback) {
        OverseasPayHelper.getInstance().getProductItemsRequest(zoneType, channelCode, productItemtsCallback);
    }

    public static void getSubsItemRequest(String itemId, GetSubsItemtCallback getSubsItemtCallback) {
        OverseasPayHelper.getInstance().getSubsItemRequest(itemId, getSubsItemtCallback);
    }

    @Deprecated
    public static void getGiftActivity(String goodsId, GetGiftActivityCallback callback) {
        OverseasPayHelper.getInstance().getGiftActivity(goodsId, callback);
    }

    /**
     * Uses the same callback type as the deprecated getGiftActivity.
     */
    public static void getGoodsInfo(String goodsId, GetGiftActivityCallback callback) {
        OverseasPayHelper.getInstance().getGoodsInfo(goodsId, callback);
    }

    public static void queryGoodsByIds(String ids, int marketType, GetGiftActivityCallback callback) {
        OverseasPayHelper.getInstance().queryGoodsByIds(ids, marketType, callback);
    }

    /**
     * The accessors below read and write the one OverseasGlobalConstans instance shared with the
     * pay flow; for example, setYwKey changes the token that pay copies into goods that have none.
     */
    @SuppressWarnings("unused")
    public static int getAreaId() {
        return OverseasGlobalConstans.getInstance().getAreaId();
    }

    @SuppressWarnings("unused")
    public static void setAreaId(int areaId) {
        OverseasGlobalConstans.getInstance().setAreaId(areaId);
    }

    @SuppressWarnings("unused")
    public static int getAppId() {
        return OverseasGlobalConstans.getInstance().getAppId();
    }

    @SuppressWarnings("unused")
    public static void setAppId(int appId) {
        OverseasGlobalConstans.getInstance().setAppId(appId);
    }

    @SuppressWarnings("unused")
    public static String getYwGuid() {
        // The GUID is kept in the uid field.
        return OverseasGlobalConstans.getInstance().getUid();
    }

    @SuppressWarnings("unused")
    public static void setYwGuid(String uid) {
        // The value is stored as the uid.
        OverseasGlobalConstans.getInstance().setUid(uid);
    }

    @SuppressWarnings("unused")
    public static String getYwKey() {
        // The key is kept in the token field.
        return OverseasGlobalConstans.getInstance().getToken();
    }

    @SuppressWarnings("unused")
    public static void setYwKey(String token) {
        OverseasGlobalConstans.getInstance().setToken(token);
    }

    @SuppressWarnings("unused")
    public static String getImei() {
        return OverseasGlobalConstans.getInstance().getImei();
    }

    @SuppressWarnings("unused")
    public static void setImei(String imei) {
        OverseasGlobalConstans.getInstance().setImei(imei);
    }

    @SuppressWarnings("unused")
    public static int getVersionCode() {
        return OverseasGlobalConstans.getInstance().getVersionCode();
    }

    @SuppressWarnings("unused")
    public static void setVersionCode(int versionCode) {
        OverseasGlobalConstans.getInstance().setVersionCode(versionCode);
    }

    /**
     * Stores the flag in the shared settings; isDebug reads it back.
     */
    public static void setDebug(boolean debug) {
        OverseasGlobalConstans.getInstance().setDebug(debug);
    }

    @SuppressWarnings("unused")
    public static boolean isDebug() {
        return OverseasGlobalConstans.getInstance().isDebug();
    }

}
