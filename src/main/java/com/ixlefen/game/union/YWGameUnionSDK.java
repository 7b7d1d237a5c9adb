/*
 * Gives the game static entry points, and each one forwards to the single ChannelProvider
 * instance. Some of them log their argument first. The first call to any of these methods builds
 * that instance, so SDKBaseInit must already hold the channel name at that moment. initHuaweiPay
 * should come before pay, because pay results go to the callback that initHuaweiPay registers.
 */
package com.ixlefen.game.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrivex.api.channel.IResultCallback;
import com.pelrivex.base.PelriVexLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class YWGameUnionSDK {

    /***********************************
     * 渠道生命周期回调方法 *
     ***********************************/

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // If this is the first call into the SDK, getInstance creates ChannelProvider here and
        // loads the channel class.
        ChannelProvider.getInstance().onCreate(activity, savedInstanceState);
    }

    public static void onStart(Activity activity) {
        ChannelProvider.getInstance().onStart(activity);
    }

    public static void onResume(Activity activity) {
        ChannelProvider.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        ChannelProvider.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity) {
        ChannelProvider.getInstance().onStop(activity);
    }

    public static void onRestart(Activity activity) {
        ChannelProvider.getInstance().onRestart(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelProvider.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent newIntent) {
        ChannelProvider.getInstance().onNewIntent(activity, newIntent);
    }

    public static void onDestroy(Activity activity){
        ChannelProvider.getInstance().onDestroy(activity);
    }

    /***********************************
     * 渠道API回调方法 *
     ***********************************/
    public static void init(final Activity activity) {
        // Channel init results are not passed back to the game.
        ChannelProvider.getInstance().init(activity);
    }

    public static void login(final Activity activity, final JSONObject extraJSONObj) {
        // ChannelProvider.login logs the same JSON again before it calls the channel.
        PelriVexLog.i("start login " +extraJSONObj);
        ChannelProvider.getInstance().login(activity, extraJSONObj);
    }

    public static void logout(final Activity activity, final JSONObject extraJSONObj) {
        ChannelProvider.getInstance().logout(activity, extraJSONObj);
    }

    public static void pay(final Activity activity, final JSONObject extraJSONObj) {
        // The log text names Huawei, but the call goes to whichever channel was loaded, and
        // results go to the callback registered by initHuaweiPay.
        PelriVexLog.i("start HuaweiPay " +extraJSONObj);
        ChannelProvider.getInstance().pay(activity, extraJSONObj);
    }

    public static void exit(Activity activity, JSONObject extraJSONObj){
        ChannelProvider.getInstance().exit(activity, extraJSONObj);
    }

    public static void setExtraData(Activity activity, HashMap<String, String> kv){
        ChannelProvider.getInstance().setExtraData(activity, kv);
    }

    /***********************************
     * 华为相关渠道API回调方法 *
     ***********************************/
    public static void getHuaWeiInAppItemsInfo(Activity activity, List<String> productIdList, IResultCallback resultCallback) {
        PelriVexLog.i("start getHuaWeiInAppItemsInfo " +productIdList);
        // resultCallback is called only when the loaded channel implements IHuaweiPay.
        ChannelProvider.getInstance().getHuaWeiInAppItemsInfo(activity, productIdList, resultCallback);
    }

    public static void initHuaweiPay(Activity activity, JSONObject extraJSONObj, IResultCallback resultCallback) {
        PelriVexLog.i("start initHuaweiPay " +extraJSONObj);
        // Call before pay, because this registers the callback that pay results are sent to, even
        // for a channel without IHuaweiPay.
        ChannelProvider.getInstance().initHuaweiPay(activity, extraJSONObj, resultCallback);
    }
}
