/*
 * Builds analytics event payloads and posts them to the report endpoint. Each report method
 * assembles one JSON object for an event and merges in shared app, device and session fields
 * through addBaseParams, or addBaseParamsError for error events. It then wraps the object in a
 * single-element JSONArray and passes the array text to realReportData. realReportData encrypts
 * the text, posts it with the event type and name as a parameter map, and on failure stores the
 * plaintext through ReportDBUtils. The network, ip and media id values live on the process-wide
 * singleton and are read into every payload, so they must be set before reporting to appear in it.
 */
package com.pelrivex.tools.report;

import android.text.TextUtils;

import com.pelrivex.api.analytics.PelriVexAnalytics;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.entity.CustomReportData;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.HttpConstant;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.tools.AppTools;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.tools.net.HttpFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportUtils {


    /**
     * volatile is what makes the double-checked locking in getInstance work: without it, another
     * thread could see a non-null reference to an object that is not fully constructed.
     */
    private static volatile ReportUtils instance;

    /**
     * Media ids supplied by the caller, one per attribution channel; an empty value here makes
     * getMediaid fall back to the analytics network name.
     */
    private String adjustMediaid = "";
    private String appsFlyerMediaid = "";

    /**
     * Both start as empty strings and are copied into the network and ip fields of every payload
     * by addBaseParams and addBaseParamsError.
     */
    private String network  = "";
    private String ip  = "";
    private String region;
    private String region_id = "";

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static ReportUtils getInstance() {
        if (instance == null) {
            synchronized (ReportUtils.class) {
                if (instance == null) {
                    instance = new ReportUtils();
                }
            }
        }
        return instance;
    }

    private ReportUtils() {
    }

    public String getIp() {
        return ip;
    }

    /**
     * Stored without validation; if null is passed, Android's JSONObject.put removes the ip key,
     * so later payloads leave it out instead of sending an empty value.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    /**
     * 设置mediaid
     *
     * @param mediaid mediaid
     */
    public void setMediaid(String mediaid) {
        adjustMediaid = mediaid;
    }

    /**
     * 设置AF mediaid
     *
     * @param mediaid mediaid
     */
    public void setAppsFlyerMediaid(String mediaid) {
        appsFlyerMediaid = mediaid;
    }

    /**
     * 获取 media id
     *
     * @return media id
     */
    @SuppressWarnings("ConstantConditions")
    public String getMediaid() {
        // An id set through setMediaid or setAppsFlyerMediaid takes priority. Null or "" counts as
        // unset and falls back to the network name reported by PelriVexAnalytics for the active
        // attribution channel.
        if (SDKBaseInit.getInstance().isAdjustNetWork()) {
            //Adjust 渠道
            return TextUtils.isEmpty(adjustMediaid) ? PelriVexAnalytics.getAdjustNetwork() : adjustMediaid;
        } else {
            //AF 渠道
            return TextUtils.isEmpty(appsFlyerMediaid) ? PelriVexAnalytics.getAppsFlyerNetwork() : appsFlyerMediaid;
        }
    }


    /**
     * 上报事件数据
     *
     * @param event_type  上报类型
     * @param event 需要给的event
     */
    public void autoReport(String event_type, String event) {
        // Unlike the other report methods, this payload also carries register_time, login_time and
        // the current uid from PelriVexUserData.
        String report_data = getReportData(event_type, event);
        PelriVexLog.i("auto report data : " + report_data);
        realReportData(report_data, event_type, event);
    }


    /**
     * The caller's extJson is modified in place: base fields are added to it and overwrite any
     * keys with the same names before it is sent.
     */
    public void reportPermissionData(JSONObject extJson ,String event_type, String event) {
        try {
            addBaseParams(extJson);
            JSONArray array = new JSONArray();
            array.put(extJson);
            PelriVexLog.i("apply permission : " + array.toString());
            realReportData(array.toString(),event_type,event);
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
    }


    /**
     * 上报充值数据
     *
     * @param event_type    上报类型
     * @param event   需要给的event
     * @param orderInfo 订单详情及补充信息
     */
    public void reportPayData(String event_type, String event, String orderInfo) {
        try {
            // orderInfo must be JSON object text. For example, "abc" throws a JSONException that
            // is caught below, so nothing is sent or saved for that order.
            JSONObject orderInfoJson = new JSONObject(orderInfo);
            // uid is written before the base params, so any uid already in orderInfo is replaced
            // by the logged-in user's uid.
            orderInfoJson.put("uid", PelriVexUserData.getInstance().getUid());
            addBaseParams(orderInfoJson);
            JSONArray array = new JSONArray();
            array.put(orderInfoJson);
            PelriVexLog.i("pay report data : " + array.toString());
            realReportData(array.toString(),event_type,event);
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
    }


    /**
     * As in reportPermissionData, extJson is modified in place, so the caller sees the added base
     * fields after this call.
     */
    public void reportRewardedVideoData(JSONObject extJson ,String event_type, String event) {
        try {
            addBaseParams(extJson);
            JSONArray array = new JSONArray();
            array.put(extJson);
            PelriVexLog.i("rewardedVideo report data : " + array.toString());
            realReportData(array.toString(),event_type,event);
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
    }

    /**
     * 上报错误数据
     *
     * @param event_type          上报类型
     * @param event           需要给的event
     * @param abnormal_module     哪个模块
     * @param abnormal_cause      错误原因
     * @param abnormal_time       错误发生时间
     */
    public void autoErrorReport(String event_type, String event, String channel, String abnormal_module, String abnormal_cause, long abnormal_time, boolean isUserinfo) {
        // The payload text is always sent, even if it could not be fully built. In that case it
        // may be "[]".
        String error_data = getErrorReportData(event_type, event,channel, abnormal_module, abnormal_cause, abnormal_time, isUserinfo);
        PelriVexLog.i("report error data : " + error_data);
        realReportData(error_data, event_type, event);
    }

    /**
     * @param event_type      上报类型
     * @param event       需要给的event
     * @param abnormal_module 哪个模块
     * @param abnormal_cause  错误原因
     * @param abnormal_time   错误发生时间
     * @return 上报的数据
     */
    public String getErrorReportData(String event_type, String event,
                                     String channel,String abnormal_module, String abnormal_cause, long abnormal_time,
                                     boolean isUserinfo) {

        // The object is added to the array only after every put succeeds. If one throws, the catch
        // leaves the array empty, and "[]" is returned and still reported.
        JSONArray json_array = new JSONArray();

        try {

            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(event_type)) {
                json.put("event_type", event_type);
            }
            if (!TextUtils.isEmpty(event)) {
                json.put("event", event);
            }
            json.put("abnormal_module", abnormal_module);
            json.put("abnormal_cause", abnormal_cause);
            json.put("abnormal_time", abnormal_time);
            json.put("date", PelriVexUserData.getInstance().getCurrentTime());

            // When isUserinfo is false, uid is sent as an empty string rather than left out, so
            // the field is always present.
            if (isUserinfo) {
                json.put("uid", PelriVexUserData.getInstance().getUid());
            } else {
                json.put("uid", "");
            }

            // The channel argument becomes the platform field here instead of the channel stored
            // in PelriVexUserData.
            addBaseParamsError(json,channel);
            json_array.put(json);

        } catch (Exception e) {
            e.printStackTrace();
            PelriVexLog.i("组装上报数据失败 ");
        }

        return json_array.toString();
    }

    /**
     * 组装上报数据
     *
     * @param event_type 上报类型
     * @param event  需要给的event
     * @return 上报的数据
     */
    public String getReportData(String event_type, String event) {

        JSONArray json_array = new JSONArray();

        try {

            JSONObject json = new JSONObject();
            // A null or empty event_type or event is left out of the JSON body but is still passed
            // unchanged as a request parameter by realReportData.
            if (!TextUtils.isEmpty(event_type)) {
                json.put("event_type", event_type);
            }
            if (!TextUtils.isEmpty(event)) {
                json.put("event", event);
            }

            json.put("register_time",PelriVexUserData.getInstance().getRegisterTime());
            json.put("login_time",PelriVexUserData.getInstance().getLoginTime());
            json.put("date", PelriVexUserData.getInstance().getCurrentTime());
            json.put("uid",PelriVexUserData.getInstance().getUid());

            addBaseParams(json);
            json_array.put(json);
        } catch (Exception e) {
            e.printStackTrace();
            PelriVexLog.i("make report data error : " + e.getMessage());
        }

        return json_array.toString();
    }


    /***
     *
     * 自定义上报,任意的都进行组装上报
     * @param event_type 自定义事件的上报类型
     * @param data_map     自定义json格式数据
     */
    public void reportCustomImmediately(String event_type, String eventName, String data_map) {
        // The custom data string is kept as given; its content depends on how CustomReportData
        // builds its JSON.
        CustomReportData customReportData = getCustomReportData(event_type, eventName, data_map);

        JSONArray json_array = new JSONArray();

        try {
            JSONObject reportJson = customReportData.getReportJson();
            // Base fields are merged before the null check. If getReportJson returns null, nothing
            // is added, and the "[]" text below is still sent.
            addBaseParams(reportJson);
            if (reportJson != null) {
                json_array.put(reportJson);
            } else {
                PelriVexLog.e("report json is null");
            }
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
            e.printStackTrace();
        }

        String report_data = json_array.toString();
        PelriVexLog.i("report custom. data : " + report_data);
        realReportData(report_data, event_type, eventName);

    }

    /**
     * Captures the uid and current time at call time, so the record reflects the user logged in
     * when the event is reported.
     */
    private CustomReportData getCustomReportData(String event_type, String event, String data_map) {
        CustomReportData customReportData = new CustomReportData();
        customReportData.event = event;
        customReportData.data = data_map;
        customReportData.date = PelriVexUserData.getInstance().getCurrentTime();
        customReportData.uid = PelriVexUserData.getInstance().getUid();
        customReportData.event_type = event_type;

        return customReportData;
    }

    /**
     * 添加基础参数
     *
     * @param json 基础数据
     */
    private void addBaseParams(JSONObject json) {
        try {
            json.put("system", PelriVexConfig.SYSTEM);

            if(PelriVexUserData.getInstance().getIsLogin()){
                json.put("platform", PelriVexUserData.getInstance().getChannel());
            }

            json.put("sdk_edition", PelriVexConfig.SDK_VERSION);
            json.put("game_id", PelriVexConfig.GAME_ID);
            json.put("game_version", AppTools.getVersionName());
            json.put("editions", "Android" + AppTools.getPhoneOSVersion());
            json.put("network", getNetwork());
            json.put("devices", AppTools.getPhoneModel());
            json.put("device_id", PelriVexConfig.DEVICE_ID);
            json.put("mediaid", getMediaid());
            json.put("ip", getIp());
            json.put("region_id", PelriVexUserData.getInstance().getRegionId());  //地区ID
            json.put("region", PelriVexUserData.getInstance().getRegion());
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }

    }


    /**
     * Same fields as addBaseParams, except that platform comes from the caller's channel argument.
     * It is still added only while logged in.
     */
    private void addBaseParamsError(JSONObject json,String channel) {
        try {
            json.put("system", PelriVexConfig.SYSTEM);

            if(PelriVexUserData.getInstance().getIsLogin()){
                json.put("platform", channel);
            }

            json.put("sdk_edition", PelriVexConfig.SDK_VERSION);
            json.put("game_id", PelriVexConfig.GAME_ID);
            json.put("game_version", AppTools.getVersionName());
            json.put("editions", "Android" + AppTools.getPhoneOSVersion());
            json.put("network", getNetwork());
            json.put("devices", AppTools.getPhoneModel());
            json.put("device_id", PelriVexConfig.DEVICE_ID);
            json.put("mediaid", getMediaid());
            json.put("ip", getIp());
            json.put("region_id", PelriVexUserData.getInstance().getRegionId());  //地区ID
            json.put("region", PelriVexUserData.getInstance().getRegion());
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }

    }

    /**
     * 上报数据到服务器,失败时存入数据库
     *
     * @param report_data 上报数据
     * @param event_type  上报类型
     * @param event   事件名
     */
    private void realReportData(String report_data,String event_type,String event) {
        // The event type and name go into this parameter map, separately from the encrypted body,
        // and HashMap accepts null values for either.
        Map<String, String> param = new HashMap<>();
        param.put("event-type", event_type);
        param.put("event", event);

        // RSA加密
        String rsaData = PelriVexTools.getRsaEncrypt(report_data);
        // 封装加密数据
        String encryptData = PelriVexTools.getEncrypyJSON(rsaData);

        // The outcome is reported only through the callback; onSuccess just logs and keeps
        // nothing.
        HttpFactory.getInstance().postReportRequest(HttpConfig.getInstance().getSDKUrl(HttpConstant.HTTP_REPORT), encryptData, param, new NetResponeCallback() {

            @Override
            public void onSuccess(String msg_content) {
                PelriVexLog.i("report success.");
            }

            @Override
            public void onFailed(int responseCode, String msg) {
                PelriVexLog.e("report failed.  code : " + responseCode + "    msg : " + msg);
                // The database record keeps the unencrypted payload together with the failure
                // message, event type and event name.
                ReportDBUtils.getInstance().saveDataToDB(report_data, msg,event_type,event);
            }
        });
    }


}
