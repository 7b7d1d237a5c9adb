/*
 * Base for flavors that supply the app's host and store URLs. It holds default URL strings per
 * service in DEV, OA, PRE and unprefixed variants, plus one mock host, and returns each from a
 * matching getter. initNative publishes one IFlavor in a static field and calls its init;
 * getInstance then returns that object, or null before initNative runs. Subclasses can reassign
 * the protected fields to change what the getters return.
 */
package com.jaltelio.reader.Int.retrofit.rthttp.protocol;

public abstract class BaseFlavor implements IFlavor {


    /**
     * Shared by every caller of getInstance. It is public, so it can also be set directly,
     * skipping the init call that initNative makes.
     */
    public static IFlavor iFlavor;
    protected String HOST_H5_DEV = "https://devapp.bookhost.example/";
    protected String HOST_H5_OA = "https://oaapp.bookhost.example/";
    protected String HOST_H5_PRE = "https://preapp.bookhost.example/";
    protected String HOST_H5 = "https://app.bookhost.example/";

    protected String HOST_LOGIN_DEV = "https://devptlogin.bookhost.example/";
    protected String HOST_LOGIN_OA = "https://oaptlogin.bookhost.example/";
    protected String HOST_LOGIN_PRE = "https://preptlogin.bookhost.example/";
    protected String HOST_LOGIN = "https://ptlogin.bookhost.example/";


    protected String HOST_WEBNOVLE_DEV = "https://devidruid.bookhost.example/";
    protected String HOST_WEBNOVLE_OA = "https://oaidruid.bookhost.example/";
    protected String HOST_WEBNOVLE_PRE = "https://preidruid.bookhost.example/";
    protected String HOST_WEBNOVLE = "https://idruid.bookhost.example/";
    /**
     * The mock base is kept apart from the four web-novel variants and is only reachable through
     * getHOST_WEBNOVLE_MOCK.
     */
    protected String HOST_WEBNOVLE_MOCK = "https://yapi.mockhost.example/mock/424/";


    /**
     * User avatar hosts exist only in unprefixed and OA forms, with no DEV or PRE entries.
     */
    protected String HOST_USER_HEAD_IAMGE = "https://user-pic.bookhost.example/";
    protected String HOST_USER_HEAD_OA = "https://oa-user-pic.bookhost.example/";

    protected String HOST_SHARE_OA = "https://oadynamic.bookhost.example/";
    protected String HOST_SHARE = "https://dynamic.bookhost.example/";

    /**
     * Payment bases already end in the sdk path, so callers append endpoint names directly after
     * the trailing slash.
     */
    protected String HOST_PAY_DEV = "https://devpay.bookhost.example/ajax/sdk/";
    protected String HOST_PAY = "https://pay.bookhost.example/ajax/sdk/";


    protected String HOST_M_OA = "https://oam.bookhost.example/";
    protected String HOST_M = "https://m.bookhost.example/";

    protected String HOST_IMAGE_CHARGE = "https://webbanner.bookhost.example/";

    /**
     * Store links for the app's own listing and for the Google text-to-speech reviews; the upgrade
     * link carries a URL-encoded referrer query.
     */
    protected String APK_UPGRADE_URL = "https://play.google.com/store/apps/details?id=com.jaltelio.Int.reader&referrer=utm_source%3Dappupdate";
    protected String APK_REVIEW_URL = "https://play.google.com/store/apps/details?id=com.jaltelio.Int.reader#details-reviews";
    protected String APK_TTS_REVIEW_URL = "https://play.google.com/store/apps/details?id=com.google.android.tts#details-reviews";

    protected String URL_PRIVILEGE_RULE = "https://activity.bookhost.example/noah/855041507";
    /**
     * Unlike the other URL fields this one is public, so it can be read or overwritten without the
     * getter.
     */
    public String URL_PRIVILEGE_WARNING = "https://activity.bookhost.example/noah/855292641";

    /**
     * The flavor is stored before its init is called, so code reached from init can already obtain
     * it through getInstance. A null argument sets the field to null and then throws
     * NullPointerException.
     */
    public static void initNative(IFlavor iFlavor) {
        BaseFlavor.iFlavor = iFlavor;
        iFlavor.init();
    }

    public static IFlavor getInstance() {
        return iFlavor;
    }

    @Override
    public String getHOST_H5_DEV() {
        return HOST_H5_DEV;
    }

    @Override
    public String getHOST_H5_OA() {
        return HOST_H5_OA;
    }

    @Override
    public String getHOST_H5_PRE() {
        return HOST_H5_PRE;
    }

    @Override
    public String getHOST_H5() {
        return HOST_H5;
    }

    @Override
    public String getHOST_LOGIN_DEV() {
        return HOST_LOGIN_DEV;
    }

    @Override
    public String getHOST_LOGIN_OA() {
        return HOST_LOGIN_OA;
    }

    @Override
    public String getHOST_LOGIN_PRE() {
        return HOST_LOGIN_PRE;
    }

    @Override
    public String getHOST_LOGIN() {
        return HOST_LOGIN;
    }

    @Override
    public String getHOST_WEBNOVLE_DEV() {
        return HOST_WEBNOVLE_DEV;
    }

    @Override
    public String getHOST_WEBNOVLE_OA() {
        return HOST_WEBNOVLE_OA;
    }

    @Override
    public String getHOST_WEBNOVLE_PRE() {
        return HOST_WEBNOVLE_PRE;
    }

    @Override
    public String getHOST_WEBNOVLE() {
        return HOST_WEBNOVLE;
    }

    @Override
    public String getHOST_WEBNOVLE_MOCK() {
        return HOST_WEBNOVLE_MOCK;
    }

    @Override
    public String getHOST_USER_HEAD_IAMGE() {
        return HOST_USER_HEAD_IAMGE;
    }

    @Override
    public String getHOST_USER_HEAD_OA() {
        return HOST_USER_HEAD_OA;
    }

    @Override
    public String getHOST_SHARE_OA() {
        return HOST_SHARE_OA;
    }

    @Override
    public String getHOST_SHARE() {
        return HOST_SHARE;
    }

    @Override
    public String getHOST_PAY_DEV() {
        return HOST_PAY_DEV;
    }

    @Override
    public String getHOST_PAY() {
        return HOST_PAY;
    }

    @Override
    public String getHOST_M_OA() {
        return HOST_M_OA;
    }

    @Override
    public String getHOST_M() {
        return HOST_M;
    }

    @Override
    public String getHOST_IMAGE_CHARGE() {
        return HOST_IMAGE_CHARGE;
    }

    @Override
    public String getAPK_UPGRADE_URL() {
        return APK_UPGRADE_URL;
    }

    @Override
    public String getAPK_REVIEW_URL() {
        return APK_REVIEW_URL;
    }

    @Override
    public String getAPK_TTS_REVIEW_URL() {
        return APK_TTS_REVIEW_URL;
    }

    @Override
    public String getURL_PRIVILEGE_RULE() {
        return URL_PRIVILEGE_RULE;
    }

    /**
     * The getter name breaks the upper-case pattern of the others but still just returns
     * URL_PRIVILEGE_WARNING.
     */
    @Override
    public String getUrlPrivilegeWarning() {
        return URL_PRIVILEGE_WARNING;
    }
}
