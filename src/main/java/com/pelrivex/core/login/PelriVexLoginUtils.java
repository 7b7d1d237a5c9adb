/*
 * Static helpers that run the SDK's account flows against the user service: registration, sending
 * verification codes, password, captcha, mail, guest and automatic login, logout, password reset,
 * and reading the saved login. Each request builds a JSON body and logs it, masking the password
 * where one is sent. It then RSA-encrypts the body through PelriVexTools, wraps it, and posts it
 * to a URL from HttpConfig. Server failure codes in the callbacks are mapped to SDK result codes
 * and delivered by the notify* helpers through NotifyCallback. Login responses go into the
 * PelriVexUserData singleton, whose account status then picks the callback to send. Shared
 * preferences hold "guest_id", "login_data" and "login_channel".
 */
package com.pelrivex.core.login;

import android.text.TextUtils;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.api.login.PelriVexLoginResult;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.StringLanguageUtil;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.HttpConstant;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.sp.GHSPUtils;
import com.pelrivex.base.thread.ThreadPoolManager;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.core.sdkutils.ChannelUtils;
import com.pelrivex.ghgamecore.R;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.net.HttpFactory;
import com.pelrivex.tools.report.ReportUtils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Server error codes compared in the onFailed callbacks; each is translated into an SDK code such
 * as 110108 or 110202, never passed through unchanged.
 */
public class PelriVexLoginUtils {
    /**
     * Password, guest, captcha, mail and automatic login all route this code to
     * notifyAccountLogoffDone (retCode 130103) instead of notifyError, so callers see it on the
     * login callback as well.
     */
    public static final int ACCOUNT_LOGOFF_DONE = 10031800;//账号已注销

    public static final int REGISTER_CUSTOMER_STATE = 1;

    /**
     * The email and SMS variants are checked in pairs in sendCode, so a failure maps to 110301 and
     * too many sends maps to 110302 whichever channel was used.
     */
    public static final int EMAIL_CAPTCHA_SEND_FAILED = 10030501;//邮箱验证码发送失败
    public static final int EMAIL_CAPTCHA_SEND_MANY = 10030502;//邮箱验证码发送次数太多
    public static final int SMS_CAPTCHA_SEND_FAILED = 10030401;//短信验证码发送失败
    public static final int SMS_CAPTCHA_SEND_MANY = 10030402;//短信验证码发送太频繁
    public static final int PHONE_HAS_REGISTER = 10030302;//手机已被注册
    public static final int EMAIL_HAS_REGISTER = 10030303;//邮箱已被注册
    public static final int REGISTER_FAILED = 10030301;//注册失败
    public static final int ACCOUNT_PWD_ERROR = 10030203;//账号或密码错误
    public static final int LOGIN_FAILED = 10030201;//登录失败
    public static final int LOGOUT_FAILED = 10030202;//退出失败
    public static final int LOGOUT_STATE = 2;
    public static final int RESET_PWD_ERROR = 10031501;//重置密码失败
    public static final int GUEST_LOGIN_FAILED = 10030211;//游客登录失败
    public static final int GUEST_HAS_BIND = 10030212;//游客已绑定


    /**
     * 账号注册
     */
    public static void register(final PelriVexBaseParams baseParams, RegisterReqInfo registerReqInfo) {
        String password = registerReqInfo.password;
        // The check runs locally before any request is built. For example, a 5-character password
        // returns 110203 at once, 16 characters pass, and 17 fail. The password must be non-null
        // for length() to work.
        if (password.length() < 6 || password.length() > 16) {
            PelriVexLog.e("Password length is 6-16!");
            notifyError(baseParams.methodId, 110203, StringLanguageUtil.getString(R.string.str_code_check_pwd));
            return;
        }
        // Only the exact strings "email" and "phone" select an endpoint; any other reg_type leaves
        // url as the empty string.
        String url = "";
        if (TextUtils.equals(registerReqInfo.reg_type, "email")) {
            url = HttpConfig.getInstance().getUserUrl(HttpConstant.REGISTER_EMAIL);
        } else if (TextUtils.equals(registerReqInfo.reg_type, "phone")) {
            url = HttpConfig.getInstance().getUserUrl(HttpConstant.REGISTER_PHONE);
        }
        // Only the registration type is logged, not these params, because getUrlParams output
        // comes from the request info that carries the password.
        String params = registerReqInfo.getUrlParams();
        PelriVexLog.i("register type : " + registerReqInfo.reg_type);
        // Every request in this class goes through the same two steps: RSA-encrypt the plain text,
        // then wrap it with getEncrypyJSON.
        params = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(params));
        // The NotToken variant is used because no session token exists yet. 1001 is the same value
        // every notify helper here passes to NotifyCallback.
        HttpFactory.getInstance().postRequestNotToken(url, baseParams.methodId, 1001, params, new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                PelriVexLog.i("register success" + "。 result : " + data);
                // A successful registration is treated as a login: the response is stored as the
                // current user before notifyLoginSuccess fires, so login listeners receive it.
                PelriVexUserData.getInstance().setData(data, PelriVexSDK.getSDKActivity());
                notifyLoginSuccess(baseParams.methodId, StringLanguageUtil.getString(R.string.str_code_regis_success));
                ReportUtils.getInstance().autoReport("user", "register");
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("register error : " + code + " " + msg);
                // Phone-taken and email-taken both collapse to 110202. Any other server code
                // becomes -100000 with the unknown-error text.
                if (code == REGISTER_FAILED) {
                    notifyError(baseParams.methodId, 110201, StringLanguageUtil.getString(R.string.str_code_regis_fail));
                } else if (code == PHONE_HAS_REGISTER || code == EMAIL_HAS_REGISTER) {
                    notifyError(baseParams.methodId, 110202, StringLanguageUtil.getString(R.string.str_code_account_used));
                } else {
                    notifyError(baseParams.methodId, -100000, StringLanguageUtil.getString(R.string.str_code_unknow_error));
                }
                // Failures are also reported with the fixed channel label "Customer", as in the
                // password and captcha logins.
                ReportUtils.getInstance().autoErrorReport("abnormalt", "error", "Customer",
                        "user", msg, PelriVexUserData.getInstance().getCurrentTime(), false);
            }
        });
    }

    /**
     * 发送验证码接口
     *
     * @param type  账号类型，有手机、邮箱
     * @param scene 验证码场景
     */
    public static void sendCode(final PelriVexBaseParams baseParams, String type, String account, String area, String scene) {
        // Both start empty so the request still goes out if the JSON building below throws
        // partway.
        String url = "";
        String params = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // For any type other than "email" or "phone", url stays empty and the body carries
            // only scene and language.
            if (TextUtils.equals(type, "email")) {
                url = HttpConfig.getInstance().getUserUrl(HttpConstant.SEND_EMAIL_CODE);
                jsonObject.put("email", account);
            } else if (TextUtils.equals(type, "phone")) {
                url = HttpConfig.getInstance().getUserUrl(HttpConstant.SEND_PHONE_CODE);
                jsonObject.put("phone", account);
                jsonObject.put("area", area);
            }
            jsonObject.put("scene", scene);
            jsonObject.put("language", PelriVexSDK.getAppLanguage());
            params = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            params = "{}";
        }
        PelriVexLog.i("sendcode params : " + params);
        params = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(params));
        HttpFactory.getInstance().postRequestNotToken(url, baseParams.methodId, 1001, params, new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                PelriVexLog.i("send code success : " + data);
                // A sent code only produces notifySuccess (retCode 0); PelriVexUserData is not
                // touched.
                notifySuccess(baseParams.methodId, StringLanguageUtil.getString(R.string.str_code_send_success));
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("send code  error : " + code + " " + msg);
                // Send failures map to 110301 and rate limits map to 110302; all other codes
                // become -100000.
                if (code == SMS_CAPTCHA_SEND_FAILED || code == EMAIL_CAPTCHA_SEND_FAILED) {
                    notifyError(baseParams.methodId, 110301, StringLanguageUtil.getString(R.string.str_code_send_fail));
                } else if (code == SMS_CAPTCHA_SEND_MANY || code == EMAIL_CAPTCHA_SEND_MANY) {
                    notifyError(baseParams.methodId, 110302, StringLanguageUtil.getString(R.string.str_code_send_more));
                } else {
                    notifyError(baseParams.methodId, -100000, StringLanguageUtil.getString(R.string.str_code_unknow_error));
                }
            }
        });
    }

    /**
     * 账号密码登录
     */
    public static void loginWithPwd(final PelriVexBaseParams baseParams) {
        String params = "";
        String logParams;
        try {
            // The caller's extraJson supplies the credentials, and game_id and system are added to
            // it. If extraJson is not valid JSON, the catch sends "{}" and logs "{}".
            JSONObject jsonObject = new JSONObject(baseParams.extraJson);
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            // The body string is taken before the password is masked. Masking first would send
            // "***" to the server as the password.
            params = jsonObject.toString();
            //日志中隐藏密码
            if (jsonObject.has("password")) {
                jsonObject.put("password", "***");
            }
            logParams = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            params = "{}";
            logParams = "{}";
        }
        PelriVexLog.i("pwd login params : " + logParams);

        // Encryption happens after the log line, so the log shows the masked plain text and the
        // server receives the real values.
        params = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(params));
        String url = HttpConfig.getInstance().getUserUrl(HttpConstant.GH_LOGIN);
        HttpFactory.getInstance().postRequestNotToken(url, baseParams.methodId, 1001, params, new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                PelriVexLog.i("Account login success : " + data);
                // setData parses the response into the user singleton. getAccountStatus is read
                // from that stored data, so the order of these two calls matters.
                PelriVexUserData.getInstance().setData(data, PelriVexSDK.getSDKActivity());
                int status = PelriVexUserData.getInstance().getAccountStatus();
                // Status -1 or 0 means a normal login; 1 means deregistration has been requested
                // (retCode 130102). Any other status sends neither callback, although the report
                // below still runs.
                if (status == -1 || status == 0) {
                    notifyLoginSuccess(baseParams.methodId, StringLanguageUtil.getString(R.string.str_code_pwd_login_success));
                } else if (status == 1) {
                    notifyAccountApplyLogoff(baseParams.methodId, "账号已申请注销");
                }
                // getLoginOrReg supplies the report event name, so one report call covers both a
                // login and a first-time registration returned by this endpoint.
                ReportUtils.getInstance().autoReport("user", PelriVexUserData.getInstance().getLoginOrReg());
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("customer login error : " + code + " " + msg);
                // A wrong account or password maps to 110107, a generic login failure maps to
                // 110108, and a finished deregistration goes to the logoff-done callback.
                if (code == ACCOUNT_PWD_ERROR) {
                    notifyError(baseParams.methodId, 110107, StringLanguageUtil.getString(R.string.str_code_account_pwd_error));
                } else if (code == ACCOUNT_LOGOFF_DONE) {
                    notifyAccountLogoffDone(baseParams.methodId, StringLanguageUtil.getString(R.string.str_account_logoff));
                } else if (code == LOGIN_FAILED) {
                    notifyError(baseParams.methodId, 110108, StringLanguageUtil.getString(R.string.str_code_login_fail));
                } else {
                    notifyError(baseParams.methodId, -100000, StringLanguageUtil.getString(R.string.str_code_unknow_error));
                }
                ReportUtils.getInstance().autoErrorReport("abnormalt", "error", "Customer", "user", msg, PelriVexUserData.getInstance().getCurrentTime(), false);
            }
        });

    }

    /**
     * 游客登录
     */
    public static void guestLogin(final PelriVexBaseParams baseParams) {
        String params = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            // getGuestId keeps the same UUID across calls on one install, so repeated guest logins
            // present the same identity to the server.
            jsonObject.put("uuid", getGuestId());
            jsonObject.put("device_id", PelriVexConfig.DEVICE_ID);
            jsonObject.put("language", PelriVexSDK.getAppLanguage());
            params = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            params = "{}";
        }
        PelriVexLog.i("guest login params : " + params);
        params = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(params));
        String url = HttpConfig.getInstance().getUserUrl(HttpConstant.GH_GUEST_LOGIN);
        HttpFactory.getInstance().postRequestNotToken(url, baseParams.methodId, 1001, params, new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                PelriVexLog.i("guest login succes : " + data);
                PelriVexUserData.getInstance().setData(data, PelriVexSDK.getSDKActivity());
                int status = PelriVexUserData.getInstance().getAccountStatus();
                if (status == -1 || status == 0) {
                    // The outcome mirrors password login, with the guest success text and status
                    // values -1, 0 and 1 handled the same way.
                    notifyLoginSuccess(baseParams.methodId, StringLanguageUtil.getString(R.string.str_code_guest_login_success));
                } else if (status == 1) {
                    notifyAccountApplyLogoff(baseParams.methodId, "账号已申请注销");
                }
                ReportUtils.getInstance().autoReport("user", PelriVexUserData.getInstance().getLoginOrReg());
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("guest login error : " + code + " " + msg);
                // Guest-specific codes: a failed guest login maps to 110110 and an already-bound
                // guest maps to 110112. The error report below labels the channel "Guest".
                if (code == GUEST_LOGIN_FAILED) {
                    notifyError(baseParams.methodId, 110110, StringLanguageUtil.getString(R.string.str_code_guest_login_fail));
                } else if (code == ACCOUNT_LOGOFF_DONE) {
                    notifyAccountLogoffDone(baseParams.methodId, StringLanguageUtil.getString(R.string.str_account_logoff));
                } else if (code == GUEST_HAS_BIND) {
                    notifyError(baseParams.methodId, 110112, StringLanguageUtil.getString(R.string.star_code_guest_bind));
                } else {
                    notifyError(baseParams.methodId, -100000, StringLanguageUtil.getString(R.string.str_code_unknow_error));
                }
                ReportUtils.getInstance().autoErrorReport("abnormalt", "error", "Guest", "user", msg, PelriVexUserData.getInstance().getCurrentTime(), false);
            }
        });
    }

    /**
     * 获取游客id，不存在时生成并保存
     */
    public static String getGuestId() {
        // An empty string is the default, so a missing key and a stored empty value both lead to a
        // new id.
        String guestId = GHSPUtils.getInstance().getString(PelriVexSDK.getSDKActivity(), "guest_id", "");
        if (TextUtils.isEmpty(guestId)) {
            // On the first call a random UUID such as a 36-character hyphenated string is
            // generated and persisted. Every later call reads it back instead of generating a new
            // one.
            guestId = UUID.randomUUID().toString();
            GHSPUtils.getInstance().putString(PelriVexSDK.getSDKActivity(), "guest_id", guestId);
        }
        return guestId;
    }

    /**
     * Logout needs an authenticated session, so it uses postRequestToken. Its body is a single
     * encrypted space because the server needs no fields.
     */
    public static void logout(final PelriVexBaseParams baseParams) {
        String params = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(" "));
        String url = HttpConfig.getInstance().getUserUrl(HttpConstant.LOGOUT);
        HttpFactory.getInstance().postRequestToken(url, baseParams.methodId, 1001, params, new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                PelriVexLog.i("logout success : " + data + "   channel : " + PelriVexUserData.getInstance().getChannel());
                //sdk渠道的登录不需要调第三方退出
                if (!TextUtils.equals(PelriVexUserData.getInstance().getChannel(), "Customer") &&
                        !TextUtils.equals(PelriVexUserData.getInstance().getChannel(), "Guest")
                && !ChannelUtils.isHuaweiChannel()) {
                    PelriVexLogin.channelLogout(PelriVexUserData.getInstance().getChannel());
                }
                notifySuccess(baseParams.methodId, StringLanguageUtil.getString(R.string.str_code_loginout_success));
                // The third-party logout check above reads the channel from PelriVexUserData, so it
                // has to run before clearUserData wipes it. The caller is notified before the
                // clear, and the trace id is reset only after it.
                PelriVexUserData.getInstance().clearUserData();
                SDKBaseInit.getInstance().resetTraceId();
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("logout error : " + code + " " + msg);
                // On failure the stored user data is left in place, so the user stays logged in
                // locally.
                if (LOGOUT_FAILED == code) {
                    notifyError(baseParams.methodId, 110109, StringLanguageUtil.getString(R.string.str_code_loginout_fail));
                } else {
                    notifyError(baseParams.methodId, -100000, StringLanguageUtil.getString(R.string.str_code_unknow_error));
                }
            }
        });
    }

    /**
     * 自动登录，调后台自动登录接口实现
     */
    public static void autoLogin(final PelriVexBaseParams baseParams) {
        //在网络线程中执行
        ThreadPoolManager.getInstance().runNetThread(new Runnable() {
            @Override
            public void run() {
                // The local token and uid are checked first. If either is empty, 100008 is
                // returned without any request, and the callback is delivered from the network
                // thread.
                String token = PelriVexUserData.getInstance().getToken();
                String uid = PelriVexUserData.getInstance().getUid();
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
                    notifyError(baseParams.methodId, 100008, StringLanguageUtil.getString(R.string.str_code_re_login));
                    return;
                }
                // realAutoLogin is public and skips this check when called directly, so direct
                // callers must make sure a uid is stored.
                realAutoLogin(baseParams.methodId);
            }
        });
    }


    /**
     * Rebuilds a session from the stored uid, device id and, outside the Huawei channel, the
     * stored login channel. It posts with the saved token, and the result is delivered under the
     * given methodId.
     */
    public static void realAutoLogin(int methodId) {
        String params = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("open_id", PelriVexUserData.getInstance().getUid());
            jsonObject.put("device_id", PelriVexConfig.DEVICE_ID);
            // Both Huawei checks must stay in step: that channel sends no login_channel and posts
            // to a different endpoint, built with getYWUserUrl.
            if (!ChannelUtils.isHuaweiChannel()) {
                jsonObject.put("login_channel", PelriVexUserData.getInstance().getLoginChannel());
            }
            params = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            params = "{}";
        }
        PelriVexLog.i(" auto login params : " + params);
        params = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(params));
        String url = HttpConfig.getInstance().getUserUrl(HttpConstant.AUTO_LOGIN);
        if (ChannelUtils.isHuaweiChannel()) {
            url = HttpConfig.getInstance().getYWUserUrl("overDistributionAutoLogin");
        }

        // Unlike the explicit logins, this request is token-authenticated; it relies on the token
        // checked in autoLogin.
        HttpFactory.getInstance().postRequestToken(url, methodId, 1001, params, new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                PelriVexLog.i("auto login success! " + data);
                PelriVexUserData.getInstance().setData(data, PelriVexSDK.getSDKActivity());
                int status = PelriVexUserData.getInstance().getAccountStatus();
                if (status == -1 || status == 0) {
                    // Status handling matches the other logins: -1 or 0 means success, 1 means
                    // deregistration was requested, and other values send no callback.
                    notifyLoginSuccess(methodId,StringLanguageUtil.getString(R.string.str_code_auto_login_success));
                } else if (status == 1) {
                    notifyAccountApplyLogoff(methodId, "账号已申请注销");
                }
                ReportUtils.getInstance().autoReport("user", PelriVexUserData.getInstance().getLoginOrReg());
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("auto login error .   code : " + code + "  msg : " + msg);
                // Every failure except a finished deregistration returns 100008, the same code
                // autoLogin uses for a missing token, so callers can handle both as a request to
                // log in again.
                if (code == ACCOUNT_LOGOFF_DONE) {
                    notifyAccountLogoffDone(methodId, StringLanguageUtil.getString(R.string.str_account_logoff));
                } else {
                    notifyError(methodId, 100008, StringLanguageUtil.getString(R.string.str_code_auto_login_fail));
                }
                // Unlike the other logins, the report uses the channel stored in PelriVexUserData
                // rather than a fixed label.
                ReportUtils.getInstance().autoErrorReport("abnormalt", "error", PelriVexUserData.getInstance().getChannel(),
                        "user", msg, PelriVexUserData.getInstance().getCurrentTime(), false);
            }
        });
    }

    /**
     * 验证码登录
     *
     * @param area       国家区号
     */
    public static void loginCaptcha(final PelriVexBaseParams baseParams, String username, String captcha, String area) {
        // username and area together identify the phone account; the captcha is the code
        // previously sent through sendCode.
        String params = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            jsonObject.put("captcha", captcha);
            jsonObject.put("area", area);
            jsonObject.put("device_id", PelriVexConfig.DEVICE_ID);
            params = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            params = "{}";
        }
        PelriVexLog.i("verify code login params : " + params);
        params = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(params));
        String url = HttpConfig.getInstance().getUserUrl(HttpConstant.GH_SMS_LOGIN);
        HttpFactory.getInstance().postRequestNotToken(url, baseParams.methodId, 1001, params, new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                PelriVexLog.i("Verify code login success : " + data);
                PelriVexUserData.getInstance().setData(data, PelriVexSDK.getSDKActivity());
                int status = PelriVexUserData.getInstance().getAccountStatus();
                // On success the response replaces the stored user, and the status rules are the
                // same as in the other login flows.
                if (status == -1 || status == 0) {
                    notifyLoginSuccess(baseParams.methodId,StringLanguageUtil.getString(R.string.str_code_verify_success));
                } else if (status == 1) {
                    notifyAccountApplyLogoff(baseParams.methodId, "账号已申请注销");
                }
                ReportUtils.getInstance().autoReport("user", PelriVexUserData.getInstance().getLoginOrReg());
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("Verify code login error : " + code + " " + msg);
                // Only LOGIN_FAILED and ACCOUNT_LOGOFF_DONE get specific handling; other codes,
                // including a wrong captcha if the server signals it separately, fall to -100000.
                if (code == LOGIN_FAILED) {
                    notifyError(baseParams.methodId, 110108, StringLanguageUtil.getString(R.string.str_code_login_fail));
                } else if (code == ACCOUNT_LOGOFF_DONE) {
                    notifyAccountLogoffDone(baseParams.methodId, StringLanguageUtil.getString(R.string.str_account_logoff));
                } else {
                    notifyError(baseParams.methodId, -100000, StringLanguageUtil.getString(R.string.str_code_unknow_error));
                }
                ReportUtils.getInstance().autoErrorReport("abnormalt", "error", "Customer",
                        "user", msg, PelriVexUserData.getInstance().getCurrentTime(), false);
            }
        });
    }

    /**
     * 邮箱验证码登录
     */
    public static void mailLogin(final PelriVexBaseParams baseParams, String email, String captcha) {
        // This is the email counterpart of loginCaptcha: there is no area, and the address is sent
        // as "email" rather than "username".
        String params = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", email);
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            jsonObject.put("captcha", captcha);
            jsonObject.put("device_id", PelriVexConfig.DEVICE_ID);
            params = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            params = "{}";
        }
        PelriVexLog.i("mail login params : " + params);
        params = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(params));
        String url = HttpConfig.getInstance().getUserUrl(HttpConstant.GH_MAIL_LOGIN);
        HttpFactory.getInstance().postRequestNotToken(url, baseParams.methodId, 1001, params, new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                PelriVexLog.i("Mail code login success : " + data);
                PelriVexUserData.getInstance().setData(data, PelriVexSDK.getSDKActivity());
                int status = PelriVexUserData.getInstance().getAccountStatus();
                if (status == -1 || status == 0) {
                    notifyLoginSuccess(baseParams.methodId,StringLanguageUtil.getString(R.string.str_code_mail_login_success));
                } else if (status == 1) {
                    notifyAccountApplyLogoff(baseParams.methodId, "账号已申请注销");
                }
                ReportUtils.getInstance().autoReport("user", PelriVexUserData.getInstance().getLoginOrReg());
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("Mail code login error : " + code + " " + msg);
                // The failure mapping is identical to loginCaptcha, including 110108 for
                // LOGIN_FAILED and the logoff-done route.
                if (code == LOGIN_FAILED) {
                    notifyError(baseParams.methodId, 110108, StringLanguageUtil.getString(R.string.str_code_login_fail));
                } else if (code == ACCOUNT_LOGOFF_DONE) {
                    notifyAccountLogoffDone(baseParams.methodId, StringLanguageUtil.getString(R.string.str_account_logoff));
                } else {
                    notifyError(baseParams.methodId, -100000, StringLanguageUtil.getString(R.string.str_code_unknow_error));
                }
                ReportUtils.getInstance().autoErrorReport("abnormalt", "error", "Customer",
                        "user", msg, PelriVexUserData.getInstance().getCurrentTime(), false);
            }
        });
    }

    /**
     * 短信重置密码
     */
    public static void smsResetPwd(final PelriVexBaseParams baseParams, String phone, String area, String password, String captcha) {
        // The new password is always present in this body, so it is masked unconditionally after
        // params has been captured.
        String params = "";
        String logParams;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            jsonObject.put("captcha", captcha);
            jsonObject.put("area", area);
            jsonObject.put("password", password);
            params = jsonObject.toString();
            //日志中隐藏密码
            jsonObject.put("password", "***");
            logParams = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            params = "{}";
            logParams = "{}";
        }
        PelriVexLog.i("sms reset pwd params : " + logParams);
        params = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(params));
        String url = HttpConfig.getInstance().getUserUrl(HttpConstant.GH_SMS_RESET_PWD);
        // The request is sent without a token, so a password can be reset while logged out.
        // Success only notifies the caller and does not log anyone in.
        HttpFactory.getInstance().postRequestNotToken(url, baseParams.methodId, 1001, params, new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                PelriVexLog.i("sms reset pwd success : " + data);
                notifySuccess(baseParams.methodId, StringLanguageUtil.getString(R.string.str_code_sms_reset_success));
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("sms reset pwd error : " + code + " " + msg);
                // Only RESET_PWD_ERROR maps to 110111; every other server code becomes -100000.
                if (code == RESET_PWD_ERROR) {
                    notifyError(baseParams.methodId, 110111, StringLanguageUtil.getString(R.string.str_code_sms_reset_fail));
                } else {
                    notifyError(baseParams.methodId, -100000, StringLanguageUtil.getString(R.string.str_code_unknow_error));
                }
            }
        });
    }

    /**
     * 邮箱重置密码
     */
    public static void mailResetPwd(final PelriVexBaseParams baseParams, String email, String password, String captcha) {
        // This is the email version of smsResetPwd: it has the same masking order and the same
        // error mapping, but different success and failure texts.
        String params = "";
        String logParams;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", email);
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            jsonObject.put("captcha", captcha);
            jsonObject.put("password", password);
            params = jsonObject.toString();
            //日志中隐藏密码
            jsonObject.put("password", "***");
            logParams = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            params = "{}";
            logParams = "{}";
        }
        PelriVexLog.i("mail reset pwd params : " + logParams);
        params = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(params));
        String url = HttpConfig.getInstance().getUserUrl(HttpConstant.GH_MAIL_RESET_PWD);
        HttpFactory.getInstance().postRequestNotToken(url, baseParams.methodId, 1001, params, new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                PelriVexLog.i("mail reset pwd success : " + data);
                notifySuccess(baseParams.methodId, StringLanguageUtil.getString(R.string.str_code_mail_reset_success));
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("mail reset pwd error : " + code + " " + msg);
                if (code == RESET_PWD_ERROR) {
                    // The SDK code 110111 is the same as in the SMS reset; only the message
                    // differs.
                    notifyError(baseParams.methodId, 110111, StringLanguageUtil.getString(R.string.str_code_mail_reset_fail));
                } else {
                    notifyError(baseParams.methodId, -100000, StringLanguageUtil.getString(R.string.str_code_unknow_error));
                }
            }
        });
    }

    /**
     * 获取本地保存的登录数据
     */
    public static void getLoginAccount(PelriVexBaseParams baseParams) {
        // This reads only local storage and makes no network call. The saved "login_data" JSON is
        // returned to the caller with methodId, retCode 0 and the saved "login_channel" added.
        try {
            String data = GHSPUtils.getInstance().getString(PelriVexSDK.getSDKActivity(), "login_data", "");
            // Nothing saved means the caller must log in, reported as 100006.
            if (TextUtils.isEmpty(data)) {
                notifyError(baseParams.methodId, 100006, StringLanguageUtil.getString(R.string.str_code_need_login));
                return;
            }
            // A stored value that is not valid JSON is caught below and reported with the same
            // 100006 code as an empty value.
            JSONObject object = new JSONObject(data);
            object.put("methodId", baseParams.methodId);
            object.put("retCode", 0);
            object.put("login_channel", GHSPUtils.getInstance().getString(PelriVexSDK.getSDKActivity(), "login_channel", ""));
            // The enriched stored object is passed straight to the plugin callback. It does not go
            // through PelriVexResult, and no login callback fires.
            NotifyCallback.setPluginsCallbackResult(1001, baseParams.methodId, object.toString());
        } catch (Exception e) {
            notifyError(baseParams.methodId, 100006, StringLanguageUtil.getString(R.string.str_code_need_login));
            PelriVexLog.e(e.getMessage());
        }
    }

    /**
     * 正常的回调
     */
    public static void notifySuccess(int methodId, String msg) {
        // Sends a plain result with retCode 0 to the plugin callback only; the login callback is
        // not invoked, unlike notifyLoginSuccess.
        PelriVexResult result = new PelriVexResult();
        result.methodId = methodId;
        result.retCode = 0;
        result.retMsg = msg;
        NotifyCallback.setPluginsCallbackResult(1001, methodId, result.getBaseJsonObject().toString());
    }

    public static void notifyLoginSuccess(int methodId, String msg) {
        // Delivers the same login result twice: first through getLoginCallback to the login
        // listener, then as JSON to the plugin callback under methodId.
        PelriVexLoginResult result = new PelriVexLoginResult();
        result.methodId = methodId;
        result.retCode = 0;
        result.retMsg = msg;
        NotifyCallback.getLoginCallback(result);
        NotifyCallback.setPluginsCallbackResult(1001, methodId, result.getJson());
    }


    /*
    账号申请注销回调
     */
    public static void notifyAccountApplyLogoff(int methodId, String msg) {
        // Used when the account status is 1 after a login; retCode 130102 reaches both the login
        // listener and the plugin callback.
        PelriVexLoginResult result = new PelriVexLoginResult();
        result.methodId = methodId;
        result.retCode = 130102;
        result.retMsg = msg;
        NotifyCallback.getLoginCallback(result);
        NotifyCallback.setPluginsCallbackResult(1001, methodId, result.getJson());
    }

    /*
    账号已注销回调
     */
    public static void notifyAccountLogoffDone(int methodId, String msg) {
        // Used for the ACCOUNT_LOGOFF_DONE server code; retCode 130103 is delivered on both
        // channels like a login result.
        PelriVexLoginResult result = new PelriVexLoginResult();
        result.methodId = methodId;
        result.retCode = 130103;
        result.retMsg = msg;
        NotifyCallback.getLoginCallback(result);
        NotifyCallback.setPluginsCallbackResult(1001, methodId, result.getJson());
    }

    /**
     * 失败的回调
     */
    public static void notifyError(int methodId, int code, String retMsg) {
        // Failures reach only the plugin callback; login listeners are not told about errors from
        // this class except the two logoff cases above.
        PelriVexResult result = new PelriVexResult();
        result.methodId = methodId;
        result.retCode = code;
        result.retMsg = retMsg;
        NotifyCallback.setPluginsCallbackResult(1001, methodId, result.getBaseJsonObject().toString());
    }

}
