/*
 * A pay result that adds the game order id and the pay channel to the base result JSON from
 * getBaseJsonObject.
 */
package com.ixlefen.channel.huawei.pay;

import com.pelrivex.api.common.PelriVexResult;

import org.json.JSONObject;

public class HWPayResult extends PelriVexResult {
    public String pt_game_order_id;
    public String payChannel;

    public JSONObject getPayResult(){
        JSONObject jsonObject = getBaseJsonObject();
        try {
            // A failing put is only printed, so the object is still returned with the fields added
            // so far.
            jsonObject.put("pt_game_order_id", pt_game_order_id);
            jsonObject.put("pay_channel", payChannel);
        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonObject;
    }

}
