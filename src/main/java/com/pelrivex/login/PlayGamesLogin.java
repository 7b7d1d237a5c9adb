/*
 * Signs the player in through Google Play Games Services, then trades the result for an account on
 * the game's own server. login asks whether the player is already authenticated and runs the
 * interactive signIn only if not; both branches then call requestServerSideAccess and hand the
 * returned code to handleSignInResult. handleSignInResult looks up the current player, packs its
 * id, display name and the Base64-encoded code into JSON, and passes that to loginLocal, which
 * encrypts the body and posts it. Results reach the caller through NotifyCallback with plugin id
 * 1001 and the caller's methodId. The sign-in client is a static field assigned in the
 * constructor, so all instances share it and a later construction replaces it.
 */
package com.pelrivex.login;

import android.text.TextUtils;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.login.PelriVexLoginResult;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.StringLanguageUtil;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.core.login.PelriVexLoginUtils;
import com.pelrivex.ghgamecore.R;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.net.HttpFactory;
import com.pelrivex.tools.report.ReportUtils;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep no state of their own; the only shared state is the static sign-in client, and
 * logout does nothing.
 */
public class PlayGamesLogin {

    /**
     * Server error code that onFailed in loginLocal turns into 110108 for the caller.
     */
    public static final int SERVER_GOOGLE_ERROR = 10030201;
    /**
     * Section and key read with NotifyCallback.getConfigValue in login; the value found there is
     * the client id passed to requestServerSideAccess.
     */
    public static final String INI_GOOGLE_MODULE = "GoogleChannel";
    public static final String INI_GOOGLE_CLIENT_ID = "GOOGLE_CLIENT_ID_ANDROID";
    /**
     * Stays null until a constructor call succeeds; login checks it before doing anything else.
     */
    private static GamesSignInClient gamesSignInClient;



    /**
     * Leaves the Play Games sign-in as it is.
     */
    public void logout(PelriVexBaseParams baseParams) {
    }

    /**
     * PlayGamesSdk.initialize runs first because the library needs it before a client can be
     * created. The client is bound to the login activity from PelriVexSDK. Any exception is only
     * logged, so the field keeps its earlier value, which on a first failure is null and makes
     * login report 110102.
     */
    public PlayGamesLogin() {
        try {
            PlayGamesSdk.initialize(SDKBaseInit.getInstance().getContext());
            gamesSignInClient = PlayGames.getGamesSignInClient(PelriVexSDK.getmLoginActivity());
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
    }

    public void login(PelriVexBaseParams baseParams, String loginParams) {
        PelriVexLog.i("start google play games login");

        // Without a client the caller hears 110102.
        if(gamesSignInClient == null) {
            PelriVexLog.e("gamesSignInClient is null");
            notifyError(baseParams.methodId, 110102, "gamesSignInClient is null", 0, "");
            return;
        }
        // Read once here and captured by the listeners of both branches below.
        String google_id = NotifyCallback.getConfigValue(INI_GOOGLE_MODULE,INI_GOOGLE_CLIENT_ID);
        // A failed isAuthenticated task counts the same as "not authenticated", so the code falls
        // through to the interactive signIn instead of reporting an error.
        gamesSignInClient.isAuthenticated().
                addOnCompleteListener(isAuthenticatedTask ->{ //
                    boolean isAuthenticated =
                            (isAuthenticatedTask.isSuccessful() &&
                                    isAuthenticatedTask.getResult().isAuthenticated());
                    // Already authenticated, so no prompt is shown; the code is requested
                    // directly, with forceRefreshToken set to false.
                    if(isAuthenticated){ // 是否登录过
                        gamesSignInClient.requestServerSideAccess(google_id, false)
                                .addOnCompleteListener(task -> {
                                    handleSignInResult(task, baseParams);
                                    // 对获取到的 token 进行处理
                                });
                    }else{ //没有登陆授权过
                        // A failed task and an unauthenticated result are handled the same way:
                        // 110102 to the caller plus an error report.
                        gamesSignInClient.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                            @Override
                            public void onComplete(Task<AuthenticationResult> task) {
                                AuthenticationResult authenticationResult = task.isSuccessful() ? task.getResult() : null;
                                if (authenticationResult != null &&
                                        authenticationResult.isAuthenticated())
                                {
                                    // Sign-in successful, requests offline access.
                                    gamesSignInClient.requestServerSideAccess(google_id, false)
                                            .addOnCompleteListener(task1 -> {
                                                handleSignInResult(task1, baseParams);
                                                // 对获取到的 token 进行处理
                                            });//End 获取 token
                                } else {
                                    PelriVexLog.e("call google play games login error! ");
                                    notifyError(baseParams.methodId, 110102, "call google play games login error! ",0, "");
                                    ReportUtils.getInstance().autoErrorReport("abnormalt","error","PlayGames","user","call google play games login error! ",PelriVexUserData.getInstance().getCurrentTime(), false);
                                }

                            }
                        });
                    }
                });//End isAuthenticated
    }  // login End

    /**
     * Builds the login body, RSA-encrypts it through PelriVexTools and posts it. openIdChannelData
     * is the JSON from handleSignInResult and is Base64-encoded again as a whole, so the
     * access_token inside ends up encoded twice.
     */
    private void loginLocal(int methodId,String openIdChannelData) {
        //拼接参数
        JSONObject params = new JSONObject();
        try {
            params.put("game_id", PelriVexConfig.GAME_ID);
            // The whole channel JSON is Base64-encoded into one field, so the server must decode
            // it before it can read uid or access_token.
            params.put("channel_user_info", PelriVexTools.base64Encode(openIdChannelData.getBytes()));//打包 open_id data
            params.put("channel", SDKBaseInit.getInstance().getChannelId());
            params.put("system", PelriVexConfig.SYSTEM);
            params.put("device_id", PelriVexConfig.DEVICE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is RSA-encrypted first, and the result is then wrapped by getEncrypyJSON;
        // that wrapped string is the body posted below.
        String paramsStr = params.toString();
        PelriVexLog.i("getLoginCredential  params built");

        //处理请求数据
        String base64Params = PelriVexTools.getRsaEncrypt(paramsStr);
        String encrypyJSON = PelriVexTools.getEncrypyJSON(base64Params);

        // The request goes to the user URL built for "overDistributionLogin", with 1001 as its
        // third argument.
        HttpFactory.getInstance().postRequestToken(
                HttpConfig.getInstance().getYWUserUrl("overDistributionLogin"),
                HttpFactory.LOGIN_METHOD_ID,
                1001,
                null,
                encrypyJSON,
                new NetResponeCallback() {
                    @Override
                    public void onSuccess(String response) {
                        PelriVexLog.i("google play games login success : " + response);
                        // The response is stored before anything else, because the report and the
                        // account status check below read it back from PelriVexUserData.
                        PelriVexUserData.getInstance().setData(response, SDKBaseInit.getInstance().getContext());
                        //自动上报日志
                        ReportUtils.getInstance().autoReport("user",PelriVexUserData.getInstance().getLoginOrReg());
                        int statusCode = PelriVexUserData.getInstance().getAccountStatus();
                        //正常登录
                        if(statusCode == -1 || statusCode == 0) {
                            notifySuccess(methodId);
                        }
                        //申请注销中
                        else if(statusCode == 1) {
                            notifyAccountApplyLogoff(methodId, "账号已申请注销");
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // error only feeds the log and report below; it stays empty on the
                        // logoff-done branch.
                        String error = "";

                        // Mapping: SERVER_GOOGLE_ERROR becomes 110108, ACCOUNT_LOGOFF_DONE becomes
                        // 130103 with a localized message, and anything else becomes -100000. For
                        // example, errorCode 500 with msg "x" sends -100000 and reports "google
                        // server unknow error. code : 500   msg : x".
                        if(errorCode == SERVER_GOOGLE_ERROR){
                            notifyError(methodId, 110108, "", 0, "");
                            error = "sercer call Google error";
                        }else if(errorCode == PelriVexLoginUtils.ACCOUNT_LOGOFF_DONE) {
                            notifyAccountLogoffDone(methodId, StringLanguageUtil.getString(R.string.str_account_logoff));
                        } else {
                            notifyError(methodId, -100000, "call google play games login unknow error", 0, "");
                            error = "google server unknow error. code : " + errorCode + "   msg : " + errorMsg;
                        }
                        // Logged and reported on all three branches, whatever was sent to the
                        // caller.
                        PelriVexLog.e("google server unknow error. code : " + errorCode + "   errormsg : " + error);
                        ReportUtils.getInstance().autoErrorReport("abnormalt","error","Play Games","user",error,PelriVexUserData.getInstance().getCurrentTime(), false);
                    }
                });
    }


    /**
     * task is the requestServerSideAccess result. A null or failed task sends 110102 and an error
     * report. On success the current player is fetched asynchronously, and loginLocal runs only
     * once both a player and a non-empty code are available.
     */
    private void handleSignInResult(Task<String> task,PelriVexBaseParams baseParams) {

        if(task != null && task.isSuccessful()) {
            String result = task.getResult();
            // The code is captured in result, so the player lookup can finish after this method
            // has returned.
            PlayGames.getPlayersClient(PelriVexSDK.getmLoginActivity()).getCurrentPlayer().addOnCompleteListener(playerTask -> {
                if(playerTask != null) {
                    final Player player = playerTask.isSuccessful() ? playerTask.getResult() : null;
                    // If the token is empty or there is no player, the caller hears 110102.
                    if(player != null && !TextUtils.isEmpty(result)){
                        String openId = player.getPlayerId();
                        String playerName = player.getDisplayName();

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uid",openId);
                            jsonObject.put("access_token",PelriVexTools.base64Encode(result.getBytes()));
                            // loginChannel comes from the caller's params and is not checked here.
                            jsonObject.put("loginChannel",baseParams.channel);
                            jsonObject.put("displayName",playerName);
                            PelriVexLog.i("google play games login success playerId is " + openId);
                            loginLocal(baseParams.methodId,jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        notifyError(baseParams.methodId, 110102, "call google play games login error! msg : no player", 0, "");
                    }
                }
            });
            // Runs right after the listener is registered, before the player lookup has finished.
            PelriVexLog.i("google play games login success, token received");
        } else {
            PelriVexLog.e("call google play games login error! msg : ");
            notifyError(baseParams.methodId, 110102, "call google play games login error! msg : ", 0, "");
            ReportUtils.getInstance().autoErrorReport("abnormalt","error","PlayGames","user","call google play games login error! msg : ",PelriVexUserData.getInstance().getCurrentTime(), false);
        }
    }




    /**
     * Sends retCode 0 both to the login callback and to plugin result 1001, so listeners on either
     * path see the success.
     */
    public void notifySuccess(int requestId) {
        PelriVexLoginResult pelriVexLoginResult = new PelriVexLoginResult();
        pelriVexLoginResult.methodId = requestId;
        pelriVexLoginResult.retCode = 0;
        pelriVexLoginResult.retMsg = "Play Games login success!";
        NotifyCallback.getLoginCallback(pelriVexLoginResult);
        NotifyCallback.setPluginsCallbackResult(1001, requestId, pelriVexLoginResult.getJson());
    }

    /**
     * Unlike the other notifiers, this one reaches only plugin result 1001 and not
     * getLoginCallback. Every caller in this class passes 0 and "" for the third-party fields.
     */
    public void notifyError(int requestId, int errorCode, String errorMsg, int thirdCode, String thirdMsg) {
        PelriVexResult gHLoginResult = new PelriVexResult();
        gHLoginResult.methodId = requestId;
        gHLoginResult.retCode = errorCode;
        gHLoginResult.retMsg = errorMsg;
        gHLoginResult.thirdMsg = thirdMsg;
        gHLoginResult.thirdCode = thirdCode;
        NotifyCallback.setPluginsCallbackResult(1001, requestId, gHLoginResult.getBaseJsonObject().toString());
    }

    /**
     * Same two targets as notifySuccess, with retCode 130102 and the given message.
     */
    public static void notifyAccountApplyLogoff(int requestId, String msg) {
        PelriVexLoginResult pelriVexLoginResult = new PelriVexLoginResult();
        pelriVexLoginResult.methodId = requestId;
        pelriVexLoginResult.retCode = 130102;
        pelriVexLoginResult.retMsg = msg;
        NotifyCallback.getLoginCallback(pelriVexLoginResult);
        NotifyCallback.setPluginsCallbackResult(1001, requestId, pelriVexLoginResult.getJson());
    }

    /**
     * Same two targets as notifySuccess, with retCode 130103 and the given message.
     */
    public static void notifyAccountLogoffDone(int requestId,String msg) {
        PelriVexLoginResult pelriVexLoginResult = new PelriVexLoginResult();
        pelriVexLoginResult.methodId = requestId;
        pelriVexLoginResult.retCode = 130103;
        pelriVexLoginResult.retMsg = msg;
        NotifyCallback.getLoginCallback(pelriVexLoginResult);
        NotifyCallback.setPluginsCallbackResult(1001, requestId, pelriVexLoginResult.getJson());
    }

}
