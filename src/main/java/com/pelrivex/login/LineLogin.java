/*
 * Drives LINE login for the SDK's login and bind requests and reports each outcome through
 * NotifyCallback. The constructor builds a LineApiClient from the channel ID in the LineChannel
 * config section; only logout uses that client. login reads the channel ID again, registers an
 * activity-result handler and launches LINE's login intent. The handler sorts the result into
 * success, cancel or error, passing the access token to loginLocal for login or to the bind helper
 * for binding. loginLocal posts the encrypted token to the user server, and every reported outcome
 * ends in a notify method posting to plugin callback 1001 under the caller's methodId.
 */
package com.pelrivex.login;

import android.content.Intent;
import android.text.TextUtils;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.common.LifecycleCallback;
import com.pelrivex.api.login.PelriVexLoginResult;
import com.pelrivex.base.ActivityResultCode;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.StringLanguageUtil;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.HttpConstant;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.thread.ThreadPoolManager;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.core.login.PelriVexBindUtils;
import com.pelrivex.core.login.PelriVexLoginUtils;
import com.pelrivex.ghgamecore.R;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.net.HttpFactory;
import com.pelrivex.tools.report.ReportUtils;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class LineLogin {
    public static final String INI_LINE_MODULE = "LineChannel";
    public static final String INI_LINE_CHANNEL_ID = "LINE_CHANNEL_ID";
    /**
     * Failure code from the user server's LINE login endpoint, which onFailed maps to the
     * caller-facing code 110105.
     */
    public static final int SERVER_LINE_ERROR = 10030202;
    /**
     * Read only by logout. login builds its intent through LineLoginApi directly and does not
     * depend on this field.
     */
    private LineApiClient lineApiClient;

    public LineLogin() {
        // Construction is skipped when the SDK activity is null, although the client itself is
        // built from the login activity. Either way, a failure leaves lineApiClient null and is
        // only logged.
        if (PelriVexSDK.getSDKActivity() != null) {
            try {
                String channeld = NotifyCallback.getConfigValue(INI_LINE_MODULE, INI_LINE_CHANNEL_ID);
                // An empty channel ID is only logged here: the builder still runs with it, and any
                // exception it throws is caught below.
                if (TextUtils.isEmpty(channeld)) {
                    PelriVexLog.e("line channelId get error, check ini file please");
                }
                lineApiClient = new LineApiClientBuilder(PelriVexSDK.getmLoginActivity(), channeld).build();
            } catch (Exception ex) {
                PelriVexLog.e(ex.getMessage());
            }
        } else {
            PelriVexLog.e("sdk not init");
        }
    }

    /**
     * methodId decides the route once a token arrives: 1101 logs in through the server and 1105
     * binds the token. The data argument is not read.
     */
    public void login(final PelriVexBaseParams baseParams, final String data) {
        // The channel ID is read again on every login. If it is empty, login returns with 110102.
        String channeldFromAssets = NotifyCallback.getConfigValue(INI_LINE_MODULE, INI_LINE_CHANNEL_ID);
        if (TextUtils.isEmpty(channeldFromAssets)) {
            PelriVexLog.e("line channelId get error, check ini file please");
            notifyError(baseParams.methodId, 110102, "line channelId get error", 0, "");
            return;
        }

        // The scope list goes into LineAuthenticationParams below. The handler uses only the
        // access token from the result, not any profile or ID-token claims.
        List<Scope> scopes = new ArrayList<>();
        scopes.add(Scope.PROFILE);
        scopes.add(Scope.OPENID_CONNECT);
        scopes.add(Scope.OC_EMAIL);
        scopes.add(Scope.OC_GENDER);

        // Register the handler before starting the intent. LINE_LOGIN_CODE must match the request
        // code used with startActivityForResult below.
        PelriVexSDK.setPluginslifecycleCallback(ActivityResultCode.LINE_LOGIN_CODE, new LifecycleCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, final Intent data) {
                if (requestCode == ActivityResultCode.LINE_LOGIN_CODE) {
                    LineLoginResult lineLoginResult = LineLoginApi.getLoginResultFromIntent(data);
                    // Three branches: SUCCESS, CANCEL, and default for every other response code.
                    // A SUCCESS whose methodId is neither 1101 nor 1105 makes no call and sends no
                    // notification.
                    switch (lineLoginResult.getResponseCode()) {
                        case SUCCESS:
                            // requireNonNull throws NullPointerException if a SUCCESS result
                            // carries no credential. The token passed on is the OAuth access
                            // token, not an ID token as in the Google flow.
                            String token = Objects.requireNonNull(lineLoginResult.getLineCredential()).getAccessToken().getTokenString();
                            if (baseParams.methodId == 1101) {
                                loginLocal(baseParams.methodId, token);
                            } else if (baseParams.methodId == 1105) {
                                PelriVexBindUtils.bind(baseParams.methodId, token, "Line");
                            }
                            break;
                        case CANCEL:
                            PelriVexLog.i("Line Login Canceled by user.");
                            // Cancellation reports 110101 as both the SDK and third-party code. It
                            // sends a loginCancel event instead of an error report.
                            notifyError(baseParams.methodId, 110101, "Line Login Canceled by user!", 110101, "");

                            ReportUtils.getInstance().autoReport("user", "loginCancel");
                            break;
                        default:
                            PelriVexLog.e("line login error!");
                            // The third-party code is the ordinal of LINE's error-code enum, so
                            // its value follows that enum's declaration order; the message is
                            // LINE's own error text.
                            notifyError(baseParams.methodId, 110102, "line login error!", lineLoginResult.getErrorData().getErrorCode().ordinal(), lineLoginResult.getErrorData().getMessage());

                            String error_msg = "call Lin SDK error ! ,msg : " + lineLoginResult.getErrorData().getMessage() + ",  code : " + lineLoginResult.getErrorData().getErrorCode().ordinal();
                            ReportUtils.getInstance().autoErrorReport("abnormalt", "error", "Line",
                                    "user", error_msg, PelriVexUserData.getInstance().getCurrentTime(), false);
                            break;
                    }
                }
            }
        });

        // The builder carries only the scopes; the channel ID is passed separately to
        // getLoginIntent.
        LineAuthenticationParams.Builder builder = new LineAuthenticationParams.Builder().scopes(scopes);

        Intent loginIntent = LineLoginApi.getLoginIntent(PelriVexSDK.getmLoginActivity(), channeldFromAssets, builder.build());
        // login returns right after starting the activity; all further reporting happens in the
        // registered handler.
        PelriVexSDK.getmLoginActivity().startActivityForResult(loginIntent, ActivityResultCode.LINE_LOGIN_CODE);
    }

    /**
     * Same payload shape as the Google flow, but with platform Line. The JSON is RSA-encrypted,
     * wrapped by getEncrypyJSON and posted without a session token to the LOGIN_LINE user URL.
     */
    private void loginLocal(final int methodId, final String accessToken) {
        PelriVexLog.i("Line token received");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", accessToken);
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            jsonObject.put("platform", "Line");
            jsonObject.put("device_id", PelriVexConfig.DEVICE_ID);

            String params = jsonObject.toString();
            PelriVexLog.i("line login params prepared");

            String rsaEncrypt = PelriVexTools.getRsaEncrypt(params);
            String httpParams = PelriVexTools.getEncrypyJSON(rsaEncrypt);

            HttpFactory.getInstance().postRequestNotToken(HttpConfig.getInstance().getUserUrl(HttpConstant.LOGIN_LINE),
                    methodId, 1001, httpParams, new NetResponeCallback() {
                        @Override
                        public void onSuccess(String result) {
                            PelriVexLog.i("line login success. result : " + result);

                            // setData must run before the status check and the login-or-register
                            // report, because both read the stored data. Here the report is sent
                            // after the notification, the reverse of the Google flow.
                            PelriVexUserData.getInstance().setData(result, PelriVexSDK.getSDKActivity());

                            int accountStatus = PelriVexUserData.getInstance().getAccountStatus();//0正常 1已申请注销
                            // Status -1 or 0 is success, and 1 is reported with 130102. Any other
                            // status sends no notification but still reaches the report below.
                            if (accountStatus == -1 || accountStatus == 0) {
                                LineLogin.this.notifySuccess(methodId);
                            } else if (accountStatus == 1) {
                                LineLogin.notifyAccountApplyLogoff(methodId, "账号已申请注销");
                            }

                            ReportUtils.getInstance().autoReport("user", PelriVexUserData.getInstance().getLoginOrReg());
                        }

                        @Override
                        public void onFailed(int code, String errorMsg) {
                            String error_msg = "";
                            // 10030202 becomes 110105, the logoff-done code becomes 130103 with a
                            // localized message, and anything else becomes -100000. Every branch
                            // is then logged and filed as an error report.
                            if (code == SERVER_LINE_ERROR) {
                                LineLogin.this.notifyError(methodId, 110105, "", 0, "");
                                error_msg = "server call line error";
                            } else if (code == PelriVexLoginUtils.ACCOUNT_LOGOFF_DONE) {
                                LineLogin.notifyAccountLogoffDone(methodId, StringLanguageUtil.getString(R.string.str_account_logoff));
                                error_msg = "调用SDK平台登录接口失败!";
                            } else {
                                LineLogin.this.notifyError(methodId, -100000, "call line login unknow error", 0, "");
                                error_msg = "line server unknow error. code : " + code + "   msg : " + errorMsg;
                            }
                            PelriVexLog.e("line server unknow error. code : " + code + "   errormsg : " + error_msg);
                            ReportUtils.getInstance().autoErrorReport("abnormalt", "error", "Line",
                                    "user", error_msg, PelriVexUserData.getInstance().getCurrentTime(), false);
                        }
                    });
        } catch (Exception e) {
            // Payload or encryption failures are only logged; no callback reaches the caller on
            // this path.
            e.printStackTrace();
            PelriVexLog.e(e.getMessage());
        }
    }

    /**
     * Acts only for the channel named "LineLogin". lineApiClient.logout runs on the pool's net
     * thread rather than the caller's thread. The success log is written once the task is queued,
     * before logout has run, so the catch only sees errors raised while queuing.
     */
    public void logout(final PelriVexBaseParams baseParams) {
        if (TextUtils.equals(baseParams.channel, "LineLogin")) {
            try {
                ThreadPoolManager.getInstance().runNetThread(new Runnable() {
                    @Override
                    public void run() {
                        if (lineApiClient != null) {
                            lineApiClient.logout();
                        }
                    }
                });
                PelriVexLog.i("line logout success!");
            } catch (Exception e) {
                PelriVexLog.e("line logout error!" + "    msg " + e.getMessage());
            }
        }
    }

    /**
     * Success goes to both the login callback and, as JSON, the plugin callback under code 1001.
     */
    public void notifySuccess(int methodId) {
        PelriVexLoginResult result = new PelriVexLoginResult();
        result.methodId = methodId;
        result.retCode = 0;
        result.retMsg = "Line login success!";
        NotifyCallback.getLoginCallback(result);
        NotifyCallback.setPluginsCallbackResult(1001, methodId, result.getJson());
    }

    /**
     * Errors go only to the plugin callback. This version builds a PelriVexLoginResult and sends
     * getJson(), while Google's sends the base JSON of a PelriVexResult.
     */
    public void notifyError(int methodId, int errorCode, String errorMsg, int thirdCode, String thirdErrorMsg) {
        PelriVexLoginResult result = new PelriVexLoginResult();
        result.methodId = methodId;
        result.retCode = errorCode;
        result.retMsg = errorMsg;
        result.thirdMsg = thirdErrorMsg;
        result.thirdCode = thirdCode;
        NotifyCallback.setPluginsCallbackResult(1001, methodId, result.getJson());
    }

    /**
     * Reports retCode 130102 with the given message on both the login and plugin callbacks. It is
     * static, so it needs no instance.
     */
    public static void notifyAccountApplyLogoff(int methodId, String str_account_logoff) {
        PelriVexLoginResult result = new PelriVexLoginResult();
        result.methodId = methodId;
        result.retCode = 130102;
        result.retMsg = str_account_logoff;
        NotifyCallback.getLoginCallback(result);
        NotifyCallback.setPluginsCallbackResult(1001, methodId, result.getJson());
    }

    /**
     * Same as notifyAccountApplyLogoff but with retCode 130103, sent when the server reports the
     * account deletion as done.
     */
    public static void notifyAccountLogoffDone(int methodId, String str_account_logoff) {
        PelriVexLoginResult result = new PelriVexLoginResult();
        result.methodId = methodId;
        result.retCode = 130103;
        result.retMsg = str_account_logoff;
        NotifyCallback.getLoginCallback(result);
        NotifyCallback.setPluginsCallbackResult(1001, methodId, result.getJson());
    }
}
