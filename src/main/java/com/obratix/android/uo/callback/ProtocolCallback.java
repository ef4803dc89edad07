/*
 * Receives the privacy settings result, which BSPrivacyProtocolTask delivers on the main thread.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.model.ProtocolResponse;

public interface ProtocolCallback {
    void onGetPrivacyProtocolText(ProtocolResponse response);
}
