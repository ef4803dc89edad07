/*
 * Gathers every permission the package declares that is not yet granted and asks for all of them
 * in one request. It then starts SplashActivity, and when nothing is missing the splash starts at
 * once. The static instance lets other code reach this activity later.
 */
package com.bilibili.warmsnow;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: asks for the manifest's permissions that are not granted yet, then starts the
 * splash. It is not finished: it stays below the game until Sdk.sdkExit finishes it.
 */
public class PermissionActivity extends Activity {
    /**
     * Assigned on every onCreate, so it holds the most recently created instance.
     */
    public static PermissionActivity instance;

    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        List<String> missing = new ArrayList<>();
        try {
            String[] requested = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest declares none. The list then stays
            // empty and the splash starts straight away.
            if (requested != null) {
                for (String permission : requested) {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the package info can't be read, nothing is requested and the splash still
            // starts.
            Log.e("WarmSnowSDK", "PermissionActivity: no package info", e);
        }
        if (missing.isEmpty()) {
            startSplash();
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The splash starts whatever the user granted or denied, because grantResults is not read.
        startSplash();
    }

    private void startSplash() {
        startActivity(new Intent(this, SplashActivity.class));
    }
}
