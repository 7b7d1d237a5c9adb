/*
 * Distinct integer request codes let one activity-result handler tell the login flows apart.
 */
package com.pelrivex.base;

/**
 * 用于sdk中 activity执行复杂操作的回调识别码
 */
public class ActivityResultCode {
    public static final int GOOGLE_LOGIN_CODE = 1001;// google登录识别码
    public static final int LINE_LOGIN_CODE = 1002;// line登录识别码
    public static final int HUAWEI_LOGIN_CODE =1003;//huawei登录识别码
}
