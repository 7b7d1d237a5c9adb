package com.pelrivex.api.push;

import com.pelrivex.api.common.PelriVexResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicList extends PelriVexResult {
    public String topic_list;

    /**
     * topic_list must parse as a JSON array; otherwise only the base fields are returned.
     */
    public String getTopicList() {
        JSONObject json;
        json = getBaseJsonObject();
        try {
            JSONArray json2 = new JSONArray(topic_list);
            json.put("topic_list", json2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
