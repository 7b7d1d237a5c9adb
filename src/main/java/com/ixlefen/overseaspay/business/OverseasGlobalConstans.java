/*
 * Holds the payment SDK's constants (channel names, result and error codes, log codes, broadcast
 * and intent keys) together with a lazily created singleton that carries per-session settings.
 * init fills appId, areaId and openId and picks bizId from appId; the other fields are set one by
 * one through setters. OverseasPayGameApi.preRegister reads imei, openId, appId and areaId from
 * the singleton, and OverseasReportLogApi reads versionCode. These must be set before those calls,
 * or the requests carry null or 0.
 */
package com.ixlefen.overseaspay.business;

public class OverseasGlobalConstans {
    public static  final  String md5key ="YOUR_MD5_KEY";
    public static  final  String PAY_CHANNEL_GOOGLE="google";
    public static  final  String PAY_CHANNEL_SAMSUNG="samsung";
    public static  final  String PAY_CHANNEL_HUA_WEI="huawei";



    /**
     * Within this block, failure codes are negative and success codes positive, e.g. PAY_SUCCESS
     * 10000 versus ERROR_PAY_ERROR -10001.
     */
    public static  final  int ERROR_BUSSINISS_NOTIFY=-60005;
    public static  final  int ERROR_BUSSINISS_GET_GIFT_ACTIVITY=-60006;
    public static  final  int ERROR_NETERROR =-60007;
    public static  final  int NOTIFY_ERROR=-60008;
    public static  final  int NOTIFY_SUCCESS=20000;//成功

    public static  final  int NO_ORDER=-60009;//没有订单

    public static  final  int ERROR_PAY_CANCEL=-10000;
    public static  final  int ERROR_PAY_ERROR=-10001;

    public static  final  int PAY_SUCCESS=10000;
    public static  final  int PAY_GOOGLE_SUCCESS=10001;
    public static  final  int ERROR_BUSSINISS_GETKEY=-60003;
    public static  final  int ERROR_BUSSINISS_GETORDERID=-60004;
    public static   int LOG_CODE_GOTOPAY=1;
    public static   int LOG_CODE_GETORDER=2;
    public static   int LOG_CODE_PAYRESULT=3;
    public static   int LOG_CODE_NOTIFYPAY=4;
    public static   int LOG_CODE_NOTIFYPAY_RESULT=5;
    public static   int LOG_CODE_GOOGLE_NOTIFYPAY_RESULT=6;
    public static   int LOG_CODE_CANCEL_ORDER=7;
    public static   int LOG_CODE_REPORT_ORDER_RESULT=8;
    public static  final  int PAY_TYPE_CHARGE=1;
    public static  final  int PAY_TYPE_SUBS=2;
    public static  final  int PAY_TYPE_DIRECT_PAY=3;

    public  static  final  String BROADCAST_CODE="code";
    public  static  final  String BROADCAST_CODE2="code2";
    public  static  final  String BROADCAST_ORDERID="orderId";
    public  static  final  String BROADCAST_MSG="msg";
    public  static  final  String PAY_INTENT_TAG_ORDER_BEAN="payOrderInfoBean";
    public  static  final  String PAY_INTENT_TAG_ORDER_KEY="order_key";
    public  static  final  String PAY_INTENT_TAG_ORDER_REQUEST="ywGoodsRequest";
    /**
     * Process-wide and not tied to the singleton; it starts empty and is read and written through
     * the static accessors below.
     */
    public static  String googleKey ="";

    public  static  final  String PAY_BROADCAST_NAME="com.ixlefen.overseas.pay.result";
    public static int ACTION_BUDAN_CODE =990003;
    public static  int ERROR_CODE =-998877;
    /**
     * sourceStr可以理解为是渠道标识, 默认是google.
     */
    String sourceStr = PAY_CHANNEL_GOOGLE;
    /**
     * Created on the first getInstance call; every later call returns that same object.
     */
    static OverseasGlobalConstans instance = null;
    /**
     * Package-private, so classes in this package can access these directly without the getters,
     * as OverseasPayGameApi does when it reads imei.
     */
    int appId;
    int versionCode;
    int areaId;
    String bizId;
    String token;
    String uid;
    String imei;
    String openId;
    boolean isDebug;

    public static OverseasGlobalConstans getInstance() {
        if (instance == null) {
            instance = new OverseasGlobalConstans();
        }
        return instance;
    }

    /**
     * Sets bizId from appId before storing the values: 20 gives "QDCY", 901 gives "QDHY", 800
     * gives "PELRIVEX", and any other appId leaves bizId as it was. bizId is written on the
     * singleton rather than on this. So init(901, 3, "u1") called on the singleton leaves bizId
     * "QDHY", appId 901, areaId 3 and openId "u1".
     */
    public void init(int appId,int areaId,String openId  ) {
        if (appId == 20) {
            OverseasGlobalConstans.getInstance().setBizId("QDCY");
        } else if (appId == 901) {
            OverseasGlobalConstans.getInstance().setBizId("QDHY");
        } else if (appId == 800) {
            OverseasGlobalConstans.getInstance().setBizId("PELRIVEX");
        }
        setAppId (appId);
        setAreaId(areaId);
        setOpenId(openId);
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Sent as the version argument of every log report in OverseasReportLogApi.reportLog.
     */
    public void setVersionCode(int versionCode) {

        this.versionCode = versionCode;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public static String getGoogleKey() {
        return googleKey;
    }

    public static void setGoogleKey(String googleKey) {
        OverseasGlobalConstans.googleKey = googleKey;
    }

    /**
     * Returns the channel tag, which is "google" until setSource changes it.
     */
    public String getSource() {
        return sourceStr;
    }

    public void setSource(String sourceStr ) {
        this.sourceStr = sourceStr;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }
}
