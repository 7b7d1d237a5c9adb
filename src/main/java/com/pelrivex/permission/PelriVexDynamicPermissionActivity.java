/*
 * Activity that carries out one permission operation chosen by the launching intent: request
 * runtime permissions, check their state, or open the app's system settings page. onCreate reads
 * the operation type, the permission names, a map of per-permission results and the caller's
 * params, then removes names missing from the manifest and marks them NO_REGIST. judgePermission
 * gives each map entry a status, sends them all as a JSON array on plugin channel 1003 and
 * finishes the activity. A request reaches judgePermission through onRequestPermissionsResult, a
 * check calls it directly, and a settings visit reaches it through onResume when the user comes
 * back.
 */
package com.pelrivex.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.permission.PelriVexPermissionResult;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.sp.GHSPUtils;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.tools.NotifyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;

public class PelriVexDynamicPermissionActivity extends Activity {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; it has the same
     * value as PELRIVEX_PERMISSION_REQUEST, but the two are used separately.
     */
    private static final int REQUEST_PERMISSION_CODE = 1;

    static {
        // Both native libraries load when the class is initialized, before any instance exists.
        System.loadLibrary("PelriVexBase");
        System.loadLibrary("PelriVexCore");
    }

    /**
     * Intent extra keys read in onCreate: names array, operation type, PermissionMap and base
     * params.
     */
    public static final String APPLY_PERMISSIONS = "apply_permissions";
    public static final String OPERATION_TYPE = "operation_type";
    public static final String APPLY_PERMISSIONS_MAP = "apply_permissions_map";
    public static final String APPLY_PERMISSIONS_BASE_PARAMS = "apply_permissions_base_params";
    public static final int PELRIVEX_PERMISSION_REQUEST = 1;  //申请权限
    public static final int PELRIVEX_PERMISSION_CHECK = 2;    //检查权限
    public static final int PELRIVEX_PERMISSION_GOTO_SETTING = 3; //跳转系统设置

    /**
     * -1 is what onCreate uses when the extra is missing; it matches none of the three operations,
     * so operation() then does nothing.
     */
    private int operation_type = -1;
    /**
     * Replaced by the intent's array, then narrowed to the names declared in the manifest.
     */
    private String[] permissions = new String[]{};
    //记录权限是否曾经需要显示申请说明
    private static final HashMap<String, Boolean> mPermsStateMap = new HashMap<>();
    /**
     * false until the first onResume, which only sets it.
     */
    private boolean isJumpSetting = false;
    /**
     * Keys are permission names. judgePermission reports every key, including names that were
     * filtered out of permissions.
     */
    private Map<String, PermissionResult> resultHashMap = new HashMap<>();
    private PelriVexBaseParams baseParams;
    /**
     * Taken when the activity is created and passed to reportPermissionResult after a request.
     */
    private long applyTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        applyTime = PelriVexUserData.getInstance().getCurrentTime();
        if (intent != null) {
            operation_type = intent.getIntExtra(OPERATION_TYPE, -1);
            PermissionMap permissionMap = (PermissionMap) intent.getSerializableExtra(APPLY_PERMISSIONS_MAP);
            resultHashMap = permissionMap.getMap();
            permissions = intent.getStringArrayExtra(APPLY_PERMISSIONS);
            baseParams = (PelriVexBaseParams) intent.getSerializableExtra(APPLY_PERMISSIONS_BASE_PARAMS);
            // If no name is declared in the manifest, this call already reports and finishes, and
            // the empty array then makes operation() skip a request or a check.
            checkIsRegistManifest(permissions);
        } else {
            notifyErrorResult(PelriVexPermissionConstant.PELRIVEX_PERMISSION_RET_CODE_SYS_ERROR,"An error occurred please try again");
            jumpToMainActivity();
        }
        operation();
    }

    private void operation() {
        if (operation_type == PELRIVEX_PERMISSION_REQUEST) {
            if (permissions.length != 0) {
                requestPermission();
            }
        } else if (operation_type == PELRIVEX_PERMISSION_CHECK) {
            if (permissions.length != 0) {
                judgePermission();
            }
        }else if (operation_type == PELRIVEX_PERMISSION_GOTO_SETTING) {
            // Opens the details page for the SDK activity's package. The result is gathered in
            // onResume when the user returns.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", PelriVexSDK.getSDKActivity().getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume only sets the flag. Every later resume, for example returning from
        // settings, re-checks and reports, unless a result already finished the activity.
        if(isJumpSetting && !isFinishing()){
            judgePermission();
        }
        isJumpSetting = true;
    }

    /**
     * Entries already marked NO_REGIST or NOT_EXIST are passed on unchanged, without asking the
     * system. Every other entry becomes AGREE if granted, REJECT_APPLY if shouldShowRationale
     * returns true, and NO_REQUEST otherwise. retCode is SUCCESS even when permissions are denied.
     * The finally block finishes the activity even if building the result throws.
     */
    private void judgePermission(){
        try {
            JSONArray permission_result = new JSONArray();
            for(String permission:resultHashMap.keySet()){
                PermissionResult permissionResult = resultHashMap.get(permission);
                if(permissionResult.status == PelriVexPermissionConstant.PELRIVEX_PERMISSION_RESULT_NO_REGIST || permissionResult.status == PelriVexPermissionConstant.PELRIVEX_PERMISSION_RESULT_PERMISSION_NOT_EXIST){
                    permission_result.put(permissionResult.toJSONObject());
                    continue;
                }
                if (hasPermission(permission)) {
                    permissionResult.status = PelriVexPermissionConstant.PELRIVEX_PERMISSION_RESULT_AGREE;
                }else if (shouldShowRationale(permission)) {
                    permissionResult.status = PelriVexPermissionConstant.PELRIVEX_PERMISSION_RESULT_REJECT_APPLY;
                }else {
                    permissionResult.status = PelriVexPermissionConstant.PELRIVEX_PERMISSION_RESULT_NO_REQUEST;
                }
                permission_result.put(permissionResult.toJSONObject());
            }
            PelriVexPermissionResult result = new PelriVexPermissionResult();
            result.methodId = baseParams.methodId;
            result.retCode = PelriVexPermissionConstant.PELRIVEX_PERMISSION_RET_CODE_SUCCESS;
            result.retMsg = "Success";
            result.permission_result = permission_result;
            NotifyCallback.setPluginsCallbackResult(1003, baseParams.methodId, result.getJson());
            // Only request operations are also reported through PermissionUtils, with the time
            // taken in onCreate.
            if (operation_type == PELRIVEX_PERMISSION_REQUEST) {
                PermissionUtils.reportPermissionResult(applyTime,permission_result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            jumpToMainActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            judgePermission();
        }
    }

    /**
     * If requestPermissions throws, the current states are reported straight away and the activity
     * finishes.
     */
    private void requestPermission() {
        try {
            requestPermissions(permissions, REQUEST_PERMISSION_CODE);
        }catch (Exception e){
            PelriVexLog.e("request exception : "+e.getMessage());
            judgePermission();
            jumpToMainActivity();
        }
    }

    /**
     * Only finishes this activity, returning to whatever started it.
     */
    private void jumpToMainActivity() {
        finish();
    }

    /**
     * True only when this app holds the permission now.
     */
    public boolean hasPermission(String permission) {
        return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    // 判断permission 是否在AndroidManifest中进行了声明 ，如果没有进行声明，标记为未声明
    private void checkIsRegistManifest(String[] permissions) {
        try {
            String packageName = getPackageName();
            int flags = PackageManager.GET_PERMISSIONS;
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, flags);
            if (pi != null) {
                // requestedPermissions lists what the manifest declares; the membership test is an
                // exact string match.
                List<String> declaredPermissions = Arrays.asList(pi.requestedPermissions);
                List<String> requestPermissions = new ArrayList<>();
                for (String permission : permissions) {
                    if (declaredPermissions.contains(permission)) {
                        requestPermissions.add(permission);
                    }else {
                        // Every name in permissions has to be a key of resultHashMap; otherwise
                        // requireNonNull throws, the catch below runs and this.permissions keeps
                        // the unfiltered array.
                        Objects.requireNonNull(resultHashMap.get(permission)).status = PelriVexPermissionConstant.PELRIVEX_PERMISSION_RESULT_NO_REGIST;
                    }
                }
                this.permissions = requestPermissions.toArray(new String[requestPermissions.size()]);
                // When nothing is left to request, the result is reported here, before operation()
                // runs.
                if(this.permissions.length == 0){
                    judgePermission();
                }
            }
        } catch (Exception e) {
            PelriVexLog.e("A problem occurred when retrieving permissions" +e.getMessage());
        }
    }

    // 根据之前和当前是否需要显示申请说明，判断权限是否被拒绝过
    private boolean shouldShowRationale(String permission){
        // Checks the in-memory map first and reads the stored flag only when the map holds no true
        // value, so a true written below is picked up on a later call.
        boolean onceState = false;
        if (mPermsStateMap.containsKey(permission)) {
            onceState = mPermsStateMap.get(permission);
        }
        if(!onceState){
            onceState = GHSPUtils.getInstance().getBoolean(getApplicationContext(), permission, false);
            mPermsStateMap.put(permission, onceState);
        }
        boolean shouldShow = false;
        if (shouldShowRequestPermissionRationale(permission)) {
            // Once the system asks for a rationale, true is stored for good under the permission's
            // name.
            GHSPUtils.getInstance().putBoolean(getApplicationContext(), permission, true);
            shouldShow = true;
        }

        boolean onceDeniedCurRational = onceState && !shouldShow;
        boolean sameRationalState = onceState == shouldShow;
        PelriVexLog.d(" isPreRationaleState " + onceState + ", isCurRationaleState "
                + shouldShow + " " + permission);
        // Returns false only when a rationale was needed before but not now. For example,
        // once=true and cur=false gives !true || false, which is false (NO_REQUEST). once=false
        // and cur=false gives !false || true, which is true (REJECT_APPLY).
        return !onceDeniedCurRational || sameRationalState;
    }

    /**
     * Sends only a code and message, with no permission_result array, on the same channel 1003 as
     * judgePermission.
     */
    private void notifyErrorResult(int errorCode, String errorMsg){
        PelriVexPermissionResult result = new PelriVexPermissionResult();
        result.methodId = baseParams.methodId;
        result.retCode = errorCode;
        result.retMsg = errorMsg;
        NotifyCallback.setPluginsCallbackResult(1003, baseParams.methodId, result.getJson());
    }

}
