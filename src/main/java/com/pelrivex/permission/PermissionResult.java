/*
 * Holds one requested permission while a permission request is worked out: the game's code, the
 * Android permission it maps to, and the status that comes back. Only the code and the status are
 * serialized for the game.
 */
package com.pelrivex.permission;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One requested permission: the code the game passed ("101".."140"), the Android permission it
 * resolves to, and its status (PelriVexPermissionConstant.PELRIVEX_PERMISSION_RESULT_*).
 */
public class PermissionResult implements Serializable {
    private final String type;
    /**
     * Set after construction and never written by toJSONObject, so the game never sees the Android
     * permission name.
     */
    public String permission;
    public int status;

    public PermissionResult(String type) {
        this.type = type;
    }

    /**
     * The element of permission_result: the game's code as type, and the status.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("status", status);
        return json;
    }
}
