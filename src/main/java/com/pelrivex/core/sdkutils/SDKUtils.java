/*
 * Serves SDK utility queries and reports their outcomes through
 * NotifyCallback.setPluginsCallbackResult under code 1005 and the caller's methodId. Notice,
 * privacy and agreement requests build a JSON body, RSA-encrypt it, wrap it with getEncrypyJSON
 * and POST it without a token; the questionnaire count goes out as an encrypted query string on a
 * GET. Successful responses become result objects with retCode 0, and failures are reported
 * through notifyErrorResult, mostly via judgeError. IP region and device id are answered at once
 * from cached data.
 */
package com.pelrivex.core.sdkutils;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.api.sdkutils.DeviceIdResult;
import com.pelrivex.api.sdkutils.IpResult;
import com.pelrivex.api.sdkutils.NoticeResult;
import com.pelrivex.api.sdkutils.QuestionnaireResult;
import com.pelrivex.api.sdkutils.SDKUtilsResult;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.StringLanguageUtil;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.HttpConstant;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.tools.AppTools;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.ghgamecore.R;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.net.HttpFactory;
import com.pelrivex.tools.report.ReportUtils;

import org.json.JSONObject;

public class SDKUtils {

    /**
     * Sends game id, app version, user region, language, media id and server id; if building the
     * JSON throws, jsonStr keeps its initial value and the request is still sent.
     */
    public static void requestNoticeData(final PelriVexBaseParams baseParams, String server_id, String language){
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_id", PelriVexConfig.APP_ID);
            jsonObject.put("ver", AppTools.getVersionName());
            jsonObject.put("country", PelriVexUserData.getInstance().getRegion());
            jsonObject.put("language",language);
            jsonObject.put("mediaid", ReportUtils.getInstance().getMediaid());
            jsonObject.put("server_id",server_id);
            jsonStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PelriVexLog.i("request notice params : " + jsonStr);
        // Encryption runs before wrapping; requestPrivacy and requestAgreement use the same order.
        String esData = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(jsonStr));
        HttpFactory.getInstance().postRequestNotToken(HttpConfig.getInstance().getSDKUrl(HttpConstant.NOTICE_URL),
                baseParams.methodId, 1005, esData, new NetResponeCallback() {
                    @Override
                    public void onSuccess(String data) {
                        PelriVexLog.i("notice : " + data);
                        // The response is handed back unparsed as notice_result, so callers
                        // receive the server string as is.
                        notifyNoticeSuccessResult(baseParams,getNoticeResult(data));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PelriVexLog.e("notice error msg : " + code +" : " + msg);
                        judgeError(baseParams.methodId, code ,msg);
                    }
                });
    }

    /**
     * Maps server failures to two client codes and drops msg: 10030901, 10030902 and 10030903
     * become DATA_NULL (140001) with the data-null text, and anything else, say 500, becomes
     * -100000 with the unknown-error text.
     */
    private static void judgeError(int methodId,int code, String msg){
        if (code == 10030903 || code == 10030902 || code == 10030901){
            notifyErrorResult(methodId, DATA_NULL, StringLanguageUtil.getString(R.string.str_code_data_null));
        } else {
            notifyErrorResult(methodId, -100000, StringLanguageUtil.getString(R.string.str_code_unknow_error));
        }
    }

    /**
     * Follows the notice flow with app_id, the SDK version as app_version, region and language,
     * and reads content and name from a successful response.
     */
    public static void requestPrivacy(final PelriVexBaseParams baseParams, String region, String language) {
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_id", PelriVexConfig.APP_ID);
            jsonObject.put("app_version", PelriVexConfig.X_SDK_VERSION);
            jsonObject.put("region", region);
            jsonObject.put("language",language);
            jsonStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PelriVexLog.i("request privacy params : " + jsonStr);
        String esData = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(jsonStr));
        HttpFactory.getInstance().postRequestNotToken(HttpConfig.getInstance().getSDKUrl(HttpConstant.PRIVACY_URL),
                baseParams.methodId, 1005, esData, new NetResponeCallback() {
                    @Override
                    public void onSuccess(String data) {
                        PelriVexLog.i("notice : " + data);
                        notifySuccessResult(baseParams,getSDKUtilsResult(data));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PelriVexLog.e("notice error msg : " + code +" : " + msg);
                        judgeError(baseParams.methodId, code ,msg);
                    }
                });
    }

    /**
     * Same as requestPrivacy except for the AGREEMENT_URL endpoint and the log line.
     */
    public static void requestAgreement(final PelriVexBaseParams baseParams, String region, String language) {
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_id", PelriVexConfig.APP_ID);
            jsonObject.put("app_version", PelriVexConfig.X_SDK_VERSION);
            jsonObject.put("region",region);
            jsonObject.put("language",language);
            jsonStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PelriVexLog.i("request agreement params : " + jsonStr);
        String esData = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(jsonStr));
        HttpFactory.getInstance().postRequestNotToken(HttpConfig.getInstance().getSDKUrl(HttpConstant.AGREEMENT_URL),
                baseParams.methodId, 1005, esData, new NetResponeCallback() {
                    @Override
                    public void onSuccess(String data) {
                        PelriVexLog.i("notice : " + data);
                        notifySuccessResult(baseParams,getSDKUtilsResult(data));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PelriVexLog.e("notice error msg : " + code +" : " + msg);
                        judgeError(baseParams.methodId, code ,msg);
                    }
                });
    }

    /**
     * Copies content and name only when those keys exist, leaving the result's defaults otherwise;
     * unparseable data is logged and a result with default fields is returned instead of an
     * exception.
     */
    private static SDKUtilsResult getSDKUtilsResult(String data){
        SDKUtilsResult result = new SDKUtilsResult();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("content")){
                result.content = jsonObject.optString("content");
            }
            if (jsonObject.has("name")){
                result.name = jsonObject.optString("name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static NoticeResult getNoticeResult(String data) {
        NoticeResult result = new NoticeResult();
        result.notice_result = data;
        return result;
    }

    /**
     * 通过 ip获取地区代码
     */
    public static void getIpRegionId(PelriVexBaseParams baseParams) {
        // Answers synchronously from the IP held by ReportUtils and the region id and region
        // cached in PelriVexUserData, with no network call.
        String ip = ReportUtils.getInstance().getIp();
        String regionId = PelriVexUserData.getInstance().getRegionId();
        String region = PelriVexUserData.getInstance().getRegion();
        IpResult result = new IpResult(ip,regionId,region);
        result.methodId = baseParams.methodId;
        result.retCode = 0;
        NotifyCallback.setPluginsCallbackResult(1005,baseParams.methodId,result.getIpResult());
    }

    public static void getDeviceId(PelriVexBaseParams baseParams) {
        // Returns the configured DEVICE_ID with retCode 0 straight away.
        DeviceIdResult baseResult = new DeviceIdResult();
        baseResult.device_id = PelriVexConfig.DEVICE_ID;
        baseResult.methodId = baseParams.methodId;
        baseResult.retCode = 0;
        NotifyCallback.setPluginsCallbackResult(1005,baseParams.methodId,baseResult.getJson());
    }

    /**
     * 获取问卷小红点的红点个数
     */
    public static void getQuestionnaireNum(final PelriVexBaseParams baseParams, String server_id, final String ver,
                                           String language, String role_id) {
        // The query carries the user's uid, so a logged-out user gets 100006 at once and nothing
        // is sent.
        if (!PelriVexUserData.getInstance().getIsLogin()) {
            notifyErrorResult(baseParams.methodId, 100006, StringLanguageUtil.getString(R.string.str_code_need_login));
            return;
        }
        String url = HttpConfig.getInstance().getSDKUrl("surveyNum");
        // Builds server_id=…&ver=…&language=…&role_id=…&country=…&uid=…&game_id=…, appending
        // values as given; a null argument becomes the text null.
        StringBuilder result = new StringBuilder();
        result.append("server_id=").append(server_id).append("&");
        result.append("ver=").append(ver).append("&");
        result.append("language=").append(language).append("&");
        result.append("role_id=").append(role_id).append("&");
        result.append("country=").append(PelriVexUserData.getInstance().getRegion()).append("&");
        result.append("uid=").append(PelriVexUserData.getInstance().getUid()).append("&");
        result.append("game_id=").append(PelriVexConfig.GAME_ID);

        // Only RSA encryption is applied here, without the getEncrypyJSON wrapping of the POST
        // calls, and the result rides in the es query parameter.
        String esData = "?es=" + PelriVexTools.getRsaEncrypt(result.toString());
        url = url + esData;
        HttpFactory.getInstance().getRequest(url,baseParams.methodId,1005, new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                PelriVexLog.i("Get Questionnaire Num : " + data);
                try {
                    // The body must be a bare integer such as "3"; a null body, whitespace or
                    // other text throws here and is reported as -1 with the unknown-error text.
                    int num = Integer.parseInt(data);
                    QuestionnaireResult result = new QuestionnaireResult();
                    result.num = num;
                    result.methodId = baseParams.methodId;
                    result.retCode = 0;
                    // A parsed count, including 0, is reported with retCode 0 through
                    // QuestionnaireResult.getSDKUtilsResult.
                    NotifyCallback.setPluginsCallbackResult(1005, baseParams.methodId, result.getSDKUtilsResult());
                } catch (Exception exception) {
                    PelriVexLog.e(exception.getMessage());
                    notifyErrorResult(baseParams.methodId, -1, StringLanguageUtil.getString(R.string.str_code_unknow_error));
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("Get Questionnaire Num error msg : " + code + " : " + msg);
                // Server code and message are passed through unchanged, not mapped by judgeError.
                notifyErrorResult(baseParams.methodId, code,msg);
            }
        });
    }

    /**
     * Client code that judgeError reports for the three data-missing server codes.
     */
    public static final int DATA_NULL = 140001;

    public static void notifyNoticeSuccessResult(PelriVexBaseParams baseParams, NoticeResult baseResult) {
        // methodId and retCode are stamped before serialising, as in notifySuccessResult.
        baseResult.methodId = baseParams.methodId;
        baseResult.retCode = 0;
        // 返回值
        NotifyCallback.setPluginsCallbackResult(1005,baseParams.methodId,baseResult.getNoticeResult());
    }

    public static void notifySuccessResult(PelriVexBaseParams baseParams, SDKUtilsResult baseResult) {
        // Serialised with getSDKUtilsResult after the same methodId and retCode 0 stamping.
        baseResult.methodId = baseParams.methodId;
        baseResult.retCode = 0;
        // 返回值
        NotifyCallback.setPluginsCallbackResult(1005,baseParams.methodId,baseResult.getSDKUtilsResult());
    }

    /**
     * Sent as the string form of PelriVexResult's base JSON, with retMsg carrying errorMsg.
     */
    public static void notifyErrorResult(int methodId, int errorCode, String errorMsg) {
        // Used for mapped server errors and local failures alike, so errorCode may be a server
        // code, a client constant such as 100006, or -1.
        PelriVexResult baseResult = new PelriVexResult();
        baseResult.methodId = methodId;
        baseResult.retCode = errorCode;
        baseResult.retMsg = errorMsg;
        // 返回值
        NotifyCallback.setPluginsCallbackResult(1005, methodId, baseResult.getBaseJsonObject().toString());
    }

}
