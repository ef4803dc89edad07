/*
 * Runs getUserPrivacyProtocol on a background thread. AsyncTask's onPostExecute then hands the
 * ProtocolResponse to the callback on the main thread.
 */
package com.obratix.android.uo.api;

import android.content.Context;
import android.os.AsyncTask;

import com.obratix.android.uo.callback.ProtocolCallback;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.model.ProtocolResponse;
import com.obratix.android.uo.utils.LogUtils;

/**
 * Fetches the privacy protocol settings off the main thread and answers them on it: code 0 with
 * the model (which may be null), or code -500 without one when the fetch failed.
 */
public class BSPrivacyProtocolTask extends AsyncTask<Void, Void, ProtocolModel> {

    private final Context context;
    private final ProtocolCallback callback;
    /**
     * Written on the worker thread and read in onPostExecute, which AsyncTask runs only after
     * doInBackground has finished.
     */
    private boolean failed;

    public BSPrivacyProtocolTask(Context context, ProtocolCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ProtocolModel doInBackground(Void... voids) {
        try {
            return ObraTixProxyApi.getUserPrivacyProtocol(context);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            // The flag, not a null model, marks the error, because a successful fetch can also
            // return null.
            failed = true;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ProtocolModel model) {
        callback.onGetPrivacyProtocolText(failed ? new ProtocolResponse(-500, null) : new ProtocolResponse(0, model));
    }
}
