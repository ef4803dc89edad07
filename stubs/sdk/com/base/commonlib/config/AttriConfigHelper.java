/*
 * Stand-in for the common library's dynamic config fetch: the config host can't be reached here,
 * so it keeps the request's values and reports completion on the main thread.
 */
package com.base.commonlib.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AttriConfigHelper {
    private static Map<String, String> lastRequest;

    public interface OnCompletionListener {
        void onComplete();
    }

    private AttriConfigHelper() {
    }

    public static void getConfig(Context context, String url, String productId, String appId, String sdkVer,
                                 final OnCompletionListener listener) {
        Map<String, String> request = new LinkedHashMap<>();
        request.put("url", url);
        request.put("product_id", productId);
        request.put("app_id", appId);
        request.put("sdk_ver", sdkVer);
        lastRequest = request;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        });
    }

    /** The values of the last getConfig call (url, product_id, app_id, sdk_ver). */
    public static Map<String, String> lastRequest() {
        return lastRequest;
    }
}
