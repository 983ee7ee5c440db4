/*
 * Reads the app's label, package name and version name for its own package from the
 * PackageManager.
 */
package com.am.amutils.info;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
