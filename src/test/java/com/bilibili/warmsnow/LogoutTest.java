/*
 * Logs in, logs out, and logs in again, checking that each logout answers Back_To_Title and each
 * login binds again on the SDK server. The plain login and the typed WeChat login are checked the
 * same way. Message counts run across the whole test.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.Engine;

/** Logout sends the game back to its title; the next login signs in through the channel again. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private static final String BIND = "server /api/client/bind.session 0";
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void logoutSendsBackToTitleAndLoginWorksAgain() throws JSONException {
        engine = Engine.start();
        engine.line("page {\"type\":1}");
        engine.line("account alice 20");
        engine.line("login");
        String uid = new JSONObject(UnityMessages.last(engine, 2, "Login_result", 0)).getString("uid");

        engine.line("logout");
        // The logout answers code 1 with empty data.
        assertEquals("", UnityMessages.last(engine, 3, "Back_To_Title", 1));

        engine.line("login");
        assertEquals(uid, new JSONObject(UnityMessages.last(engine, 4, "Login_result", 0)).getString("uid"));
        // A second bind shows the logout dropped the session instead of reusing it.
        assertEquals(2, Collections.frequency(engine.events(), BIND));

        // The typed login (QQ, WeChat) goes through the channel the same way.
        engine.line("logout");
        engine.line("loginWeChat");
        // Count 6: the second logout added the fifth message, and this login the sixth.
        assertEquals(uid, new JSONObject(UnityMessages.last(engine, 6, "Login_result", 0)).getString("uid"));
        assertEquals(3, Collections.frequency(engine.events(), BIND));
    }
}
