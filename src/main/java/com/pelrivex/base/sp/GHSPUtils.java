/*
 * Reads and writes single values in one private SharedPreferences file named by
 * PELRIVEX_PERFERNCES, through one lazily created shared instance. The string constants are the
 * keys stored there. Every put uses apply(), so the value is visible to reads at once but is
 * written to disk in the background with no success result. getString alone guards against a null
 * context and returns "". Every other method calls getSharedPreferences on the context directly,
 * so it throws NullPointerException when the context is null.
 */
package com.pelrivex.base.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储和获取SHaredPrefence内容的工具
 *
 */
public class GHSPUtils {

    public static final String PELRIVEX_PERFERNCES = "pelrivex_prefernces";
    //刷新token
    public static final String PELRIVEX_REFRESH_TOKEN = "refresh_token";
    public static final String PELRIVEX_EXPIRES_AT = "expires_at";
    public static final String PELRIVEX_TOKEN_TYPE = "token_type";
    public static final String PELRIVEX_ACCESS_TOKEN = "access_token";
    public static final String PELRIVEX_TOKEN_EXPIRES_TIME = "token_expires_time";
    //第三方登录字段
    public static final String PELRIVEX_LOGIN_DATA = "login_data";
    //账号处于注销冷静期
    public static final String ACCOUNT_STATUS = "del_account_status";
    //游客ID
    public static final String GUEST_ID = "guest_id";
    //游客帐号是否绑定
    public static final String GUEST_BIND = "guest_bind";
    //当前登录类型
    public static final String PELRIVEX_LOGIN_CHANNEL = "login_channel";
    //上次登录类型 用于游客登录是否切换账号提示
    public static final String LAST_LOGIN_CHANNEL = "last_login_channel";
    public static final String REGION = "net_region";
    public static final String REGION_ID = "net_region_id";
    public static final String DEVICE_ID = "device_id";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile GHSPUtils instance;

    public static GHSPUtils getInstance() {
        if (instance == null) {
            synchronized (GHSPUtils.class) {
                // This second check, inside the lock, stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new GHSPUtils();
                }
            }
        }
        return instance;
    }

    private GHSPUtils() {}

    /**
     * The boxed Boolean is unboxed for putBoolean, so a null value throws NullPointerException.
     * The same holds for putLong, and for the boxed defaults of getBoolean and getLong.
     */
    public void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PELRIVEX_PERFERNCES, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PELRIVEX_PERFERNCES, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PELRIVEX_PERFERNCES, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        // A null context yields "" rather than defValue, so a caller cannot tell it apart from a
        // stored empty string.
        if(context ==null)return "";
        SharedPreferences sharedPreferences = context.getSharedPreferences(PELRIVEX_PERFERNCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    public void putLong(Context context, String key, Long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PELRIVEX_PERFERNCES, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * Reading a key that was stored with another type, such as an int saved by putInt, throws
     * ClassCastException.
     */
    public Long getLong(Context context, String key, Long defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PELRIVEX_PERFERNCES, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defValue);
    }
    public void putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PELRIVEX_PERFERNCES, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(Context context, String key, int defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PELRIVEX_PERFERNCES, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }
}
