package com.pelrivex.api.login;

/**
 * 登录接口
 */
public class PelriVexLogin {
    /**
     * 设置回调观察者
     * 
     * @param javaCallback java回调对象
     */
    public static native void setLoginObserver(int javaCallback);

    /**
     * 获取登录帐号
     */
    public static native void getLoginAccount();

    /**
     * 自动登录
     */
    public static native void autoLogin();

    /**
     * 邮箱、电话号码、用户名登录
     * @param account 邮箱、电话号码、用户名帐号
     * @param password 密码
     * @param region 电话号码region(""无用此参数)
     */
    public static native void login(String account, String password, String region);

    /**
     * 邮箱验证码登录,要先调用email-sendCode发送验证码
     * @param email 邮箱
     * @param captcha 验证码
     * @param region 邮箱region(""无用此参数)
     */
    public static native void mailCaptchaLogin(String email, String captcha, String region);

    /**
     * 通过邮箱验证码重置密码
     * @param email 邮箱
     * @param captcha 验证码
     * @param password 密码
     * @param region 邮箱region(""无用此参数)
     */
    public static native void mainResetPwd(String email, String captcha, String password, String region);

    /**
     * 短信验证码登录,要先调用sms-sendCode发送验证码
     * 
     * @param phone 手机号码
     * @param captcha 验证码
     * @param internationCode 国际码
     * @param region region
     */
    public static native void smsCaptchaLogin(String phone, String captcha, String internationCode, String region);

    /**
     * 通过短信验证码重置密码
     * 
     * @param phone 手机号码
     * @param password 密码
     * @param captcha 验证码
     * @param internationCode 国际码
     * @param region region
     */
    public static native void smsResetPwd(String phone, String password, String captcha, String internationCode,
            String region);

    /**
     * 帐号注册
     * @param account 电话号码或邮箱
     * @param password 密码
     * @param nickName 昵称
     * @param challengeId challengeId 获取极验时返回的challengeId
     * @param captcha 验证码
     * @param region 邮箱或电话号码region
     * @param dynamicSecretId 驱数据,无用为""
     * @param extra 扩展参数
     */
    public static native void register(String account, String password, String nickName, String challengeId,
            String captcha, String region, String dynamicSecretId, String extra);

    /**
     * 登出
     */
    public static native void logout();

    /**
     * 登出,渠道
     * 
     * @param extraData 扩展参数,可以传空
     */
    public static native void channelLogout(String extraData);

    /**
     * 发送验证码接口
     * @param account 电话号码或邮箱
     * 
     * @param captchaType register\bind\checkAccount
     * 
     * @param region region
     *            
     * @param challengeId challengeId 获取极验时返回的challengeId
     * @param dynamicSecretId 驱数据,无用为""
     */
    public static native void sendCode(String account, String captchaType, String region, String challengeId,
            String dynamicSecretId);

    /**
     * 绑定账号
     * @param account 电话号码或邮箱
     * @param password 密码
     * @param region 电话号码region(""无用此参数),或者是email域名
     */
    public static native void bind(String account, String password, String region);

    /**
     * 确认绑定账号
     */
    public static native void confirmBind();
}
