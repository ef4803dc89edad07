/*
 * Holds the HTTP library's process-wide setup. init sets the debug-log switch from the app's
 * debuggable flag, and getDelivery gives a handler for posting results to the main thread.
 */
package com.http.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.http.lib.config.HttpConfig;

public class HttpClientUtils {
    private static final HttpClientUtils INSTANCE = new HttpClientUtils();

    public static HttpClientUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The library logs only in a debuggable app.
     */
    public void init(Context context) {
        // For example, a debuggable build has FLAG_DEBUGGABLE among its flags, so the mask is
        // non-zero and isDebugModel becomes true.
        HttpConfig.isDebugModel = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Posts answers to the main thread.
     */
    public Handler getDelivery() {
        // A new Handler is made on every call. They all share the main looper, so posts still run
        // there in the order they were made.
        return new Handler(Looper.getMainLooper());
    }
}
