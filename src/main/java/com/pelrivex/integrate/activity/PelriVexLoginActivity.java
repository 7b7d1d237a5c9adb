/*
 * Runs the SDK's login, bind and user-center screens in one full-screen activity by swapping
 * cached views inside a single FrameLayout. onCreate reads op_type and screenOrientation from the
 * intent and builds the channel, mail and user views once into cacheView. It then registers itself
 * with PelriVexSDK and as IntegrateApi's LoginUIInterface, and either starts an automatic or guest
 * login or shows a starting view. Each result routed through that interface reaches
 * dealWithResult, which forwards it to the game's login callback and then, by methodId and
 * retCode, closes the screen, swaps the view, or shows a toast or dialog. onDestroy clears the
 * interface so later results go straight to the game callback.
 */
package com.pelrivex.integrate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.sp.GHSPUtils;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.core.sdkutils.ChannelUtils;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.api.IntegrateApi;
import com.pelrivex.integrate.view.LoginAndBindView;
import com.pelrivex.integrate.view.dialog.BindLogoffDialog;
import com.pelrivex.integrate.view.dialog.LogoffCancelDialog;
import com.pelrivex.integrate.view.dialog.LogoffDoneDialog;
import com.pelrivex.integrate.view.n_login.ThirdChannelView;
import com.pelrivex.integrate.view.n_login.UserView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录界面
 *
 */
public class PelriVexLoginActivity extends Activity {

    /**
     * 标识操作类型，类型
     */
    private int type = 0;

    /**
     * The single host for whichever cached view is current; addCustomView replaces its children on
     * every switch.
     */
    private FrameLayout flContainer;
    /**
     * Keyed by CHANNEL_VIEW, MAIL_VIEW and USER_VIEW and filled by initView before any lookup, so
     * each view instance is reused rather than rebuilt when the screen switches back to it.
     */
    private HashMap<Integer, View> cacheView;

    /**
     * 三方渠道登录view
     */
    public static final int CHANNEL_VIEW = 1001;
    /**
     * 邮箱登录/绑定页面
     */
    public static final int MAIL_VIEW = 1002;
    /**
     * 用户中心
     */
    public static final int USER_VIEW = 1003;

    /**
     * 是否已登录成功过
     **/
    public static final String IS_FIRST_LOGIN = "is_first_login";

    /**
     * Raw value from the intent, one of IntegrateApi's SCREEN_ORIENTATION_* codes.
     */
    int screenOrientation = IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cacheView = new HashMap<>();
        // op_type selects the flow: 0 (also the default when absent) is plain login, 1 is bind, 2
        // is the user center and 3 is login that auto-logs in only after an earlier success; any
        // other value adds no view at all.
        type = getIntent().getIntExtra("op_type", 0);
        screenOrientation = getIntent().getIntExtra("screenOrientation", IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Applies the requested orientation before the layout is inflated.
        setScreen();
        setContentView(R.layout.pelrivex_login_activity);

        // Must precede the branches below, which read views out of cacheView; before initView
        // those lookups would return null.
        initView();
        // Registered so the dialogs created in dealWithResult can take
        // PelriVexSDK.getmLoginActivity() as their context.
        PelriVexSDK.setmLoginActivity(this);
        // While this activity lives, IntegrateApi sends login results here instead of straight to
        // the game callback; onDestroy sets this back to null.
        IntegrateApi.getInstance().setLoginUIInterface(new LoginUIInterface() {
            @Override
            public void loginResult(String result) {
                dealWithResult(result);
            }
        });

        /**
         * 判断是否自动登录（上一次登录成功）
         */
        if (type == 0) {
            // With auto-login enabled, a stored IS_FIRST_LOGIN flag (written after a successful
            // 1101 result) triggers a silent autoLogin; without the flag, the ChannelUtils channel
            // check decides between showing the channel view and starting a guest login.
            if (SDKBaseInit.getInstance().isAutoLogin()) {
                // Defaults to false when nothing was ever stored, so a fresh install never
                // auto-logs in through this branch.
                boolean isFirstLogin = GHSPUtils.getInstance().getBoolean(PelriVexLoginActivity.this, IS_FIRST_LOGIN, false);
                if (isFirstLogin) {
                    PelriVexLogin.autoLogin();
                }else {
                    //是否华为渠道
                    if (ChannelUtils.isHuaweiChannel()) {
                        addCustomView(cacheView.get(CHANNEL_VIEW));
                    } else {
                        // Starts a guest login with empty second and third arguments; the
                        // container stays empty until dealWithResult reacts to the result.
                        PelriVexLogin.login("Guest", "", "");
                    }
                }

            } else {
                addCustomView(cacheView.get(CHANNEL_VIEW));
            }
        } else if (type == 1) { //账号绑定
            addCustomView(cacheView.get(CHANNEL_VIEW));
        } else if (type == 2) { //用户中心
            addCustomView(cacheView.get(USER_VIEW));
        } else if (type == 3) { //登录成功过则自动登录，否则显示登录框
            boolean isFirstLogin = GHSPUtils.getInstance().getBoolean(PelriVexLoginActivity.this, IS_FIRST_LOGIN, false);
            if (isFirstLogin) {
                PelriVexLogin.autoLogin();
            }else {
                // The channel view was built with setType(3) in initChannelView; it is reset to
                // type 0, the same type the op_type 0 flow gives it.
                ThirdChannelView thirdChannelView = (ThirdChannelView) cacheView.get(CHANNEL_VIEW);
                thirdChannelView.setType(0);
                addCustomView(thirdChannelView);
            }

        }
    }

    private void setScreen() {
        // On API 26 exactly, no orientation is requested, so the activity keeps whatever
        // orientation it already has. On other versions, code 1 maps to sensor portrait and code 2
        // to sensor landscape, and any other code leaves the orientation unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) { //android 8.0 版本
        } else {
            if (screenOrientation == IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else if (screenOrientation == IntegrateApi.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    /**
     * Each result goes to the game's login callback first, even results that only affect this
     * screen; the UI reaction follows. A missing methodId falls back to 0, which matches no
     * branch, and a missing retCode falls back to -1, which takes the failure path of its method.
     * A JSON parse error or any other exception is logged and leaves the screen as it is.
     */
    private void dealWithResult(String result) {
        try {
            IntegrateApi.getInstance().getLoginCallback().result(result);
            JSONObject jsonObject = new JSONObject(result);
            int methodId = 0;
            int retCode = -1;
            if (jsonObject.has("methodId")) {
                methodId = jsonObject.getInt("methodId");
            }
            if (jsonObject.has("retCode")) {
                retCode = jsonObject.getInt("retCode");
            }
            // For 1107, success closes the screen and any failure returns to the channel view.
            if (methodId == 1107) {
                if (retCode == 0) {
                    finish();
                } else {
                    addCustomView(cacheView.get(CHANNEL_VIEW));
                }
            } else if (methodId == 1101) { //登录结果
                if (retCode == 0) {
                    // Storing the flag makes later opens with op_type 0 (when auto-login is
                    // enabled) or op_type 3 call autoLogin instead of showing a view.
                    GHSPUtils.getInstance().putBoolean(PelriVexLoginActivity.this, IS_FIRST_LOGIN, true);
                    finish();
                } else if (retCode == 130102) { //账号注销
                    // Both account-status codes reset the screen to the channel view before their
                    // dialog opens on top of it.
                    addCustomView(cacheView.get(CHANNEL_VIEW));
                    new LogoffCancelDialog(PelriVexSDK.getmLoginActivity())
                            .createDialog()
                            .setContent()
                            .show();
                } else if (retCode == 130103) { //账号注销
                    addCustomView(cacheView.get(CHANNEL_VIEW));
                    new LogoffDoneDialog(PelriVexSDK.getmLoginActivity())
                            .createDialog()
                            .setListener()
                            .show();
                } else {
                    // Any other login failure shows a toast and closes the screen rather than
                    // returning to a view.
                    Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_login_failed_relogin), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (methodId == 1105) {    //绑定结果
                if (retCode == 0) {
                    // When the channel view or the mail page's channel row started a channel bind,
                    // confirmBind is called and its 1106 result closes the screen. Otherwise a
                    // successful bind closes it now.
                    if (getThirdView() != null) {
                        if (getThirdView().isConfirmBind() || ((LoginAndBindView) cacheView.get(MAIL_VIEW)).isNeedConfirm()) {
                            PelriVexLogin.confirmBind();
                        } else {
                            Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_bind_success), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else if (retCode == 110202) {
                    // These bind failure codes only show a toast or dialog; the screen and its
                    // current view stay open.
                    Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_mail_has_bind), Toast.LENGTH_SHORT).show();
                } else if (retCode == 110303) {
                    Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_input_correct_captcha), Toast.LENGTH_SHORT).show();
                } else if (retCode == 100011) { //账号已经绑定
                    Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_account_has_bind), Toast.LENGTH_SHORT).show();
                } else if (retCode == 130104) {//待删除账号，无法绑定
                    new BindLogoffDialog(PelriVexSDK.getmLoginActivity())
                            .createDialog()
                            .setListener()
                            .show();
                } else {
                    Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_bind_failed), Toast.LENGTH_SHORT).show();
                }

            } else if (methodId == 1106) {    //确认绑定结果
                // Only a successful confirmation closes the screen; failures keep it open with a
                // toast.
                if (retCode == 0) {
                    Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_bind_success), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (retCode == 100011) { //账号已经绑定
                    Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_account_has_bind), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_bind_failed), Toast.LENGTH_SHORT).show();
                }
            } else if (methodId == 1108) {

                // For 1108, success closes the screen; unlike a 1101 failure, a failure here only
                // shows a toast and keeps the screen open.
                if (retCode == 0) {
                    finish();
                } else {
                    Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_login_failed_relogin), Toast.LENGTH_SHORT).show();
                }
            } else if (methodId == 1109) {
                // For 1109, the 1101 account-status handling is repeated, except that the channel
                // view is not restored before the dialogs and a failure never closes the screen.
                if (retCode == 0) {
                    finish();
                } else if (retCode == 110303) {
                    Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_input_correct_captcha), Toast.LENGTH_SHORT).show();
                } else if (retCode == 130102) { //账号注销
                    new LogoffCancelDialog(PelriVexSDK.getmLoginActivity())
                            .createDialog()
                            .setContent()
                            .show();
                } else if (retCode == 130103) { //账号注销
                    new LogoffDoneDialog(PelriVexSDK.getmLoginActivity())
                            .createDialog()
                            .setListener()
                            .show();
                } else {
                    Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_login_failed_relogin), Toast.LENGTH_SHORT).show();
                }
            } else if (methodId == 1103) {    //获取验证码
                if (retCode == 0) {
                    Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_code_has_send), Toast.LENGTH_SHORT).show();
                    // The mail view's startTime runs only after a code was actually sent; a failed
                    // request leaves that view untouched.
                    LoginAndBindView bindView = (LoginAndBindView) cacheView.get(MAIL_VIEW);
                    bindView.startTime();
                } else {
                    Toast.makeText(PelriVexLoginActivity.this, getString(R.string.str_get_captcha_failed), Toast.LENGTH_SHORT).show();
                }
            } else if (methodId == 1104) {
                // For 1104, success reopens the channel view as type 0; a failure is ignored
                // without a toast.
                if (retCode == 0) {
                    ThirdChannelView thirdChannelView = (ThirdChannelView) cacheView.get(CHANNEL_VIEW);
                    thirdChannelView.setType(0);
                    addCustomView(thirdChannelView);
                }
            }
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
    }

    /**
     * Pins fontScale to 1 so the system font size setting does not resize this screen's text. When
     * the current scale differs, the resources come from a configuration context with scale 1, and
     * scaledDensity is reset to density; for example, density 3.0 with fontScale 1.3 gives
     * scaledDensity 3.0 instead of 3.9. On an exception the error is logged and the resources
     * obtained so far are returned.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        try {
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            //固定字体缩放为1
            if (resources != null && config.fontScale != 1) {
                config.fontScale = 1;
                Context localizedContext = createConfigurationContext(config);
                resources = localizedContext.getResources();
                dm.scaledDensity = dm.density * config.fontScale;
            }
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
        return resources;
    }

    /**
     * The order of construction does not matter, because the channel view's mail callback looks up
     * MAIL_VIEW only when it is invoked, after all three views exist.
     */
    private void initView() {
        flContainer = findViewById(R.id.fl_container);
        initChannelView();
        initLoginView();
        initUserView();
    }

    private void initUserView() {
        UserView userView = new UserView(PelriVexLoginActivity.this);
        // func(0) reopens the channel view as type 1, the type the bind flow uses, and func(1)
        // calls logout while leaving this screen open; close simply finishes.
        userView.setUserViewInterface(new UserView.UserViewInterface() {
            @Override
            public void close() {
                finish();
            }

            @Override
            public void func(int type) {
                if (type == 0) {
                    ThirdChannelView thirdChannelView = (ThirdChannelView) cacheView.get(CHANNEL_VIEW);
                    if (thirdChannelView != null) {
                        thirdChannelView.setType(1);
                        addCustomView(thirdChannelView);
                    }
                } else if (type == 1) {
                    PelriVexLogin.logout();
                }
            }
        });
        cacheView.put(USER_VIEW, userView);
    }

    private void initChannelView() {
        ThirdChannelView thirdChannelView = new ThirdChannelView(PelriVexLoginActivity.this);
        // Takes op_type from the intent, so the bind flow gets type 1 and op_type 3 starts with
        // type 3 until onCreate resets it.
        thirdChannelView.setType(type);
        thirdChannelView.setThirdChannelInterface(new ThirdChannelView.ThirdChannelInterface() {
            @Override
            public void mail(int type) {
                // Reuses the cached mail view and reinitialises it with the type passed by the
                // channel view before showing it.
                LoginAndBindView loginAndBindView = (LoginAndBindView) cacheView.get(MAIL_VIEW);
                loginAndBindView.init(type);
                addCustomView(loginAndBindView);
            }

            @Override
            public void close() {
                finish();
            }
        });
        cacheView.put(CHANNEL_VIEW, thirdChannelView);
    }


    private void initLoginView() {
        LoginAndBindView loginAndBindView = new LoginAndBindView(PelriVexLoginActivity.this);
        loginAndBindView.setLabInterface(new LoginAndBindView.LABInterface() {
            @Override
            public void close() {
                // Closing the mail view returns to the channel view instead of finishing the
                // activity.
                addCustomView(cacheView.get(CHANNEL_VIEW));
            }
        });
        cacheView.put(MAIL_VIEW, loginAndBindView);
    }

    /**
     * Exactly one view is ever attached. Removing the old children first also detaches a cached
     * view that is about to be re-added, which addView would otherwise reject because the view
     * still has a parent.
     */
    private void addCustomView(View view) {
        flContainer.removeAllViews();
        flContainer.addView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because flContainer is assigned only once initView has run.
        if (flContainer != null) {
            flContainer.removeAllViews();
        }
        LoginAndBindView loginAndBindView = (LoginAndBindView) cacheView.get(MAIL_VIEW);
        if (loginAndBindView != null) {
            // Lets the mail view release what it holds through destroy.
            loginAndBindView.destroy();
        }
        // Once this is null, IntegrateApi delivers login results directly to the game callback.
        IntegrateApi.getInstance().setLoginUIInterface(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to PelriVexSDK.onActivityResult after the framework's own
        // handling.
        PelriVexSDK.onActivityResult(requestCode, resultCode, data);
    }

    private ThirdChannelView getThirdView() {
        return (ThirdChannelView) cacheView.get(CHANNEL_VIEW);
    }

    static {
        // Both native libraries load once, when the class is initialised and before any onCreate;
        // if either is missing, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("PelriVexBase");
        System.loadLibrary("PelriVexCore");
    }
}
