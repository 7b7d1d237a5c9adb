/*
 * Parses friends as JSON object text, not an array, and nests it under friends; unparsable text is
 * printed and the key omitted.
 */
package com.pelrivex.api.user;

import com.pelrivex.api.common.PelriVexResult;

import org.json.JSONObject;

public class FriendsListResult extends PelriVexResult {
    public String friends;

    public String getJson() {
        JSONObject json = getBaseJsonObject();
        try {
            json.put("friends", new JSONObject(friends));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
