/*
 * Public entry point of the overseas pay library: every static method forwards its arguments
 * unchanged to YWSeasPayCore, which does the work. The getters and setters are instance methods,
 * yet they read and write the one shared OverseasGlobalConstans state through YWSeasPayCore, so
 * all instances see the same values.
 */
package com.ixlefen.overseaspay.api;

import android.app.Activity;
import android.content.Context;

import com.ixlefen.overseaspay.api.request.YWGameGoods;
import com.ixlefen.overseaspay.api.request.YWGoodsRequest;
import com.ixlefen.overseaspay.callback.GetGooglePriceCallBack;
import com.ixlefen.overseaspay.callback.IYWPayCallBack;

import java.util.List;

public final class YWSeasPay {

    /**
     * urlType is set on the HTTP layer before the helper is initialised; any exception during init
     * is printed and not passed to the caller.
     */
    public static void init(Context context, int appId, int areaId, String yOpenId, String yOpenToken, String yGuid, int yVersionCode, int urlType) {
        YWSeasPayCore.init(context, appId, areaId, yOpenId, yOpenToken, yGuid, yVersionCode, urlType);
    }

    public static void pay(Activity activity, YWGoodsRequest ywGoodsRequest, IYWPayCallBack callback) {
        YWSeasPayCore.pay(activity, ywGoodsRequest, callback);
    }

    /**
     * Results reach callback through RequestManager after the pay screen reports them; an empty
     * openId or token in ywGameGoods is filled from the shared settings first.
     */
    public static void pay(Activity activity, YWGameGoods ywGameGoods, IYWPayCallBack callback) {
        YWSeasPayCore.pay(activity, ywGameGoods, callback);
    }

    public static void notifyGoogleOrder() {
        YWSeasPayCore.notifyGoogleOrder();
    }

    public static void notifyHuaWeiOrder(Activity activity) {
        YWSeasPayCore.notifyHuaWeiOrder(activity);
    }

    public static void notifySamsungOrder(Activity activity) {
        YWSeasPayCore.notifySamsungOrder(activity);
    }

    /**
     * Price lookups report a synchronous failure through callBack.onError with code -1.
     */
    public static void getInappItemsInfo(List<String> goodsCodes, GetGooglePriceCallBack callBack) {
        YWSeasPayCore.getInappItemsInfo(goodsCodes, callBack);
    }

    public static void getSubsItemsInfo(List<String> subGoodsCodes, GetGooglePriceCallBack callBack) {
        YWSeasPayCore.getSubsItemsInfo(subGoodsCodes, callBack);
    }

    public static void setDebug(boolean debug) {
        YWSeasPayCore.setDebug(debug);
    }

    /**
     * 获取 areaId
     */
    public int getAreaId() {
        // These instance accessors delegate to static shared state, so the value is the same
        // whichever YWSeasPay object is used.
        return YWSeasPayCore.getAreaId();
    }

    /**
     * 设置 areaId
     */
    public void setAreaId(int areaId) {
        YWSeasPayCore.setAreaId(areaId);
    }

    /**
     * 获取APPid
     */
    public int getAppId() {
        return YWSeasPayCore.getAppId();
    }

    /**
     * 设置 appId
     */
    public void setAppId(int appId) {
        YWSeasPayCore.setAppId(appId);
    }

    /**
     * 获取guid
     */
    public String getYwGuid() {
        return YWSeasPayCore.getYwGuid();
    }

    /**
     * 设置guid
     */
    public void setYwGuid(String openId) {
        // Whatever is passed here is what getYwGuid returns later.
        YWSeasPayCore.setYwGuid(openId);
    }

    /**
     * 获取key
     */
    public String getYwKey() {
        return YWSeasPayCore.getYwKey();
    }

    /**
     * 设置key
     */
    public void setYwKey(String openToken) {
        // The key is the token that pay uses for goods whose token is empty.
        YWSeasPayCore.setYwKey(openToken);
    }

    /**
     * 获取 imei
     */
    public String getImei() {
        return YWSeasPayCore.getImei();
    }

    /**
     * 设置 imei
     */
    public void setImei(String imei) {
        YWSeasPayCore.setImei(imei);
    }

    /**
     * 获取 版本号
     */
    public int getVersionCode() {
        return YWSeasPayCore.getVersionCode();
    }

    /**
     * 设置 VersionCode
     */
    public void setVersionCode(int versionCode) {
        YWSeasPayCore.setVersionCode(versionCode);
    }
}
