/*
 * Declares the calls that ChannelProvider forwards to a channel: login, logout, pay, exit and
 * extra data, the Activity lifecycle hooks, and two calls used only for Huawei payment. None of
 * these methods returns a result, so every outcome arrives through callbacks.
 */
package com.ixlefen.game.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrivex.api.channel.IResultCallback;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public interface IChannelProvider {
    public void init(final Activity activity);
    public void login(final Activity activity, final JSONObject extraJSONObj);
    public void logout(final Activity activity, final JSONObject extraJSONObj);
    public void pay(final Activity activity, final JSONObject extraJSONObj);
    public void exit(final Activity activity, final JSONObject extraJSONObj);
    public void setExtraData(Activity activity, HashMap<String, String> kv);

    public void onCreate(Activity activity, Bundle savedInstanceState);
    public void onStart(Activity activity);
    public void onRestart(Activity activity);
    public void onPause(Activity activity);
    public void onResume(Activity activity);
    public void onStop(Activity activity);
    public void onDestroy(Activity activity);
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    public void onNewIntent(Activity activity, Intent newIntent);
    // huawei支付专用
    public void getHuaWeiInAppItemsInfo(Activity activity, List<String> productIdList, IResultCallback resultCallback);
    /**
     * In ChannelProvider, this also stores resultCallback as the target for results of later pay
     * calls.
     */
    public void initHuaweiPay(Activity activity, JSONObject extraJSONObj, IResultCallback resultCallback);
}
