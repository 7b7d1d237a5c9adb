/*
 * Integer codes for the permission feature, plus a lookup from string ids to Android permission
 * names. The RESULT values are per-permission statuses, and the RET_CODE values are overall return
 * codes placed in the result sent to the caller. getPermission turns the ids "101" to "140" into
 * Manifest.permission constants.
 */
package com.pelrivex.permission;

import android.Manifest;

/**
 * Holds only static constants and one static lookup, so it is never instantiated in the shown
 * code.
 */
public class PelriVexPermissionConstant {
    /**
     * Values for PermissionResult.status, set by PelriVexDynamicPermissionActivity.
     */
    public static final int PELRIVEX_PERMISSION_RESULT_AGREE = 1;         //权限已授权
    /**
     * Set when shouldShowRationale returns true.
     */
    public static final int PELRIVEX_PERMISSION_RESULT_REJECT_APPLY = 2;  //权限拒绝
    /**
     * Set when the permission is not granted and shouldShowRationale returns false.
     */
    public static final int PELRIVEX_PERMISSION_RESULT_NO_REQUEST = 3;    //权限未请求
    /**
     * Set by checkIsRegistManifest for names missing from the manifest; judgePermission keeps it
     * unchanged.
     */
    public static final int PELRIVEX_PERMISSION_RESULT_NO_REGIST = 4;     //未声明的权限
    /**
     * judgePermission passes this status on unchanged, like NO_REGIST, without asking the system.
     */
    public static final int PELRIVEX_PERMISSION_RESULT_PERMISSION_NOT_EXIST = 5;     //权限在安卓版本不存在

    /**
     * Returned by judgePermission even when some permissions are denied; the outcome for each
     * permission is in permission_result.
     */
    public static final int PELRIVEX_PERMISSION_RET_CODE_SUCCESS = 0;         //请求成功
    public static final int PELRIVEX_PERMISSION_RET_CODE_EMPTY = 120001;      //请求参数为空
    /**
     * Sent by notifyErrorResult when onCreate gets no intent.
     */
    public static final int PELRIVEX_PERMISSION_RET_CODE_SYS_ERROR = 120002;  //申请权限出现系统错误
    public static final int PELRIVEX_PERMISSION_RET_CODE_NO_NEED = 120003;    //权限不需要申请

    /**
     * Used as a prefix for unmapped codes. For example, getPermission("999") returns
     * "PelriVexDefaultPermission999".
     */
    public static final String PELRIVEX_PERMISSION_DEFAULT = "PelriVexDefaultPermission";

    /**
     * value must not be null, since a switch on a null String throws NullPointerException.
     * Matching is exact, so "0101" or " 101" gets the default.
     */
    public static String getPermission(String value){
        String permission = PELRIVEX_PERMISSION_DEFAULT + value;
        switch (value){
            // The ids are this SDK's own numbers, not Android values; each case maps to exactly
            // one permission name.
            case "101" :
                permission = Manifest.permission.CAMERA;
                break;
            case "102" :
                permission = Manifest.permission.READ_PHONE_STATE;
                break;
            case "103" :
                permission = Manifest.permission.RECORD_AUDIO;
                break;
            case "104" :
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case "105" :
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case "106" :
                permission = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
                break;
            case "107" :
                permission = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;
            case "108" :
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case "109" :
                permission = Manifest.permission.ACCESS_MEDIA_LOCATION;
                break;
            case "110" :
                permission = Manifest.permission.READ_CALENDAR;
                break;
            case "111" :
                permission = Manifest.permission.WRITE_CALENDAR;
                break;
            case "112" :
                permission = Manifest.permission.BLUETOOTH_ADVERTISE;
                break;
            case "113" :
                permission = Manifest.permission.BLUETOOTH_CONNECT;
                break;
            case "114" :
                permission = Manifest.permission.BLUETOOTH_SCAN;
                break;
            case "115" :
                permission = Manifest.permission.BODY_SENSORS;
                break;
            case "116" :
                permission = Manifest.permission.BODY_SENSORS_BACKGROUND;
                break;
            case "117" :
                permission = Manifest.permission.CALL_PHONE;
                break;
            case "118" :
                permission = Manifest.permission.READ_CALL_LOG;
                break;
            case "119" :
                permission = Manifest.permission.READ_CONTACTS;
                break;
            case "120" :
                permission = Manifest.permission.WRITE_CONTACTS;
                break;
            case "121" :
                permission = Manifest.permission.WRITE_CALL_LOG;
                break;
            case "122" :
                permission = Manifest.permission.ADD_VOICEMAIL;
                break;
            case "123" :
                permission = Manifest.permission.ANSWER_PHONE_CALLS;
                break;
            case "124" :
                permission = Manifest.permission.GET_ACCOUNTS;
                break;
            case "125" :
                permission = Manifest.permission.NEARBY_WIFI_DEVICES;
                break;
            case "126" :
                permission = Manifest.permission.POST_NOTIFICATIONS;
                break;
            case "127" :
                permission = Manifest.permission.PROCESS_OUTGOING_CALLS;
                break;
            case "128" :
                permission = Manifest.permission.READ_MEDIA_AUDIO;
                break;
            case "129" :
                permission = Manifest.permission.READ_MEDIA_IMAGES;
                break;
            case "130" :
                permission = Manifest.permission.READ_MEDIA_VIDEO;
                break;
            case "131" :
                permission = Manifest.permission.READ_PHONE_NUMBERS;
                break;
            case "132" :
                permission = Manifest.permission.READ_SMS;
                break;
            case "133" :
                permission = Manifest.permission.RECEIVE_MMS;
                break;
            case "134" :
                permission = Manifest.permission.RECEIVE_SMS;
                break;
            case "135" :
                permission = Manifest.permission.RECEIVE_WAP_PUSH;
                break;
            case "136" :
                permission = Manifest.permission.SEND_SMS;
                break;
            case "137" :
                permission = Manifest.permission.USE_SIP;
                break;
            case "138" :
                permission = Manifest.permission.UWB_RANGING;
                break;
            case "139" :
                permission = Manifest.permission.ACTIVITY_RECOGNITION;
                break;
            case "140" :
                permission = Manifest.permission.ACCEPT_HANDOVER;
                break;
            // Unmatched ids keep the prefixed default built above, so the unknown id can still be
            // read from the returned name.
            default:break;
        }
        return permission;
    }
}
