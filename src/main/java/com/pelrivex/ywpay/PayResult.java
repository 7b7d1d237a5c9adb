/*
 * Success result whose JSON is the base result object plus pt_game_order_id and pay_channel keys;
 * if adding them throws, the exception is printed and the base JSON is still returned.
 */
package com.pelrivex.ywpay;

import com.pelrivex.api.common.PelriVexResult;

import org.json.JSONObject;

public class PayResult extends PelriVexResult {
    public String payChannel;
    public String pt_game_order_id;

    public String getPayResult() {
        JSONObject baseJsonObject = getBaseJsonObject();
        try {
            baseJsonObject.put("pt_game_order_id", this.pt_game_order_id);
            baseJsonObject.put("pay_channel", this.payChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseJsonObject.toString();
    }
}
