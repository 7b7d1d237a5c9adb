/*
 * Adapts the shared XSdkBase game-SDK interface to the PelriVex SDK, its IntegrateApi and the
 * Adapter payment layer. initSdk must run first: it reads the game, app and area ids from string
 * resources, initializes the SDK, and registers one callback per result stream (login, pay, push,
 * notice, web view, permission, user plugin). Each callback parses a JSON string and routes it by
 * methodId and retCode to the matching base-class listener. Request methods such as login, pay,
 * share or queryQuestionnaire only start an SDK call; their outcome arrives later through those
 * callbacks. The fields channel, region, userInfo and lastQueryQuestionnaireParams are written by
 * callbacks and read by later requests such as pay, getChannelId and the web-view replay.
 */
package com.seldenix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.pelrivex.api.analytics.PelriVexAnalytics;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.common.PluginsCallbackManager;
import com.pelrivex.api.login.PelriVexBaseCallback;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.api.permission.PelriVexPermission;
import com.pelrivex.api.push.PelriVexPush;
import com.pelrivex.api.sdkutils.PelriVexSDKUtils;
import com.pelrivex.api.user.PelriVexUser;
import com.pelrivex.api.video.PelriVexRewardedVideo;
import com.pelrivex.api.webview.PelriVexWebview;
import com.pelrivex.integrate.api.IntegrateApi;
import com.pelrivex.integrate.api.ResultCallback;
import com.seldenix.base.XSdkBase;
import com.seldenix.base.listener.QueryNoticesListener;
import com.seldenix.base.listener.QueryProductsListener;
import com.seldenix.base.utils.LogUtil;
import com.seldenix.base.utils.ResUtil;
import com.seldenix.yw.Adapter;
import com.seldenix.yw.IResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide adapter reached through getInstance; the private constructor keeps other code from
 * building a second instance whose listeners and shared fields would drift apart from the first.
 */
public class  XSdk extends XSdkBase {
    private static XSdk ins = new XSdk();

    public static XSdk getInstance() {
        return ins;
    }
    private XSdk(){}

    @Override
    public String getSdkVersion() {
        return PelriVexSDK.getSdkVersion();
    }

    // 配置参数
    int pay_type = 1;
    /**
     * These are defaults only: initSdk overwrites game_id, app_id and area_id from string
     * resources before they are used to set up payment or fill an order.
     */
    int game_id = 201035;
    int app_id = 800;
    int area_id = 1;
    /**
     * Set by every login-type callback from its "channel" key, whether the login succeeded or not;
     * it stays empty until the first such result. The value "Guest" marks a guest account, and
     * getChannelId uses this field as its first part.
     */
    String channel = "";
    /**
     * Replaced by the "region" key of a successful full login, and by the notice callback's 1404
     * case, where an empty value falls back to "unknown".
     */
    String region = "unknown";

    /**
     * Holds the permission types already re-requested after a status 2 answer, so each type is
     * asked for at most once. Nothing in this class clears the set.
     */
    Set<String> requestedPermissionTypes = new HashSet<>();

    /**
     * Holds the last request passed to queryQuestionnaire. The web-view callback replays it when
     * methodId 1301 returns retCode 0. The reference is kept as is, so later edits by the caller
     * show up in the replay.
     */
    private JSONObject lastQueryQuestionnaireParams = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    // Hides the access token before the login result is written to the log
    private static String maskToken(String s) {
        // A null input passes through, so the log line shows "null" and nothing throws.
        if (s == null) {
            return null;
        }
        // Only a quoted string value of access_token is replaced, with any whitespace allowed
        // around the colon. For example, {"uid":"7", "access_token" : "abc"} becomes {"uid":"7",
        // "access_token":"***"}, and every other key stays intact.
        return s.replaceAll("\"access_token\"\\s*:\\s*\"[^\"]*\"", "\"access_token\":\"***\"");
    }

    @Override
    public void initSdk() {
        LogUtil.d("initSdk");
        // If a resource isn't a decimal integer, parseInt throws. initSdk then stops before the
        // SDK is initialized and before any callback below is registered.
        game_id = Integer.parseInt(ResUtil.getString(activity, "game_id"));
        app_id = Integer.parseInt(ResUtil.getString(activity, "app_id"));
        area_id = Integer.parseInt(ResUtil.getString(activity, "area_id"));
        boolean ret = PelriVexSDK.initialize(activity);
        LogUtil.d("PelriVexSDK.initialize return: " + ret);
        // On failure the method returns early, so none of the result callbacks below is wired and
        // later requests get no replies.
        if (ret) {
            initListener.onSuccess("{}");
            // Inside this branch ret is true, so the reported result value is 0.
            CustomEvent.report(activity, "initialization", "sdkInitialization", 1, ret ? 0 : -1);
        } else {
            initListener.onFailed("init sdk failed", "{}");
            return;
        }

        // A single callback serves logout, login, switch, bind and the related method ids 1107 to
        // 1109. It tells them apart by methodId and uses retCode 0 as success.
        IntegrateApi.getInstance().setLoginCallback(new ResultCallback() {
            @Override
            public void result(String s) {
                s = toSafeString(s);
                // The token is masked only in the log. Listeners below still receive the full
                // string s.
                LogUtil.v("loginresult:" + maskToken(s));
                try {
                    JSONObject json_parm = new JSONObject(s);
                    int nMethodId = json_parm.optInt("methodId");
                    int nCode = json_parm.optInt("retCode");
                    // A toast appears only for the codes 100001 and -100000, whatever the method
                    // id. Every other code, including 0, shows nothing.
                    errorTip(nCode);
                    switch (nMethodId) {
                        case 1104: // logout
                            // logoutListener is only ever called from here.
                            if (nCode == 0) {
                                logoutListener.onSuccess(s);
                            } else {
                                logoutListener.onFailed("code:" + nCode, s);
                            }
                            break;
                        case 1101: // login
                        case 1105: // switch
                        case 1106: // bind
                        case 1107:
                        case 1108:
                        case 1109:
                            // This runs before the retCode check, so a failed login also replaces
                            // channel. A result without the key sets it to "".
                            channel = json_parm.has("channel") ? json_parm.getString("channel") : "";
                            if (nCode == 0) {
                                // uid and access_token are required. If either is missing,
                                // getString throws and the outer catch reports a login failure,
                                // even when the result was a switch or bind.
                                String uid = json_parm.getString("uid");
                                String access_token = json_parm.getString("access_token");

                                // An error in the feature check is swallowed, so login goes on
                                // without a googlePCOS key. The flag goes into the raw data stored
                                // on userInfo, but not into the string s that listeners receive.
                                try {
                                    PackageManager packageManager = activity.getPackageManager();
                                    boolean googlePCOS = packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
                                    json_parm.put("googlePCOS", googlePCOS);
                                } catch (Exception e) {
                                }

                                boolean bGuest = channel.equals("Guest");
                                userInfo.setUserId(uid);
                                userInfo.setToken(access_token);
                                userInfo.setRawData(json_parm.toString());

                                // When is_first_login is 1, regAccountListener fires before
                                // loginListener, and both receive the same s. A missing key counts
                                // as 0, so nothing is registered.
                                int first_login = json_parm.optInt("is_first_login", 0);
                                if (first_login == 1) {
                                    regAccountListener.onSuccess(s);
                                } // is register account

                                // Switch (1105) and bind (1106) go to the else branch. Login
                                // (1101) and 1107 to 1109 run the full setup below: payment init,
                                // region, listeners, push and rewarded video.
                                if (nMethodId != 1105 && nMethodId != 1106) { // login, not switch

                                    // init pay
                                    JSONObject payparm = new JSONObject();
                                    // Payment is set up again on each full login with the ids
                                    // loaded in initSdk. Its outcome is only logged and never
                                    // reaches loginListener.
                                    payparm.put("game_id", game_id);
                                    payparm.put("app_id", app_id);
                                    payparm.put("area_id", area_id);
                                    Adapter.initPay(activity, payparm, new IResultCallback() {
                                        @Override
                                        public void onSuccess(JSONObject json) {
                                            LogUtil.v("com.seldenix.yw.Adapter.initPay onSuccess:" + json.toString());
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            LogUtil.v("com.seldenix.yw.Adapter.initPay onError:code:" + code + " errMsg:" + msg);
                                        }
                                    });

                                    // "region" is required here. If it is missing, getString
                                    // throws after initPay has already been started, so
                                    // loginListener gets a failure from the catch instead of
                                    // onSuccess.
                                    region = json_parm.getString("region");
                                    loginListener.onSuccess(userInfo);
                                    // Guests pass 5 as the first value and other accounts pass 1.
                                    // The second value is always 18.
                                    antiAddictionListener.onSuccess(bGuest ? 5 : 1, 18, s);
                                    LogUtil.d("call PelriVexPush.registerPushToken");
                                    PelriVexPush.registerPushToken();

                                    LogUtil.d("call setRewardedVideoObserver");
                                    // The same id 1019 goes to both the observer and the callback
                                    // registration, and results delivered under it are forwarded
                                    // to rewardedVideoListener. Each full login registers them
                                    // again.
                                    PelriVexRewardedVideo.setRewardedVideoObserver(1019);
                                    PluginsCallbackManager.setCallback(1019, new PelriVexBaseCallback() {
                                        @Override
                                        public void onResultNofity(String json) {
                                            rewardedVideoListener.onResult(json);
                                        }
                                    });

                                } else {
                                    // switch
                                    antiAddictionListener.onSuccess(1, 18, s);
                                    bindAccountListener.onSuccess(channel, s);
                                }
                            } else {
                                // A failed switch or bind goes to bindAccountListener. A failed
                                // login or any of 1107 to 1109 goes to loginListener.
                                if (nMethodId == 1105 || nMethodId == 1106) { // switch or bind
                                    bindAccountListener.onFailed("code:" + nCode, s);
                                } else {
                                    loginListener.onFailed("code:" + nCode, s);
                                }
                            }
                            break;

                        default:
                            // An unrecognised methodId counts as a login failure, and the id is
                            // included in the message.
                            loginListener.onFailed("unknow methoId:" + nMethodId, s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.v("loginresult except:" + e.toString());
                    // Any exception here, including a missing required key, reports a login
                    // failure together with the raw result.
                    loginListener.onFailed("except:" + e.toString(), s);
                }
            }
        });
        // Only retCode is read. The product, order and detail arguments are passed as empty
        // strings, and the raw string s carries everything else.
        IntegrateApi.getInstance().setYWPayCallback(new ResultCallback() {
            @Override
            public void result(String s) {
                s = toSafeString(s);
                LogUtil.d("pay result: " + s);
                try {
                    JSONObject json_parm = new JSONObject(s);
                    // getInt makes retCode required. If it is missing, the failure branch below is
                    // taken with the exception text as its message.
                    int retCode = json_parm.getInt("retCode");
                    if (retCode == 0) {
                        payListener.onSuccess("", "", "", s);
                    } else {
                        payListener.onFailed("", "", "", s);
                    }
                } catch (JSONException e) {
                    payListener.onFailed("", "", e.toString(), s);
                }
            }
        });
        // The 1806 case reports the subscribed topic list on success. Every other methodId,
        // whether it succeeded or failed, is wrapped for customListener.
        IntegrateApi.getInstance().setPushCallback(new ResultCallback() {
            @Override
            public void result(String s) {
                s = toSafeString(s);
                LogUtil.d("push callback s: " + s);
                try {
                    JSONObject json_parm = new JSONObject(s);
                    int nMethodId = json_parm.optInt("methodId");
                    int nCode = json_parm.optInt("retCode");
                    switch (nMethodId) {
                        case 1806: //订阅回调
                        {
                            if (nCode == 0) {
                                List<String> topicList = new ArrayList<>();
                                JSONArray array = json_parm.optJSONArray("topic_list");
                                for (int i = 0; i < array.length(); i++) {
                                    // optString turns a non-string entry into its text form, and a
                                    // null entry into "".
                                    topicList.add(array.optString(i));
                                }
                                pushListener.onSuccess(topicList, s);
                            } else {
                                pushListener.onFailed("", s);
                            }
                            break;
                        }
                        default: {
                            // For example, s = {"methodId":1801} reaches customListener as
                            // {"type":"OnPush","json":"{\"methodId\":1801}"}. The original JSON
                            // travels as an escaped string, not as a nested object.
                            JSONObject data = new JSONObject();
                            data.put("type", "OnPush");
                            data.put("json", s);
                            customListener.onResult(data.toString());
                            break;
                        }
                    }
                } catch (JSONException e) {
                    // If s can't be parsed, pushListener.onFailed is called with the raw string.
                    pushListener.onFailed("", s);
                }
            }
        });
        // Three method ids are handled: 1405 gives the questionnaire count, 1404 refreshes region,
        // and 1401 delivers notices. Other ids are ignored, and errors are caught without reaching
        // any listener.
        IntegrateApi.getInstance().setNoticeCallback(new ResultCallback() {
            @Override
            public void result(String s) {
                try {
                    s = toSafeString(s);
                    LogUtil.v("onNoticeCallback: " + s);
                    JSONObject json_parm = new JSONObject(s);
                    int nMethodId = json_parm.optInt("methodId");
                    int nCode = json_parm.optInt("retCode");
                    if (nMethodId == 1405) {
                        // num is read on every 1405 result but only passed on when retCode is 0.
                        int num = json_parm.optInt("num");
                        if (nCode == 0) {
                            queryQuestionnaireListener.onSuccess(num, s);
                        } else {
                            queryQuestionnaireListener.onFailed("code:" + nCode, s);
                        }
                    } else if (nMethodId == 1404) {
                        LogUtil.v("get region");
                        // optString returns "" when the key is missing, which the check below
                        // turns into "unknown". getChannelId then reports, for example,
                        // Guest_unknown_12.
                        region = json_parm.optString("region");
                        if (region.equals("")) {
                            region = "unknown";
                        }
                    } else if (nMethodId == 1401) {
                        LogUtil.v("get notice");
                        if (nCode == 0) {
                            List<QueryNoticesListener.Notice> noticeList = new ArrayList<>();
                            JSONArray array = json_parm.optJSONArray("notice_result");
                            for (int i = 0; i < array.length(); i++) {
                                QueryNoticesListener.Notice n = new QueryNoticesListener.Notice();
                                JSONObject obj = array.optJSONObject(i);
                                // Each Notice copies its fields one by one. Missing numbers become
                                // 0 and missing text becomes "", so incomplete entries still
                                // appear in the list.
                                n.id = obj.optInt("id");
                                n.category = obj.optInt("category");
                                n.title = obj.optString("title");
                                n.content = obj.optString("content");
                                n.is_top = obj.optInt("is_top");
                                n.start_date = obj.optLong("start_date");
                                n.end_date = obj.optLong("end_date");
                                noticeList.add(n);
                            }
                            queryNoticesListener.onSuccess(noticeList, s);
                        } else {
                            queryNoticesListener.onFailed("code:" + nCode, s);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // Two 1301 outcomes are handled: retCode 0 and retCode 110001. Any other combination is
        // ignored.
        IntegrateApi.getInstance().setWebViewCallback(new ResultCallback() {
            @Override
            public void result(String s) {
                s = toSafeString(s);
                LogUtil.v("onWebView callback: " + s);
                try {
                    JSONObject jsonArgs = new JSONObject(s);
                    // retCode is required. If it is missing, getInt throws, the stack trace is
                    // printed and no listener is called.
                    int retCode = jsonArgs.getInt("retCode");
                    int methodId = jsonArgs.optInt("methodId");
                    if (methodId == 1301 && retCode == 0) {
                        // The questionnaire count is fetched again with the saved request. Before
                        // any queryQuestionnaire call the field is null and the step is skipped.
                        if (lastQueryQuestionnaireParams != null) {
                            queryQuestionnaire(lastQueryQuestionnaireParams);
                        }

                        JSONObject data = new JSONObject();
                        data.put("type", "OnWebView");
                        data.put("json", s);
                        customListener.onResult(data.toString());
                    } else if (methodId == 1301 && retCode == 110001) {
                        int thirdCode = jsonArgs.optInt("thirdCode");
                        LogUtil.v("on delete account, thirdCode:" + thirdCode);
                        // Under 110001, thirdCode 1 means the account was deleted. Any other
                        // value, including a missing one, which reads as 0, reports failure.
                        // deleteAccountListener is only called from this case.
                        if (thirdCode == 1) {
                            deleteAccountListener.onSuccess(s);
                        } else {
                            deleteAccountListener.onFailed("delete account failed!", s);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        IntegrateApi.getInstance().setPermissionCallback(new ResultCallback() {
            // 系统权限申请结果回调
            @Override
            public void result(String permissionDatas) {
                permissionDatas = toSafeString(permissionDatas);
                LogUtil.i("permission result: " + permissionDatas);
                try {
                    JSONObject jsonObject = new JSONObject(permissionDatas);
                    // Both retCode and methodId are required. If either is missing, the catch
                    // reports the auth event with -1.
                    int retCode = jsonObject.getInt("retCode");
                    int methodId = jsonObject.getInt("methodId");
                    if (retCode == 0) {
                        // 返回授权结果
                        JSONArray permision_result = jsonObject.optJSONArray("permission_result");
                        if (permision_result != null) {
                            for (int i = 0; i < permision_result.length(); i++) {
                                JSONObject item = permision_result.getJSONObject(i);
                                String typeStr = item.optString("type");
                                int status = item.optInt("status");
                                // Only entries with status 2 lead to a new request. Other statuses
                                // are read and then left alone.
                                if (status == 2) {
                                    if (!requestedPermissionTypes.contains(typeStr)) {
                                        // each type is requested only once, since the result comes back to this method
                                        PelriVexPermission.requestPermission(typeStr);
                                        LogUtil.i("PelriVexPermission.requestPermission:" + typeStr);

                                        // The type is recorded after the request, so a later
                                        // result for the same type doesn't ask again.
                                        requestedPermissionTypes.add(typeStr);
                                    }
                                }
                            }
                        }
                    }
                    // Every parsed result, successful or not, sends an auth event that carries its
                    // retCode.
                    CustomEvent.report(activity, "initialization", "auth", 2, retCode);
                } catch (JSONException e) {
                    CustomEvent.report(activity, "initialization", "auth", 2, -1);
                }
            }
        });
        // Observer and callback share the id 1006, the same pairing as 1019 for rewarded video.
        PelriVexUser.setUserObserver(1006);
        PluginsCallbackManager.setCallback(1006, new PelriVexBaseCallback() {
            @Override
            public void onResultNofity(String text) {
                text = toSafeString(text);
                LogUtil.i("PluginsCallbackManager callback result: " + text);
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    int retCode = jsonObject.optInt("retCode");
                    int methodId = jsonObject.optInt("methodId");
                    // retMsg becomes the failure message for shareListener. A missing key gives
                    // "".
                    String msg = jsonObject.optString("retMsg");
                    switch (methodId) {
                        // Only the share method id is handled. Any other methodId on this channel
                        // falls through the switch and is ignored.
                        case 1603: // 分享回调
                        {
                            if (retCode == 0) {
                                shareListener.onSuccess(text);
                            } else {
                                shareListener.onFailed(msg, text);
                            }
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void login(JSONObject parm) {
        LogUtil.d("dologin");
        // The orientation is mapped to 1 for portrait and 2 for anything else, including landscape
        // and an undefined configuration. bindAccount, openWebview and openUserCenter use the same
        // mapping.
        int orientation = activity.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;
        } else {
            orientation = 2;
        }
        // The second argument is the negation of "tishen". A missing key reads as false, so true
        // is passed.
        IntegrateApi.getInstance().login(orientation, !parm.optBoolean("tishen"));
    }

    @Override
    public void logout() {
        LogUtil.d("dologout");
        // No listener is called here. logoutListener hears only from the login callback's 1104
        // case.
        PelriVexLogin.logout();
    }

    @Override
    public void pay(JSONObject parm) {
        try {
            LogUtil.d("dopay:" + parm.toString());

            // Every key read with getString/getInt/getLong is required; a missing one throws, the
            // order is logged and payListener hears of the failure.
            String productId = parm.getString("sdkProductId");
            // This local channel shadows the field, so the order carries the channel sent with the
            // request, not the one from the last login.
            String channel = parm.getString("channel");
            // Adding 0.005 before scaling and truncating rounds to the nearest cent. Without it,
            // 0.29 * 100 is 28.999999999999996 and truncates to 28; with it the result is 29.
            // Prices above about 21474836.47 saturate at Integer.MAX_VALUE.
            int amount_cent = (int) (((parm.getDouble("price") + 0.005)) * 100);

            String amount = Integer.toString(amount_cent);
            String cpOrderId = parm.getString("orderId");
            String productName = parm.getString("productName");
            String area = parm.getString("serverId");
            String country = parm.getString("country");
            int vip_level = parm.getInt("vip");
            String occupation = parm.getString("profession");
            String role = parm.getString("roleName");
            String roleId_org = parm.getString("roleId");
            int role_grade = parm.getInt("roleLevel");
            String serverName = parm.getString("serverName");
            long create_time = parm.getLong("roleCTime");
            int fighting_capacity = parm.getInt("power");
            String item_type = parm.getString("itemType");
            String currency = parm.getString("currency");
            String subChannel = parm.getString("subChannel");
            String channelName = parm.getString("channelName");
            int role_level_id1 = parm.getInt("roleSubLevel1");
            int role_level_id2 = parm.getInt("roleSubLevel2");
            String game_language = parm.getString("gameLanguage");
            String ver = parm.getString("ver");
            String res_ver = parm.getString("resVer");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", amount);
            jsonObject.put("channel", channel);
            jsonObject.put("channelName", channelName);
            jsonObject.put("country", country);
            jsonObject.put("cpOrderId", cpOrderId);
            jsonObject.put("currency", currency);
            jsonObject.put("fighting_capacity", fighting_capacity);
            // gameId comes from initSdk, not from the request, so a call before initSdk sends the
            // default value.
            jsonObject.put("gameId", game_id);
            jsonObject.put("itemType", item_type);
            jsonObject.put("occupation", occupation);
            jsonObject.put("productId", productId);
            jsonObject.put("productName", productName);
            jsonObject.put("roleId", roleId_org);
            jsonObject.put("roleName", role);
            jsonObject.put("role_grade", role_grade);
            jsonObject.put("role_level_id1", role_level_id1);
            jsonObject.put("role_level_id2", role_level_id2);
            jsonObject.put("serverId", area);
            jsonObject.put("serverName", serverName);
            jsonObject.put("subChannel", subChannel);
            // type is pay_type, which is always 1 in this class.
            jsonObject.put("type", pay_type);
            jsonObject.put("vip_level", vip_level);
            // uid and openId both hold the logged-in user id. Before a successful login they hold
            // whatever userInfo contains.
            jsonObject.put("uid", userInfo.getUserId());
            jsonObject.put("game_language", game_language);
            jsonObject.put("ver", ver);
            jsonObject.put("res_ver", res_ver);
            jsonObject.put("create_time", create_time);
            jsonObject.put("openId", userInfo.getUserId());
            // isDJJ true selects "5", and false or missing selects "4".
            String payWay = parm.optBoolean("isDJJ") ? "5" : "4";
            jsonObject.put("payWay", payWay);
            // On success nothing is reported here. Only the exception path below calls payListener
            // directly.
            Adapter.pay(activity, jsonObject);
        } catch (JSONException e) {
            LogUtil.e("dopay exception:");
            e.printStackTrace();
            payListener.onFailed("", "", e.toString(), "{}");
        }
    }

    @Override
    public void exit() {
        // exit only logs. Nothing is torn down and no listener is called.
        LogUtil.d("doexit");
    }

    @Override
    public String getChannelId() {
        int cid = PelriVexSDK.getChannelId();
        // For example, channel "Guest", region "us" and SDK id 12 give "Guest_us_12". Before any
        // login result the value is "_unknown_12".
        return channel + "_" + region + "_" + cid;
    }

    @Override
    protected void queryNotices(JSONObject parm) {
        // Missing keys are sent as empty strings. queryNoticesListener is only called from the
        // notice callback's 1401 case.
        PelriVexSDKUtils.requestNoticeData(parm.optString("serverId"), parm.optString("language"));
    }

    ///
    ///  重写super中的onActivityResult方法，直接转发结果
    ///
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result first, then the SDK receives it unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        PelriVexSDK.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void queryProducts(JSONObject parm) {
        // The key is all lowercase "productids". When it is missing, the method returns without
        // calling any listener.
        JSONArray products = parm.optJSONArray("productids");
        if(products == null) {
            return;
        }
        List<String> productIds = new ArrayList<>();
        for(int i=0;i<products.length();i++) {
            productIds.add(products.optString(i));
        }

        Adapter.getInappItemsInfo(activity, productIds, new IResultCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    List<QueryProductsListener.SdkProductInfo> infos = new ArrayList<>();
                    JSONArray items = json.optJSONArray("items");
                    for(int i=0;i<items.length();i++) {
                        QueryProductsListener.SdkProductInfo info = new QueryProductsListener.SdkProductInfo();
                        JSONObject obj = items.getJSONObject(i);
                        info.price = obj.optString("price");
                        info.itemType = obj.optString("itemType");
                        info.type = obj.optString("type");
                        info.productId = obj.optString("productId");
                        info.currency = obj.optString("currency");
                        info.title = obj.optString("title");
                        // optDouble yields NaN when amountMicros is missing, while the text fields
                        // fall back to "".
                        info.amountMicros = obj.optDouble("amountMicros");
                        info.description = obj.optString("description");
                        infos.add(info);
                    }
                    queryProductsListener.onSuccess(infos, json.toString());
                } catch (Exception e) {
                    // A parse error here is only logged, and queryProductsListener is never called
                    // for this request.
                    LogUtil.v("com.seldenix.yw.Adapter.getInappItemsInfo exc:" + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                // The failure message joins code and text, for example "code:3,msg:timeout", with
                // "{}" as the raw data.
                queryProductsListener.onFailed("code:" + code + ",msg:" + errMsg, "{}");
            }
        });
    }

    @Override
    protected void eventReport(JSONObject parm) {
        // The custom event is sent only when all three keys are present. Otherwise it is skipped
        // silently, and the third-party blocks below are still checked.
        if(parm.has("eventType") && parm.has("event") && parm.has("data")) {
            CustomEvent.report(activity, parm.optString("eventType"), parm.optString("event"), parm.optJSONObject("data"));
            LogUtil.d("CustomEvent.report: eventType:" + parm.optString("eventType") + ", event:" + parm.optString("event") + ", data:" + parm.optJSONObject("data").toString());
        }

        if(parm.has("adjustData")) {
            // Each block is forwarded on its own with its channel label, so one request can reach
            // several analytics channels.
            eventReport(parm.optJSONObject("adjustData"), "Adjust");
        }
        if(parm.has("appsFlyer")) {
            eventReport(parm.optJSONObject("appsFlyer"), "AppsFlyer");
        }
        if(parm.has("firebaseData")) {
            eventReport(parm.optJSONObject("firebaseData"), "firebase");
        }
    }

    /**
     * Does nothing here, so data given to reportData is not forwarded.
     */
    @Override
    public void reportData(JSONObject parm) {
    }

    @Override
    protected void bindAccount() {
        int orientation = activity.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;
        } else {
            orientation = 2;
        }
        // bindAccountListener is reached only through the login callback's switch and bind cases.
        IntegrateApi.getInstance().bind(orientation);
    }

    @Override
    protected void openWebview(JSONObject parm) {
        String url = parm.optString("url");
        boolean use_default_browser = parm.optBoolean("use_default_browser");
        int orientation = activity.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;
        } else {
            orientation = 2;
        }
        boolean is_full_screen = parm.optBoolean("is_full_screen");
        LogUtil.v("openWebview: " + url + "," + use_default_browser + "," + orientation + "," + is_full_screen);
        // A missing or non-object "data" is sent as "{}". The final argument is always true.
        JSONObject json_param = parm.optJSONObject("data");
        if(null == json_param) {
            json_param = new JSONObject();
        }
        PelriVexWebview.openUrl(url,json_param.toString(), use_default_browser,orientation ,is_full_screen,true);
    }

    @Override
    protected void openGameCenter(JSONObject parm) {
        // The whole request is passed on as a JSON string, so its keys must match what
        // startCustomerService expects.
        IntegrateApi.getInstance().startCustomerService(parm.toString());
        LogUtil.d("call startCustomerService");
    }

    @Override
    protected void openUserCenter(JSONObject parm) {
        int orientation = activity.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;
        } else {
            orientation = 2;
        }
        IntegrateApi.getInstance().user(orientation);
    }

    @Override
    protected void queryQuestionnaire(JSONObject parm) {
        // The request is saved before the call so that a later web-view close can replay it, which
        // keeps the count current.
        lastQueryQuestionnaireParams = parm; // save old request
        String serverId = parm.optString("serverId");
        // The version is "V" plus the app's versionName, for example "V1.2.3".
        String version = "V" + ResUtil.getVersionName(activity);
        // The device language is lowercased, for example "en". A language in the request overrides
        // it exactly as given, without lowercasing.
        String language = Locale.getDefault().getLanguage().toLowerCase();
        if(parm.has("language")) {
            language = parm.optString("language");
        }
        String roleId = parm.optString("roleId");
        PelriVexSDKUtils.getQuestionnaireNum(serverId, version, language, roleId);
        LogUtil.d("call getQuestionnaireNum");
    }

    @Override
    protected void openQuestionnaire(JSONObject parm) {
        try {
            // This changes the caller's object in place: version is always overwritten, and
            // language is added only when absent, from the device and not lowercased.
            parm.put("version", "V" + ResUtil.getVersionName(activity));
            if(!parm.has("language")) {
                parm.put("language", Locale.getDefault().getLanguage());
            }
            IntegrateApi.getInstance().openQuestionnaireList(parm.toString());
            LogUtil.d("call openQuestionnaireList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void refreshOrder() {
        Adapter.refreshOrder();
    }

    @Override
    protected void addPushTopic(JSONObject parm) {
        // A missing topic is passed on as "".
        String topic = parm.optString("topic");
        PelriVexPush.addPushTopic(topic);
        LogUtil.d("PelriVexPush.addPushTopic:" + topic);
    }

    @Override
    protected void deletePushTopic(JSONObject parm) {
        String topic = parm.optString("topic");
        PelriVexPush.deletePushTopic(topic);
        LogUtil.d("PelriVexPush.deletePushTopic:" + topic);
    }

    @Override
    protected void getUserPushTopics(JSONObject parm) {
        PelriVexPush.getUserTopics();
        LogUtil.d("PelriVexPush.getUserTopics");
    }

    @Override
    protected void setLanguage(JSONObject parm) {
        String language = parm.optString("language");
        // The language string is forwarded as given, and an absent key sends "".
        IntegrateApi.getInstance().setLanguage(language);
        LogUtil.d("IntegrateApi.getInstance().setLanguage:" + language);
    }

    @Override
    protected void initRewardedVideo(JSONObject parm) {
        // Init is skipped when the SDK reports that rewarded video is off. hasRewardedVideo makes
        // the same check.
        if (PelriVexSDK.isShowRewardedVideo()) {
            PelriVexRewardedVideo.init(parm.toString());
            LogUtil.d("PelriVexRewardedVideo.init:" + parm.toString());
        }
    }

    @Override
    protected void playRewardedVideo(JSONObject parm) {
        // Unlike init, play runs without the isShowRewardedVideo check.
        PelriVexRewardedVideo.play(parm.toString());
        LogUtil.d("PelriVexRewardedVideo.play:" + parm.toString());
    }

//  *errCode*
//  CN: 服务器错误 TW: 服務器錯誤 EN: server error 100001
//  CN: 未知错误   TW: 未知錯誤    EN: unknown error -100000
    private void errorTip(int errCode) {
        // The tip stays empty for any other code, and the isEmpty check below then skips the
        // toast.
        String tip = "";
        String lang = getLang();

        if(errCode == 100001) {
            if(lang.equals("CN")) {
                tip = "服务器错误";
            } else if(lang.equals("TW")) {
                tip = "服務器錯誤";
            } else {
                tip = "server error";
            }
        } else if(errCode == -100000) {
            if(lang.equals("CN")) {
                tip = "未知错误";
            } else if(lang.equals("TW")) {
                tip = "未知錯誤";
            } else {
                tip = "unknown error";
            }
        }

        if(!tip.isEmpty()) {
            Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Any language other than zh gives "EN". A zh locale gives "CN" unless its country is TW or
     * its script is Hant. For example, zh_TW gives TW, zh_HK_#Hant gives TW, zh_HK gives CN and
     * fr_FR gives EN.
     */
    private String getLang() {
        String lang = "EN";
        String country = Locale.getDefault().getCountry();

        if("zh".equals(Locale.getDefault().getLanguage())) {
            lang = "CN";
            if((Locale.getDefault().toString().toLowerCase().indexOf("hant")>=0) ||
                    country.equals("TW")) { //第二个条件兼容zh-tw
                lang = "TW";
            }
        }
        return lang;
    }

    @Override
    protected boolean hasShare() {
        return true;
    }

    // Shares "data" to the given "channel"; a local imagePath is turned into a FileProvider uri first
    @Override
    protected void share(JSONObject parm) {
        try {
            // getExternalFilesDir may return null; the exception is caught below and shareListener
            // hears of the failure.
            LogUtil.d("Application.PersistentDataPath: " + activity.getExternalFilesDir(null).toString());

            // channel and data are required. If either is missing, getString or getJSONObject
            // throws and shareListener reports the failure.
            String channelName = parm.getString("channel");
            JSONObject data = parm.getJSONObject("data");
            // Only absolute paths starting with "/" are converted to a content uri. Any other
            // imagePath value is passed on unchanged.
            if (data.has("imagePath") && data.optString("imagePath").startsWith("/")) {
                String filePath = data.optString("imagePath");
                // The authority must match the FileProvider declared in the manifest, and the file
                // must lie under its configured paths, or getUriForFile throws and the share fails.
                Uri imagePath = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath));
                LogUtil.d("share local image, filepath" + filePath + ", imagePath:" + imagePath.toString());
                data.put("imagePath", imagePath.toString());
            }
            // Success is reported later, through the user callback's share case.
            PelriVexUser.share(channelName, data.toString());
        } catch (Exception e) {
            e.printStackTrace();
            shareListener.onFailed(e.toString(), "{}");
        }
    }

    @Override
    protected boolean hasUserCenter() {
        return true;
    }

    @Override
    protected boolean hasGameCenter() {
        return true;
    }
    
    @Override
    protected boolean hasLaunchReviewFlow() {
        return true;
    }

    @Override
    protected void launchReviewFlow(JSONObject parm){
        IntegrateApi.getInstance().launchReviewFlow();
    }

    @Override
    protected boolean hasRewardedVideo() {
        return PelriVexSDK.isShowRewardedVideo();
    }
    
    // 申请权限
    // permission : READ_PHONE_STATE  -- Android 读取设备信息权限
    @Override
    protected void requestPermission(JSONObject parm) {
        // Only the two permission names below are recognised. Any other value is ignored without
        // calling a listener, and results come back through the permission callback.
        String permission = parm.optString("permission");
        if (permission.equals("READ_PHONE_STATE")) {
            PelriVexPermission.checkPermission("102");
        } else if (permission.equals("POST_NOTIFICATIONS")) {
            // This doesn't work before android 13(API 33)
            if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                // The check is skipped entirely when the app targets an API level below 33.
                PelriVexPermission.checkPermission("126");
            }
        }
    }

    @Override
    protected boolean hasDeleteAccount() {
        return true;
    }

    @Override
    protected void deleteAccount() {
        // deleteAccountListener hears back only through the web-view callback's 1301 / 110001
        // case.
        IntegrateApi.getInstance().accountDelete();
    }

    private void eventReport(JSONObject data, String channel) {
        JSONObject param;
        // The nested "data" object becomes the parameters. Without it, "{}" is sent.
        if(data.has("data")) {
            param = data.optJSONObject("data");
        } else {
            param = new JSONObject();
        }
        // Only type "reportRevenue" sends a revenue report with token, currency and price. Every
        // other block, including one without a type, is sent as an event named by its token.
        if(data.has("type") && data.optString("type").equals("reportRevenue")) {
            PelriVexAnalytics.reportRevenue(data.optString("token"), data.optString("currency"), data.optString("price"), param.toString(), channel);
            LogUtil.d("adjust reportRevenue: " + data.toString() + ", channel:" + channel);
        } else {
            PelriVexAnalytics.reportEvent(data.optString("token"), param.toString(), channel);
            LogUtil.d("PelriVexAnalytics.reportEvent  eventName:" + data.optString("token") + ", channel:" + channel);
        }
    }
}
