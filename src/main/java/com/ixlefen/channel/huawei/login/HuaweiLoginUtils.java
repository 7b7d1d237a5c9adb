/*
 * Signs a player in through AGConnect Auth with a Huawei ID or a Google account, and reports the
 * outcome to an IChannelLoginCallback. login registers an activity-result forwarder, then picks
 * the provider from the channel string. Both provider paths hand a successful result to
 * dispatchLogin. dispatchLogin asks the signed-in user for a token asynchronously and builds the
 * success JSON only when that token arrives. Failures reach the callback through onError with a
 * code and a message. An unrecognised channel is only logged, and a null result or user reports
 * nothing.
 */
package com.ixlefen.channel.huawei.login;

import android.content.Intent;

import com.pelrivex.api.channel.IChannelLoginCallback;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.common.LifecycleCallback;
import com.pelrivex.base.PelriVexLog;
import com.google.android.gms.common.api.ApiException;
import com.huawei.agconnect.api.AGConnectApi;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.agconnect.auth.TokenResult;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiLoginUtils {

    /**
     * The forwarder is registered on every call, before the channel is checked. This puts it in
     * place before either signIn opens its activity, whose result must flow back to AGConnect.
     */
    public static void login(String loginChannel,final IChannelLoginCallback loginCallBack){

        // forward activity results to AGConnect so the sign-in flow can complete
        PelriVexSDK.setPluginslifecycleCallback(1003, new LifecycleCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                AGConnectApi.getInstance().activityLifecycle().onActivityResult(requestCode,resultCode,data);
            }
        });


        // Channel names are matched case-sensitively, so a value such as "huawei" falls through to
        // the logged error branch and the callback is never called.
        if ("Huawei".equals(loginChannel)) {
            loginHuawei(loginCallBack);
        } else if ("Google".equals(loginChannel)) {
            loginGoogle(loginCallBack);
        }else {
            PelriVexLog.e("未识别的登录方式：" + loginChannel) ;
        }
    }

    /**
     * On failure, an ApiException passes its own status code to onError. Any other exception is
     * logged and reported with code -1.
     */
    private static void loginGoogle(final IChannelLoginCallback loginCallBack) {
        AGConnectAuth auth = AGConnectAuth.getInstance();
        // 8: Google sign-in provider
        Task<SignInResult> signInReq = auth.signIn(PelriVexSDK.getmLoginActivity(), 8);
        signInReq.addOnSuccessListener(new OnSuccessListener<SignInResult>() {
            @Override
            public void onSuccess(SignInResult signInResult) {
                dispatchLogin(signInResult,loginCallBack, "Google");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();

                    if(loginCallBack != null) {
                        loginCallBack.onError(statusCode, "google login error, " + e.getMessage());
                    }
                } else {
                    PelriVexLog.e("login error " + e.getMessage()) ;
                    if(loginCallBack != null) {
                        loginCallBack.onError(-1, "google login error, " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Every failure is logged and reported with code -1 and the exception message, whatever the
     * exception type.
     */
    private static void loginHuawei(final IChannelLoginCallback loginCallBack ){
        AGConnectAuth auth = AGConnectAuth.getInstance();
        // 1: Huawei ID sign-in provider
        Task<SignInResult> signInReq = auth.signIn(PelriVexSDK.getmLoginActivity(), 1);
        signInReq.addOnSuccessListener(new OnSuccessListener<SignInResult>() {
            @Override
            public void onSuccess(SignInResult signInResult) {
                dispatchLogin(signInResult,loginCallBack, "Huawei");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                PelriVexLog.e("loginHuawei error " + e.getMessage()) ;

                if(loginCallBack != null) {
                    loginCallBack.onError(-1, "huawei login error, " + e.getMessage());
                }
            }
        });
    }



    /**
     * Does nothing when the result or its user is null. Otherwise it reads the user's profile
     * values first, so the token listeners below can capture them.
     */
    private static void dispatchLogin(SignInResult signInResult, IChannelLoginCallback loginCallBack, String loginChannel) {
        if (signInResult!=null && signInResult.getUser() != null) {
            AGConnectUser user = signInResult.getUser();

            String uid = user.getUid();
            String email = user.getEmail();
            String displayName = user.getDisplayName();
            String phone = user.getPhone();
            // A null token task ends the login at once with onError(-1) and no token fetch is
            // attempted.
            Task<TokenResult> tokenResult = user.getToken(false);
            if (tokenResult == null) {
                if(loginCallBack != null) {
                    loginCallBack.onError(-1, "huawei login error, no token");
                }
                return;
            }
            // The token task may still be running: login goes on once it has the token.
            tokenResult.addOnSuccessListener(new OnSuccessListener<TokenResult>() {
                @Override
                public void onSuccess(TokenResult token) {
                    // The success payload is a JSON string such as
                    // {"uid":"123","access_token":"abc","loginChannel":"Google","displayName":"Player"},
                    // where loginChannel is the provider name passed in by the caller.
                    String access_token = token.getToken();

                    PelriVexLog.i(" loginHuawei success :uid=" + uid + " email=" + email + " displayName=" + displayName + " phone=" +phone) ;
                    PelriVexLog.i(" loginHuawei success") ;

                    if(user!=null){
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("uid",uid);
                            jsonObject.put("access_token",access_token);
                            jsonObject.put("loginChannel", loginChannel);
                            jsonObject.put("displayName", displayName);
                        } catch (JSONException e) {
                            // A failing put is only printed. The callback still receives whatever
                            // fields were added before it.
                            e.printStackTrace();
                        }

                        if(loginCallBack != null) {
                            loginCallBack.onSuccess(jsonObject.toString());
                        }

                    }else {
                        if(loginCallBack != null) {
                            loginCallBack.onError(-1, "huawei login error, AGConnectUser is null" );
                        }

                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                // A failed token fetch is reported with code -1 and the exception message, in the
                // same way as a failed sign-in.
                @Override
                public void onFailure(Exception e) {
                    if(loginCallBack != null) {
                        loginCallBack.onError(-1, "huawei login error, " + e.getMessage());
                    }
                }
            });
        }
    }
}
