/*
 * Answers channel questions: a name-to-id lookup through ChannelMap, fixed-id comparisons against
 * the channel id held by SDKBaseInit, and a check of the BaseSetting pay-channel config.
 */
package com.pelrivex.core.sdkutils;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.channel.ChannelMap;

public class ChannelUtils {

    public static int getChannelId(String channel){
        return new ChannelMap().get(channel);
    }

    public static boolean isGooglePCChannel() {
        int channel = SDKBaseInit.getInstance().getChannelId();
        int googlePcChannelId = 5;
        return channel == googlePcChannelId;
    }

    public static boolean isMyCardPackage(){
        // Calling equals on the literal means a null config value gives false instead of throwing.
        return "mycard".equals(NotifyCallback.getConfigValue("BaseSetting", PelriVexSDK.PAY_CHANNEL));
    }

    public static boolean isHuaweiChannel() {
        return SDKBaseInit.getInstance().getChannelId() == 4;
    }
}
