/*
 * Builds a login-credential request from channel user info and fixed config values, passes the
 * JSON text through the PelriVexTools encryption helpers and posts it with HttpFactory. The
 * outcome comes back asynchronously and is relayed to the caller's OnResultCallback as onSuccess
 * or onError. The task keeps no state of its own, and one instance is shared through getInstance.
 */
package com.ixlefen.game.union.network;

import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.tools.net.HttpFactory;
import com.ixlefen.game.union.callback.OnResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionSDKTask {
    /**
     * The holder class defers creating the single instance until getInstance first touches it, and
     * class initialisation makes that creation happen once.
     */
    private static class Holder{
        private static UnionSDKTask instance = new UnionSDKTask();
    }
    private UnionSDKTask() {
    }
    public static UnionSDKTask getInstance(){
        return Holder.instance;
    }

    /**
     * 获取渠道登录凭证
     * @param channelUserInfo 渠道用户信息
     * @param loginCallBack 游戏登录回调
     */
    public void getLoginCredential(String channelUserInfo, final OnResultCallback loginCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            // The user info is Base64-encoded from its bytes in the platform default charset; a
            // null channelUserInfo throws NullPointerException here, which the JSONException catch
            // does not handle.
            jsonObject.put("channel_user_info", PelriVexTools.base64Encode(channelUserInfo.getBytes()));
            jsonObject.put("channel", SDKBaseInit.getInstance().getChannelId());
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            jsonObject.put("device_id", PelriVexConfig.DEVICE_ID);
        } catch (JSONException e) {
            // A JSONException is only printed; the request is still sent with whichever fields
            // were put before it.
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        PelriVexLog.i("getLoginCredential  params : " + params);
        String rsaParams = PelriVexTools.getRsaEncrypt(params);
        String json = PelriVexTools.getEncrypyJSON(rsaParams);
        String url = HttpConfig.getInstance().getYWUserUrl("overDistributionLogin");
        HttpFactory.getInstance().postRequestToken(url, HttpFactory.LOGIN_METHOD_ID, 1001, null, json, new NetResponeCallback() {
            @Override
            public void onSuccess(String msg) {
                PelriVexLog.i("getLoginCredential login success! " + msg);
                // The callback may be null, in which case the result is only logged.
                if (loginCallBack != null) {
                    loginCallBack.onSuccess(msg);
                }
            }
            @Override
            public void onFailed(int errorCode, String msg) {
                PelriVexLog.e("getLoginCredential error!  code : " + errorCode + "  msg : " + msg);
                if (loginCallBack != null) {
                    loginCallBack.onError(errorCode, msg);
                }
            }
        });
    }
}
