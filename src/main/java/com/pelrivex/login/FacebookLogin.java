/*
 * Runs Facebook sign-in for the plugin and turns the outcome into callback results. The
 * constructor initialises Facebook through FacebookUtil. login signs out any earlier Facebook
 * session, builds the permission list, connects a CallbackManager to activity results, registers
 * the result callbacks, then starts the login. A successful Facebook login with methodId 1101
 * sends the token to the server through loginLocal, while 1105 hands it to PelriVexBindUtils.bind.
 * The notify helpers pass the outcome on through NotifyCallback, always with code 1001 and the
 * caller's methodId.
 */
package com.pelrivex.login;

import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.common.LifecycleCallback;
import com.pelrivex.api.login.PelriVexLoginResult;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.StringLanguageUtil;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.HttpConstant;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.common.FacebookUtil;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.core.login.PelriVexBindUtils;
import com.pelrivex.core.login.PelriVexLoginUtils;
import com.pelrivex.ghgamecore.R;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.net.HttpFactory;
import com.pelrivex.tools.report.ReportUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * description : Facebook登录
 */
public class FacebookLogin {
    /**
     * Server error code that onFailed checks for; it is reported to the caller as 110103.
     */
    public static final int SERVER_FB_ERROR = 10030200;

    public FacebookLogin() {
        PelriVexLog.i("facebook init");
        FacebookUtil.init();
    }

    /**
     * Facebook登录
     *
     * @param baseParams 基础参数
     * @param permiss    授权字段
     */
    public void login(final PelriVexBaseParams baseParams, String permiss) {
        PelriVexLog.i("Facebook login start. permissions : " + permiss);
        // Both early returns end the call without any callback, so the caller gets no result when
        // there is no SDK activity or the Facebook SDK is not initialised.
        if (PelriVexSDK.getSDKActivity() == null) {
            return;
        }
        if (!FacebookSdk.isInitialized()) {
            PelriVexLog.e("facebook sdk not init , please check ini file");
            return;
        }
        // Any previous Facebook session is cleared first; a failure here is only logged and the
        // login goes on.
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception ex) {
            PelriVexLog.e("facebook logout error : " + ex.getMessage());
        }
        List<String> permissions = new ArrayList<>();
        // A null or empty string gives the default pair email and public_profile; otherwise
        // entries are split on commas without trimming, so "email, user_friends" yields "email"
        // and " user_friends". A string of only commas splits into zero entries and also falls
        // back to the defaults.
        if (TextUtils.isEmpty(permiss)) {
            permissions.add("email");
            permissions.add("public_profile");
        } else {
            String permissionArray[] = permiss.split(",");
            if (permissionArray.length > 0) {
                permissions.addAll(Arrays.asList(permissionArray));
            } else {
                permissions.add("email");
                permissions.add("public_profile");
            }
        }
        // A new CallbackManager is made for each login. The lifecycle callback, registered under
        // the Facebook login request code, forwards activity results to it; without it the
        // FacebookCallback below would never be called.
        final CallbackManager callbackManager = CallbackManager.Factory.create();
        PelriVexSDK.setPluginslifecycleCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), new LifecycleCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        PelriVexLog.i("facebook call success !");
                        // Success with any methodId other than 1101 or 1105 is only logged, and
                        // nothing is reported back.
                        if (baseParams.methodId == 1101) {
                            loginLocal(baseParams.methodId, loginResult.getAccessToken().getToken());
                        } else if (baseParams.methodId == 1105) {
                            // 绑定账号
                            PelriVexBindUtils.bind(baseParams.methodId, loginResult.getAccessToken().getToken(), "Facebook");
                        }
                    }

                    @Override
                    public void onCancel() {
                        PelriVexLog.i("cancle facebook login");
                        // A cancel is reported with 110101 as both the plugin code and the
                        // third-party code.
                        notifyError(baseParams.methodId, 110101, "user cancle facebook login!", 110101, "user cancle facebook login!");
                        ReportUtils.getInstance().autoReport("user", "loginCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        PelriVexLog.e("facebook login error ! " + exception.getMessage());
                        // The Facebook exception message is passed on as thirdMsg under code
                        // 110102, and an error report is sent too.
                        notifyError(baseParams.methodId, 110102, "call facebook login error", 110102, exception.getMessage());

                        String errorMsg = "调用Facebook登录SDK失败 ! ,msg : " + exception.getMessage();
                        ReportUtils.getInstance().autoErrorReport("abnormalt", "error", "Facebook", "user", errorMsg, PelriVexUserData.getInstance().getCurrentTime(), false);
                    }
                });
        // The login starts from getmLoginActivity(), while the guard above only checks
        // getSDKActivity().
        LoginManager.getInstance().logInWithReadPermissions(PelriVexSDK.getmLoginActivity(), permissions);
    }

    /**
     * facebook插件登出
     *
     * @param baseParams 基础参数
     */
    public void logout(final PelriVexBaseParams baseParams) {
        // Signs out of Facebook only when the channel in baseParams is "FacebookLogin"; for any
        // other channel the call does nothing.
        if (TextUtils.equals(baseParams.channel, "FacebookLogin")) {
            try {
                LoginManager.getInstance().logOut();
                PelriVexLog.i("facebook logout success!");
            } catch (Exception ex) {
                PelriVexLog.e("facebook logout error!    msg " + ex.getMessage());
            }
        }
    }


    /**
     * 登录到GHGAME
     */
    private void loginLocal(final int methodId, final String token) {
        // Builds the login JSON with the Facebook token and config ids, RSA-encrypts it, wraps it
        // with getEncrypyJSON and posts it to the LOGIN_FB user URL with no session token, then
        // reports the result by account status.
        try {
            JSONObject mjsonObject = new JSONObject();
            mjsonObject.put("token", token);
            mjsonObject.put("game_id", PelriVexConfig.GAME_ID);
            mjsonObject.put("system", PelriVexConfig.SYSTEM);
            mjsonObject.put("platform", "Facebook");
            mjsonObject.put("device_id", PelriVexConfig.DEVICE_ID);
            String jsonParams = mjsonObject.toString();
            // 日志中不输出token
            JSONObject logParams = new JSONObject(jsonParams);
            logParams.remove("token");
            PelriVexLog.i("facebook login. params : " + logParams);
            String url = HttpConfig.getInstance().getUserUrl(HttpConstant.LOGIN_FB);
            String encryptStr = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(jsonParams));
            HttpFactory.getInstance().postRequestNotToken(url, methodId, 1001, encryptStr, new NetResponeCallback() {

                @Override
                public void onSuccess(String data) {
                    PelriVexLog.i("facebook login success. result : " + data);
                    // The response must be stored in PelriVexUserData first, because getLoginOrReg
                    // and getAccountStatus below read from it.
                    PelriVexUserData.getInstance().setData(data, PelriVexSDK.getSDKActivity());
                    ReportUtils.getInstance().autoReport("user", PelriVexUserData.getInstance().getLoginOrReg());
                    final int status = PelriVexUserData.getInstance().getAccountStatus();
                    // Status 0 falls through to -1, so both report success; 1 reports that account
                    // logoff has been applied for; any other status sends no callback.
                    switch (status) {
                        case 0:
                            //正常登陆
                        case -1:
                            notifySuccess(methodId);
                            break;
                        case 1:
                            //账号申请注销
                            FacebookLogin.notifyAccountApplyLogoff(methodId, "账号已申请注销");
                            break;
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    String errorMsg = "";
                    // Known failures map to their own results: SERVER_FB_ERROR to 110103 and
                    // ACCOUNT_LOGOFF_DONE to the logoff-done notice, while any other code becomes
                    // -100000. In the logoff case errorMsg stays empty but is still logged and
                    // reported.
                    if (code == SERVER_FB_ERROR) {
                        notifyError(methodId, 110103, "", 0, "");
                        errorMsg = "server call facebook login error";
                    } else if (code == PelriVexLoginUtils.ACCOUNT_LOGOFF_DONE) {
                        notifyAccountLogoffDone(methodId, StringLanguageUtil.getString(R.string.str_account_logoff));
                    } else {
                        notifyError(methodId, -100000, "call fb login unknow error", 0, "");
                        errorMsg = "fb server unknow error. code : " + code + "   msg : " + msg;
                    }
                    PelriVexLog.e("fb server unknow error. code : " + code + "   errormsg : " + errorMsg);
                    ReportUtils.getInstance().autoErrorReport("abnormalt", "error", "Facebook", "user", errorMsg, PelriVexUserData.getInstance().getCurrentTime(), false);
                }

            });


        } catch (Exception ex) {
            // An exception while building or encrypting the request ends here with only a log, and
            // no callback is sent.
            ex.printStackTrace();
            PelriVexLog.e(ex.getMessage());
        }
    }


    /**
     * Reports success both to the login callback and as the plugin result under 1001.
     */
    public void notifySuccess(int methodId) {
        PelriVexLoginResult nResult = new PelriVexLoginResult();
        nResult.methodId = methodId;
        nResult.retCode = 0;
        nResult.retMsg = "Facebook login success!";
        NotifyCallback.getLoginCallback(nResult);
        NotifyCallback.setPluginsCallbackResult(1001, methodId, nResult.getJson());
    }

    /**
     * Unlike the other notify methods, this one only sets the plugin result and does not call the
     * login callback; it sends getBaseJsonObject rather than getJson.
     */
    public void notifyError(int methodId, int retCode, String msg, int thirdCode, String thirdMsg) {
        PelriVexResult nResult = new PelriVexResult();
        nResult.methodId = methodId;
        nResult.retCode = retCode;
        nResult.retMsg = msg;
        nResult.thirdMsg = thirdMsg;
        nResult.thirdCode = thirdCode;
        NotifyCallback.setPluginsCallbackResult(1001, methodId, nResult.getBaseJsonObject().toString());
    }

    /**
     * Reports code 130102, used by loginLocal when the account status is 1, to both the login
     * callback and the plugin result.
     */
    public static void notifyAccountApplyLogoff(int methodId, String msg) {
        PelriVexLoginResult nResult = new PelriVexLoginResult();
        nResult.methodId = methodId;
        nResult.retCode = 130102;
        nResult.retMsg = msg;
        NotifyCallback.getLoginCallback(nResult);
        NotifyCallback.setPluginsCallbackResult(1001, methodId, nResult.getJson());
    }

    /**
     * Reports code 130103, used when the server answers with ACCOUNT_LOGOFF_DONE, with the
     * localised message passed in.
     */
    public static void notifyAccountLogoffDone(int methodId, String msg) {
        PelriVexLoginResult nResult = new PelriVexLoginResult();
        nResult.methodId = methodId;
        nResult.retCode = 130103;
        nResult.retMsg = msg;
        NotifyCallback.getLoginCallback(nResult);
        NotifyCallback.setPluginsCallbackResult(1001, methodId, nResult.getJson());
    }
}
