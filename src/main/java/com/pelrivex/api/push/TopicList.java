/*
 * Parses topic_list as JSON array text and nests it in the base object; if parsing fails, the
 * error is printed and the key is omitted.
 */
package com.pelrivex.api.push;

import com.pelrivex.api.common.PelriVexResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicList extends PelriVexResult {
    public String topic_list;

    public String getTopicList() {
        JSONObject json = getBaseJsonObject();
        try {
            json.put("topic_list", new JSONArray(topic_list));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
