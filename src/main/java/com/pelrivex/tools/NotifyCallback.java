package com.pelrivex.tools;

import com.pelrivex.api.login.PelriVexLoginResult;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexUserData;

/**
 * Bridge to native code, plus a helper that copies the current session into a login result.
 */
public class NotifyCallback {
    /**
     * 回调
     * @param observerId
     * @param methodId
     * @param json
     */    
    public static native void setPluginsCallbackResult(int observerId, int methodId, String json);
    
    /**
     * 转移渠道日志
     * @param message
     */
    public static native void copyUnityLog(String message);
    
    /**
     * Implemented natively. Like the other native methods here, calling it before the library that
     * provides them is loaded throws UnsatisfiedLinkError.
     */
    public static native String getConfigValue(String section, String key);
    
    /**
     * 登录回调
     * @param result
     */
    public static void getLoginCallback(PelriVexLoginResult result){
        // Overwrites every listed field with what PelriVexUserData holds now, so call it only after
        // the session is stored. Some names differ: picture_url comes from getPic, created_at from
        // getRegisterTime.
        result.access_token = PelriVexUserData.getInstance().getToken();
        result.refresh_token = PelriVexUserData.getInstance().getRefreshToken();
        result.expires_at = PelriVexUserData.getInstance().getExpiresAt();
        result.token_type = PelriVexUserData.getInstance().getTokenType();
        result.id = PelriVexUserData.getInstance().getUserId();

        result.first_name = PelriVexUserData.getInstance().getFirstName();
        result.last_name = PelriVexUserData.getInstance().getLastName();
        result.name = PelriVexUserData.getInstance().getName();
        result.email = PelriVexUserData.getInstance().getEmail();
        result.picture_url = PelriVexUserData.getInstance().getPic();
        result.uid = PelriVexUserData.getInstance().getUid();
        result.created_at = PelriVexUserData.getInstance().getRegisterTime();

        result.last_login_time = PelriVexUserData.getInstance().getLastLoginTime();
        result.channel = PelriVexUserData.getInstance().getChannel();
        result.login_time = PelriVexUserData.getInstance().getLoginTime();
        result.is_first_login = PelriVexUserData.getInstance().getIsFirstLogin();
        result.region = PelriVexUserData.getInstance().getRegion();
        result.region_id = PelriVexUserData.getInstance().getRegionId();
        // Taken from PelriVexConfig, not from the user session.
        result.device_id = PelriVexConfig.DEVICE_ID;
    }
}
