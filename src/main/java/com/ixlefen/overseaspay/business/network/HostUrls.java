/*
 * Holds the base URLs for the pay, pay-log and game-pay services, grouped by product and by OA,
 * production and development environment. Most getters return their static field unchanged. The
 * fields are public and non-final, so an assignment anywhere changes what later getter calls
 * return. The two G-pay getters first ask the YWGamePayCore singleton for a pay URL and use it
 * when set, falling back to their own constant otherwise.
 */
package com.ixlefen.overseaspay.business.network;

import android.text.TextUtils;

import com.ixlefen.overseaspay.game.YWGamePayCore;

public class HostUrls {

    public static String WEBNOVEL_OA_URL = "https://oapay.portal-a.example/";
    public static String WEBNOVEL_PRO_URL = "https://pay.portal-a.example/";

    public static String WEBNOVEL_DEV_URL = "https://devpay.portal-a.example/";

    public static String CBB_OA_URL = "https://oapay.portal-b.example/";
    public static String CBB_PRO_URL = "https://pay.portal-b.example/";

    public static String CBB_DEV_URL = "https://devpay.portal-b.example/";

    public static String WEBNOVEL_LOG_OA_URL = "https://testpaylog.portal-a.example/";
    public static String WEBNOVEL_LOG_PRO_URL = "https://paylog.portal-a.example/";

    public static String WEBNOVEL_LOG_DEV_URL = "https://testpaylog.portal-a.example/";

    public static String G_PAY_OA_URL = "https://oapay.portal-a.example/";
    public static String G_PAY_PRO_URL = "https://pay.portal-a.example/";

    public static String GAME_PRO_URL = "https://gpay.portal-c.example/";

    public static String GAME_DEV_URL = "https://devgpay.portal-c.example/";

    public static String get_WEBNOVEL_OA_URL() {
        return WEBNOVEL_OA_URL;
    }

    public static String get_WEBNOVEL_PRO_URL() {
        return WEBNOVEL_PRO_URL;
    }

    public static String get_WEBNOVEL_DEV_URL() {
        return WEBNOVEL_DEV_URL;
    }

    public static String get_CBB_OA_URL() {
        return CBB_OA_URL;
    }

    public static String get_CBB_PRO_URL() {
        return CBB_PRO_URL;
    }

    public static String get_CBB_DEV_URL() {
        return CBB_DEV_URL;
    }

    public static String get_WEBNOVEL_LOG_OA_URL() {
        return WEBNOVEL_LOG_OA_URL;
    }

    public static String get_WEBNOVEL_LOG_PRO_URL() {
        return WEBNOVEL_LOG_PRO_URL;
    }

    public static String get_WEBNOVEL_LOG_DEV_URL() {
        return WEBNOVEL_LOG_DEV_URL;
    }

    /**
     * A non-empty pay URL set through YWGamePayCore.setPayUrl takes precedence, while null or an
     * empty string falls back to the OA constant. The singleton is read twice, so the checked
     * value and the returned value come from separate reads.
     */
    public static String getGPayOaUrl() {
        if (!TextUtils.isEmpty(YWGamePayCore.getInstance().getPayUrl())) {
            return YWGamePayCore.getInstance().getPayUrl();
        }
        return G_PAY_OA_URL;
    }

    /**
     * Uses the same override rule as getGPayOaUrl, falling back to the production constant.
     */
    public static String getGPayProUrl() {
        if (!TextUtils.isEmpty(YWGamePayCore.getInstance().getPayUrl())) {
            return YWGamePayCore.getInstance().getPayUrl();
        }
        return G_PAY_PRO_URL;
    }

    public static String get_GAME_PRO_URL() {
        return GAME_PRO_URL;
    }

    public static String get_GAME_DEV_URL() {
        return GAME_DEV_URL;
    }
}
