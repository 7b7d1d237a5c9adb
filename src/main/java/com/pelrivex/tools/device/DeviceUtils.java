/*
 * Supplies a device id that is generated once and then kept in GHSPUtils under "device_id", so
 * later calls return the stored value. On first use getDeviceId picks a source: realGetDeviceId
 * when READ_PHONE_STATE is granted, otherwise ANDROID_ID. Any empty, all-zero or failing result is
 * replaced by a random UUID before it is saved. SpToPx converts sizes with the SDK activity's
 * display density.
 */
package com.pelrivex.tools.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.sp.GHSPUtils;

import java.util.UUID;

public class DeviceUtils {

    /**
     * Matches an empty string or one made only of '0' characters, e.g. "0000".
     */
    private static final String ALL_ZEROS = "^0*$";

    public static String getDeviceId(Activity context){
        String device_id = localDeviceId(context);
        // A stored value is returned as it is, without the ALL_ZEROS check.
        if (TextUtils.isEmpty(device_id)){
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                device_id = realGetDeviceId(context);
            } else {
                try{
                    device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (TextUtils.isEmpty(device_id)){
                        device_id = UUID.randomUUID().toString();
                    }
                }catch(Exception ex){
                    device_id = UUID.randomUUID().toString();
                }
            }
            if (TextUtils.isEmpty(device_id)){
                device_id = UUID.randomUUID().toString();
            } else {
                if (device_id.matches(ALL_ZEROS)){
                    device_id = UUID.randomUUID().toString();
                }
            }
            // Saving only in this branch makes the first generated id, including a random UUID,
            // stick for later calls.
            writeData(context, device_id);
        }

        return device_id;
    }

    private static void writeData(Context context, String device_id){
        GHSPUtils.getInstance().putString(context, "device_id", device_id);
    }

    private static String localDeviceId(Context context){
        String device_id = "";
        try{
            device_id = GHSPUtils.getInstance().getString(context, "device_id", "");
        }catch (Exception ex){
            PelriVexLog.e(ex.getMessage());
        }

        return device_id;
    }

    private static String realGetDeviceId(Activity context){
        String device_id = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null){
                device_id = UUID.randomUUID().toString();
            } else {
                // Above API 28 (Android 9) ANDROID_ID is used instead of the IMEI; on 28 and below
                // getImei is tried first, then getDeviceId, then a UUID.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                    device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (TextUtils.isEmpty(device_id)){
                        device_id = UUID.randomUUID().toString();
                    }
                } else {
                    device_id = telephonyManager.getImei();
                    if (TextUtils.isEmpty(device_id)){
                        device_id = telephonyManager.getDeviceId();
                    }
                    if (TextUtils.isEmpty(device_id)){
                        device_id = UUID.randomUUID().toString();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            device_id = UUID.randomUUID().toString();
        }
        return device_id;
    }

    /**
     * Multiplies by density and truncates: density 2.75 and 16 give 44, and density 2.625 and 15
     * give 39.375, returned as 39. It uses density, not scaledDensity, so the user's font scale is
     * not applied.
     */
    public static int SpToPx(int sp) {
        float density = PelriVexSDK.getSDKActivity().getResources().getDisplayMetrics().density;
        return (int) (density * sp);
    }
}
