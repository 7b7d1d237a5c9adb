/*
 * Static entry point that boots the SDK from the host Activity and holds shared state: the main
 * and login activities, request-code callbacks and the app language. initialize runs once. It sets
 * up SDKBaseInit, and only if the native libraries load does it read config, register the network
 * receiver, attach lifecycle observers and start the report database timer. Activity results are
 * routed by request code, with an extra fan-out on the Huawei channel. getNetConfig can later
 * overwrite the report and auth settings that initConfig read locally.
 */
package com.pelrivex.api.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.pelrivex.base.ActivityResultCode;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.NDKLoad;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.HttpConstant;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.core.lifecycle.ActLifecycleManager;
import com.pelrivex.core.lifecycle.IActLifecycle;
import com.pelrivex.core.sdkutils.ChannelUtils;
import com.pelrivex.tools.PelriVexConfigTools;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.device.DeviceUtils;
import com.pelrivex.tools.net.HttpFactory;
import com.pelrivex.tools.net.NetStateReceiver;
import com.pelrivex.tools.report.ReportDBUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PelriVexSDK {

    /**
     * Name passed to System.loadLibrary after the base libraries from NDKLoad have loaded.
     */
    public static final String SO_NAME = "PelriVexCore";
    public static final String SDK_VERSION = "SDK_VERSION";
    public static final String X_SDK_VERSION = "X_SDK_VERSION";
    public static final String APP_ID = "APP_ID";
    public static final String SDK_CHANNEL = "SDK_CHANNEL";
    public static final String PUB_PEM = "PUB_PEM";
    public static final String AUTH_HEADER_KEY = "AUTH_HEADER_KEY";
    public static final String AUTH_HEADER_VALUE = "AUTH_HEADER_VALUE";
    public static final String HOST_ADDRESS = "HOST_ADDRESS";
    /**
     * Config module name; the other key constants are looked up under it through
     * NotifyCallback.getConfigValue.
     */
    public static final String BASE_SETTING = "BaseSetting";
    public static final String IS_DEBUG = "IS_DEBUG";
    public static final String LOG_LEVEL = "LOG_LEVEL";
    public static final String WEB_DELETE_ACCOUNT = "WEB_DELETE_ACCOUNT";

    private static ActLifecycleManager actLifecycleManager;
    //保存当前的Activity
    private static Activity mActivity;
    private static Activity mLoginActivity;
    private static List<IActLifecycle> iActLifecycles = new ArrayList<>();

    /**
     * One callback per request code; registering the same code again replaces the earlier
     * callback.
     */
    private static Map<Integer, LifecycleCallback> mLifecyclecallbackMaps = new HashMap<>();

    /**
     * Set true before the native load is attempted, so a later initialize call returns at the
     * guard even if that load failed, and the load is not retried.
     */
    private static boolean isInitialize = false;

    public static String appLanguage = "en_US";

    public static String PAY_CHANNEL = "PAY_CHANNEL";

    /**
     * Always returns true, including after a failed library load; callers cannot detect that
     * failure from the result.
     */
    public static boolean initialize(Activity activity) {
        if(isInitialize) {
            PelriVexLog.w("sdk is initialize!");
            return true;
        }
        mActivity = activity;
        actLifecycleManager = new ActLifecycleManager();
        // Runs first because later steps read the context from SDKBaseInit.
        SDKBaseInit.getInstance().initConfig(activity);
        isInitialize = true;
        // Config, network, lifecycle observers and the report timer are all skipped when the
        // native libraries fail to load.
        if (PelriVexSDK.loadSo()) {
            initConfig();
            initNetwork();
            PelriVexConfigTools.initBaseConfig(SDKBaseInit.getInstance().getContext());
            addThirdLibraryLifecycle();
            doActLifecycle();
            ReportDBUtils.getInstance().startDBTimer();
        }

        // Runs whether or not the libraries loaded.
        if (ChannelUtils.isHuaweiChannel()) {
            initChannel();
        }

        return true;
    }

    private static void initNetwork() {
        //实例化过滤器并设置要过滤的广播
        NetStateReceiver netStateReceiver = new NetStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Uses mActivity, set at the top of initialize. The receiver is registered on the
        // application context, not on the Activity.
        getMainActivity().getApplicationContext().registerReceiver(netStateReceiver, intentFilter);
    }

    public static void setmActivity(Activity activity) {
        mActivity = activity;
    }

    public static Activity getMainActivity() {
        return mActivity;
    }

    public static void setmLoginActivity(Activity activity) {
        mLoginActivity = activity;
    }

    /**
     * Falls back to the main activity when no login activity has been set; returns null only if
     * both are unset.
     */
    public static Activity getmLoginActivity() {
        return mLoginActivity == null ? mActivity : mLoginActivity;
    }

    private static void initChannel() {
        try {
            // Looks the class up by name at runtime. If it is absent or its no-arg constructor or
            // init(Activity) method is missing, the exception is printed and initialize carries
            // on.
            Class<?> ywGameUnionSDKClazz = Class.forName("com.ixlefen.game.union.YWGameUnionSDK");
            Object ywGameUnionSDKObj = ywGameUnionSDKClazz.getDeclaredConstructor().newInstance();
            Method initMethod = ywGameUnionSDKClazz.getMethod("init", Activity.class);
            initMethod.setAccessible(true);
            initMethod.invoke(ywGameUnionSDKObj, mActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only observer classes present in the build are registered; each missing class is skipped by
     * initLifecycle.
     */
    private static void addThirdLibraryLifecycle() {
        ArrayList<String> tpmName = new ArrayList<>();
        tpmName.add("com.pelrivex.analytics.AdjustLifecycleObserver");
        tpmName.add("com.pelrivex.ghgameironsource.IronSourceLifecycleObserver");
        tpmName.add("com.pelrivex.ywpay.PayLifecycleObserver");
        for (String name : tpmName) {
            initLifecycle(name);
        }
    }

    private static void initLifecycle(String tpmlib) {
        try {
            // Needs an accessible no-arg constructor, and the class must implement IActLifecycle.
            IActLifecycle tpmiLifecycle = (IActLifecycle) Class.forName(tpmlib).newInstance();
            actLifecycleManager.addLifecycle(tpmiLifecycle);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    private static void initConfig() {
        String baseUrl = NotifyCallback.getConfigValue(BASE_SETTING, HOST_ADDRESS);
        HttpConfig.getInstance().setHttpServer(baseUrl);
        PelriVexConfig.AUTH_HEADER_VALUE = NotifyCallback.getConfigValue(BASE_SETTING, AUTH_HEADER_VALUE);
        PelriVexConfig.AUTH_HEADER_KEY = NotifyCallback.getConfigValue(BASE_SETTING, AUTH_HEADER_KEY);
        // SDK_VERSION and X_SDK_VERSION in the config both come from the X_SDK_VERSION key; the
        // separate SDK_VERSION key fills SDK_VERSION_1, which getSdkVersion returns.
        PelriVexConfig.X_SDK_VERSION = PelriVexConfig.SDK_VERSION = NotifyCallback.getConfigValue(BASE_SETTING, X_SDK_VERSION);
        PelriVexConfig.SDK_VERSION_1 = NotifyCallback.getConfigValue(BASE_SETTING, SDK_VERSION);
        PelriVexConfig.GAME_ID = PelriVexConfig.APP_ID = NotifyCallback.getConfigValue(BASE_SETTING, APP_ID);
        // Debug is on only when the value is exactly "1".
        PelriVexConfig.isDebug = TextUtils.equals(NotifyCallback.getConfigValue(BASE_SETTING, IS_DEBUG), "1");
        String logLevel = NotifyCallback.getConfigValue(BASE_SETTING, LOG_LEVEL);
        try {
            // A missing or non-numeric level is logged and the previous LOG_LEVEL is kept.
            PelriVexLog.LOG_LEVEL = Integer.parseInt(logLevel);
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
        PelriVexConfig.DEVICE_ID = DeviceUtils.getDeviceId(mActivity);
        SDKBaseInit.getInstance().setChannelName(NotifyCallback.getConfigValue(BASE_SETTING, SDK_CHANNEL));
        // Must follow setChannelName, because getChannelId maps the channel name stored in
        // SDKBaseInit.
        SDKBaseInit.getInstance().setChannelId(getChannelId());
        SDKBaseInit.getInstance().setPubPem(NotifyCallback.getConfigValue(BASE_SETTING, PUB_PEM));
    }

    public static Activity getSDKActivity() {
        return mActivity;
    }

    public static void setPluginslifecycleCallback(int requestCode, LifecycleCallback mLifecycleCallback) {
        mLifecyclecallbackMaps.put(requestCode, mLifecycleCallback);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes by request code. On the Huawei channel, the callback under 1003 also receives
        // every other result.
        LifecycleCallback mCallback = mLifecyclecallbackMaps.get(requestCode);
        // The callback stays registered after it runs; the same request code can be delivered to
        // it again.
        if (mCallback != null) {
            mCallback.onActivityResult(requestCode, resultCode, data);
        }
        // Skipping the login code here keeps its callback from being called twice when the result
        // itself carries that code.
        if (ChannelUtils.isHuaweiChannel() && requestCode != ActivityResultCode.HUAWEI_LOGIN_CODE) {
            LifecycleCallback huaweiCallback = mLifecyclecallbackMaps.get(ActivityResultCode.HUAWEI_LOGIN_CODE);
            if (huaweiCallback != null) {
                huaweiCallback.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    private static boolean loadSo() {
        // The core library is loaded only after the base libraries load successfully; either
        // failure returns false.
        if (NDKLoad.loadBaseSO()) {
            try {
                System.loadLibrary(SO_NAME);
                return true;
            } catch (Exception | UnsatisfiedLinkError e) {
                PelriVexLog.e(e.getMessage());
                return false;
            }
        }
        return false;
    }


    private static void doActLifecycle() {
        actLifecycleManager.init();
    }


    public static void getNetConfig() {
        String encyJsonString = PelriVexTools.getEncrypyJSON("");
        // The posted body is the encrypted JSON for an empty string.
        HttpFactory.getInstance().postInitRequest(HttpConfig.getInstance().getSDKUrl(HttpConstant.INIT), null, encyJsonString, new NetResponeCallback() {
            @Override
            public void onSuccess(String result) {
                PelriVexLog.i("get config : " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Each setting is overwritten only when its key is present, so absent keys
                    // keep their values, including the auth header pair read by initConfig.
                    if (jsonObject.has("report_cycle")) {
                        PelriVexConfig.REPORT_CYCLE = jsonObject.optInt("report_cycle");
                    }
                    if (jsonObject.has("report_size")) {
                        PelriVexConfig.REPORT_SIZE = jsonObject.optInt("report_size");
                    }
                    if (jsonObject.has("auth_header_key")) {
                        PelriVexConfig.AUTH_HEADER_KEY = jsonObject.optString("auth_header_key");
                    }
                    if (jsonObject.has("auth_header_value")) {
                        PelriVexConfig.AUTH_HEADER_VALUE = jsonObject.optString("auth_header_value");
                    }
                } catch (Exception e) {
                    PelriVexLog.e(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure all current settings stay as they were.
                PelriVexLog.e("get config error msg : " + code + " : " + msg);
            }
        });
    }

    public static void setAppLanguage(String language) {
        PelriVexSDK.appLanguage = language;
    }

    public static String getAppLanguage() {
        return appLanguage;
    }

    public static String getSdkVersion() {
        return PelriVexConfig.SDK_VERSION_1;
    }

    /**
     * Reads the channel name stored by initConfig; before that it maps whatever name SDKBaseInit
     * holds.
     */
    public static int getChannelId() {
        return ChannelUtils.getChannelId(SDKBaseInit.getInstance().getChannelName());
    }

    public static boolean isShowRewardedVideo() {
        return SDKBaseInit.getInstance().isShowRewardedVideo();
    }
}
