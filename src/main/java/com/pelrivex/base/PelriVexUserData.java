/*
 * Holds the signed-in user's session as one process-wide object: the access and refresh tokens,
 * their type and expiry, and a User built from the server's user JSON. setData takes a login
 * response and writes each piece to GHSPUtils storage and to memory, then rebuilds the User. init
 * reads the same keys back after a restart, and clearUserData empties them. The update* methods
 * change a single value in both places, using SDKBaseInit's context. The network classes build
 * their Authorization header from getTokenType() + getToken().
 */
package com.pelrivex.base;

import android.content.Context;
import android.text.TextUtils;

import com.pelrivex.base.entity.User;
import com.pelrivex.base.sp.GHSPUtils;
import com.pelrivex.base.tools.SDKBaseInit;

import org.json.JSONObject;

public class PelriVexUserData {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile PelriVexUserData instance;

    /**
     * Starts with empty token strings and both expiry values at 0, so isTokenExpire reports
     * expired until setData, init or updateTokenExpire sets a later time.
     */
    private PelriVexUserData() {
        expiresAt = 0L;
        refreshToken = "";
        tokenType = "";
        tokenExpireTime = 0L;
    }

    private boolean isLogin = false;
    //  登录成功后用户的成员变量
    private User user;
    private String accessToken = "";
    /**
     * A token lifetime, treated as seconds and added to getCurrentTime(). It is not an absolute
     * time.
     */
    private Long expiresAt;

    private String refreshToken;

    private String tokenType;

    /**
     * Absolute expiry in epoch seconds, equal to getCurrentTime() + expiresAt at the moment the
     * token was stored.
     */
    private Long tokenExpireTime;

    public static PelriVexUserData getInstance() {


        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (PelriVexUserData.instance == null) {
            synchronized (PelriVexUserData.class) {
                if (PelriVexUserData.instance == null) {
                    PelriVexUserData.instance = new PelriVexUserData();
                }
            }
        }


        return PelriVexUserData.instance;
    }


    public String getUid() {
        if (user == null) {
            return "";
        }

        return user.uid;
    }

    public long getRegisterTime() {
        if (user == null) {
            return 0;
        }

        return user.created_at;
    }

    /**
     * sp中取用户的数据（重启应用）
     */
    public void init(Context context) {
        // These keys are the ones setData writes. login_data holds only the "user" sub-object, so
        // it goes straight to paraseUserData. isLogin is not restored here, so getIsLogin stays
        // false after init until setiIsLogin runs.
        String loginData = GHSPUtils.getInstance().getString(context, "login_data", "");
        accessToken = GHSPUtils.getInstance().getString(context, "access_token", "");
        refreshToken = GHSPUtils.getInstance().getString(context, "refresh_token", "");
        expiresAt = GHSPUtils.getInstance().getLong(context, "expires_at", 0L);
        tokenType = GHSPUtils.getInstance().getString(context, "token_type", "");
        tokenExpireTime = GHSPUtils.getInstance().getLong(context, "token_expires_time", 0L);
        try {
            if (!TextUtils.isEmpty(loginData)) {
                JSONObject jsonObject = new JSONObject(loginData);
                paraseUserData(context, jsonObject);
            }
        } catch (Exception e) {
            PelriVexLog.i("json error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 登录成功后，拿到用户数据初始化用户数据
     */
    public void setData(String cpParam, Context context) {
        // Null or empty input changes nothing, and checkGuest is skipped as well.
        if (TextUtils.isEmpty(cpParam)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(cpParam);
            // optString and optLong give "" and 0 for missing keys. getJSONObject("user") below
            // throws if "user" is absent, which leaves these four fields changed in memory only:
            // nothing is persisted, tokenExpireTime is not recomputed and the login flag is not
            // set.
            accessToken = jsonObject.optString("access_token");
            expiresAt = jsonObject.optLong("expires_at");

            refreshToken = jsonObject.optString("refresh_token");
            tokenType = jsonObject.optString("token_type");
            JSONObject userData = jsonObject.getJSONObject("user");
            // Example: expires_at 7200 at epoch second 1000000 gives tokenExpireTime 1007200.
            tokenExpireTime = getCurrentTime() + expiresAt;

            GHSPUtils.getInstance().putString(context, "login_data", userData.toString());
            GHSPUtils.getInstance().putString(context, "access_token", accessToken);
            GHSPUtils.getInstance().putString(context, "refresh_token", refreshToken);
            GHSPUtils.getInstance().putLong(context, "expires_at", expiresAt);
            GHSPUtils.getInstance().putLong(context, "token_expires_time", tokenExpireTime);
            GHSPUtils.getInstance().putString(context, "token_type", tokenType);

            paraseUserData(context, userData);
            // Reached only when every step above succeeded, so a failed parse never marks the user
            // as logged in.
            setiIsLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs whether or not the try block failed, and parses cpParam again by itself.
        getInstance().checkGuest(cpParam, context);
    }

    /**
     * Replaces user with a new object on every call, so a key missing from the JSON becomes "" or
     * 0 instead of keeping the previous value. A null argument returns early and keeps the old
     * user.
     */
    public void paraseUserData(Context context, JSONObject jsonObject) {

        if (jsonObject == null) {
            return;
        }

        try {
            user = new User();
            user.channel_uid = jsonObject.optString("channel_uid");
            user.id = jsonObject.optInt("id");
            user.name = jsonObject.optString("name");
            user.display_name = jsonObject.optString("display_name");
            user.login_channel = jsonObject.optString("login_channel");
            user.first_name = jsonObject.optString("first_name");
            user.last_name = jsonObject.optString("last_name");
            user.platform = jsonObject.optString("channel");
            user.email = jsonObject.optString("email");
            user.game_id = jsonObject.optString("game_id");
            user.system = jsonObject.optString("system");
            user.uid = jsonObject.optString("uid");
            user.created_at = jsonObject.optLong("created_at");
            user.picture_url = jsonObject.optString("picture_url");
            user.del_account_status = jsonObject.optInt("del_account_status");
            user.last_login_time = jsonObject.optLong("last_login_time");
            user.is_first_login = jsonObject.optInt("is_first_login");
            user.login_time = jsonObject.optInt("login_time");
            user.ip = jsonObject.optString("ip");
            user.region = jsonObject.optString("region");
            user.region_id = jsonObject.optString("region_id");
            //平台信息存起来
            GHSPUtils.getInstance().putString(context, "login_channel", user.platform);
            GHSPUtils.getInstance().putString(context, "net_region", user.region);
            GHSPUtils.getInstance().putString(context, "net_region_id", user.region_id);
            GHSPUtils.getInstance().putInt(context, "del_account_status", user.del_account_status);
        } catch (Exception e) {
            e.printStackTrace();
            PelriVexLog.e("set user data error : " + e.getMessage());
        }
    }

    /**
     * 清空用户数据
     */
    public void clearUserData() {
        // Storage is cleared before the fields. An empty login_data makes a later init skip user
        // parsing. access_token and token_type are cleared through updateToken and
        // updateTokenType, which reset both storage and memory.
        GHSPUtils.getInstance().putString(SDKBaseInit.getInstance().getContext(), "login_data", "");
        GHSPUtils.getInstance().putString(SDKBaseInit.getInstance().getContext(), "refresh_token", "");
        GHSPUtils.getInstance().putLong(SDKBaseInit.getInstance().getContext(), "token_expires_time", 0L);
        GHSPUtils.getInstance().putLong(SDKBaseInit.getInstance().getContext(), "expires_at", 0L);

        updateToken("");
        updateTokenType("");
        if (user != null) {
            user.platform = "";
        }

        tokenExpireTime = 0L;
        expiresAt = 0L;
        refreshToken = "";
        // After this, every user getter returns its "" or 0 default.
        user = null;

        isLogin = false;
    }

    /**
     * Epoch seconds. All token expiry arithmetic uses this unit; getCurrentTimeMillis is the
     * millisecond counterpart.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Only ever sets the flag to true. clearUserData is what sets it back to false.
     */
    public void setiIsLogin() {
        isLogin = true;
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public String getChannel() {
        if (user == null) {
            return "";
        }
        return user.platform;
    }

    public String getFirstName() {
        if (user == null) {
            return "";
        }
        return user.first_name;
    }

    public String getLastName() {
        if (user == null) {
            return "";
        }
        return user.last_name;
    }

    public String getName() {
        if (user == null) {
            return "";
        }
        return user.name;
    }

    public String getEmail() {
        if (user == null) {
            return "";
        }
        return user.email;
    }


    public long getLastLoginTime() {
        if (user == null) {
            return 0L;
        }
        return user.last_login_time;
    }

    public long getLoginTime() {
        if (user == null) {
            return 0L;
        }
        return user.login_time;
    }

    public String getPic() {
        if (user == null) {
            return "";
        }
        return user.picture_url;
    }

    public int getIsFirstLogin() {
        if (user == null) {
            return 0;
        }
        return user.is_first_login;
    }

    public String getLoginChannel() {
        if (user == null) {
            return "";
        }
        return user.login_channel;
    }

    public String getDisplayName() {
        if (user == null) {
            return "";
        }
        return user.display_name;
    }

    public int getAccountStatus() {
        if (user == null) {
            return 0;
        }
        return user.del_account_status;
    }

    /**
     * Returns "register" only when is_first_login is exactly 1. No user, or any other value, gives
     * "login".
     */
    public String getLoginOrReg() {

        if (user == null || user.is_first_login != 1) {
            return "login";
        }

        return "register";
    }

    public String getToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getUserId() {
        if (user == null) {
            return 0;
        }

        return user.id;
    }

    public Long getExpiresAt() {
        return expiresAt;
    }

    public String getTokenType() {
        // The trailing space separates type from token when callers join getTokenType() +
        // getToken(); for example "Bearer" and "abc" give "Bearer abc". With an empty type the
        // result starts with a space.
        return tokenType + " ";
    }

    public void updateToken(String token) {
        GHSPUtils.getInstance().putString(SDKBaseInit.getInstance().getContext(), "access_token", token);

        this.accessToken = token;
    }

    public void updateRefreshToken(String refreshToken) {
        GHSPUtils.getInstance().putString(SDKBaseInit.getInstance().getContext(), "refresh_token", refreshToken);

        this.refreshToken = refreshToken;
    }

    public void updateTokenType(String tokenType) {
        GHSPUtils.getInstance().putString(SDKBaseInit.getInstance().getContext(), "token_type", tokenType);
        this.tokenType = tokenType;
    }

    /**
     * time is a lifetime in seconds, converted exactly as in setData. Example: 3600 at epoch
     * second 5000 stores 8600.
     */
    public void updateTokenExpire(long time) {
        GHSPUtils.getInstance().putLong(SDKBaseInit.getInstance().getContext(), "expires_at", time);
        this.expiresAt = time;
        this.tokenExpireTime = getCurrentTime() + this.expiresAt;
        GHSPUtils.getInstance().putLong(SDKBaseInit.getInstance().getContext(), "token_expires_time", tokenExpireTime);
        PelriVexLog.i("token expires time : " + tokenExpireTime);
    }

    public String getRegion() {
        if (user == null) {
            return "";
        }
        return user.region;
    }

    public String getRegionId() {
        if (user == null) {
            return "";
        }
        return user.region_id;
    }

    public boolean isTokenExpire() {
        // Reports expiry 600 seconds early. Example: tokenExpireTime 4600 counts as expired from
        // second 4000. With tokenExpireTime 0 it is always true.
        return getCurrentTime() >= (tokenExpireTime - 600);
    }

    /**
     * Writes guest_bind true when the user's channel is anything but exactly "Guest", including a
     * missing channel, because optString then returns "". It never writes false. A missing "user"
     * object throws, is caught, and nothing is written.
     */
    public void checkGuest(String cpParam,Context context){

        if (TextUtils.isEmpty(cpParam)){
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(cpParam);

            JSONObject userData = jsonObject.getJSONObject("user");

            String channel = userData.optString("channel");

            if (!"Guest".equals(channel)){
                GHSPUtils.getInstance().putBoolean(context,"guest_bind",true);
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }
}
