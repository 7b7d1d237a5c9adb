/*
 * Converts a pay-request JSON object into a PayGameOrderInfoBean. Every value is read with an
 * org.json opt accessor, so a missing key gives that accessor's default, such as 0 for numbers,
 * instead of throwing. Only some of the values read are copied onto the bean.
 */
package com.ixlefen.channel.huawei.pay;

import org.json.JSONObject;

public class ConvertBeanUtils {
    /**
     * Throws NullPointerException when jsonObject is null, because the first read dereferences it.
     */
    public static PayGameOrderInfoBean pay2PayOrderInfoBean(JSONObject jsonObject){
        PayGameOrderInfoBean payGameOrderInfoBean = new PayGameOrderInfoBean();
        // Values of the wrong type are coerced where org.json can do so. For example, "type":"2"
        // gives 2, while "type":"abc" gives the default 0.
        int type = jsonObject.optInt("type");
        int gameId = jsonObject.optInt("gameId");
        String productId = jsonObject.optString("productId");
        String itemType = jsonObject.optString("itemType");
        String amount = jsonObject.optString("amount");
        String currency = jsonObject.optString("currency");
        String channelName = jsonObject.optString("channelName");
        String country = jsonObject.optString("country");
        String productName = jsonObject.optString("productName");
        String serverId = jsonObject.optString("serverId");
        String serverName = jsonObject.optString("serverName");
        String roleId = jsonObject.optString("roleId");
        String roleName = jsonObject.optString("roleName");
        String channel = jsonObject.optString("channel");
        String subChannel = jsonObject.optString("subChannel");
        String cpOrderId = jsonObject.optString("cpOrderId");
        String ver = jsonObject.optString("ver");
        String res_ver = jsonObject.optString("res_ver");
        long create_time = jsonObject.optLong("create_time");
        int role_grade = jsonObject.optInt("role_grade");
        int fighting_capacity = jsonObject.optInt("fighting_capacity");
        int occupation = jsonObject.optInt("occupation");
        int vip_level =jsonObject.optInt("vip_level");
        int role_level_id1 = jsonObject.optInt("role_level_id1");
        int role_level_id2 = jsonObject.optInt("role_level_id2");
        String game_language = jsonObject.optString("game_language");
        String uid =jsonObject.optString("uid") ;

        // amount and type are assigned directly to fields, and the rest go through setters. amount
        // stays a string, so "4.99" is kept exactly as written.
        payGameOrderInfoBean.amount =  amount;
        payGameOrderInfoBean.type = type;

        payGameOrderInfoBean.setGameId(gameId);
        // The JSON key productId is stored as the bean's item id.
        payGameOrderInfoBean.setItemId(productId);
        payGameOrderInfoBean.setItemType(itemType);
        payGameOrderInfoBean.setCurrency(currency);
        payGameOrderInfoBean.setCountry(country);
        payGameOrderInfoBean.setChannelName(channelName);
        payGameOrderInfoBean.setChannel(channel);
        payGameOrderInfoBean.setProductName(productName);
        payGameOrderInfoBean.setServerId(serverId);
        payGameOrderInfoBean.setServerName(serverName);
        payGameOrderInfoBean.setRoleId(roleId);
        payGameOrderInfoBean.setRoleName(roleName);
        payGameOrderInfoBean.setSubChannel(subChannel);
        payGameOrderInfoBean.setCpOrderId(cpOrderId);
        // The JSON key uid is stored as the bean's open id.
        payGameOrderInfoBean.setOpenId(uid);

        return payGameOrderInfoBean;
    }



    /**
     * Returns obj unchanged, or throws IllegalArgumentException when it is null.
     */
    private static Object getNullCheck(Object obj){
        if(obj == null){
            throw new IllegalArgumentException("request params is empty");
        }

        return obj;
    }
}
