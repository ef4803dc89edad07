/*
 * Reads the app's versionName from PackageManager and turns NameNotFoundException into an empty
 * string.
 */
package com.obratix.android.uo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * The app's versionName, or "" when the package can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 asks for no extra PackageInfo sections; versionName needs none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
