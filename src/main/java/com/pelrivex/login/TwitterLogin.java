/*
 * Starts TwitterLoginActivity on top of the SDK activity with the caller's methodId as the
 * "method_id" extra; nothing is reported from here, and logout does nothing.
 */
package com.pelrivex.login;

import android.content.Intent;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.twitter.TwitterLoginActivity;

public class TwitterLogin {

    public void login(PelriVexBaseParams baseParams, String loginParams){
        Intent intent = new Intent(PelriVexSDK.getSDKActivity(), TwitterLoginActivity.class);
        intent.putExtra("method_id",baseParams.methodId);
        PelriVexSDK.getSDKActivity().startActivity(intent);
    }

    public void logout(PelriVexBaseParams baseParams) {}
}
