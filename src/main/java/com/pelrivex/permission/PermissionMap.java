/*
 * Serializable holder that carries the per-permission result map as the single
 * APPLY_PERMISSIONS_MAP intent extra, which onCreate unwraps with getMap.
 */
package com.pelrivex.permission;

import java.io.Serializable;
import java.util.Map;

public class PermissionMap implements Serializable {
    private Map<String, PermissionResult> map;

    public Map<String, PermissionResult> getMap() {
        return map;
    }

    public void setMap(Map<String, PermissionResult> map) {
        this.map = map;
    }
}
