/*
 * Starts the activation report on AsyncTask's shared pool so the caller isn't blocked, and a
 * failed report isn't retried.
 */
package com.obratix.android.uo.api;

import android.content.Context;
import android.os.AsyncTask;

import com.obratix.android.uo.utils.LogUtils;

/**
 * Sends the activation report off the main thread.
 */
public class BSCollectApiTask {

    public static void init(final Context context) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ObraTixProxyApi.doLogActivate(context);
                } catch (ObraTixProxyApiException e) {
                    // Only ObraTixProxyApiException is caught here, and nothing tells the caller
                    // about it.
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        });
    }
}
