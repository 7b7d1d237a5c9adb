// Stand-in for com.seldenix.base.utils.ResUtil, the game framework's resource helper: the app's
// string resources by name and the app's version name.
package com.seldenix.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ResUtil {

    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /** The manifest's versionName, "" if the package is unknown. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
