/*
 * Receives each payment log record with its event and stage.
 */
package com.ixlefen.channel.huawei.log;

import org.json.JSONObject;

public interface IYWGameLog {
    void payLog(JSONObject log, String event, String stage);
}
