/*
 * A generic two-way result: a Bundle on success, an ObraTixError on failure.
 */
package com.obratix.android.uo.callback;

import android.os.Bundle;

import com.obratix.android.uo.ObraTixError;

public interface CallbackListener {
    void onSuccess(Bundle data);

    void onFailed(ObraTixError error);
}
