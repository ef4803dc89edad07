/*
 * Builds a confirm AlertDialog naming the user's game role. On confirm it runs
 * ObraTixProxyApi.applyUnregisterAccount off the main thread with the user token. The outcome is
 * posted back to the main thread and delivered to the SDK's closeAccountListener, which is read at
 * delivery time.
 */
package com.obratix.android.uo.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;

import org.json.JSONObject;

/**
 * Last step of closing the account, after the unregister protocol was agreed: shows the role the
 * game gave and applies on confirm. The listener hears a Bundle whose "data" is JSON text with
 * "enabled" and "voucher_no", or a failure when the server refused.
 */
public class CloseAccountRecordDialogFragment extends DialogFragment {

    private final AbsGameSdk sdk;

    public CloseAccountRecordDialogFragment(AbsGameSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // gameRoleJSONString is parsed for role_name and roleid, so
        // {"role_name":"Knight","roleid":"9"} shows as "Knight（ID：9）". A missing key shows as
        // empty text.
        String role = sdk.getUser().gameRoleJSONString;
        try {
            JSONObject json = new JSONObject(role);
            role = json.optString("role_name") + "（ID：" + json.optString("roleid") + "）";
        } catch (Exception e) {
            // Not JSON: the text is shown as the game gave it.
        }
        return new AlertDialog.Builder(activity)
                .setTitle("注销账号")
                .setMessage("将注销角色：" + role)
                .setPositiveButton("确认注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The token is read at click time, not when the dialog was built.
                        apply(activity, sdk.getUserToken());
                    }
                })
                .create();
    }

    private void apply(final Activity activity, final String token) {
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bundle result = null;
                // error starts as a generic failure, so if the API returns null without throwing,
                // the listener still hears a -1 failure.
                ObraTixError error = new ObraTixError(-1, "注销申请失败");
                try {
                    result = ObraTixProxyApi.applyUnregisterAccount(activity, token);
                } catch (ObraTixProxyApiException e) {
                    error = new ObraTixError(e.mCode, e.getMessage());
                }
                final Bundle bundle = result;
                final ObraTixError failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reading the listener here rather than when the dialog opened means one
                        // set or cleared in the meantime is the one used.
                        CallbackListener listener = sdk.closeAccountListener;
                        if (listener == null) {
                            return;
                        }
                        if (bundle != null) {
                            // The server's voucher_no is JSON-quoted into the data text; voucher
                            // V1 gives {"enabled":"true","voucher_no":"V1"}. The other Bundle
                            // entries are kept as they are.
                            bundle.putString("data", "{\"enabled\":\"true\",\"voucher_no\":"
                                    + JSONObject.quote(bundle.getString("voucher_no")) + "}");
                            listener.onSuccess(bundle);
                        } else {
                            listener.onFailed(failure);
                        }
                    }
                });
            }
        });
    }
}
