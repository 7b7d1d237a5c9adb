/*
 * Runs a GET request as a task that HttpFactory puts on a network thread, and turns the server's
 * JSON envelope into callback calls. success reads "code": 0 passes "data" to onSuccess. For
 * 10030120 it calls RefreshToken.getToken and repeats the request with realGet when that returns
 * true; it sends a re-login result to the plugin side when there is no token or getToken returns
 * false. Any other code goes to PreHandleCode, which either notifies the plugin itself or lets
 * onFailed run. methodId and observerId only route those plugin notifications.
 */
package com.pelrivex.tools.net;

import android.text.TextUtils;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.StringLanguageUtil;
import com.pelrivex.base.net.AbstractGetNetwork;
import com.pelrivex.base.net.HttpConstant;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.net.RefreshToken;
import com.pelrivex.ghgamecore.R;
import com.pelrivex.tools.NotifyCallback;

import org.json.JSONObject;

public class GetNetwork extends AbstractGetNetwork {

    /**
     * Both ids stay 0 with the two-argument constructor, so plugin notifications then carry 0.
     */
    private int methodId;

    private int observerId;

    private final NetResponeCallback callback;

    public GetNetwork(String url, NetResponeCallback callback) {
        super(url);
        this.callback = callback;
    }

    public GetNetwork(String url, NetResponeCallback callback, int methodId, int observerId) {
        super(url);
        this.callback = callback;
        this.methodId = methodId;
        this.observerId = observerId;
    }

    @Override
    public void error(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public void success(String json) {
        try{
            if (!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                // A reply without "code" reaches neither onSuccess nor onFailed; empty "data" is
                // passed on as an empty string.
                if (jsonObject.has("code")){
                    int code = jsonObject.optInt("code");
                    if (code == 0){
                        callback.onSuccess(jsonObject.optString("data"));
                    } else {
                        if (10030120 == code){
                            if (!TextUtils.isEmpty(PelriVexUserData.getInstance().getToken())){
                                //刷新Token
                                if(!RefreshToken.getToken()){
                                    //token错误
                                    tokenFailed();
                                    return;
                                }
                                realGet();
                            } else {
                                // With no stored token no refresh is tried and the callback is not
                                // called; only the plugin side hears of it.
                                tokenFailed();
                            }
                        } else {
                            // handleErrorCode returns true only for codes it does not map; then
                            // the server's "message" goes to onFailed.
                            if (PreHandleCode.handleErrorCode(methodId, observerId, code)){
                                callback.onFailed(code, jsonObject.optString("message"));
                            }
                        }
                    }
                }
            } else {
                callback.onFailed(HttpConstant.HTTP_ERROR, "empty response");
            }
        }catch(Exception ex){
            // Catches bad JSON and also exceptions thrown by the callback's own onSuccess, and
            // reports both as HTTP_ERROR.
            PelriVexLog.e(ex.getMessage());
            callback.onFailed(HttpConstant.HTTP_ERROR, ex.getMessage());
        }
    }

    /**
     * Sends retCode 100008 with the localized re-login text straight to the plugin side, the same
     * pair PreHandleCode uses for 10030120.
     */
    public void tokenFailed(){
        PelriVexResult pelriVexResult = new PelriVexResult();
        pelriVexResult.retMsg = StringLanguageUtil.getString(R.string.str_code_re_login);
        pelriVexResult.retCode = 100008;
        pelriVexResult.methodId = methodId;
        NotifyCallback.setPluginsCallbackResult(observerId,  methodId, pelriVexResult.getBaseJsonObject().toString());
    }

    @Override
    public int connTimeOut() {
        return 30000;
    }

    @Override
    public int readTimeOut() {
        return 30000;
    }
}
