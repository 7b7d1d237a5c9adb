/*
 * Turns the game's bind requests into posts to the user server. bind and twitterBind build a
 * channel credential and pass it to postBind, which adds the game and device fields; bindMail and
 * confirmBind build their own bodies. All four end in post, which encodes the body, sends it with
 * the user's token and reports the outcome through PelriVexLoginUtils, mapping known server codes
 * to the SDK's own error codes.
 */
package com.pelrivex.core.login;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.StringLanguageUtil;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.HttpConstant;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.ghgamecore.R;
import com.pelrivex.tools.net.HttpFactory;

import org.json.JSONObject;

/**
 * Binds an account to the logged-in user. A third-party account is bound in two steps: bind sends
 * the channel's credential (bind/userinfo), confirmBind makes it stick (bind/confirm). A guest
 * binds an e-mail address in one step (guestRegister/email), which upgrades it to a mail account.
 * Every call is posted with the user's token and answers on the login observer.
 */
public class PelriVexBindUtils {
    public static final int BIND_DATA_NOT = 10030704;//没有待确认的绑定
    public static final int USER_NOT_GUEST = 10030213;//不是游客账号
    public static final int ACCOUNT_LOGOFF_APPLY = 10031801;//账号已申请注销，无法绑定

    /**
     * Google, Facebook and Line send the token their sign-in gave.
     */
    public static void bind(int methodId, String token, String platform) {
        // Only the token is put here; postBind adds the platform and the game and device fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postBind(methodId, platform, jsonObject);
    }

    public static void twitterBind(int methodId, String channel, String oauthToken, String oauthTokenSecret,
                                   String userId, String screenName) {
        // Twitter sends its OAuth token, secret, user id and screen name instead of a single
        // token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", oauthToken);
            jsonObject.put("token_secret", oauthTokenSecret);
            jsonObject.put("user_id", userId);
            jsonObject.put("screen_name", screenName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postBind(methodId, channel, jsonObject);
    }

    private static void postBind(final int methodId, String platform, JSONObject jsonObject) {
        try {
            // Added here rather than by each caller, so bind and twitterBind always send the same
            // platform, game, system and device fields.
            jsonObject.put("platform", platform);
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            jsonObject.put("device_id", PelriVexConfig.DEVICE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PelriVexLog.i("bind platform : " + platform);
        // Passes false because a bind/userinfo reply does not replace the stored session; that
        // happens only with confirmBind's reply.
        post(HttpConstant.GH_BIND_USERINFO, methodId, jsonObject.toString(), false);
    }

    /**
     * The game's mail bind: extraJson is {"email","captcha"}.
     */
    public static void bindMail(PelriVexBaseParams baseParams, String extraJson) {
        // If extraJson is null or not JSON, the parse throws and "{}" is posted instead, so the
        // request is still sent and the server answers it.
        String params = "{}";
        try {
            JSONObject mail = new JSONObject(extraJson);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", mail.optString("email"));
            jsonObject.put("captcha", mail.optString("captcha"));
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            jsonObject.put("device_id", PelriVexConfig.DEVICE_ID);
            params = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        post(HttpConstant.GH_BIND_GUEST_TO_EMAIL, baseParams.methodId, params, true);
    }

    public static void confirmBind(PelriVexBaseParams baseParams) {
        // The body is a single space with no fields, and it is still encoded in post like the
        // other bodies.
        post(HttpConstant.GH_BIND_CONFIRM, baseParams.methodId, " ", true);
    }

    /**
     * A reply that carries the user (mail bind, confirm) replaces the stored session, as a login
     * does. Every success carries the session's user, as the game's adapter reads it.
     */
    private static void post(String method, final int methodId, String params, final boolean updatesUser) {
        // Each body goes through getRsaEncrypt first and then getEncrypyJSON, in that order,
        // before it is posted.
        params = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(params));
        String url = HttpConfig.getInstance().getUserUrl(method);
        HttpFactory.getInstance().postRequestToken(url, methodId, 1001, params, new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                PelriVexLog.i("bind success : " + data);
                if (updatesUser) {
                    // The session is stored before notifyLoginSuccess, so the success the observer
                    // receives already carries the new user.
                    PelriVexUserData.getInstance().setData(data, PelriVexSDK.getSDKActivity());
                }
                PelriVexLoginUtils.notifyLoginSuccess(methodId, StringLanguageUtil.getString(R.string.str_code_bing_success));
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("bind error : " + code + " " + msg);
                // The server codes are matched in turn: 10031801 maps to 130104, 10030213 to
                // 110113 and 10030704 to 110114, and any other code, such as a network failure's,
                // maps to 110115 with the generic bind-failed message.
                if (code == ACCOUNT_LOGOFF_APPLY) {
                    PelriVexLoginUtils.notifyError(methodId, 130104, StringLanguageUtil.getString(R.string.str_account_logoff));
                } else if (code == USER_NOT_GUEST) {
                    PelriVexLoginUtils.notifyError(methodId, 110113, StringLanguageUtil.getString(R.string.str_code_user_not_guest));
                } else if (code == BIND_DATA_NOT) {
                    PelriVexLoginUtils.notifyError(methodId, 110114, StringLanguageUtil.getString(R.string.str_code_bind_data_not));
                } else {
                    PelriVexLoginUtils.notifyError(methodId, 110115, StringLanguageUtil.getString(R.string.str_code_bind_fail));
                }
            }
        });
    }
}
