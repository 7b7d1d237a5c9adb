/*
 * Broadcast receiver that records the current network type in ReportUtils on each delivery and,
 * unless that type is the string "null", asks the server for the client's public IP. The IP
 * request posts an encrypted empty payload to the "network" URL. Its callback stores the address
 * in ReportUtils, or the string "null" when the reply lacks it, is empty, cannot be parsed or
 * fails.
 */
package com.pelrivex.tools.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.base.tools.netutils.NetUtils;
import com.pelrivex.tools.report.ReportUtils;

import org.json.JSONObject;

public class NetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String netWorkState = NetUtils.GetNetworkType(context);
        PelriVexLog.i("net change : " + netWorkState);
        ReportUtils.getInstance().setNetwork(netWorkState);
        // Compares with the literal string "null"; a real null reference is not equal to it, so it
        // would still trigger the IP request.
        if (!TextUtils.equals(netWorkState, "null")){
            //网络可用
            getIp();
        }
    }

    private void getIp(){
        // Only getEncrypyJSON is applied here, with no RSA step as in initBaseConfig.
        String data = PelriVexTools.getEncrypyJSON("");
        // Each broadcast starts a new request; when several overlap, whichever reply arrives last
        // sets the IP.
        HttpFactory.getInstance().postInitRequest(HttpConfig.getInstance().getSDKUrl("network"), null, data, new NetResponeCallback() {
            @Override
            public void onSuccess(String json) {
                PelriVexLog.i("get ip : " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("client_public_ip")){
                        String client_public_ip = jsonObject.optString("client_public_ip");
                        if (!TextUtils.isEmpty(client_public_ip)){
                            ReportUtils.getInstance().setIp(client_public_ip);
                        } else {
                            ReportUtils.getInstance().setIp("null");
                        }
                    } else {
                        ReportUtils.getInstance().setIp("null");
                    }
                } catch (Exception e) {
                    ReportUtils.getInstance().setIp("null");
                    PelriVexLog.e(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("get ip error msg : " + code + " : " + msg);
                ReportUtils.getInstance().setIp("null");
            }
        });
    }

}
