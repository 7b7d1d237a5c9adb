/*
 * Builds result objects and hands them to the game. Login outcomes go out through NotifyCallback,
 * with 1001 as the first argument to setPluginsCallbackResult. Pay outcomes go to the
 * IResultCallback that the caller supplies.
 */
package com.ixlefen.game.union.callback;

import com.pelrivex.api.channel.IResultCallback;
import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.api.login.PelriVexLoginResult;
import com.pelrivex.tools.NotifyCallback;
import com.ixlefen.channel.huawei.pay.HWPayResult;

public class CallBackFactory {
    public static void notifyLoginSuccess(int methodId, String retMsg) {
        PelriVexLoginResult result = new PelriVexLoginResult();
        result.methodId = methodId;
        result.retCode = 0;
        result.retMsg = retMsg;
        // Login success is delivered twice: once to the login callback, and once as JSON through
        // setPluginsCallbackResult.
        NotifyCallback.getLoginCallback(result);
        NotifyCallback.setPluginsCallbackResult(1001, methodId, result.getJson());
    }

    public static void notifyLoginError(int methodId, int errorCode, String errorMsg, int thirdCode, String thirdMsg) {
        PelriVexResult loginResult = new PelriVexResult();
        loginResult.methodId = methodId;
        loginResult.retCode = errorCode;
        loginResult.retMsg = errorMsg;
        loginResult.thirdMsg = thirdMsg;
        loginResult.thirdCode = thirdCode;
        // Errors go only to setPluginsCallbackResult, not to getLoginCallback, as the string form
        // of getBaseJsonObject.
        NotifyCallback.setPluginsCallbackResult(1001, methodId, loginResult.getBaseJsonObject().toString());
    }

    public static void notifyPaySuccess(String retMsg, String pt_game_order_id, String payChannel, IResultCallback resultCallback) {
        //通知回调结果
        HWPayResult hwPayResult = new HWPayResult();
        hwPayResult.retCode = 0;
        hwPayResult.retMsg = retMsg;
        hwPayResult.pt_game_order_id = pt_game_order_id;
        hwPayResult.payChannel = payChannel;
        // A null callback silently drops the result; notifyPayError follows the same rule.
        if (resultCallback != null) {
            resultCallback.onSuccess(hwPayResult.getPayResult());
        }
    }

    public static void notifyPayError(int errorCode, String errorMsg, int thirdCode, String thirdMsg, IResultCallback resultCallback) {
        PelriVexResult payResult = new PelriVexResult();
        payResult.retCode = errorCode;
        payResult.retMsg = errorMsg;
        payResult.thirdCode = thirdCode;
        payResult.thirdMsg = thirdMsg;
        if (resultCallback != null) {
            // errorCode is passed as the callback's code and is also set as retCode inside the
            // JSON string.
            resultCallback.onError(errorCode, payResult.getBaseJsonObject().toString());
        }
    }

}
