/*
 * Holds the method names that the HttpConfig getters append after a version segment, the two pay
 * hosts, and two status values. RefreshToken, for example, joins REFRESH through getUserUrl. Many
 * fields are static but not final, so any code can reassign them at run time, and later URL builds
 * pick up the new value. The final ones are compile-time constants. HTTP_OK is 0, the same body
 * "code" value that RefreshToken treats as success. HTTP_ERROR is -9999. Both pay hosts end in a
 * slash, because getPayBaseUrl adds no separator before its pay segment.
 */
package com.pelrivex.base.net;

/**
 * 约定http请求地址常量
 */
public class HttpConstant {

    /**
     * Final, unlike most path names here, so it cannot be changed at run time.
     */
    public static final String GET_IP = "network";
    //静默登录
    public static String AUTO_LOGIN = "autoLogin";
    //登录
    public static String GH_LOGIN = "login";
    //登出
    public static String LOGOUT = "logout";
    //刷新token
    public static String REFRESH = "refresh";
    //游客登录
    public static String GH_GUEST_LOGIN = "guestLogin";
    //邮箱登录
    public static String GH_MAIL_LOGIN = "mailLogin";
    //邮箱重置账号/密码
    public static String GH_MAIL_RESET_PWD = "mailResetPwd";
    //手机登录
    public static String GH_SMS_LOGIN = "smsLogin";
    //手机重置密码
    public static String GH_SMS_RESET_PWD = "smsResetPwd";
    //手机注册
    public static String REGISTER_PHONE = "register/phone";
    //邮箱注册
    public static String REGISTER_EMAIL = "register/email";
    //绑定确认
    public static String GH_BIND_CONFIRM = "bind/confirm";
    //游客帐号升级 手机
    public static String GH_BIND_GUEST_TO_PHONE = "guestRegister/phone";
    //游客帐号升级 邮箱
    public static String GH_BIND_GUEST_TO_EMAIL = "guestRegister/email";
    //绑定用户信息
    public static String GH_BIND_USERINFO = "bind/userinfo";
    //发送邮箱验证码
    public static String SEND_EMAIL_CODE = "registerMail";
    //发送手机验证码
    public static String SEND_PHONE_CODE = "registerSms";

    //第三方登录 google
    public static String LOGIN_GOOGLE = "google";
    //第三方登录 facebook
    public static String LOGIN_FB = "facebook";
    //第三方登录 Line
    public static String LOGIN_LINE = "line";
    //第三方登录 推特
    public static String LOGIN_TWITTER = "twitter";

    //公告
    public static String NOTICE_URL = "notice";
    //隐私条款
    public static String PRIVACY_URL = "privacy";
    //用户协议
    public static String AGREEMENT_URL = "agreement";
    //获取配置信息
    public static final String GET_CONFIG = "game_init";
    //网络配置
    public static final String INIT = "init";
    //好友列表
    public static String GET_FRIENDS = "friends?";
    //添加好友
    public static String ADD_FRIEND = "friendAdd";

    //日志上报接口
    public static final String LOG_REPORT = "clientReport";
    //信息上报
    public static String HTTP_REPORT = "report";
    //信息备份上报
    public static String HTTP_BACKUP_REPORT = "backup_report";
    //调查问卷访问次数接口
    public static final String SURVEY_NUM = "surveyNum";

    //正式服
    public static final String PAY_HOST = "https://pay.example/";
    //测试服
    public static final String PAY_HOST_DEV = "https://devpay.example/";

    //充值订单
    public static final String PAY = "charge";
    //校验token
    public static final String VERIFY_TOKEN = "verifyToken";
    //支付回调
    public static final String PAY_NOTIFY = "payCallBack";

    public static final String FIREBASE_SAVE_TOKEN = "tokenSave";
    public static final String FIREBASE_SAVE_TOPIC = "topicInsert";
    public static final String FIREBASE_DEL_TOPIC = "topicDelete";
    /**
     * Despite the name, this maps to the path "delUser". The topic-deleting path "topicDelete" is
     * FIREBASE_DEL_TOPIC.
     */
    public static final String FIREBASE_DELETE_TOPIC = "delUser";
    public static final String FIREBASE_TOPIC_LIST = "userTopicList";
    public static final String FIREBASE_USER_TOPIC = "userTopic";

    public static final String OVER_DISTRIBUTION_LOGIN = "overDistributionLogin";
    public static final String YW_AUTO_LOGIN = "overDistributionAutoLogin";


    //正常
    public static int HTTP_OK = 0;
    //错误
    public static int HTTP_ERROR = -9999;
}
