/*
 * Stand-in for the common library's dynamic config fetch: the config host can't be reached here,
 * so it reports completion on the main thread.
 */
package com.base.commonlib.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AttriConfigHelper {
    public interface OnCompletionListener {
        void onComplete();
    }

    private AttriConfigHelper() {
    }

    public static void getConfig(Context context, String url, String productId, String appId, String sdkVer,
                                 final OnCompletionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        });
    }
}
