/*
 * Adds the questionnaire count num to the base JSON object; num defaults to 0, so an unset result
 * serializes as zero.
 */
package com.pelrivex.api.sdkutils;

import com.pelrivex.api.common.PelriVexResult;

import org.json.JSONObject;

/**
 * Class对象包含问卷数量结果
 */
public class QuestionnaireResult extends PelriVexResult {
    public int num;

    public String getSDKUtilsResult() {
        JSONObject json = getBaseJsonObject();
        try {
            json.put("num", num);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
