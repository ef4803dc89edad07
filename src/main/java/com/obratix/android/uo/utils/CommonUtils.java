/*
 * Holds one static Activity reference that callers set and read; only a call with null clears it.
 */
package com.obratix.android.uo.utils;

import android.app.Activity;

/**
 * The activity currently in front, as the SDK's lifecycle callbacks record it.
 */
public class CommonUtils {

    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
