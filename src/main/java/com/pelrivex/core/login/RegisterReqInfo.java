/*
 * Builds the JSON body of an account registration from what the game passes in. The constructor
 * picks the registration type from the account, and getUrlParams reads that type back to choose
 * which fields go out. The body also always carries the game, system, device and app-language
 * values from the SDK's configuration.
 */
package com.pelrivex.core.login;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.base.PelriVexConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A registration as the game hands it to PelriVexLogin.register: an account with "@" registers by
 * e-mail, any other by phone, with region as the phone's area code.
 */
public class RegisterReqInfo {
    public String reg_type;
    public String account;
    public String password;
    public String nickName;
    public String challengeId;
    public String captcha;
    public String region;
    public String dynamicSecretId;
    public String extra;

    public RegisterReqInfo(String account, String password, String nickName, String challengeId, String captcha,
                           String region, String dynamicSecretId, String extra) {
        this.reg_type = account.contains("@") ? "email" : "phone";
        this.account = account;
        this.password = password;
        this.nickName = nickName;
        this.challengeId = challengeId;
        this.captcha = captcha;
        this.region = region;
        this.dynamicSecretId = dynamicSecretId;
        this.extra = extra;
    }

    /**
     * The request body, as JSON text like the other account requests.
     */
    public String getUrlParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // reg_type is a public field, so it can be changed after construction; any value other
            // than "email" is sent as a phone registration.
            if ("email".equals(reg_type)) {
                jsonObject.put("email", account);
            } else {
                jsonObject.put("phone", account);
                // region goes out only with a phone number; an e-mail registration drops it even
                // when it is set.
                jsonObject.put("area", region);
            }
            jsonObject.put("password", password);
            jsonObject.put("nick_name", nickName);
            jsonObject.put("captcha", captcha);
            jsonObject.put("challenge_id", challengeId);
            jsonObject.put("dynamic_secret_id", dynamicSecretId);
            // org.json removes a key when its value is null, so null fields are left out of the
            // body rather than sent as null.
            jsonObject.put("extra", extra);
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            jsonObject.put("device_id", PelriVexConfig.DEVICE_ID);
            jsonObject.put("language", PelriVexSDK.getAppLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
