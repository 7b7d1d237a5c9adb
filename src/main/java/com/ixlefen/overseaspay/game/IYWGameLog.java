/*
 * Callback that receives the pay log events built by YWGamePayCore.reportPayLog.
 */
package com.ixlefen.overseaspay.game;

import org.json.JSONObject;

public interface IYWGameLog {
    void payLog(JSONObject logData, String type, String stage);
}
