/*
 * Reads app and device details. The host app's version name and code come from PackageManager,
 * using the context stored in SDKBaseInit; the OS release and model come from Build. Each version
 * getter returns a fallback while SDKBaseInit has no context.
 */
package com.pelrivex.base.tools;

import android.content.pm.PackageManager;
import android.os.Build;

import com.pelrivex.base.PelriVexLog;

public class AppTools{


    /**
     * 获取安装包的Version NAME
     */
    public static String getVersionName(){

        if(SDKBaseInit.getInstance().getContext() == null){
            PelriVexLog.e("sdk not init");
            // Empty string until SDKBaseInit.initConfig has stored a context.
            return "";
        }
        String appVersionName = "";
        try {
            // Looks up the app's own package; flag 0 asks for no extra package details.
            appVersionName = SDKBaseInit.getInstance().getContext().getPackageManager().getPackageInfo(SDKBaseInit.getInstance().getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersionName;
    }

    /**
     * 获取安装包的Version code
     */
    public static int getVersionCode(){
        if(SDKBaseInit.getInstance().getContext() == null){
            PelriVexLog.e("sdk not init");
            return 0;
        }
        // Starts at 1, so a package lookup failure yields 1 while an uninitialised SDK yields 0.
        int appVersionCode = 1;
        try {
            appVersionCode = SDKBaseInit.getInstance().getContext().getPackageManager().getPackageInfo(SDKBaseInit.getInstance().getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersionCode;
    }

    /**
     * 获取assets路径（当前始终返回空字符串）
     */
    public static String getAssetsPath(){
        return  "";
    }


    public static String getPhoneOSVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel(){
        return Build.MODEL;
    }

}
