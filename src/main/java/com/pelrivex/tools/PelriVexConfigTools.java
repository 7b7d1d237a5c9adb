/*
 * Fetches game settings from the server and stores them in the SDKBaseInit singleton.
 * initBaseConfig builds a JSON body with game id, channel, package name and version code, runs it
 * through getRsaEncrypt and then getEncrypyJSON, and posts it with HttpFactory.postInitRequest to
 * the "game_init" URL, returning at once. The success callback reads flags from the reply and sets
 * them one by one; a failure is only logged. The settings change only when the reply arrives, so
 * code that reads SDKBaseInit before then sees its earlier values.
 */
package com.pelrivex.tools;

import android.content.Context;

import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.tools.AppTools;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.tools.net.HttpFactory;

import org.json.JSONObject;

public class PelriVexConfigTools {

    //自动登录
    private static final int LOGIN_METHOD_AUTO_LOGIN_CODE = 0;
    //不自动登录
    private static final int LOGIN_METHOD_NOT_AUTO_LOGIN_CODE = 1;
    //gpc按钮隐藏
    private static final int GPC_BUTTON_NOT_SHOW_CODE = 0;
    //gpc按钮显示
    private static final int GPC_BUTTON_SHOW_CODE = 1;

    //显示广告
    private static final int SHOW_REWARDED_VIDEO_CODE = 1;

    public static void initBaseConfig(Context context){
        // Starts empty so that, if building the JSON throws, an empty string is still encrypted
        // and sent.
        String params = "";
        try {
            JSONObject jmessage = new JSONObject();
            jmessage.put("game_id", PelriVexConfig.GAME_ID);
            jmessage.put("channel", SDKBaseInit.getInstance().getChannelId());
            jmessage.put("package_name", context.getPackageName());
            jmessage.put("version", String.valueOf(AppTools.getVersionCode()));
            params = jmessage.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PelriVexLog.i("request initBaseConfig params : " + params);
        String data = PelriVexTools.getRsaEncrypt(params);
        data = PelriVexTools.getEncrypyJSON(data);
        HttpFactory.getInstance().postInitRequest(HttpConfig.getInstance().getSDKUrl("game_init"), null, data, new NetResponeCallback() {
            @Override
            public void onSuccess(String json) {
                PelriVexLog.i("get init config : " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("login_method")){
                        // Only the value 1 turns auto-login off; 0, any other number, a
                        // non-numeric value (optInt gives 0) or a missing key turn it on.
                        if (PelriVexConfigTools.LOGIN_METHOD_NOT_AUTO_LOGIN_CODE == jsonObject.optInt("login_method")){
                            SDKBaseInit.getInstance().setAutoLogin(false);
                        } else {
                            //是否自动登录
                            SDKBaseInit.getInstance().setAutoLogin(true);
                        }
                    } else {
                        SDKBaseInit.getInstance().setAutoLogin(true);
                    }

                    if (jsonObject.has("gpc_button")){
                        // Only 1 shows the button; any other value or a missing key hides it.
                        if (PelriVexConfigTools.GPC_BUTTON_SHOW_CODE == jsonObject.optInt("gpc_button")){
                            SDKBaseInit.getInstance().setShowGPCButton(true);
                        } else {
                            SDKBaseInit.getInstance().setShowGPCButton(false);
                        }
                    } else {
                        SDKBaseInit.getInstance().setShowGPCButton(false);
                    }

                    //广告显示set
                    if (jsonObject.has("is_set")){
                        // getInt throws on a non-numeric value, which jumps to the catch and skips
                        // pay_url and adjust_or_af; unlike the two keys above, a missing key
                        // leaves the current setting unchanged.
                        if (PelriVexConfigTools.SHOW_REWARDED_VIDEO_CODE == (jsonObject.getInt("is_set"))){
                            SDKBaseInit.getInstance().setShowRewardedVideo(true);
                        } else {
                            SDKBaseInit.getInstance().setShowRewardedVideo(false);
                        }
                    }

                    if (jsonObject.has("pay_url")){
                        //pay_url
                        SDKBaseInit.getInstance().setPayUrl(jsonObject.optString("pay_url"));
                    }

                    // True only for the exact string "adjust", so "af" or any other value sets
                    // false; a missing key leaves the setting as it was.
                    if (jsonObject.has("adjust_or_af")){
                        SDKBaseInit.getInstance().setAdjustNetWork("adjust".equals(jsonObject.optString("adjust_or_af")));
                    }
                } catch (Exception e) {
                    PelriVexLog.e(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("get init config error msg : " + code + " : " + msg);
            }
        });
    }
}
