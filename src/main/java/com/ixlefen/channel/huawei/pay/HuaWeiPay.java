/*
 * Drives one HUAWEI IAP purchase for a single order inside a host activity. startPay first checks
 * that the IAP environment is ready; if the user must sign in, a login screen is started and its
 * result, routed back through onActivityResult, retries the purchase. Once ready, a debug build
 * first requires the sandbox to be active, then HuaWeiPayTask.getOrder supplies the order bean and
 * payload, and purchaseByHuaWei creates a purchase intent and launches it for REQ_CODE_BUY. The
 * buy result either hands the purchase to HuaWeiPayHelper.notifyHuaWeiPay for delivery or
 * broadcasts and reports a failure; every other failure path ends in
 * HuaWeiPayHelper.sendBroadcast.
 */
package com.ixlefen.channel.huawei.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.pelrivex.base.PelriVexLog;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.ixlefen.channel.huawei.ChannelConfig;
import com.ixlefen.channel.huawei.log.YWGamePayCore;
import com.ixlefen.overseaspay.biling.YWPurchase;
import com.ixlefen.overseaspay.business.bean.PayOrderInfoBean;
import com.ixlefen.overseaspay.huaweipay.ExceptionHandle;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiPay {
    private static final String TAG = "HuaWeiPay";

    /**
     * Activity that owns the flow; the login and payment screens are started from it, so their
     * results arrive at that activity, which must forward them to onActivityResult here.
     */
    private Activity mActivity;

    /**
     * Order being paid; its type is passed on to delivery and to the failure report, and its item
     * type decides how a successful purchase is delivered.
     */
    private PayGameOrderInfoBean mPayOrderInfoBean;
    /**
     * One IAP client for the whole flow, created from the activity in the constructor and reused
     * for the readiness, sandbox and purchase-intent calls and for consumption after delivery.
     */
    private IapClient mClient;

    public HuaWeiPay(Activity activity, PayGameOrderInfoBean payOrderInfoBean) {
        mActivity = activity;
        mPayOrderInfoBean = payOrderInfoBean;
        mClient = Iap.getIapClient(mActivity);
    }

    /**
     * Only entry point; the purchase itself starts later, once the asynchronous readiness check
     * succeeds.
     */
    public void startPay() {
        checkIsReady();
    }

    /**
     * Returns true when the request code belongs to this flow (login or buy), so the caller skips
     * its default handling; any other code returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Constants.REQ_CODE_LOGIN == requestCode) {
            return handleLoginResult(data);
        } else if (Constants.REQ_CODE_BUY == requestCode) {
            return handlePayResult(requestCode, resultCode, data);
        }

        return false;
    }

    private boolean handleLoginResult(Intent data) {
        // The login outcome is read from the intent's own response code, not from the activity
        // result code, which this method does not receive.
        int resultCode = IapClientHelper.parseRespCodeFromIntent(data);
        if (resultCode == 0) {
            // Login successful, retry the purchase.
            startPayReally();
        } else if (resultCode == 60054) {
            String message = "This is unavailable in your country/region.";
            HuaWeiPayHelper.sendBroadcast(Constants.ERROR_PAY_ERROR, resultCode, message);
        } else {
            // Any code other than 0 and 60054 counts as a user cancel, so a failed login is
            // reported with ERROR_PAY_CANCEL rather than ERROR_PAY_ERROR.
            String message = "User cancel.";
            HuaWeiPayHelper.sendBroadcast(Constants.ERROR_PAY_CANCEL, resultCode, message);
        }

        // Always true: the login request code is consumed here whatever the outcome.
        return true;
    }

    private boolean handlePayResult(int requestCode, int resultCode, Intent data) {
        // The helper returns null purchase data whenever its code is not 0, including a success
        // that lacked a token, which it turns into -10001.
        HuaWeiPayHelper.HuaWeiPayResponse payResponse = HuaWeiPayHelper.handlePayResult(mActivity, requestCode, resultCode, data);
        InAppPurchaseData purchaseData = payResponse.getPurchaseData();
        String token = purchaseData == null ? null : purchaseData.getPurchaseToken();

        // The order's own type, passed through unchanged to delivery and to the failure report.
        int payType = mPayOrderInfoBean.getType();
        // Success needs both code 0 and a non-empty token; the purchase is then rebuilt from the
        // order's item type and the IAP order id, token and payload, and handed to delivery with
        // isQuery false, unlike purchases recovered by HuaWeiPayHelper.queryPurchases.
        if (payResponse.isSuccess() && !TextUtils.isEmpty(token)) {

            PelriVexLog.i("\u8d2d\u4e70\u5546\u54c1\u6d41\u7a0b\u7ed3\u675f : HuaWeiPayResponse: " + purchaseData.getPayOrderId());
            YWGamePayCore.getInstance().reportPayLog("huawei_pay_success","success "+purchaseData.getDeveloperPayload(), 0);
            HuaWeiPayHelper.notifyHuaWeiPay(payType, YWPurchase.PurchaseBuilder.buildPurchase(
                    mPayOrderInfoBean.getItemType(), purchaseData.getOrderID(), purchaseData.getPurchaseToken(),
                    purchaseData.getDeveloperPayload()), mClient, false);
        } else {
            PelriVexLog.i("\u8d2d\u4e70\u5546\u54c1\u5931\u8d25: " + payResponse);

            // Empty strings rather than null, so the broadcast and the report always carry both
            // values even when the payload is missing or not JSON.
            String orderId = "";
            String uid = "";
            if (purchaseData != null && !TextUtils.isEmpty(purchaseData.getDeveloperPayload())) {
                try {
                    // The payload is read as JSON with the order id under "o" and the user id
                    // under "u"; optString gives an empty string for a missing key, and malformed
                    // JSON leaves both empty.
                    JSONObject jsonObject = new JSONObject(purchaseData.getDeveloperPayload());
                    orderId = jsonObject.optString("o");
                    uid = jsonObject.optString("u");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // -10000 is chosen for a cancel (response code 60000) and -10001 for any other
            // failure; the report below makes the same choice.
            HuaWeiPayHelper.sendBroadcast(payResponse.isCancel() ? -10000 : -10001,
                    payResponse.getCode(), payResponse.getMsg(), orderId);

            // The report carries the response code, order type, parsed uid and order id, and
            // message; a JSONException from put is only printed, so a partly filled object is
            // still sent.
            JSONObject params = new JSONObject();
            try {
                params.put("code", payResponse.getCode());
                params.put("type", payType);
                params.put("uid", uid);
                params.put("orderId", orderId);
                params.put("msg", payResponse.getMsg());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            YWGamePayCore.getInstance().reportPayLog("huawei_pay_error","\u534e\u4e3a\u652f\u4ed8\u5931\u8d25 ",
                    payResponse.isCancel() ? -10000 : -10001, params);
        }

        return true;
    }

    /**
     * Readiness comes first because a user who is not signed in shows up here as an
     * IapApiException whose status can start the login screen.
     */
    private void checkIsReady() {
        IapRequestHelper.isEnvReady(mClient, new IapApiCallback<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                YWGamePayCore.getInstance().reportPayLog("huawei_pay_is_ready","success", 0);
                startPayReally();
            }

            @Override
            public void onFail(Exception e) {
                // Only an IapApiException carries a status code; any other exception is reported
                // as ERROR_PAY_ERROR with code2 -1.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = status.getStatusCode();

                    YWGamePayCore.getInstance().reportPayLog("huawei_pay_is_ready_error_1","\u652f\u4ed8\u73af\u5883\u6821\u9a8c\u5931\u8d25" + e.getMessage(), returnCode);

                    // Not logged in to a HUAWEI ID: let the user log in first.
                    if (returnCode == 60050) {
                        // With a resolution, the login screen is started for REQ_CODE_LOGIN and
                        // handleLoginResult continues the flow; if it cannot be sent, or there is
                        // no resolution, the flow ends with an error broadcast.
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(mActivity, Constants.REQ_CODE_LOGIN);
                            } catch (IntentSender.SendIntentException exp) {
                                HuaWeiPayHelper.sendBroadcast(Constants.ERROR_PAY_ERROR, -1, exp.getMessage());
                                LogE(exp.getMessage());
                            }
                        } else {
                            HuaWeiPayHelper.sendBroadcast(Constants.ERROR_PAY_ERROR, returnCode, ExceptionHandle.getMessage(returnCode));
                        }
                    } else {
                        // Any other status code ends the flow with the message ExceptionHandle
                        // gives for that code.
                        HuaWeiPayHelper.sendBroadcast(Constants.ERROR_PAY_ERROR, returnCode, ExceptionHandle.getMessage(returnCode));
                    }
                }else{

                    YWGamePayCore.getInstance().reportPayLog("huawei_pay_is_ready_error_2","\u652f\u4ed8\u73af\u5883\u6821\u9a8c\u5931\u8d25" + e.getMessage(), Constants.ERROR_PAY_ERROR);
                    HuaWeiPayHelper.sendBroadcast(Constants.ERROR_PAY_ERROR, -1, e.getMessage());
                }
            }
        });
    }

    /**
     * Reached both after the readiness check and after a successful login, and each call goes
     * through HuaWeiPayTask.getOrder again.
     */
    private void startPayReally() {
        // In debug builds the purchase goes ahead only after the sandbox query succeeds; a sandbox
        // failure is logged through reportPayLog and the flow stops there.
        if ( ChannelConfig.getInstance().isDebug()) {
            isSupportTestPay(new IapApiCallback<IsSandboxActivatedResult>() {
                @Override
                public void onSuccess(IsSandboxActivatedResult result) {
                    YWGamePayCore.getInstance().reportPayLog("huawei_is_support_test_pay","success", 0);
                    HuaWeiPayTask.getOrder(mPayOrderInfoBean, (orderId, bean, payload) -> purchaseByHuaWei(bean,payload));
                }

                @Override
                public void onFail(Exception e) {
                    YWGamePayCore.getInstance().reportPayLog("huawei_is_support_test_pay_error","\u6c99\u76d2\u652f\u4ed8\u5931\u8d25 " + e.getMessage(), -1);
                }
            });
        } else {
            HuaWeiPayTask.getOrder(mPayOrderInfoBean, (orderId,bean,payload) -> purchaseByHuaWei(bean,payload));
        }
    }

    private void isSupportTestPay(IapApiCallback<IsSandboxActivatedResult> callback) {
        // A new empty request asks the client whether the sandbox is active; the callback may be
        // null, in which case only the log line runs.
        Task<IsSandboxActivatedResult> task = mClient.isSandboxActivated(new IsSandboxActivatedReq());
        task.addOnSuccessListener(new OnSuccessListener<IsSandboxActivatedResult>() {
            @Override
            public void onSuccess(IsSandboxActivatedResult result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                LogE("isSandboxActivated success");

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFail(e);
                }
                LogE("isSandboxActivated fail");
            }
        });
    }

    private void purchaseByHuaWei(PayOrderInfoBean purchaseBean,String payLoad) {
        // A null bean from the order step stops the flow after a log line.
        if (null == purchaseBean) {
            PelriVexLog.e(TAG, "purchaseByHuaWei purchaseBean=null");
            return;
        }
        // Charge and direct-pay types map to 0, subscriptions to 2 and any other type to -1, which
        // is passed to createPurchaseIntent as is.
        int type = HuaWeiPayHelper.convert2HuaWeiPayType(purchaseBean.type);
        IapRequestHelper.createPurchaseIntent(mClient, purchaseBean.itemId, type,payLoad,
                new IapApiCallback<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        YWGamePayCore.getInstance().reportPayLog("huawei_pay_launch","success", 0);
                        // A null result ends the flow with an error broadcast; otherwise its
                        // status is resolved to show the payment screen, whose result returns here
                        // as REQ_CODE_BUY.
                        if (null == result) {
                            String message = "GetBuyIntentResult is null.";
                            HuaWeiPayHelper.sendBroadcast(Constants.ERROR_PAY_ERROR, -1, message);
                            LogE("GetBuyIntentResult is null");
                            return;
                        }
                        IapRequestHelper.startResolutionForResult(mActivity,	result.getStatus(), Constants.REQ_CODE_BUY);
                    }

                    @Override
                    public void onFail(Exception e) {
                        YWGamePayCore.getInstance().reportPayLog("huawei_pay_launch_error","\u547c\u8d77\u652f\u4ed8\u5931\u8d25 " + e.getMessage(), -1);
                        // getMessage prefers the ExceptionHandle text for an IAP status code over
                        // the raw exception message.
                        HuaWeiPayHelper.sendBroadcast(Constants.ERROR_PAY_ERROR, -1, getMessage(e));
                    }
                });
    }

    /**
     * IapApiException status codes map to ExceptionHandle's text; any other exception keeps its
     * own message, which may be null.
     */
    private String getMessage(Exception e) {
        if (e instanceof IapApiException) {
            IapApiException exception = (IapApiException) e;
            int statusCode = exception.getStatusCode();
            return ExceptionHandle.getMessage(statusCode);
        }

        return e.getMessage();
    }

    private void LogE(String msg) {
        PelriVexLog.e(TAG, msg);
    }
}
