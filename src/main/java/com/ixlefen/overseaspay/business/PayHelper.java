/*
 * Drives a game's in-app and subscription payment flow against backend order and
 * delivery-notification requests, and reports each outcome through remote logs and a
 * package-scoped broadcast. getOrder asks the server for an order and, when an order id, item id
 * and uid come back, hands a payload to an IPurchase so the store purchase can start. Once the
 * store returns a purchase, notifyPay reads the order id and uid back out of that payload. It
 * routes subscriptions to notifySubsOrder and other items to notifyInappOrder; these notify the
 * backend and only then ask an IConsumePurchase to consume the item, which can end in
 * consumeFinished. Subscription notifications also keep a per-order state (0 or 1) in a local
 * database, so a call with isBudan set can skip orders already delivered. App id, area id and open
 * id come from the OverseasGlobalConstans singleton, which getOrder also updates with the uid.
 */
package com.ixlefen.overseaspay.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.jaltelio.reader.Int.retrofit.rthttp.ApiException;
import com.jaltelio.reader.Int.retrofit.rthttp.subscriber.ApiSubscriber;
import com.ixlefen.overseaspay.biling.IabResult;
import com.ixlefen.overseaspay.biling.YWPurchase;
import com.ixlefen.overseaspay.business.bean.GetOrderBean;
import com.ixlefen.overseaspay.business.bean.PayGameOrderInfoBean;
import com.ixlefen.overseaspay.business.bean.PayOrderInfoBean;
import com.ixlefen.overseaspay.game.YWGamePayCore;
import com.ixlefen.overseaspay.order.db.BilingOrderDbManger;
import com.ixlefen.overseaspay.order.db.BilingOrderInfoBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the Context used for broadcasts; every other value is read from or written to the
 * OverseasGlobalConstans singleton or the order database.
 */
public class PayHelper {
    private static final String TAG = "PayHelper";
    public static boolean enableNotifyGood = true;

    /**
     * Used only by sendBroadcast; if null, every broadcast is skipped while requests and remote
     * logs still run.
     */
    private Context mContext;

    public PayHelper(Context context) {
        mContext = context;
    }

    /**
     * 消费结果回调
     */
    public interface OnConsumeListener<T> {
        void onSuccess(T t);

        void onFail(Exception e);
    }

    /**
     * 消费商品
     */
    public interface IConsumePurchase {
        /**
         * Called by the notify methods only after the backend accepted the delivery notification;
         * the listener passed in decides, by channel, whether consumeFinished is logged.
         */
        void consumePurchase(YWPurchase purchase, OnConsumeListener listener);
    }

    public interface IPurchase{
        /**
         * Invoked by getOrder only when the server returned a non-empty order id and uid and the
         * bean has a non-empty item id; the payload carries both ids so notifyPay can read them
         * back.
         */
        void purchase(String productId, PayGameOrderInfoBean payOrderInfoBean, String payload);
    }

    /**
     * 创建订单成功失败回调
     */
    public interface OrderCallback {
        void orderSuccess(String orderId, PayOrderInfoBean payOrderInfoBean, String payload);// 创建订单成功
        void orderFail();//创建订单失败
    }

    /**
     * 取消订单回调
     */
    public interface OrderCancelCallback {
        void orderCancel(String orderId);
        void orderCancelFail(String orderId);
    }

    /**
     * 获取订单接口
     */
    public void getOrder(final PayGameOrderInfoBean payOrderInfoBean, IPurchase purchaseCallBack) {
        // A null bean returns without any callback, broadcast or log, so a caller waiting for an
        // outcome gets none.
        if (payOrderInfoBean == null) {
            return;
        }
        // The result arrives through one of three handlers: onNext with the body, onFailure for
        // transport errors, and onApiError for errors the server reports with a code.
        OverseasPayGameApi.getOrderRequest(payOrderInfoBean).subscribe(new ApiSubscriber<GetOrderBean>() {
            @Override
            public void onNext(GetOrderBean getOrderBean) {
                if (getOrderBean != null) {
                    String orderid = getOrderBean.getOrderId();
                    String uid=getOrderBean.getUid();
                    LogE("创建订单成功，游戏服务返回UID："+uid);
                    // The uid is stored globally whenever it is present, even if the order id is
                    // missing and no purchase starts.
                    if (!TextUtils.isEmpty(uid)){
                        OverseasGlobalConstans.getInstance().setUid(uid);
                    }
                    // All three values must be non-empty because the purchase needs the item id
                    // and the payload must carry both the order id and the uid; otherwise the
                    // purchase does not start and no failure is broadcast.
                    if (!TextUtils.isEmpty(orderid) && !TextUtils.isEmpty(payOrderInfoBean.getItemId()) && !TextUtils.isEmpty(uid)) {
                        if (purchaseCallBack != null) {
                            purchaseCallBack.purchase(payOrderInfoBean.getItemId(),payOrderInfoBean,payOrderInfoBean.createPayload(orderid,uid));
                        }
                    }
                    // Success is logged for any non-null response, including one that failed the
                    // check above.
                    logApiSuccess(orderid, uid, payOrderInfoBean);

                } else {
                    logError(payOrderInfoBean);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Transport failure: the broadcast uses ERROR_NETERROR as the subcode, while
                // onApiError below passes the server's own error code.
                sendBroadcast(OverseasGlobalConstans.ERROR_BUSSINISS_GETORDERID, OverseasGlobalConstans.ERROR_NETERROR, "获取订单接口请求失败：网路异常");
                logError(payOrderInfoBean);
            }

            @Override
            protected void onApiError(ApiException e) {
                sendBroadcast(OverseasGlobalConstans.ERROR_BUSSINISS_GETORDERID, e.getCode(), "获取订单接口请求失败：错误码=" + e.getCode());
                logApiError(e, payOrderInfoBean);
            }
        });
    }

    /**
     * 上报购买信息
     */
    public void reportPurchase(final String originalJson) {
        // Logged unconditionally, unlike LogE which needs debug mode; this flow broadcasts nothing
        // and starts no consume, it only reports the raw purchase JSON and logs the outcome with
        // type -1.
        Log.e(TAG, "reportPurchase "+originalJson);
        OverseasPayGameApi.preRegister(originalJson).subscribe(new ApiSubscriber<GetOrderBean>() {
            @Override
            public void onNext(GetOrderBean getOrderBean) {
                JsonObject jsonObject = new JsonObject();
                // Success is logged with code 0; the two failure handlers put
                // LOG_CODE_REPORT_ORDER_RESULT or the server error code in its place and append
                // the error message to originalJson.
                jsonObject.addProperty("code",0);
                jsonObject.addProperty("type",-1);
                jsonObject.addProperty("uid",OverseasGlobalConstans.getInstance().getOpenId());
                jsonObject.addProperty("originalJson",originalJson);
                OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                        OverseasGlobalConstans.getInstance().areaId,
                        OverseasGlobalConstans.getInstance().getOpenId(),
                        -1,
                        OverseasGlobalConstans.LOG_CODE_REPORT_ORDER_RESULT,
                        jsonObject.toString());
            }

            @Override
            protected void onFailure(Throwable e) {
                // The base handler runs first, then the failure is logged.
                super.onFailure(e);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code",OverseasGlobalConstans.LOG_CODE_REPORT_ORDER_RESULT);
                jsonObject.addProperty("type",-1);
                jsonObject.addProperty("uid",OverseasGlobalConstans.getInstance().getOpenId());
                jsonObject.addProperty("originalJson",originalJson+"--"+e.getMessage());
                OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                        OverseasGlobalConstans.getInstance().areaId,
                        OverseasGlobalConstans.getInstance().getOpenId(),
                        -1,
                        OverseasGlobalConstans.LOG_CODE_REPORT_ORDER_RESULT,
                        jsonObject.toString());
            }

            @Override
            protected void onApiError(ApiException e) {
                super.onApiError(e);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code",e.getCode());
                jsonObject.addProperty("type",-1);
                jsonObject.addProperty("uid",OverseasGlobalConstans.getInstance().getOpenId());
                jsonObject.addProperty("originalJson",originalJson+"--"+e.getMessage());
                OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                        OverseasGlobalConstans.getInstance().areaId,
                        OverseasGlobalConstans.getInstance().getOpenId(),
                        -1,
                        OverseasGlobalConstans.LOG_CODE_REPORT_ORDER_RESULT,
                        jsonObject.toString());
            }
        });
    }

    /**
     * 获取订单成功的日志记录
     */
    private void logApiSuccess(String orderid, String openId, PayOrderInfoBean payOrderInfoBean) {
        // Builds one Gson object, sends its text through reportLog, then re-parses that text into
        // an org.json JSONObject because reportPayLog takes that type.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", "0");
        // The openId parameter receives the server uid from getOrder, so the uid in the body can
        // differ from the global open id passed as a reportLog argument.
        jsonObject.addProperty("type", payOrderInfoBean.getType());
        jsonObject.addProperty("uid", openId);
        jsonObject.addProperty("orderId", orderid);

        OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                OverseasGlobalConstans.getInstance().areaId,
                OverseasGlobalConstans.getInstance().getOpenId(),
                payOrderInfoBean.getType(),
                OverseasGlobalConstans.LOG_CODE_GETORDER,
                jsonObject.toString());
        JSONObject extJson = null;
        try {
            // If parsing throws, extJson stays null and reportPayLog still runs with null.
            extJson = new JSONObject(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YWGamePayCore.getInstance().reportPayLog("google_pay_get_order", "success", 0, extJson);

    }

    /**
     * Same two-step logging as logApiSuccess, with the server error code and message in the body.
     */
    private void logApiError(ApiException e, PayOrderInfoBean payOrderInfoBean) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", e.getCode());
        jsonObject.addProperty("type", payOrderInfoBean.getType());
        jsonObject.addProperty("msg", e.getMessage());
        OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                OverseasGlobalConstans.getInstance().areaId,
                OverseasGlobalConstans.getInstance().getOpenId(),
                payOrderInfoBean.getType(),
                OverseasGlobalConstans.LOG_CODE_GETORDER,
                jsonObject.toString());
        JSONObject extJson = null;
        try {
            extJson = new JSONObject(jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        YWGamePayCore.getInstance().reportPayLog("google_pay_get_order_error_2", "获取订单接口请求失败：网路异常", OverseasGlobalConstans.ERROR_BUSSINISS_GETORDERID, extJson);
    }

    /**
     * Used both for a null response and for transport failures; the body carries only ERROR_CODE
     * and the order type.
     */
    private void logError(PayOrderInfoBean payOrderInfoBean) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", OverseasGlobalConstans.ERROR_CODE);
        jsonObject.addProperty("type", payOrderInfoBean.getType());
        OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                OverseasGlobalConstans.getInstance().areaId,
                OverseasGlobalConstans.getInstance().getOpenId(),
                payOrderInfoBean.getType(),
                OverseasGlobalConstans.LOG_CODE_GETORDER,
                jsonObject.toString());
        JSONObject extJson = null;
        try {
            extJson = new JSONObject(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YWGamePayCore.getInstance().reportPayLog("google_pay_get_order_error_1", "获取订单接口请求失败：网路异常", OverseasGlobalConstans.ERROR_BUSSINISS_GETORDERID, extJson);
    }

    /**
     * 处理google包月消费流程
     */
    public void notifySubPay(boolean isBudan, YWPurchase purchase, String channel) {
        // Uses PAY_TYPE_SUBS as the logged type and passes no consumer, so no consume step or
        // consumeFinished follows.
        notifyPay(isBudan, purchase, OverseasGlobalConstans.PAY_TYPE_SUBS, channel, null);
    }

    public void notifySubPay(boolean isBudan, YWPurchase purchase, String channel, IConsumePurchase consumePurchase) {
        notifyPay(isBudan, purchase, OverseasGlobalConstans.PAY_TYPE_SUBS, channel, consumePurchase);
    }

    public void notifyInappPay(boolean isBudan, YWPurchase purchase, int type, String channel, IConsumePurchase consumePurchase) {
        notifyPay(isBudan, purchase, type, channel, consumePurchase);
    }

    /**
     * 处理消费完后处理订单流程
     */
    public void notifyPay(boolean isBudan, YWPurchase purchase, int type, String channel, IConsumePurchase consumePurchase) {
        // A null purchase is ignored with no log or broadcast.
        if (purchase == null) return;
        String orderId = "";
        String uid = "";
        if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            // The developer payload is expected as orderId|uid; the pipe is escaped because split
            // takes a regex. For example "A7|U3" gives orderId A7 and uid U3, "A7|U3|x" gives the
            // same, and "A7" splits into one part so both stay empty.
            String[] payLoad = purchase.getDeveloperPayload().split("\\|");
            if (payLoad.length >= 2) {
                orderId = payLoad[0];
                uid = payLoad[1];
            }
        }
        // Unreadable payloads and order ids containing "subs:" stop here without any broadcast, so
        // no delivery notification or consume happens for them.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(uid) || orderId.contains("subs:")) {
            LogE("无法识别的订单.");
            return;
        }
        LogE("开始通知发货接口调用.");
        // The item type decides the route: "subs" goes to notifySubsOrder with the store order id
        // as txnId, the original JSON as receipt and the signature; every other type goes to
        // notifyInappOrder.
        if (purchase.getItemType().equals("subs")) {
            notifySubsOrder(isBudan, purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature(), orderId, uid, type, channel, purchase, consumePurchase);
        } else {
            notifyInappOrder(isBudan, purchase, orderId, uid, type, channel, consumePurchase);
        }
    }

    /**
     * 处理非订阅商品消费完后处理订单流程方法
     */
    private void notifyInappOrder(boolean isBudan, YWPurchase purchase, String orderId, String uid, int type, String channel, IConsumePurchase consumePurchase) {
        // When isBudan is set, an extra record with ACTION_BUDAN_CODE is logged before the
        // request, which marks this call apart from an ordinary delivery.
        if (isBudan) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("code", OverseasGlobalConstans.ACTION_BUDAN_CODE);
            jsonObject.addProperty("type", type);
            jsonObject.addProperty("uid", uid);
            jsonObject.addProperty("orderId", orderId);
            OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                    OverseasGlobalConstans.getInstance().areaId,
                    uid,
                    type,
                    OverseasGlobalConstans.LOG_CODE_NOTIFYPAY,
                    jsonObject.toString());
        }

        LogE("开始调用通知发货接口");
        // Sends both the backend order id from the payload and the store's own order id, along
        // with the original JSON, uid and signature.
        OverseasPayApi.getPayNotifyRequest(OverseasGlobalConstans.getInstance().getAppId(), OverseasGlobalConstans.getInstance().getAreaId(), orderId, purchase.getOrderId(), channel, purchase.getOriginalJson(), uid, purchase.getSignature())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onNext(Object responseBaseBean) {
                        YWGamePayCore.getInstance().reportPayLog("google_order_notify", "充值通知发货成功 .开始通知google 服务器消费商品", 0);
                        LogE("充值通知发货成功 .开始通知google 服务器消费商品");
                        // With isBudan set, the success broadcast is suppressed; the consume step
                        // and the result log still run.
                        if (!isBudan) {
                            sendBroadcast(OverseasGlobalConstans.PAY_SUCCESS, 0, "通知发货成功", orderId);
                        }

                        // Consumption starts only after the backend accepted the notification, so
                        // within this flow an item is not consumed before delivery was reported; a
                        // null consumer skips consumption and consumeFinished.
                        if (consumePurchase != null) {
                            LogE("通知google 服务器消费商品成功");
                            consumePurchase.consumePurchase(purchase, new OnConsumeListener() {
                                @Override
                                public void onSuccess(Object billingResult) {
                                    YWGamePayCore.getInstance().reportPayLog("google_pay_order_consume", "通知google 服务器消费商品成功", 0);
                                    // consumeFinished is logged only for the two channel values
                                    // checked here; one is compared exactly and "google" ignoring
                                    // case. Any other channel consumes the item without that log.
                                    if ("huawei".equals(channel) || "google".equalsIgnoreCase(channel)) {
                                        consumeFinished(type, purchase, new IabResult(0, ""));
                                    }
                                }

                                @Override
                                public void onFail(Exception e) {
                                    YWGamePayCore.getInstance().reportPayLog("google_pay_order_consume", "通知google 服务器消费商品失败" + e.getMessage(), 6);
                                    if ("huawei".equals(channel) || "google".equalsIgnoreCase(channel)) {
                                        consumeFinished(type, purchase, new IabResult(6, e.getMessage()));
                                    }
                                }
                            });
                        }

                        // This result log is sent right after consumePurchase returns, without
                        // waiting for its listener, so it can come before consumeFinished.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("code", 0);
                        jsonObject.addProperty("type", type);
                        jsonObject.addProperty("uid", uid);
                        jsonObject.addProperty("orderId", orderId);
                        OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                                OverseasGlobalConstans.getInstance().areaId,
                                uid,
                                type,
                                OverseasGlobalConstans.LOG_CODE_NOTIFYPAY_RESULT,
                                jsonObject.toString());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        LogE("调用通知发货接口失败:" + e.getMessage());
                        e.printStackTrace();
                        // Failure broadcasts are also suppressed under isBudan, but the remote
                        // logs below are written either way.
                        if (!isBudan) {
                            sendBroadcast(OverseasGlobalConstans.ERROR_BUSSINISS_NOTIFY, OverseasGlobalConstans.ERROR_NETERROR, "通知发货接口请求失败：网路异常", orderId);
                        }
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("code", OverseasGlobalConstans.ERROR_CODE);
                        jsonObject.addProperty("type", type);
                        jsonObject.addProperty("uid", uid);
                        jsonObject.addProperty("orderId", orderId);
                        jsonObject.addProperty("msg", e.getMessage());
                        OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                                OverseasGlobalConstans.getInstance().areaId,
                                uid,
                                type,
                                OverseasGlobalConstans.LOG_CODE_NOTIFYPAY_RESULT,
                                jsonObject.toString());
                        JSONObject extJson = null;
                        try {
                            extJson = new JSONObject(jsonObject.toString());
                            // Only the transport-failure path adds the original purchase JSON to
                            // the extra data; if parsing throws extJson stays null, and if put
                            // throws it lacks that key.
                            extJson.put("OriginalJson", purchase.getOriginalJson());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        YWGamePayCore.getInstance().reportPayLog("google_order_notify_error_1", "通知发货接口请求失败：网路异常", -60007, extJson);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        super.onApiError(e);
                        LogE("调用通知发货接口失败:" + e.getMessage() + " code = " + e.getCode());
                        if (!isBudan) {
                            sendBroadcast(OverseasGlobalConstans.ERROR_BUSSINISS_NOTIFY, e.getCode(), "通知发货接口请求异常：错误码=" + e.getCode(), orderId);
                        }
                        if(e!=null) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("code", e.getCode());
                            jsonObject.addProperty("type", type);
                            jsonObject.addProperty("uid", uid);
                            jsonObject.addProperty("orderId", orderId);
                            jsonObject.addProperty("msg", e.getMessage());
                            OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                                    OverseasGlobalConstans.getInstance().areaId,
                                    uid,
                                    type,
                                    OverseasGlobalConstans.LOG_CODE_NOTIFYPAY_RESULT,
                                    jsonObject.toString());
                            JSONObject extJson = null;
                            try {
                                extJson = new JSONObject(jsonObject.toString());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            YWGamePayCore.getInstance().reportPayLog("google_order_notify_error_2", "通知发货接口请求异常：错误码=" + e.getCode(), -60007, extJson);
                        }
                    }
                });
    }

    /**
     * 处理订阅商品消费完后处理订单流程方法
     */
    public void notifySubsOrder(boolean isBudan, String txnId, String receipt, String signature, String orderId, final String uid, final int type, final String channel, final YWPurchase purchase, final IConsumePurchase consumePurchase) {
        // Looks up the locally saved record for this backend order id; only the first entry is
        // used, and a null first entry counts as no record.
        List<BilingOrderInfoBean> list = BilingOrderDbManger.getInstance().getListByOrderId(orderId);
        BilingOrderInfoBean savedBean = list != null && list.size() > 0 && list.get(0) != null ? list.get(0) : null;

        // A new record starts in state 0 and is not saved until the request finishes, in whichever
        // of the three handlers runs.
        if (savedBean == null) {
            savedBean = new BilingOrderInfoBean();
            savedBean.setOrderId(orderId);
            savedBean.setReceipt(receipt);
            savedBean.setSignature(signature);
            savedBean.setState(0); //1 表示成功
            savedBean.setTxnId(txnId);
            savedBean.setUid(uid);
        } else {
            // With isBudan set, an order already in state 1 is skipped entirely, with no log or
            // broadcast; without isBudan it is notified again whatever its saved state.
            if (isBudan && savedBean.getState() == 1) {
                return;
            }
        }
        // A final copy is needed because the anonymous subscriber captures it.
        final BilingOrderInfoBean finalSavedBean = savedBean;
        if (isBudan) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("code", OverseasGlobalConstans.ACTION_BUDAN_CODE);
            jsonObject.addProperty("type", type);
            jsonObject.addProperty("uid", uid);
            jsonObject.addProperty("orderId", orderId);
            // The type parameter goes into the body, but the reportLog type argument is fixed at 2
            // here and in every log below.
            OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                    OverseasGlobalConstans.getInstance().areaId,
                    uid,
                    2,
                    OverseasGlobalConstans.LOG_CODE_NOTIFYPAY,
                    jsonObject.toString());
        }
        OverseasPayApi.getNotifyRequest(OverseasGlobalConstans.getInstance().getAppId(),
                OverseasGlobalConstans.getInstance().getAreaId(), orderId, txnId, channel, receipt, uid, signature).subscribe(new ApiSubscriber<Object>() {
            @Override
            public void onNext(Object t) {
                LogE("包月通知发货成功 .");
                // Marking state 1 and saving before broadcasting means a later isBudan call for
                // this order returns early.
                finalSavedBean.setState(1);
                BilingOrderDbManger.getInstance().insertOrReplace(finalSavedBean);

                // Unlike notifyInappOrder, isBudan here switches to NOTIFY_SUCCESS instead of
                // staying silent.
                if (!isBudan) {
                    sendBroadcast(OverseasGlobalConstans.PAY_SUCCESS, 0, "包月通知发货成功", orderId);
                } else {
                    sendBroadcast(OverseasGlobalConstans.NOTIFY_SUCCESS, 0, "包月补单通知发货成功", orderId);
                }
                if (consumePurchase != null) {
                    consumePurchase.consumePurchase(purchase, new OnConsumeListener() {
                        @Override
                        public void onSuccess(Object data) {
                            // Only the "google" channel, compared ignoring case, leads to
                            // consumeFinished in the subscription flow.
                            if ("google".equalsIgnoreCase(channel)) {
                                consumeFinished(type, purchase, new IabResult(0, ""));
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            if ("google".equalsIgnoreCase(channel)) {
                                consumeFinished(type, purchase, new IabResult(6, e.getMessage()));
                            }
                        }
                    });
                }
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", 0);
                // The body's type is the fixed 2 here, not the type parameter, and the body has no
                // uid or order id.
                jsonObject.addProperty("type", 2);
                OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                        OverseasGlobalConstans.getInstance().areaId,
                        uid,
                        2,
                        OverseasGlobalConstans.LOG_CODE_NOTIFYPAY_RESULT,
                        jsonObject.toString());
            }

            @Override
            protected void onApiError(ApiException e) {
                // A server-reported error resets the record to state 0 and saves it, so a later
                // isBudan call tries this order again.
                finalSavedBean.setState(0);
                BilingOrderDbManger.getInstance().insertOrReplace(finalSavedBean);

                if (e != null) {
                    LogE("包月通知发货失败 .进入补单流程");
                }

                if (!isBudan) {
                    sendBroadcast(OverseasGlobalConstans.ERROR_BUSSINISS_NOTIFY, e.getCode(), "包月通知发货接口请求异常: 错误码=" + e.getCode(), orderId);
                } else {
                    sendBroadcast(OverseasGlobalConstans.NOTIFY_ERROR, 0, "包月补单通知发货失败", orderId);
                }
                if(e!=null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", e.getCode());
                    jsonObject.addProperty("type", 2);
                    jsonObject.addProperty("uid", uid);
                    jsonObject.addProperty("orderId", orderId);
                    jsonObject.addProperty("msg", e.getMessage());
                    OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                            OverseasGlobalConstans.getInstance().areaId,
                            uid,
                            2,
                            OverseasGlobalConstans.LOG_CODE_NOTIFYPAY_RESULT,
                            jsonObject.toString());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // A transport failure also saves state 0, which keeps the order eligible for a
                // later isBudan call.
                finalSavedBean.setState(0);
                BilingOrderDbManger.getInstance().insertOrReplace(finalSavedBean);

                if (!isBudan) {
                    sendBroadcast(OverseasGlobalConstans.ERROR_BUSSINISS_NOTIFY, OverseasGlobalConstans.ERROR_NETERROR, "通知发货接口请求失败：网路异常", orderId);
                } else {
                    sendBroadcast(OverseasGlobalConstans.NOTIFY_ERROR, 0, "包月补单通知发货失败", orderId);
                }

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", OverseasGlobalConstans.ERROR_CODE);
                jsonObject.addProperty("type", 2);
                jsonObject.addProperty("uid", uid);
                jsonObject.addProperty("orderId", orderId);
                jsonObject.addProperty("msg", e.getMessage());
                OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                        OverseasGlobalConstans.getInstance().areaId,
                        uid,
                        2,
                        OverseasGlobalConstans.LOG_CODE_NOTIFYPAY_RESULT,
                        jsonObject.toString());
            }
        });
    }

    /**
     * 消费商品结束
     *
     * @param purchase
     * @param result
     */
    public void consumeFinished(int type, YWPurchase purchase, IabResult result) {
        // The purchase may be null; the uid is taken from the second payload part and stays empty
        // when the payload has fewer than two parts.
        LogE("消费商品结束 Purchase: " + purchase + ", result: " + result);
        String uid = "";
        if (purchase != null && !TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            String[] payLoad = purchase.getDeveloperPayload().split("\\|");
            if (payLoad.length >= 2) {
                uid = payLoad[1];
            }
        }

        // Success and failure are both logged under LOG_CODE_GOOGLE_NOTIFYPAY_RESULT with the
        // caller's type; only failure adds the result message.
        if (result.isSuccess()) {
            LogE("消费商品成功");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("code", "0");
            jsonObject.addProperty("type", type);
            OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                    OverseasGlobalConstans.getInstance().areaId,
                    uid,
                    type,
                    OverseasGlobalConstans.LOG_CODE_GOOGLE_NOTIFYPAY_RESULT,
                    jsonObject.toString());
        } else {
            LogE("消费商品失败: " + result);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("code", OverseasGlobalConstans.ERROR_CODE);
            jsonObject.addProperty("type", type);
            jsonObject.addProperty("msg", result.getMessage());
            OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId,
                    OverseasGlobalConstans.getInstance().areaId,
                    uid,
                    type,
                    OverseasGlobalConstans.LOG_CODE_GOOGLE_NOTIFYPAY_RESULT,
                    jsonObject.toString());
        }
        LogE("消费商品流程结束.");
    }

    /**
     * 支付结果发送广播的方法
     *
     * @param code： 10000 成功 其他为失败
     * @param code2  subcode
     * @param msg
     */
    public void sendBroadcast(int code, int code2, String msg) {
        // An empty order id means the orderId extra is left out of the intent.
        sendBroadcast(code, code2, msg, "");
    }

    public void sendBroadcast(int code, int code2, String msg, String orderId) {
        // Without a context nothing is sent and no error is raised.
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setAction("com.ixlefen.overseas.pay.result");
            intent.putExtra("code", code);
            intent.putExtra("code2", code2);
            intent.putExtra("msg", msg);
            if (!TextUtils.isEmpty(orderId)) {
                intent.putExtra("orderId", orderId);
            }
            Log.d("sendBroadcast", mContext.getApplicationContext().getPackageName());
            // Setting the package limits delivery to receivers in this app's own package; they
            // match the action set above and read code, code2, msg and the optional orderId.
            intent.setPackage(mContext.getApplicationContext().getPackageName());
            mContext.sendBroadcast(intent);
        }
    }


    /**
     * Writes to the error log only when the global isDebug flag is set.
     */
    public void LogE(String msg) {
        if (OverseasGlobalConstans.getInstance().isDebug) {
            Log.e(TAG, msg);
        }
    }

}
