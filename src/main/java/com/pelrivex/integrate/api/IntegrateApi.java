/*
 * Acts as the game-facing singleton that opens the login activity in its login, bind and
 * user-center modes, and registers observers that pass SDK result strings to game callbacks. Each
 * set*Callback pairs an observer id with a PluginsCallbackManager callback that moves onto the
 * main thread before calling the game. Login results are diverted to the live login activity
 * through loginUIInterface whenever one is set. The remaining methods build JSON parameter strings
 * from user and config data for pages opened through PelriVexWebview, change the app locale, and
 * start the Play in-app review flow. login, bind, user and setLanguage return early when
 * PelriVexSDK has no activity.
 */
package com.pelrivex.integrate.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.common.PluginsCallbackManager;
import com.pelrivex.api.login.PelriVexBaseCallback;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.api.pay.PelriVexPayNative;
import com.pelrivex.api.permission.PelriVexPermission;
import com.pelrivex.api.push.PelriVexPush;
import com.pelrivex.api.sdkutils.PelriVexSDKUtils;
import com.pelrivex.api.user.PelriVexUser;
import com.pelrivex.api.webview.PelriVexWebview;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.thread.ThreadPoolManager;
import com.pelrivex.core.sdkutils.LanguageUtils;
import com.pelrivex.integrate.activity.PelriVexLoginActivity;
import com.pelrivex.integrate.activity.LoginUIInterface;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.report.ReportUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 系统UI一体化工具类
 */
public class IntegrateApi {
    /**
     * These are key names looked up in the BaseSetting config section, not the URLs themselves.
     */
    public static final String CUSTOMER_SERVICE_URL = "CUSTOMER_SERVICE_URL";
    public static final String QUESTIONNAIRE_LIST_URL = "QUESTIONNAIRE_LIST_URL";

    private static IntegrateApi instance = null;
    /**
     * Holds the game's login callback, which the login activity's dealWithResult calls first
     * through getLoginCallback.
     */
    private ResultCallback loginCallback;
    /**
     * Non-null only while PelriVexLoginActivity is alive; it decides where login results go.
     */
    private LoginUIInterface loginUIInterface;
    private IntegrateApi() {
    }

    /**
     * Creates the single instance lazily; the recheck inside the lock keeps two concurrent first
     * callers from each creating one.
     */
    public static IntegrateApi getInstance() {
        if (instance == null) {
            synchronized (IntegrateApi.class) {
                if (instance == null) {
                    instance = new IntegrateApi();
                }
            }
        }
        return instance;
    }

    /**
     * 设置语言
     *
     * @param language 语言
     */
    public void setLanguage(String language) {
        // Without an SDK activity nothing changes, not even the stored app language.
        if (PelriVexSDK.getSDKActivity() == null) {
            return;
        }
        PelriVexSDK.setAppLanguage(language);
        Locale locale = LanguageUtils.getLocale(language);
        PelriVexLog.e("getLocale 本机：" + PelriVexSDK.getSDKActivity().getResources().getConfiguration().locale + "   " + locale);

        // Applies the locale to the SDK activity's resources only after the language string has
        // been stored.
        setAppLanguage(locale);
    }

    public void setLoginUIInterface(LoginUIInterface loginUIInterface){
        this.loginUIInterface = loginUIInterface;
    }

    /**
     * 登录
     */
    public void login(int screenOrientation) {
        // Passes no op_type, so the activity falls back to 0, the auto-login or guest/channel
        // flow.
        if (PelriVexSDK.getSDKActivity() == null) {
            PelriVexLog.e("sdk not init");
            return;
        }
        // Stored so that getScreenOrientation reports the orientation of the most recent login
        // call.
        this.screenOrientation = screenOrientation;
        Intent intent = new Intent(PelriVexSDK.getSDKActivity(), PelriVexLoginActivity.class);
        intent.putExtra("screenOrientation", screenOrientation);
        PelriVexSDK.getSDKActivity().startActivity(intent);
    }

    /**
     * 登录
     *
     * @param autoLogin false：以op_type为3打开登录页
     */
    public void login(int screenOrientation , boolean autoLogin) {
        if (PelriVexSDK.getSDKActivity() == null) {
            PelriVexLog.e("sdk not init");
            return;
        }
        this.screenOrientation = screenOrientation;
        Intent intent = new Intent(PelriVexSDK.getSDKActivity(), PelriVexLoginActivity.class);
        intent.putExtra("screenOrientation", screenOrientation);
        // With autoLogin true, the intent matches login(int). With false, op_type 3 auto-logs in
        // only after an earlier successful login and otherwise shows the channel view.
        if (!autoLogin) {
            intent.putExtra("op_type", 3);
        }
        PelriVexSDK.getSDKActivity().startActivity(intent);
    }
    /**
     * Only the login methods update this; bind and user pass their orientation only to the intent.
     * The values 1 and 2 are what PelriVexLoginActivity.setScreen checks.
     */
    private int screenOrientation = SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 1;
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 2;

    public int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * 绑定
     */
    public void bind(int screenOrientation) {
        if (PelriVexSDK.getSDKActivity() == null) {
            PelriVexLog.e("sdk not init");
            return;
        }
        Intent intent = new Intent(PelriVexSDK.getSDKActivity(), PelriVexLoginActivity.class);
        // op_type 1 makes the activity show the channel view at once, without any auto-login
        // attempt.
        intent.putExtra("op_type", 1);
        intent.putExtra("screenOrientation", screenOrientation);
        PelriVexSDK.getSDKActivity().startActivity(intent);
    }

    /**
     * 用户中心
     */
    public void user(int screenOrientation) {
        if (PelriVexSDK.getSDKActivity() == null) {
            PelriVexLog.e("sdk not init");
            return;
        }
        // The user center opens only for a logged-in user; otherwise the call does nothing and
        // logs nothing.
        if (!PelriVexUserData.getInstance().getIsLogin()) {
            return;
        }
        Intent intent = new Intent(PelriVexSDK.getSDKActivity(), PelriVexLoginActivity.class);
        intent.putExtra("op_type", 2);
        intent.putExtra("screenOrientation", screenOrientation);
        PelriVexSDK.getSDKActivity().startActivity(intent);
    }


    /**
     * Registers observer id 1001 together with its callback, so login results run on the main
     * thread and go to the login activity's interface when one is set, or otherwise straight to
     * this callback. Calling it again replaces the stored loginCallback that the activity path
     * reads, while the direct path calls the callback passed in this call.
     */
    public void setLoginCallback(ResultCallback callback) {
        this.loginCallback = callback;
        PelriVexLogin.setLoginObserver(1001);
        PluginsCallbackManager.setCallback(1001, new PelriVexBaseCallback() {
            @Override
            public void onResultNofity(String s) {
                ThreadPoolManager.getInstance().runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Read on the main thread when each result arrives, so it reflects whether
                        // the login activity is alive at delivery time, not at registration.
                        if (loginUIInterface != null) {
                            loginUIInterface.loginResult(s);
                        } else {
                            callback.result(s);
                        }
                    }
                });
            }
        });
    }

    public ResultCallback getLoginCallback(){
        return loginCallback;
    }

    /**
     * Follows the same pattern as the login callback with observer id 1006, but always delivers
     * straight to the given callback.
     */
    public void setUserCallback(ResultCallback callback) {
        PelriVexUser.setUserObserver(1006);
        PluginsCallbackManager.setCallback(1006, new PelriVexBaseCallback() {
            @Override
            public void onResultNofity(String s) {
                ThreadPoolManager.getInstance().runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.result(s);
                    }
                });
            }
        });
    }

    /**
     * This and the registrations below (ids 1004, 1003, 1009, 1005 and 9000) each pass the raw
     * result string unchanged to their callback on the main thread.
     */
    public void setWebViewCallback(ResultCallback callback) {
        PelriVexWebview.setWebviewObserver(1004);
        PluginsCallbackManager.setCallback(1004, new PelriVexBaseCallback() {
            @Override
            public void onResultNofity(String s) {
                ThreadPoolManager.getInstance().runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.result(s);
                    }
                });
            }
        });
    }

    public void setPermissionCallback(ResultCallback callback) {
        PelriVexPermission.setPermissionObserver(1003);
        PluginsCallbackManager.setCallback(1003, new PelriVexBaseCallback() {
            @Override
            public void onResultNofity(String s) {
                ThreadPoolManager.getInstance().runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.result(s);
                    }
                });
            }
        });
    }

    public void setPushCallback(ResultCallback callback) {
        PelriVexPush.setPushObserver(1009);
        PluginsCallbackManager.setCallback(1009, new PelriVexBaseCallback() {
            @Override
            public void onResultNofity(String s) {
                ThreadPoolManager.getInstance().runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.result(s);
                    }
                });
            }
        });
    }

    public void setNoticeCallback(ResultCallback callback) {
        PelriVexSDKUtils.setSDKUtilsObserver(1005);
        PluginsCallbackManager.setCallback(1005, new PelriVexBaseCallback() {
            @Override
            public void onResultNofity(String s) {
                ThreadPoolManager.getInstance().runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.result(s);
                    }
                });
            }
        });
    }

    public void setYWPayCallback(ResultCallback callback) {
        // 支付信息
        PelriVexPayNative.setPayObserver(9000);
        PluginsCallbackManager.setCallback(9000, new PelriVexBaseCallback() {
            @Override
            public void onResultNofity(String s) {
                ThreadPoolManager.getInstance().runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.result(s);
                    }
                });
            }
        });
    }

    /**
     * 客服
     */
    public void startCustomerService(String appendParam) {
        // The configured URL must be non-empty even when appendParam would supply its own url.
        String url = NotifyCallback.getConfigValue("BaseSetting", CUSTOMER_SERVICE_URL);
        if (TextUtils.isEmpty(url)) {
            PelriVexLog.e("customer service is empty, check ini file please.");
            return;
        }

        try {
            JSONObject params;
            // A null or empty appendParam starts from an empty object; otherwise it must be a JSON
            // object string, or parsing throws and only an error is logged.
            if (TextUtils.isEmpty(appendParam)) {
                params = new JSONObject();
            } else {
                params = new JSONObject(appendParam);
            }
            // These fixed fields overwrite any same-named keys from appendParam.
            params.put("openid", PelriVexUserData.getInstance().getUid());
            params.put("gameId", PelriVexConfig.GAME_ID);
            params.put("country", PelriVexUserData.getInstance().getRegion());
            params.put("device", PelriVexConfig.DEVICE_ID);
            params.put("ip", ReportUtils.getInstance().getIp());

            // A url key in appendParam replaces the configured URL only when its value is
            // non-empty. The key is removed in every case, so it is never sent as a parameter.
            if (params.has("url")) {
                String paramUrl = params.optString("url");
                if (TextUtils.isEmpty(paramUrl)) {
                    PelriVexLog.e("startCustomerService params url is empty,check params contain url please.");
                } else {
                    url = paramUrl;
                }
                params.remove("url");
            }
            PelriVexWebview.openUrl(url, params.toString(), false, SCREEN_ORIENTATION_SENSOR_PORTRAIT, true, false);
        } catch (Exception exception) {
            PelriVexLog.e("startCustomerService params is error");
        }
    }

    public void checkQuestionnaire() {
    }

    public void openQuestionnaireList(String params) {
        String url = NotifyCallback.getConfigValue("BaseSetting", QUESTIONNAIRE_LIST_URL);
        if (TextUtils.isEmpty(url)) {
            PelriVexLog.e("Questionnaire url is empty, check ini file please.");
            return;
        }

        // Unlike startCustomerService, empty params stop here instead of starting from an empty
        // object.
        if (TextUtils.isEmpty(params)) {
            PelriVexLog.e("openQuestionnaireList params is empty");
            return;
        }

        try {
            JSONObject json = new JSONObject(params);
            // Adds the same five session and device fields as the customer service page,
            // overwriting keys of the same name from params.
            json.put("openid", PelriVexUserData.getInstance().getUid());
            json.put("gameId", PelriVexConfig.GAME_ID);
            json.put("country", PelriVexUserData.getInstance().getRegion());
            json.put("device", PelriVexConfig.DEVICE_ID);
            json.put("ip", ReportUtils.getInstance().getIp());

            PelriVexWebview.openUrl(url, json.toString(), false, SCREEN_ORIENTATION_SENSOR_PORTRAIT, true, false);
        } catch (Exception exception) {
            PelriVexLog.e("openQuestionnaireList params is error");
        }
    }


    /**
     * Sets the locale on the SDK activity's current Configuration and pushes it through
     * updateConfiguration, so resources loaded afterwards use the new locale. Any exception is
     * only logged.
     */
    private void setAppLanguage(Locale locale) {
        try {
            Resources resources = PelriVexSDK.getSDKActivity().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();

            config.setLocale(locale);

            config.setLocales(new LocaleList(locale));

            PelriVexSDK.getSDKActivity().createConfigurationContext(config);

            resources.updateConfiguration(config, dm);


        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
    }

    /**
     * 五星评分弹窗
     */
    public void launchReviewFlow() {
        // Chains two asynchronous tasks: first it requests review info, then it launches the flow
        // with that info on the SDK activity. Each failure is only logged, and the game receives
        // no callback either way.
        ReviewManager manager = ReviewManagerFactory.create(PelriVexSDK.getSDKActivity());
        // We can request a review flow
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(PelriVexSDK.getSDKActivity(), reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if (!task1.isSuccessful()) {
                        PelriVexLog.e(task1.getException().getMessage());
                    }
                });
            } else {
                // There was some problem, log or handle the error code.
                PelriVexLog.e(task.getException().getMessage());
            }
        });
    }

    //web 删除账号
    public void accountDelete() {
        // Builds the page parameters from the current session's uid, token, channel and app
        // language. Any exception is only printed, and no page opens.
        try {
            String url = NotifyCallback.getConfigValue("BaseSetting", "WEB_DELETE_ACCOUNT");
            JSONObject object = new JSONObject();
            object.put("uid", PelriVexUserData.getInstance().getUid());
            object.put("system", "Android");
            object.put("game_id", PelriVexConfig.GAME_ID);
            object.put("token", PelriVexUserData.getInstance().getToken());
            object.put("language", PelriVexSDK.getAppLanguage());
            object.put("channel", PelriVexUserData.getInstance().getChannel());
            PelriVexWebview.openUrl(url, object.toString(), false, SCREEN_ORIENTATION_SENSOR_PORTRAIT, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
