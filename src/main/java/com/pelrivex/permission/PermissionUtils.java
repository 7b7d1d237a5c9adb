/*
 * Starts PelriVexDynamicPermissionActivity to request permissions, check them silently, or open
 * settings for a comma-separated list of permission names, and reports outcomes. Each public
 * launch method first passes checkCanNext, which reports failures through notifyErrorResult.
 * gotoAct then resolves every name with getPSmap and passes the activity four values: a
 * serializable result map, the base parameters, the resolved names and an operation code.
 * reportPermissionResult works on its own, turning a JSON array of outcomes into one report event
 * per element.
 */
package com.pelrivex.permission;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.permission.PelriVexPermissionResult;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.report.ReportUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 权限请求帮助类，对外提供检查和动态请求接口
 */
public class PermissionUtils {


    /**
     * 请求运行时权限
     */
    public static void requestPermissions(PelriVexBaseParams baseParams,String permissionStr) {
        // The SDK activity must exist before gotoAct runs, because gotoAct builds the Intent from
        // that activity and starts it there.
        if(!checkCanNext(baseParams,permissionStr)) return;
        gotoAct(baseParams,permissionStr,PelriVexDynamicPermissionActivity.PELRIVEX_PERMISSION_REQUEST);
    }

    /**
     * 前往透明的权限申请界面
     * @param operation 操作类型 1 动态申请  2 静默检测  3 前往设置
     */
    private static void gotoAct(PelriVexBaseParams baseParams,String permissionStr, int operation) {
        Intent intent = new Intent(PelriVexSDK.getSDKActivity(), PelriVexDynamicPermissionActivity.class);
        Bundle bundle = new Bundle();
        PermissionMap permissionMap = new PermissionMap();
        String[] permissionArray = permissionStr.split(",");
        List<String> permissions = new ArrayList<String>();
        Map<String,PermissionResult> permissionMaps = getPSmap(permissionArray,permissions);
        // The map is empty only when the split produced no entries; for example, "," splits to a
        // zero-length array. This return sends no callback, unlike the failures caught in
        // checkCanNext.
        if(permissionMaps.size() == 0) return;
        permissionMap.setMap(permissionMaps);
        // pArray holds only names that resolved. When every input is unknown, pArray is empty
        // while the map still carries their NOT_EXIST results, and the activity is still started.
        String[] pArray = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            pArray[i] = permissions.get(i);
        }
        bundle.putSerializable(PelriVexDynamicPermissionActivity.APPLY_PERMISSIONS_MAP, permissionMap);
        bundle.putSerializable(PelriVexDynamicPermissionActivity.APPLY_PERMISSIONS_BASE_PARAMS,baseParams);
        bundle.putStringArray(PelriVexDynamicPermissionActivity.APPLY_PERMISSIONS, pArray);
        bundle.putInt(PelriVexDynamicPermissionActivity.OPERATION_TYPE, operation);
        intent.putExtras(bundle);
        PelriVexSDK.getSDKActivity().startActivity(intent);
    }

    /**
     * Same validation and launch as requestPermissions, with the check operation code; gotoSetting
     * below differs only in passing the settings code.
     */
    public static void checkPermissions(PelriVexBaseParams baseParams,String permissionStr) {
        if(!checkCanNext(baseParams,permissionStr)) return;
        gotoAct(baseParams,permissionStr,PelriVexDynamicPermissionActivity.PELRIVEX_PERMISSION_CHECK);
    }

    public static void gotoSetting(PelriVexBaseParams baseParams,String permissionStr) {
        if(!checkCanNext(baseParams,permissionStr)) return;
        gotoAct(baseParams,permissionStr,PelriVexDynamicPermissionActivity.PELRIVEX_PERMISSION_GOTO_SETTING);
    }

    /**
     * 获取到Permission对应的map
     */
    private static Map<String,PermissionResult> getPSmap(String[] permissionArray,List<String> permissions) {
        // Keyed by the resolved name. If two inputs resolve to the same name, only the later
        // PermissionResult stays in the map, while the list receives the name twice.
        Map<String,PermissionResult> permissionMaps = new HashMap<String, PermissionResult>();
        for (String permission : permissionArray) {
            PermissionResult pr = new PermissionResult(permission);
            String permissionName = PelriVexPermissionConstant.getPermission(permission);
            // A resolved name containing the default marker means getPermission had no mapping for
            // the input. The entry is kept in the map with NOT_EXIST status but left out of the
            // list handed to the activity.
            if(permissionName.contains(PelriVexPermissionConstant.PELRIVEX_PERMISSION_DEFAULT)) {
                //使用默认权限申请不存在
                pr.status = PelriVexPermissionConstant.PELRIVEX_PERMISSION_RESULT_PERMISSION_NOT_EXIST;
            } else {
                pr.permission = permissionName;
                permissions.add(permissionName);
            }
            permissionMaps.put(permissionName,pr);
        }
        return permissionMaps;
    }

    /**
     * Returns false after the error callback has been sent. The activity check comes first, so
     * with no activity and an empty string only 100002 is reported. TextUtils.isEmpty treats null
     * and "" alike.
     */
    public static boolean checkCanNext(PelriVexBaseParams baseParams,String permissions) {
        if (PelriVexSDK.getSDKActivity() == null) {
            notifyErrorResult(baseParams,100002,"sdk not init!");
            return false;
        }
        if (TextUtils.isEmpty(permissions)) {
            notifyErrorResult(baseParams,PelriVexPermissionConstant.PELRIVEX_PERMISSION_RET_CODE_EMPTY,"permission is empty!");
            return false;
        }
        return true;
    }

    /**
     * 上报权限结果
     * @param arouse 拉起的时间
     */
    public static void reportPermissionResult(long arouse,JSONArray array) {
        // Every element must be a JSONObject. A non-object element throws at the cast and the
        // catch ends the loop; elements before it have already been reported.
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = (JSONObject) array.get(i);
                // Missing keys fall back to the org.json defaults, "" for type and 0 for status,
                // and the event is still reported.
                String type = json.optString("type");
                int status = json.optInt("status");
                JSONObject temp = new JSONObject();
                temp.put("event_type", "auth");
                temp.put("event",type);
                temp.put("status",status);
                temp.put("date", PelriVexUserData.getInstance().getCurrentTime());
                temp.put("arouse_time",arouse);
                temp.put("uid", PelriVexUserData.getInstance().getUid());

                ReportUtils.getInstance().reportPermissionData(temp,"auth",type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PelriVexLog.e("permission report data error.  msg: "+e.getMessage());
        }
    }

    /**
     * 回调错误结果
     */
    private static void notifyErrorResult(PelriVexBaseParams baseParams,int code,String msg) {
        // baseParams must be non-null because its methodId is read. These errors go out with
        // leading value 1003, while the push methods use 1009.
        PelriVexPermissionResult errorResult = new PelriVexPermissionResult();
        errorResult.methodId = baseParams.methodId;
        errorResult.retCode = code;
        errorResult.retMsg = msg;
        NotifyCallback.setPluginsCallbackResult(1003, baseParams.methodId, errorResult.getJson());
    }
}
