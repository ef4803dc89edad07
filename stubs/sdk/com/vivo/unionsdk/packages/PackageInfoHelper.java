/*
 * Stand-in for the vivo channel SDK's PackageInfoHelper: an installed package's version code.
 */
package com.vivo.unionsdk.packages;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInfoHelper {
    /** The package's version code, 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
