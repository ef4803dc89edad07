/*
 * Overrides show so the dialog is added only after a background call to
 * ObraTixProxyApi.initUnregisterAccount returns the tips text, with results posted back to the
 * main thread. onCreateDialog then builds an AlertDialog showing that text. A failed fetch and the
 * cancel button both go to the SDK's closeAccountListener as failures, while the continue button
 * hands over to the SDK's unregister protocol screen.
 */
package com.obratix.android.uo.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.utils.CommonUtils;

/**
 * First step of closing the account: fetches the server's tips, then shows them with a button
 * that goes on to the unregister protocol page and one that cancels.
 */
public class CloseAccountDescDialogFragment extends DialogFragment {

    private final AbsGameSdk sdk;
    /**
     * This is set on the main thread just before super.show, and stays null until a fetch
     * succeeds.
     */
    private String tips;

    public CloseAccountDescDialogFragment(AbsGameSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * The dialog shows only once the tips are in; when they can't be fetched the listener hears
     * the failure instead.
     */
    @Override
    public void show(final FragmentManager manager, final String tag) {
        // The activity and token are captured on the calling thread before the background work
        // starts, so the request uses the state from the moment show was called.
        final Activity activity = CommonUtils.getCurrentActivity();
        final String token = sdk.getUserToken();
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String text = ObraTixProxyApi.initUnregisterAccount(activity, token);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            tips = text;
                            // super.show runs on the main thread after tips is set, so
                            // onCreateDialog sees the text. Calling the overridden show again
                            // would fetch anew.
                            CloseAccountDescDialogFragment.super.show(manager, tag);
                        }
                    });
                } catch (final ObraTixProxyApiException e) {
                    // The exception's code and message are passed on to the listener unchanged.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            fail(new ObraTixError(e.mCode, e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        return new AlertDialog.Builder(activity)
                .setTitle("注销账号")
                .setMessage(tips)
                .setPositiveButton("继续注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This passes the activity captured when the dialog was built; the
                        // AlertDialog closes by itself after a button click.
                        sdk.showUnregisterAccountProtocol(activity);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling is reported as failure code -1, the same shape the listener
                        // gets for a failed fetch.
                        fail(new ObraTixError(-1, "取消注销"));
                    }
                })
                .create();
    }

    private void fail(ObraTixError error) {
        // With no listener set, failures are dropped without notice.
        if (sdk.closeAccountListener != null) {
            sdk.closeAccountListener.onFailed(error);
        }
    }
}
