/*
 * Declares the endpoint strings a flavor must supply. For several hosts it has _DEV, _OA and _PRE
 * getters beside the bare one, plus single link getters. Implementations answer each getter with a
 * string, and init is the only method that is not a getter.
 */
package com.jaltelio.reader.Int.retrofit.rthttp.protocol;

/**
 * Host and link values of one build flavor; BaseFlavor holds the defaults.
 */
public interface IFlavor {
    void init();

    String getHOST_H5_DEV();
    String getHOST_H5_OA();
    String getHOST_H5_PRE();
    String getHOST_H5();
    String getHOST_LOGIN_DEV();
    String getHOST_LOGIN_OA();
    String getHOST_LOGIN_PRE();
    String getHOST_LOGIN();
    String getHOST_WEBNOVLE_DEV();
    String getHOST_WEBNOVLE_OA();
    String getHOST_WEBNOVLE_PRE();
    String getHOST_WEBNOVLE();
    String getHOST_WEBNOVLE_MOCK();
    String getHOST_USER_HEAD_IAMGE();
    String getHOST_USER_HEAD_OA();
    String getHOST_SHARE_OA();
    String getHOST_SHARE();
    String getHOST_PAY_DEV();
    String getHOST_PAY();
    String getHOST_M_OA();
    String getHOST_M();
    String getHOST_IMAGE_CHARGE();
    String getAPK_UPGRADE_URL();
    String getAPK_REVIEW_URL();
    String getAPK_TTS_REVIEW_URL();
    String getURL_PRIVILEGE_RULE();
    String getUrlPrivilegeWarning();
}
