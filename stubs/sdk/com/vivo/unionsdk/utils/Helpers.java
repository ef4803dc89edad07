/*
 * Stand-in for the vivo channel SDK's Helpers: an installed package's version name.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Helpers {
    /** The package's version name, null when it is not installed. */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
