/*
 * Drives a Robolectric game session through Engine script lines to check that withdrawing an
 * account-close application lets login work again: the user agrees to the protocol page, logs in,
 * applies to unregister with the live user token, then logs out and in again. lastLogin scans
 * Engine's event log for the latest Unity Login_result message, so each assertion reads the answer
 * to the login just before it. The activity and token taken after the first login are reused for
 * the apply call and for both cancel calls.
 */
package com.obratix.android.uo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.imp.GameSdkProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;

/** Withdrawing a close application lets the user bind again. */
@RunWith(RobolectricTestRunner.class)
public class CancelApplyUnregisterAccountTest {
    private static final String LOGIN = "UnitySendMessage UnityPlayerAgent OnRecieveMessage {\"sendType\":\"Login_result\",";
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    /**
     * Keeps the last matching line rather than the first, since the log holds every login of the
     * test; it returns null when no login result was sent, and the caller's contains would then
     * throw.
     */
    private String lastLogin() {
        String last = null;
        for (String e : engine.events()) {
            last = e.startsWith(LOGIN) ? e : last;
        }
        return last;
    }

    @Test
    public void cancelledApplicationLetsTheUserBindAgain() throws Exception {
        engine = Engine.start();
        engine.line("page {\"type\":1}");
        engine.line("account alice 20");
        engine.line("login");
        Activity activity = engine.front();
        String token = GameSdkProxy.sharedInstance().gameSdk.getUserToken();
        assertNotNull(ObraTixProxyApi.applyUnregisterAccount(activity, token));
        engine.line("logout");
        engine.line("login");
        // While the application stands, login reports failure (sendCode 1) carrying 500101, the
        // code ParseOpenIdTest treats as a close application.
        assertTrue(lastLogin(), lastLogin().contains("\"sendCode\":1") && lastLogin().contains("500101"));

        assertTrue(ObraTixProxyApi.cancelApplyUnregisterAccount(activity, token));
        // After a successful cancel, the same token logs in with sendCode 0.
        engine.line("login");
        assertTrue(lastLogin(), lastLogin().contains("\"sendCode\":0") && lastLogin().contains("10001"));
        // Nothing stands any more: the server's data.success false comes back as false.
        assertFalse(ObraTixProxyApi.cancelApplyUnregisterAccount(activity, token));
    }
}
