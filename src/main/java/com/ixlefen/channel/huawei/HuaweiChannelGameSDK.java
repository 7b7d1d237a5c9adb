/*
 * Connects the game SDK's channel interfaces to the AGConnect and HMS in-app purchase libraries.
 * init starts AGConnect and loads ChannelConfig; initPay stores the game id, routes pay logs to
 * LogReportUtils and queries purchases; login, pay and product queries hand work to helper classes
 * and turn their replies into callback results. The activity lifecycle methods forward to
 * AGConnect. Until init has run, ChannelConfig's pay host is null, so init should come before any
 * payment work.
 */
package com.ixlefen.channel.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrivex.api.channel.IChannelCallback;
import com.pelrivex.api.channel.IChannelLoginCallback;
import com.pelrivex.api.channel.IHuaweiPay;
import com.pelrivex.api.channel.IResultCallback;
import com.pelrivex.api.channel.IYWChannel;
import com.pelrivex.api.channel.IYWSDKLifecycle;
import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.tools.report.LogReportUtils;
import com.google.gson.Gson;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.api.AGConnectApi;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.ixlefen.channel.huawei.log.IYWGameLog;
import com.ixlefen.channel.huawei.log.YWGamePayCore;
import com.ixlefen.channel.huawei.login.HuaweiLoginUtils;
import com.ixlefen.channel.huawei.pay.ConvertBeanUtils;
import com.ixlefen.channel.huawei.pay.HWPayResult;
import com.ixlefen.channel.huawei.pay.HuaWeiPayHelper;
import com.ixlefen.channel.huawei.pay.IOverSeasApiCallBack;
import com.ixlefen.channel.huawei.pay.IYWPayCallBack;
import com.ixlefen.channel.huawei.pay.PayGameOrderInfoBean;
import com.ixlefen.overseaspay.api.YWPayResponse;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiChannelGameSDK implements IYWSDKLifecycle, IYWChannel, IHuaweiPay {


    @Override
    public void init(Activity activity, final IChannelCallback callback) {

        // AGConnect is given the application context, not the activity itself.
        AGConnectInstance.initialize(activity.getApplicationContext());

        // Sets the debug flag and pay host from the PAY_MODE and PAY_HOST settings.
        ChannelConfig.getInstance().init();

        // Success is reported without any check; an exception from the two calls above goes to the
        // caller and the callback is not called.
        if (callback != null) {
            callback.onSuccess("success");
        }
    }

    @Override
    public void initPay(Activity activity, JSONObject jsonObject) {
        if (jsonObject != null) {
            // optInt gives 0 when gameId is missing or not numeric, so 0 is stored; a null
            // jsonObject leaves the earlier game id as it was.
            int gameId = jsonObject.optInt("gameId");
            ChannelConfig.getInstance().setGameId(gameId);
        }
        // Each call replaces the earlier hook; every pay log object is written to the local log,
        // then passed on with its url and tipName.
        YWGamePayCore.getInstance().setIywGameLog(new IYWGameLog() {
            @Override
            public void payLog(JSONObject object, String url, String tipName) {
                PelriVexLog.i("Huawei payLog report data:" + object);
                LogReportUtils.getInstance().reportLogData(object, url, tipName);
            }
        });
        HuaWeiPayHelper.queryPurchases(activity);
    }

    @Override
    public void login(Activity activity, JSONObject jsonObject, IChannelLoginCallback callback) {
        // optString returns an empty string for a missing key, so a missing or empty channel and a
        // null jsonObject both end in error -1, each with its own message.
        if (jsonObject != null) {
            String channel = jsonObject.optString("channel");
            if (!TextUtils.isEmpty(channel)) {
                HuaweiLoginUtils.login(channel,callback);
            } else {
                if (callback != null) {
                    callback.onError(-1, "login error , channel is null");
                }
            }
        } else {
            if (callback != null) {
                callback.onError(-1, "login error , jsonObject is null");
            }
        }
    }

    /**
     * Does nothing, and the callback is never called; exit and setExtraData behave the same way.
     */
    @Override
    public void logout(Activity activity, JSONObject jsonObject, IChannelCallback callback) {
    }

    @Override
    public void setExtraData(Activity activity, HashMap<String, String> map) {

    }

    @Override
    public void pay(Activity activity, JSONObject jsonObject, final IResultCallback channelCallback) {
        final PayGameOrderInfoBean payGameOrderInfoBean = ConvertBeanUtils.pay2PayOrderInfoBean(jsonObject);
        // An empty imei falls back to the device id, and an empty openId to the stored user uid.
        if (TextUtils.isEmpty(payGameOrderInfoBean.getImei())) {
            payGameOrderInfoBean.setImei(PelriVexConfig.DEVICE_ID);
        }
        if (TextUtils.isEmpty(payGameOrderInfoBean.getOpenId())) {
            payGameOrderInfoBean.setOpenId(PelriVexUserData.getInstance().getUid());
        }
        // Channel and sub-channel both get the same channel id as a string; for example, id 7
        // gives "7" for both.
        payGameOrderInfoBean.setChannel(String.valueOf(SDKBaseInit.getInstance().getChannelId()));
        payGameOrderInfoBean.setSubChannel(String.valueOf(SDKBaseInit.getInstance().getChannelId()));
        HuaWeiPayHelper.pay(activity, payGameOrderInfoBean, new IYWPayCallBack() {
            @Override
            public void onPayResponse(YWPayResponse ywPayResponse) {
                // On success the callback gets retCode 0, the response's order id, and payChannel
                // set to the channel string set above.
                if (ywPayResponse.isSuccess()) {
                    HWPayResult result = new HWPayResult();
                    result.retCode = 0;
                    result.retMsg = "pay success!";
                    result.pt_game_order_id = ywPayResponse.getOrderId();
                    result.payChannel = payGameOrderInfoBean.channel;
                    if (channelCallback != null) {
                        channelCallback.onSuccess(result.getPayResult());
                    }
                } else {
                    PelriVexLog.e("pay error : " + ywPayResponse.getMsg());
                    PelriVexResult result = new PelriVexResult();
                    // On failure the response code is used twice, as retCode and as the callback's
                    // error code, and thirdCode carries the response's separate Google code.
                    result.retCode = ywPayResponse.getCode();
                    result.retMsg = "pay fail";
                    result.thirdCode = ywPayResponse.getGoogleCode();
                    result.thirdMsg = ywPayResponse.getMsg();
                    if (channelCallback != null) {
                        // The error message is the PelriVexResult serialised as a JSON string, not
                        // plain text.
                        channelCallback.onError(ywPayResponse.getCode(), result.getBaseJsonObject().toString());
                    }
                }
            }
        });

    }


    @Override
    public void exit(Activity activity, JSONObject jsonObject, IChannelCallback callback) {
    }


    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        // Only onCreate passes the activity to AGConnect; the other forwarded events pass no
        // activity.
        AGConnectApi.getInstance().activityLifecycle().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        AGConnectApi.getInstance().activityLifecycle().onStart();
    }

    @Override
    public void onResume(Activity activity) {
        AGConnectApi.getInstance().activityLifecycle().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        AGConnectApi.getInstance().activityLifecycle().onPause();
    }

    @Override
    public void onStop(Activity activity) {
        AGConnectApi.getInstance().activityLifecycle().onStop();
    }

    @Override
    public void onRestart(Activity activity) {
        AGConnectApi.getInstance().activityLifecycle().onRestart();
    }

    /**
     * New intents are not forwarded.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request code, result code and data are forwarded unchanged.
        AGConnectApi.getInstance().activityLifecycle().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        AGConnectApi.getInstance().activityLifecycle().onDestroy();
    }


    @Override
    public void getHuaWeiInAppItemsInfo(Activity activity, List<String> skuIds, final IResultCallback channelCallback) {
        HuaWeiPayHelper.getHuaWeiInappItemsInfo(activity, skuIds, new IOverSeasApiCallBack<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult productInfoResult) {
                if (channelCallback != null) {
                    if (productInfoResult != null) {
                        // The product result is converted by Gson to JSON text and then parsed
                        // into an org.json object. A JSONException is only printed, and the
                        // callback then gets neither success nor error.
                        String json = new Gson().toJson(productInfoResult);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            channelCallback.onSuccess(jsonObject);
                            PelriVexLog.e(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null product result is reported as error -1.
                        channelCallback.onError(-1, "data is empty");
                    }
                }

            }

            @Override
            public void onFail(Exception e) {
                if (channelCallback != null) {
                    // A failed query passes -1 and the exception's message, which may be null.
                    channelCallback.onError(-1, e.getMessage());
                }
            }
        });
    }
}
