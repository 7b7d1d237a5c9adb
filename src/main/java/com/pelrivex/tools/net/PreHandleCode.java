/*
 * Turns server error codes into SDK result codes with localized messages and decides where a
 * failure is reported. handleErrorCode maps known codes, sends the mapped result to the plugin
 * side through notifyError, and returns false. For an unknown code it sends nothing and returns
 * true, telling GetNetwork and PostNetwork to pass the failure to their own callback instead. Each
 * failure thus reaches either the plugin side or the callback, not both.
 */
package com.pelrivex.tools.net;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.base.StringLanguageUtil;
import com.pelrivex.ghgamecore.R;
import com.pelrivex.tools.NotifyCallback;

public class PreHandleCode {

    public static boolean handleErrorCode(int methodId, int observerId, int code){
        String msg = "";
        boolean next = false;
        int retCode = 0;
        // Example: 10030111 gives retCode 100005 with the submit-error text and returns false;
        // 12345 falls to default, sends nothing and returns true.
        switch (code){
            case 10030000:
            case 10030001:
            case 10030002:
            case 10030110:
            case 10030112:
            case 10030113:
                msg = StringLanguageUtil.getString(R.string.str_code_system_error);
                retCode = 100001;
                break;
            case 10030111:
                msg = StringLanguageUtil.getString(R.string.str_code_submit_error);
                retCode = 100005;
                break;
            // GetNetwork and PostNetwork handle 10030120 before calling here, so from them this
            // case does not run.
            case 10030120:
                msg = StringLanguageUtil.getString(R.string.str_code_re_login);
                retCode = 100008;
                break;
            case 10030121:
                msg = StringLanguageUtil.getString(R.string.str_code_no_login);
                retCode = 100006;
                break;
            case 10030122:
                msg = StringLanguageUtil.getString(R.string.str_code_user_not_exist);
                retCode = 100007;
                break;
            case 10030123:
                msg = StringLanguageUtil.getString(R.string.str_code_user_disable);
                retCode = 100009;
                break;
            case 10030131:
                msg = StringLanguageUtil.getString(R.string.str_code_phone_error);
                retCode = 100004;
                break;
            case 10030302:
            case 10030303:
                msg = StringLanguageUtil.getString(R.string.str_code_account_used);
                retCode = 110202;
                break;
            case 10030702:
                msg = StringLanguageUtil.getString(R.string.str_code_account_bind);
                retCode = 100011;
                break;
            case 10031301:
                msg = StringLanguageUtil.getString(R.string.str_code_verify_error);
                retCode = 110303;
                break;
            case 10031302:
                msg = StringLanguageUtil.getString(R.string.str_code_verify_many);
                retCode = 110304;
                break;
            default:
                next = true;
                break;
        }

        notifyError(methodId, observerId, retCode, msg, next);

        return next;
    }

    /**
     * next being true means the caller handles the error, so nothing is sent.
     */
    public static void notifyError(int methodId, int observerId, int code, String msg, boolean next){
        if (next){
            return;
        }
        PelriVexResult pelriVexResult = new PelriVexResult();
        pelriVexResult.retMsg = msg;
        pelriVexResult.retCode = code;
        pelriVexResult.methodId = methodId;
        // observerId goes first and methodId second; methodId is also inside the JSON body.
        NotifyCallback.setPluginsCallbackResult(observerId,  methodId, pelriVexResult.getBaseJsonObject().toString());
    }
}
