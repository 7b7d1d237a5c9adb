/*
 * Maps channel names to numeric ids; the get(String) overload returns -1 instead of null for a
 * null or unknown name.
 */
package com.pelrivex.tools.channel;

import java.util.HashMap;

public class ChannelMap extends HashMap<String, Integer> {
    public ChannelMap() {
        super();
        put("google", 1);
        put("official", 3);
        put("huawei", 4);
        put("googlePC", 5);
        put("leiDian",6);
        put("simulator", 888);
    }

    public int get(String key) {
        if (key == null) return -1;
        return super.get(key) != null ? super.get(key) : -1;
    }
}
