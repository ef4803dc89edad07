/*
 * Calls updateDeviceInfo once per execute and ignores its answer. The static counter beside it is
 * shared with the activate and login paths.
 */
package com.obratix.android.uo.api;

import android.content.Context;
import android.os.AsyncTask;

import com.obratix.android.uo.utils.LogUtils;

/**
 * Uploads the device info off the main thread; failures are only logged.
 */
public class BSUploadDeviceInfoTask extends AsyncTask<Void, Void, Void> {

    /**
     * Raised by each activate answered with code 0 and each accepted login. While it is 0 the
     * activate report carries the full device info.
     */
    public static int BD_INFO_CALL_TIME = 0;

    private final Context context;

    public BSUploadDeviceInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            ObraTixProxyApi.updateDeviceInfo(context);
        } catch (Exception e) {
            // Catching Exception keeps any failure of the upload, runtime ones included, from
            // escaping doInBackground.
            LogUtils.printExceptionStackTrace(e);
        }
        return null;
    }
}
