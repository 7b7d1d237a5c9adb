/*
 * Bridges the SDK's pay requests to the YWSeasPay library and reports each outcome back through
 * NotifyCallback. init must run first: it checks for a logged-in token and uid, wires a trace id,
 * pay URL and log hook into YWGamePayCore, starts YWSeasPay and sets isInitPay. pay then picks a
 * route: a reflection-loaded pay class for one channel package, a refusal for guests, or, on a
 * network thread, a server token check through verifyToken followed by realPay. realPay parses the
 * JSON params into PayRequestInfo, builds YWGameGoods, and on the library's response notifies the
 * caller, then sends a ReportPayData event.
 */
package com.pelrivex.ywpay;

import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.net.RefreshToken;
import com.pelrivex.base.thread.ThreadPoolManager;
import com.pelrivex.base.tools.AppTools;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.core.sdkutils.ChannelUtils;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.net.HttpFactory;
import com.pelrivex.tools.report.LogReportUtils;
import com.pelrivex.tools.report.ReportUtils;
import com.google.gson.Gson;
import com.ixlefen.overseaspay.api.YWPayResponse;
import com.ixlefen.overseaspay.api.YWSeasPay;
import com.ixlefen.overseaspay.api.request.YWGameGoods;
import com.ixlefen.overseaspay.callback.IYWPayCallBack;
import com.ixlefen.overseaspay.game.IYWGameLog;
import com.ixlefen.overseaspay.game.YWGamePayCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class YWPay {
    public static final String PAY = "Pay";
    public static final String PAY_MODE = "PAY_MODE";
    /**
     * Set true only at the end of a successful init and never reset in this class;
     * PayLifecycleObserver reads it to decide whether to log.
     */
    public static boolean isInitPay = false;

    public static void init(final PelriVexBaseParams baseParams, int gameId, int channelId) {
        // When the configured pay channel equals this literal, init returns at once without
        // setting isInitPay or sending any callback, so the caller gets no result for this
        // methodId.
        if ("mycard".equals(NotifyCallback.getConfigValue("BaseSetting", PelriVexSDK.PAY_CHANNEL))) {
            return;
        }
        // An empty token or uid means no usable login; the caller gets error 100008 and the pay
        // library is never initialised.
        if (TextUtils.isEmpty(PelriVexUserData.getInstance().getToken()) || TextUtils.isEmpty(PelriVexUserData.getInstance().getUid())) {
            notifyError(baseParams.methodId, 100008, "please login again", 0, "");
            return;
        }
        YWSeasPay.setDebug(PelriVexConfig.isDebug);
        // Default kept when PAY_MODE is missing or not an integer, since the parse exception is
        // only logged.
        int configMode = 1;
        try {
            configMode = Integer.parseInt(NotifyCallback.getConfigValue(PAY, PAY_MODE));
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
        // Only zero passes through and any other value maps to 2; e.g. PAY_MODE "0" gives 0, "3"
        // gives 2, and an unparseable value keeps 1 and so also gives 2.
        int payMode = configMode != 0 ? 2 : 0;
        PelriVexLog.i("paymode \uff1a " + payMode);
        // Trace id, pay URL and log hook are set on YWGamePayCore before YWSeasPay.init, so they
        // are in place when the library starts.
        YWGamePayCore.getInstance().setTraceId(SDKBaseInit.getInstance().getTraceId());
        YWGamePayCore.getInstance().setPayUrl(SDKBaseInit.getInstance().getPayUrl());
        // Every pay log event the library emits is forwarded unchanged to LogReportUtils with its
        // event name and type.
        YWGamePayCore.getInstance().setIywGameLog(new IYWGameLog() {
            @Override
            public void payLog(JSONObject logData, String eventName, String eventType) {
                PelriVexLog.i("payLog report data:" + logData);
                LogReportUtils.getInstance().reportLogData(logData, eventName, eventType);
            }
        });
        // Uses the uid and token read at this moment; each later purchase passes the then-current
        // values on its goods object.
        YWSeasPay.init(PelriVexSDK.getSDKActivity(), gameId, channelId, PelriVexUserData.getInstance().getUid(), PelriVexUserData.getInstance().getToken(), PelriVexConfig.DEVICE_ID, AppTools.getVersionCode(), payMode);
        YWSeasPay.notifyGoogleOrder();
        // The flag and the success callback come only after both library calls return without
        // throwing.
        isInitPay = true;
        notifySuccess(baseParams.methodId, "init success!");
    }

    /**
     * Returns at once on every route; results arrive later through NotifyCallback under
     * baseParams.methodId, and on the reflection route this class reports only the failures it
     * catches.
     */
    public static void pay(final PelriVexBaseParams baseParams, final String payParams) {
        NotifyCallback.getConfigValue("BaseSetting", PelriVexSDK.PAY_CHANNEL);
        // Delegates to a class loaded by name, calling its public pay(PelriVexBaseParams, String);
        // a missing class or method, an access failure, or an exception thrown inside it becomes a
        // PAY_FAILED error.
        if (ChannelUtils.isMyCardPackage()) {
            try {
                Class<?> cls = Class.forName("com.channel.ywpay.OtherWebPay");
                Object instance = cls.newInstance();
                if (cls != null) {
                    Method method = cls.getMethod("pay", PelriVexBaseParams.class, String.class);
                    if (method != null) {
                        method.invoke(instance, baseParams, payParams);
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                notifyError(baseParams.methodId, YWPayErrorCode.PAY_FAILED, e.toString(), 0, "");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                notifyError(baseParams.methodId, YWPayErrorCode.PAY_FAILED, e.toString(), 0, "");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                notifyError(baseParams.methodId, YWPayErrorCode.PAY_FAILED, e.toString(), 0, "");
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                notifyError(baseParams.methodId, YWPayErrorCode.PAY_FAILED, e.toString(), 0, "");
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            }
        } else if (TextUtils.equals(PelriVexUserData.getInstance().getChannel(), "Guest")) {
            notifyError(baseParams.methodId, 100008, "guest do not pay", 0, "");
        } else {
            PelriVexLog.i(payParams);
            // The login check, token verification and realPay all run from the pool's network
            // thread.
            ThreadPoolManager.getInstance().runNetThread(new Runnable() {
                public void run() {
                    // Checked again inside the task because login state can change between the
                    // call and the task running.
                    if (TextUtils.isEmpty(PelriVexUserData.getInstance().getToken()) || TextUtils.isEmpty(PelriVexUserData.getInstance().getUid())) {
                        YWPay.notifyError(baseParams.methodId, 100008, "please login again", 0, "");
                    } else {
                        // realPay runs only when verifyToken reports the token as not expired;
                        // every other outcome ends with error 100008.
                        YWPay.verifyToken(new IVerifyToken() {
                            @Override
                            public void tokenIsExpires(boolean isExpired) {
                                if (isExpired) {
                                    YWPay.notifyError(baseParams.methodId, 100008, "please login again", 0, "");
                                } else {
                                    YWPay.realPay(payParams, baseParams);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * A Gson parse failure is logged and leaves payRequestInfo null, and Gson also returns null
     * for empty input, so both end as PAY_PARAMS_ERROR instead of throwing.
     */
    private static void realPay(String payParams, PelriVexBaseParams baseParams) {
        PayRequestInfo payRequestInfo = null;
        try {
            payRequestInfo = new Gson().fromJson(payParams, PayRequestInfo.class);
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
        if (payRequestInfo == null) {
            notifyError(baseParams.methodId, YWPayErrorCode.PAY_PARAMS_ERROR, "Pay params error", 0, "");
        } else {
            realPay(baseParams, payRequestInfo, PelriVexUserData.getInstance().getUid(), PelriVexUserData.getInstance().getToken());
        }
    }

    /**
     * Public overload taking uid and token explicitly; the private overload passes the current
     * login values. PelriVexConfig.DEVICE_ID is what goes out as the IMEI.
     */
    public static void realPay(final PelriVexBaseParams baseParams, final PayRequestInfo payRequestInfo, String uid, String token) {
        YWGameGoods goods = new YWGameGoods();
        goods.type = payRequestInfo.type;
        goods.setProductId(payRequestInfo.productId);
        goods.itemType = payRequestInfo.itemType;
        goods.setAmount(payRequestInfo.amount);
        goods.setCurrency(payRequestInfo.currency);
        goods.setChannelName(payRequestInfo.channelName);
        goods.setCountry(payRequestInfo.country);
        PelriVexLog.i("\u652f\u4ed8uid " + payRequestInfo.uid + "\uff1a" + uid);
        // The uid in the pay params wins over the logged-in uid; a mismatch is reported
        if (!TextUtils.isEmpty(payRequestInfo.uid) && !payRequestInfo.uid.equals(uid)) {
            goods.setOpenId(payRequestInfo.uid);
            ReportUtils.getInstance().autoErrorReport("abnormalt", "error", "Google", "pay", "\u652f\u4ed8uid\u4e0d\u5339\u914d\uff1a" + payRequestInfo.uid + "\uff1a" + uid, PelriVexUserData.getInstance().getCurrentTime(), false);
        } else {
            goods.setOpenId(uid);
        }
        goods.setToken(token);
        goods.setGameId(payRequestInfo.gameId);
        goods.setProductName(payRequestInfo.productName);
        goods.setCpOrderId(payRequestInfo.cpOrderId);
        goods.setServerId(payRequestInfo.serverId);
        goods.setServerName(payRequestInfo.serverName);
        goods.setRoleId(payRequestInfo.roleId);
        goods.setRoleName(payRequestInfo.roleName);
        goods.setChannel(payRequestInfo.channel);
        goods.setSubChannel(payRequestInfo.subChannel);
        goods.setImei(PelriVexConfig.DEVICE_ID);
        YWSeasPay.pay(PelriVexSDK.getSDKActivity(), goods, new IYWPayCallBack() {
            @Override
            public void onPayResponse(YWPayResponse response) {
                // Success sends the library's order id and the request's channel to the caller
                // before the paySuccess report, so reporting cannot hold back the result.
                if (response.isSuccess()) {
                    YWPay.notifySuccess(baseParams.methodId, "pay success!", response.getOrderId(), payRequestInfo.channel);
                    YWPay.reportPayData(payRequestInfo, response.getOrderId(), "paySuccess");
                    return;
                }
                PelriVexLog.e("pay error : " + response.getMsg());
                // Failure goes out as PAY_FAILED with the library's code and message as the
                // third-party details; the response's order id is still reported under payFail.
                YWPay.notifyError(baseParams.methodId, YWPayErrorCode.PAY_FAILED, response.getMsg(), response.getCode(), response.getMsg());
                YWPay.reportPayData(payRequestInfo, response.getOrderId(), "payFail");
            }
        });
    }

    /**
     * Builds one flat event from the request and order id and hands its Gson JSON to ReportUtils;
     * any exception is logged and swallowed, so reporting never changes the pay result already
     * sent.
     */
    private static void reportPayData(PayRequestInfo payRequestInfo, String orderId, String event) {
        try {
            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            // Language and country joined with an underscore, e.g. "en" and "US" give "en_US"; a
            // locale with no country gives "en_".
            String language = locale.getLanguage() + "_" + country;
            // Integer fields become strings by concatenation, e.g. vip_level 5 gives "5"; orderId
            // fills pt_game_order_id and cpOrderId fills order_id.
            ReportPayData reportPayData = new ReportPayData(event, "pay", PelriVexUserData.getInstance().getCurrentTime(), payRequestInfo.amount, payRequestInfo.currency, payRequestInfo.roleId, "" + payRequestInfo.role_grade, "" + payRequestInfo.fighting_capacity, payRequestInfo.occupation, "" + payRequestInfo.vip_level, payRequestInfo.productId, payRequestInfo.channel, payRequestInfo.productName, orderId, "" + payRequestInfo.role_level_id1, "" + payRequestInfo.role_level_id2, language, payRequestInfo.cpOrderId, payRequestInfo.serverId, payRequestInfo.roleName, payRequestInfo.ver, payRequestInfo.res_ver, payRequestInfo.create_time, payRequestInfo.game_language);
            ReportUtils.getInstance().reportPayData("pay", event, new Gson().toJson(reportPayData));
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
    }

    /**
     * Returns the device identifier from TelephonyManager, or an empty string when there is no SDK
     * activity, no service, no permitted value or an exception.
     */
    public static String getIMEI() {
        if (PelriVexSDK.getSDKActivity() == null) {
            return "";
        }
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) PelriVexSDK.getSDKActivity().getSystemService("phone");
            if (telephonyManager != null) {
                // Above Android 9 the IMEI is read only with carrier privileges; Android 8 and 9
                // use getImei, older versions getDeviceId.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    if (telephonyManager.hasCarrierPrivileges()) {
                        imei = telephonyManager.getImei();
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei != null ? imei : "";
    }

    /**
     * Plain success with retCode 0; all three notify methods send under the same code 9000 and the
     * given methodId.
     */
    public static void notifySuccess(int methodId, String retMsg) {
        PelriVexResult result = new PelriVexResult();
        result.methodId = methodId;
        result.retCode = 0;
        result.retMsg = retMsg;
        NotifyCallback.setPluginsCallbackResult(9000, methodId, result.getBaseJsonObject().toString());
    }

    /**
     * Pay success variant whose JSON also carries the order id and pay channel, built by
     * PayResult.getPayResult.
     */
    public static void notifySuccess(int methodId, String retMsg, String pt_game_order_id, String payChannel) {
        PayResult payResult = new PayResult();
        payResult.methodId = methodId;
        payResult.retCode = 0;
        payResult.retMsg = retMsg;
        payResult.pt_game_order_id = pt_game_order_id;
        payResult.payChannel = payChannel;
        NotifyCallback.setPluginsCallbackResult(9000, methodId, payResult.getPayResult());
    }

    /**
     * thirdCode and thirdMsg carry the pay library's own code and message; calls not made from a
     * pay response pass 0 and an empty string.
     */
    public static void notifyError(int methodId, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        PelriVexResult result = new PelriVexResult();
        result.methodId = methodId;
        result.retCode = retCode;
        result.retMsg = retMsg;
        result.thirdCode = thirdCode;
        result.thirdMsg = thirdMsg;
        NotifyCallback.setPluginsCallbackResult(9000, methodId, result.getBaseJsonObject().toString());
    }

    /**
     * Asks the user service whether the stored token is still valid and answers through the
     * callback on every path: true for expired, missing data, bad JSON or a failed request.
     */
    public static void verifyToken(final IVerifyToken iVerifyToken) {
        String body;
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("token", PelriVexUserData.getInstance().getToken());
            body = requestJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If building the JSON fails, an empty object is still encrypted and sent, so the
            // check proceeds without a token.
            body = "{}";
        }
        // The body is RSA-encrypted and wrapped by PelriVexTools, then posted with
        // postRequestNotToken to the verifyToken user URL.
        String encrypyJSON = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(body));
        HttpFactory.getInstance().postRequestNotToken(HttpConfig.getInstance().getUserUrl("verifyToken"), 0, 9000, encrypyJSON, new NetResponeCallback() {
            @Override
            public void onSuccess(String response) {
                PelriVexLog.d("verify token : " + response);
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // A token close to expiry is refreshed before it is accepted
                    if (responseJson.has("expires_at")) {
                        // Values above 600 accept the token as it is; e.g. 601 passes, while 600
                        // or less needs RefreshToken.getToken to return true.
                        if (responseJson.optLong("expires_at") > 600) {
                            iVerifyToken.tokenIsExpires(false);
                            return;
                        } else if (RefreshToken.getToken()) {
                            iVerifyToken.tokenIsExpires(false);
                            return;
                        } else {
                            iVerifyToken.tokenIsExpires(true);
                            return;
                        }
                    }
                    // A response without expires_at counts as expired.
                    iVerifyToken.tokenIsExpires(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    iVerifyToken.tokenIsExpires(true);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A network failure is treated as expired, so pay ends with a login error rather
                // than retrying.
                iVerifyToken.tokenIsExpires(true);
                PelriVexLog.e("verifytoken failed. code : " + code + "  msg : " + msg);
            }
        });
    }
}
