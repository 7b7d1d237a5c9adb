/*
 * Maps a channel name to a string value; get answers "-1" for a null key or an unmapped key, so
 * callers never get null from it.
 */
package com.ixlefen.game.union.config;

import java.util.HashMap;

public class ChannelClassMap extends HashMap<String, String> {

    public ChannelClassMap() {
        put("google", "1");
        put("huawei", "com.ixlefen.channel.huawei.HuaweiChannelGameSDK");
    }

    public String get(String key) {
        if (key == null){
            return "-1";
        }
        if (super.get(key) != null){
            return super.get(key);
        }else {
            return "-1";
        }
    }
}
