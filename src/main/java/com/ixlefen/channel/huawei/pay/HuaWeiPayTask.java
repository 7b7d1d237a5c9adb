/*
 * Creates a pay order on the game's pay server, then tells that server the store purchase went
 * through. getOrder posts signed order details to the charge action. When the reply carries an
 * orderId, it hands that id and a payload built from it to the purchase callback. notifyInAppOrder
 * posts the purchase token with the order and open ids to the payCallBack action. Only after that
 * succeeds does it call consumePurchase, which passes the purchase to the caller's consume
 * callback. Each step logs its outcome and reports it through reportPayLog, and server failures
 * are also sent out with HuaWeiPayHelper.sendBroadcast.
 */
package com.ixlefen.channel.huawei.pay;

import android.text.TextUtils;

import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.core.sdkutils.TimeUtil;
import com.pelrivex.tools.net.HttpFactory;
import com.ixlefen.channel.huawei.ChannelConfig;
import com.ixlefen.channel.huawei.log.YWGamePayCore;
import com.ixlefen.overseaspay.biling.YWPurchase;
import com.ixlefen.overseaspay.utils.SignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiPayTask {

    /**
     * Builds a flat string map of order, role, device and channel fields, signs it and posts it as
     * JSON. The reply arrives later through the callback, so this method returns before any order
     * exists.
     */
    public static void getOrder(final PayGameOrderInfoBean payOrderInfoBean, final HuaWeiPayHelper.IPurchase purchaseCallBack) {
        Map<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put("cpOrderId", payOrderInfoBean.getCpOrderId());
        paramsHashMap.put("openId", payOrderInfoBean.getOpenId());
        paramsHashMap.put("productId", payOrderInfoBean.itemId);
        paramsHashMap.put("productName", payOrderInfoBean.getProductName());
        paramsHashMap.put("serverId", payOrderInfoBean.serverId);
        paramsHashMap.put("gameId", String.valueOf(payOrderInfoBean.gameId));
        paramsHashMap.put("payWay", "6");
        paramsHashMap.put("imei", PelriVexConfig.DEVICE_ID);
        paramsHashMap.put("roleId", payOrderInfoBean.roleId);
        paramsHashMap.put("roleName", payOrderInfoBean.roleName);
        paramsHashMap.put("amount", payOrderInfoBean.amount);
        paramsHashMap.put("currency", payOrderInfoBean.currency);
        paramsHashMap.put("country", payOrderInfoBean.country);
        paramsHashMap.put("channel", payOrderInfoBean.getChannel());
        paramsHashMap.put("subChannel", payOrderInfoBean.getSubChannel());
        // The timestamp is put before the signature is computed, so it is in the map that getSign
        // receives.
        paramsHashMap.put("timestamp", String.valueOf(TimeUtil.getCurrentTimestamp()));
        // getSign receives the map holding every field above, and sign is put only afterwards, so
        // it is not part of its own input. A field put after this line would be missing from the
        // map getSign saw.
        paramsHashMap.put("sign", SignUtil.getSign(paramsHashMap, "YOUR_SIGN_KEY"));
        // The request is kept final so that onFailed can attach the exact body that was sent to
        // the error report.
        final JSONObject params = new JSONObject(paramsHashMap);
        Map<String, String> heads = new HashMap<>();
        // The URL combines the channel's pay host with the charge action; notifyInAppOrder uses
        // the same host with payCallBack.
        String url = HttpConfig.getInstance().getPayBaseUrl(ChannelConfig.getInstance().getPayHost(), "charge");
        HttpFactory.getInstance().postRequestToken(url, HttpFactory.PAY_METHOD_ID, 9000,
                heads, params.toString(), new NetResponeCallback() {
                    @Override
                    public void onSuccess(String response) {
                        PelriVexLog.i("pay success." + response);
                        YWGamePayCore.getInstance().reportPayLog("huawei_pay_get_order", "success " + response, 0);
                        // An empty reply is logged and reported as a success, but the flow stops
                        // here: no purchase starts and no error broadcast is sent.
                        if (response.isEmpty()) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            // optString yields an empty string when orderId is absent, so the
                            // isEmpty check below covers both a missing id and an empty one.
                            String orderId = object.optString("orderId");
                            // The purchase starts only when both the server orderId and the item
                            // id are non-empty. Otherwise the method returns with no callback and
                            // no broadcast.
                            if (payOrderInfoBean != null &&
                                    !TextUtils.isEmpty(orderId) &&
                                    !TextUtils.isEmpty(payOrderInfoBean.itemId)) {
                                // The payload is built from the server's orderId and the bean's
                                // openId and goes to the purchase callback together with them.
                                String developerPayload = payOrderInfoBean.createPayload(orderId, payOrderInfoBean.openId);
                                purchaseCallBack.purchase(orderId, payOrderInfoBean, developerPayload);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        PelriVexLog.i("获取订单接口请求失败：错误码=" + code + " 错误信息：" + errorMsg);
                        YWGamePayCore.getInstance().reportPayLog("huawei_pay_get_order_error", "下单接口报错： " + errorMsg, code, params);
                        // The network error code is sent as the broadcast's second code, after the
                        // business error constant.
                        HuaWeiPayHelper.sendBroadcast(Constants.ERROR_BUSSINISS_GETORDERID, code, "获取订单接口请求失败：错误码=" + code + " 错误信息：" + errorMsg);
                    }
                });
    }

    /**
     * With reissueOrders true, the purchase is logged up front and no pay-success broadcast is
     * sent. It is still consumed once the notify succeeds.
     */
    public static void notifyInAppOrder(final boolean reissueOrders, final YWPurchase purchase,  final String orderId, final String openId,
                                        int type, final HuaWeiPayHelper.IConsumePurchase consumeCallBack) {
        if (reissueOrders) {
            PelriVexLog.i("补单订单 " + purchase);
        }
        Map<String, String> paramsHashMap = new HashMap<>();
        // gameId here comes from ChannelConfig, not from an order bean, because this call carries
        // only the purchase and the ids.
        paramsHashMap.put("gameId", String.valueOf(ChannelConfig.getInstance().getGameId()));
        paramsHashMap.put("purchaseToken", purchase.getToken());
        paramsHashMap.put("orderId", orderId);
        paramsHashMap.put("openId", openId);
        paramsHashMap.put("timestamp", String.valueOf(TimeUtil.getCurrentTimestamp()));
        // The request is signed in the same way as getOrder: every field is put first and sign is
        // put last.
        paramsHashMap.put("sign", SignUtil.getSign(paramsHashMap, "YOUR_SIGN_KEY"));
        final JSONObject params = new JSONObject(paramsHashMap);
        Map<String, String> heads = new HashMap<>();
        String url = HttpConfig.getInstance().getPayBaseUrl(ChannelConfig.getInstance().getPayHost(), "payCallBack");
        HttpFactory.getInstance().postRequestToken(url, HttpFactory.PAY_METHOD_ID, 9000,
                heads, params.toString(), new NetResponeCallback() {
                    @Override
                    public void onSuccess(String response) {
                        PelriVexLog.i("notifyInAppOrder success." + response);
                        YWGamePayCore.getInstance().reportPayLog("huawei_order_notify", "success " + response, 0);
                        //通知发货成功
                        if (!reissueOrders)
                            HuaWeiPayHelper.sendBroadcast(Constants.PAY_SUCCESS, 0, "通知发货成功", orderId);
                        //通知发货成功后，直接消耗商品
                        HuaWeiPayTask.consumePurchase(purchase, consumeCallBack);
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        PelriVexLog.e("通知发货接口请求失败：错误码=" + code + " 错误信息：" + errorMsg);
                        YWGamePayCore.getInstance().reportPayLog("huawei_order_notify_error", "通知发货失败 " + errorMsg, code, params);
                        // On failure the purchase is reported and broadcast, but nothing here
                        // retries the notify or consumes the purchase.
                        HuaWeiPayHelper.sendBroadcast(-60004, code, "通知发货接口请求失败：错误码=" + code + " 错误信息：" + errorMsg);
                    }
                });
    }
    /**
     * Passes the purchase to the consume callback, or does nothing if that callback is null. The
     * outcome is only logged and reported and is not passed back to the caller.
     */
    private static void consumePurchase(YWPurchase purchase, HuaWeiPayHelper.IConsumePurchase consumeCallBack) {
        if (consumeCallBack != null) {
            consumeCallBack.consumePurchase(purchase, new HuaWeiPayHelper.OnConsumeListener() {
                @Override
                public void onSuccess(Object result) {
                    PelriVexLog.i("通知华为消费成功");
                    YWGamePayCore.getInstance().reportPayLog("huawei_pay_order_consume", "success " + result, 0);
                }

                @Override
                public void onFail(Exception e) {
                    PelriVexLog.e("消费商品失败" + e.getMessage());
                    YWGamePayCore.getInstance().reportPayLog("huawei_pay_order_consume_error", "华为消费商品失败 " + e.getMessage(), -1);
                }
            });
        }
    }

}
