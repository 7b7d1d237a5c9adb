/*
 * Runs a POST request as a task on a network thread and turns the server's JSON envelope into
 * callback calls. The flow matches GetNetwork: code 0 passes "data" to onSuccess, 10030120 leads
 * to RefreshToken.getToken and then realPost or a re-login result for the plugin side, and other
 * codes go through PreHandleCode. Unlike GetNetwork, it reads code, data and message up front with
 * defaults, so a reply without "code" counts as success.
 */
package com.pelrivex.tools.net;

import android.text.TextUtils;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.StringLanguageUtil;
import com.pelrivex.base.net.AbstractNetwork;
import com.pelrivex.base.net.HttpConstant;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.net.RefreshToken;
import com.pelrivex.ghgamecore.R;
import com.pelrivex.tools.NotifyCallback;

import org.json.JSONObject;

public class PostNetwork extends AbstractNetwork {

    private NetResponeCallback callback;

    private int methodId;

    private int observerId;

    /**
     * Leaves the token flag to the base class default; the six-argument constructor sets it
     * explicitly.
     */
    public PostNetwork(String url, int methodId, int observerId, String json, NetResponeCallback callback) {
        super(url, json);
        this.callback = callback;
        this.methodId = methodId;
        this.observerId = observerId;
    }

    public PostNetwork(String url, int methodId, int observerId, boolean isNeedToken, String json, NetResponeCallback callback) {
        super(url, json, isNeedToken);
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
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                String data = jsonObject.optString("data");
                // A missing or non-numeric code reads as 0, so a reply {"message":"x"} calls
                // onSuccess with an empty string.
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("message");

                if (code == 0) {
                    callback.onSuccess(data);
                } else {
                    if (10030120 == code){
                        // Logs the whole reply body at error level before the refresh.
                        PelriVexLog.e(json);
                        if (!TextUtils.isEmpty(PelriVexUserData.getInstance().getToken())){
                            //刷新Token
                            if(!RefreshToken.getToken()){
                                //token错误
                                tokenFailed();
                                return;
                            }
                            realPost();
                        } else {
                            // With no stored token there is no refresh, and the callback is never
                            // called.
                            tokenFailed();
                        }
                    } else {
                        // true means PreHandleCode did not map the code and sent nothing, so the
                        // callback reports it instead.
                        if(PreHandleCode.handleErrorCode(methodId, observerId, code)) {
                            callback.onFailed(code, msg);
                        }
                    }

                }
            } else {
                callback.onFailed(HttpConstant.HTTP_ERROR, "empty response");
            }
        } catch (Exception e) {
            // Also catches exceptions thrown inside the callback's onSuccess.
            PelriVexLog.e(e.getMessage());
            callback.onFailed(HttpConstant.HTTP_ERROR, e.getMessage());
        }
    }

    /**
     * Overrides the base hook; sends retCode 100008 and the localized re-login text to the plugin
     * side, not to the callback.
     */
    @Override
    public void tokenFailed() {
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
