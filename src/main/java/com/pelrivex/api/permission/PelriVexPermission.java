package com.pelrivex.api.permission;

/**
 * 权限接口
 */
public class PelriVexPermission {
    /**
     * 设置权限获取回调
     * @param javaCallback java回调 
     */
    public static native void setPermissionObserver(int javaCallback);

    /**
     * 检查权限
     * @param permissions 权限
     */
    public static native void checkPermission(String permissions);

    /**
     * 请求权限
     * @param permissions 权限 ["ACCESS_FINE_LOCATION","ACCESS_COARSE_LOCATION ","GET_ACCOUNTS "...]
     */
    public static native void requestPermission(String permissions);

    /**
     * 跳转到应用设置界面
     * @param permissions 当前权限类型
     */
    public static native void gotoSetting(String permissions);
}
