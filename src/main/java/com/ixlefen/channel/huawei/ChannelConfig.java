package com.ixlefen.channel.huawei;

import android.text.TextUtils;

import com.pelrivex.base.PelriVexLog;
import com.pelrivex.tools.NotifyCallback;

public class ChannelConfig {

    public static final String PAY_MODE = "PAY_MODE";
    public static final String PAY_HOST = "PAY_HOST";
    public static final String PAY = "Pay";
    private boolean debug;

    /**
     * Stays 0 until setGameId is called.
     */
    private int gameId;
    private String payHost;

    public boolean isDebug(){
        return debug;
    }

    /**
     * A PAY_MODE of "0" selects the debug host. Any other number, or a missing or unparsable
     * value, falls back to mode 1 and the production host. A PAY_HOST setting replaces the host of
     * either mode. payHost stays null until this runs.
     */
    public void init(){

        int mode;

        try {
            String payMode = NotifyCallback.getConfigValue(PAY, PAY_MODE);
            mode = Integer.parseInt(payMode);
        } catch (Exception e) {
            mode = 1;
            PelriVexLog.e(e.getMessage());
        }
        if (mode == 0) {
            debug = true;
        } else {
            debug = false;
        }
        if (debug) {
            payHost = "https://devgpay.pay-service.example/";
        } else {
            payHost = "https://gpay.pay-service.example/";
        }
        String host = NotifyCallback.getConfigValue(PAY, PAY_HOST);
        if (!TextUtils.isEmpty(host)) {
            payHost = host;
        }
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getPayHost() {
        return payHost;
    }

    /**
     * Holder idiom: the single instance is built on the first getInstance() call, and class initialisation
     * makes that thread-safe.
     */
    public static ChannelConfig getInstance() {
        return Holder.instance;
    }

    private ChannelConfig() {}

    private static class Holder {
        private static ChannelConfig instance = new ChannelConfig();
    }


}
