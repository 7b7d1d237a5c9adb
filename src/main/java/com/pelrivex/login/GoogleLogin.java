/*
 * Drives Google sign-in for the SDK's login and bind requests and reports each outcome through
 * NotifyCallback. The constructor builds a GoogleSignInClient from the client ID in the
 * GoogleChannel config section. login then signs out any cached account, registers an
 * activity-result handler and launches Google's sign-in intent. That handler turns the returned
 * account into an ID token, which handleSignInResult sends either to loginLocal, which posts it
 * encrypted to the user server, or to the bind helper. Every reported outcome ends in one of the
 * notify methods, which post to plugin callback 1001 under the caller's methodId.
 */
package com.pelrivex.login;

import android.content.Intent;
import android.text.TextUtils;

import com.pelrivex.api.common.PelriVexResult;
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
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.core.login.PelriVexBindUtils;
import com.pelrivex.core.login.PelriVexLoginUtils;
import com.pelrivex.ghgamecore.R;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.net.HttpFactory;
import com.pelrivex.tools.report.ReportUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class GoogleLogin {
    /**
     * Section and key of the config entry holding the OAuth client ID that the constructor passes
     * to requestIdToken.
     */
    public static final String INI_GOOGLE_MODULE = "GoogleChannel";
    public static final String INI_GOOGLE_CLIENT_ID = "GOOGLE_CLIENT_ID_ANDROID";
    /**
     * Failure code from the user server's Google login endpoint, which onFailed maps to the
     * caller-facing code 110104.
     */
    public static final int SERVER_GOOGLE_ERROR = 10030201;
    /**
     * Created once per instance and reused by both logout and login; logout skips the sign-out
     * when it is null.
     */
    private GoogleSignInClient googleSignInClient;

    public GoogleLogin() {
        try {
            // An empty ID is only logged, not rejected: the builder still runs with it, and any
            // exception it throws is caught below, leaving the client null.
            String clientID = NotifyCallback.getConfigValue(INI_GOOGLE_MODULE, INI_GOOGLE_CLIENT_ID);
            if (TextUtils.isEmpty(clientID)) {
                PelriVexLog.e("google client_id get error, check ini file please");
            }
            // DEFAULT_SIGN_IN plus requestIdToken makes the returned account carry the ID token
            // that handleSignInResult forwards; email, profile and the account ID are requested
            // alongside it.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(clientID)
                    .requestEmail()
                    .requestProfile()
                    .requestId()
                    .build();
            // The client is tied to whatever activity PelriVexSDK returns at construction time,
            // the same accessor login later uses to start the sign-in intent.
            googleSignInClient = GoogleSignIn.getClient(PelriVexSDK.getmLoginActivity(), gso);
        } catch (Exception ex) {
            PelriVexLog.e(ex.getMessage());
        }
    }

    public void logout(final PelriVexBaseParams baseParams) {
        // Acts only when the session's channel is the literal "GoogleLogin"; any other channel
        // returns without doing anything. The signOut Task is not awaited, so the success log is
        // written as soon as the call is issued, not when sign-out finishes.
        if (TextUtils.equals(baseParams.channel, "GoogleLogin")) {
            try {
                if (googleSignInClient != null) {
                    googleSignInClient.signOut();
                    PelriVexLog.i("google logout success!");
                }
            } catch (Exception e) {
                PelriVexLog.e("google logout error!" + "    msg " + e.getMessage());
            }
        }
    }

    /**
     * Entry point for both login (methodId 1101) and bind (1105). The result handler captures
     * baseParams, and its methodId picks the route once a token arrives. The data argument is not
     * read.
     */
    public void login(final PelriVexBaseParams baseParams, final String data) {
        PelriVexLog.i("start google login");
        // Null means the constructor failed. The caller hears 110102.
        if (googleSignInClient == null) {
            PelriVexLog.e("googleSignInClient is null");
            notifyError(baseParams.methodId, 110102, "googleSignInClient is null", 0, "");
            return;
        }

        // 调用Google登录需要检查是否用户的Google服务可用
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(PelriVexSDK.getmLoginActivity().getApplicationContext()) == ConnectionResult.SUCCESS) {
            // Signing out first clears the account cached by Google Play services, so the next
            // sign-in intent does not silently reuse the previous account. A failure here is only
            // logged, and sign-in still starts.
            try {
                if (googleSignInClient != null) {
                    googleSignInClient.signOut();
                }
            } catch (Exception e) {
                PelriVexLog.e("google logout error!" + "    msg " + e.getMessage());
            }

            // Register the result handler before starting the intent so the result cannot arrive
            // first. The key GOOGLE_LOGIN_CODE and the request code checked below must both match
            // the one passed to startActivityForResult.
            PelriVexSDK.setPluginslifecycleCallback(ActivityResultCode.GOOGLE_LOGIN_CODE, new LifecycleCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Results carrying any other request code are ignored by this handler.
                    if (requestCode == ActivityResultCode.GOOGLE_LOGIN_CODE) {
                        // getSignedInAccountFromIntent returns a completed Task. A cancelled or
                        // failed sign-in surfaces as an ApiException inside handleSignInResult,
                        // not here.
                        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                        handleSignInResult(task, baseParams);
                    }
                }
            });

            Intent signInIntent = googleSignInClient.getSignInIntent();
            // login returns right after this. The outcome is reported later, only through the
            // registered handler.
            PelriVexSDK.getmLoginActivity().startActivityForResult(signInIntent, ActivityResultCode.GOOGLE_LOGIN_CODE);

        } else {
            PelriVexLog.e("Google play service not work");
            // Both the SDK code and the third-party code are 110102 here. The null-client case
            // above passes thirdCode 0 instead.
            notifyError(baseParams.methodId, 110102, "Google play service not work", 110102, "Google play service not work");

            // Also filed as an error report tagged Google and user, stamped with the current time.
            ReportUtils.getInstance().autoErrorReport("abnormalt", "error", "Google",
                    "user", "Google play service not work", PelriVexUserData.getInstance().getCurrentTime(), false);
        }
    }

    /**
     * Builds the login payload from the ID token plus the game, system, platform and device
     * identifiers. It RSA-encrypts the JSON text, wraps the ciphertext with getEncrypyJSON, and
     * posts it without a session token to the LOGIN_GOOGLE user URL.
     */
    private void loginLocal(final int methodId, final String token) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            jsonObject.put("platform", "Google");
            jsonObject.put("device_id", PelriVexConfig.DEVICE_ID);

            String params = jsonObject.toString();
            PelriVexLog.i("google login params prepared");
            String rsaEncrypt = PelriVexTools.getRsaEncrypt(params);
            String httpParams = PelriVexTools.getEncrypyJSON(rsaEncrypt);

            HttpFactory.getInstance().postRequestNotToken(HttpConfig.getInstance().getUserUrl(HttpConstant.LOGIN_GOOGLE), methodId, 1001, httpParams, new NetResponeCallback() {
                @Override
                public void onSuccess(String result) {
                    PelriVexLog.i("google login success : " + result);
                    // Stores the server reply as the current user data. The login-or-register flag
                    // and the account status read next come from this stored data, so setData has
                    // to run first.
                    PelriVexUserData.getInstance().setData(result, PelriVexSDK.getSDKActivity());

                    ReportUtils.getInstance().autoReport("user", PelriVexUserData.getInstance().getLoginOrReg());

                    int accountStatus = PelriVexUserData.getInstance().getAccountStatus();//0正常 1已申请注销
                    // Status -1 or 0 counts as success. Status 1 is a pending account-deletion
                    // request, reported with 130102. Any other value sends no notification.
                    if (accountStatus == -1 || accountStatus == 0) {
                        GoogleLogin.this.notifySuccess(methodId);
                    } else if (accountStatus == 1) {
                        GoogleLogin.notifyAccountApplyLogoff(methodId, "账号已申请注销");
                    }
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    String error_msg = "";
                    // Three outcomes: 10030201 becomes 110104, the logoff-done code becomes 130103
                    // through notifyAccountLogoffDone, and anything else becomes -100000. All
                    // three are logged and filed as error reports, with error_msg left empty in
                    // the logoff case.
                    if (code == SERVER_GOOGLE_ERROR) {
                        GoogleLogin.this.notifyError(methodId, 110104, "", 0, "");
                        error_msg = "sercer call Google error";
                    } else if (code == PelriVexLoginUtils.ACCOUNT_LOGOFF_DONE) {
                        GoogleLogin.notifyAccountLogoffDone(methodId, StringLanguageUtil.getString(R.string.str_account_logoff));
                    } else {
                        GoogleLogin.this.notifyError(methodId, -100000, "call google login unknow error", 0, "");
                        error_msg = "google server unknow error. code : " + code + "   msg : " + errorMsg;
                    }
                    PelriVexLog.e("google server unknow error. code : " + code + "   errormsg : " + error_msg);
                    ReportUtils.getInstance().autoErrorReport("abnormalt", "error", "Google",
                            "user", error_msg, PelriVexUserData.getInstance().getCurrentTime(), false);
                }
            });
        } catch (Exception e) {
            // A failure while building or encrypting the payload is only logged; the caller gets
            // no callback on this path.
            e.printStackTrace();
            PelriVexLog.e(e.getMessage());
        }
    }

    /**
     * Unwraps the Task. For methodId 1101 the ID token goes to loginLocal, and for 1105 it goes to
     * the shared bind helper under the platform name Google. Any other methodId triggers no
     * further call.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask, PelriVexBaseParams baseParams) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = account.getIdToken();
            if (baseParams.methodId == 1101) {
                loginLocal(baseParams.methodId, idToken);
            } else if (baseParams.methodId == 1105) {
                PelriVexBindUtils.bind(baseParams.methodId, idToken, "Google");
            }
        } catch (ApiException e) {
            e.printStackTrace();
            String error_msg = "call google sdk login error! msg : " + e.getMessage() + ", status : " + e.getStatusCode();
            PelriVexLog.e(error_msg);
            notifyError(baseParams.methodId, 110102, error_msg, e.getStatusCode(), e.getMessage());

            ReportUtils.getInstance().autoErrorReport("abnormalt", "error", "Google",
                    "user", error_msg, PelriVexUserData.getInstance().getCurrentTime(), false);
        }
    }

    /**
     * Success goes to both channels: the login callback receives the result object, and the plugin
     * callback receives its JSON under code 1001.
     */
    public void notifySuccess(int methodId) {
        PelriVexLoginResult result = new PelriVexLoginResult();
        result.methodId = methodId;
        result.retCode = 0;
        result.retMsg = "Google login success!";
        NotifyCallback.getLoginCallback(result);
        NotifyCallback.setPluginsCallbackResult(1001, methodId, result.getJson());
    }

    /**
     * Errors go only to the plugin callback, sent as the base JSON of a plain PelriVexResult
     * carrying the SDK code and the third-party code and message.
     */
    public void notifyError(int methodId, int errorCode, String errorMsg, int thirdCode, String thirdErrorMsg) {
        PelriVexResult result = new PelriVexResult();
        result.methodId = methodId;
        result.retCode = errorCode;
        result.retMsg = errorMsg;
        result.thirdMsg = thirdErrorMsg;
        result.thirdCode = thirdCode;
        NotifyCallback.setPluginsCallbackResult(1001, methodId, result.getBaseJsonObject().toString());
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
     * account deletion as completed.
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
