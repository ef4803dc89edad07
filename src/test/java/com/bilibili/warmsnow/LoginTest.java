/*
 * Two login paths through the engine, both counting the bind request to the SDK server. The first
 * logs in after init and then logs in again. The second asks to log in before the protocol page
 * has been agreed and expects that login to finish once init does.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.Engine;

/** The game's login: the channel's account is bound on the SDK server and handed to Unity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Event the engine logs for each bind request answered with 0.
     */
    private static final String BIND = "server /api/client/bind.session 0";
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void loginAnswersTheBoundUserAndALoginAgainNeedsNoNewBind() throws JSONException {
        engine = Engine.start();
        engine.line("page {\"type\":1}");
        engine.line("account alice 20");
        engine.line("login");
        // Count 2 is Sdk_Inited plus this Login_result.
        JSONObject user = new JSONObject(UnityMessages.last(engine, 2, "Login_result", 0));
        assertFalse(user.getString("uid").isEmpty());
        assertFalse(user.getString("token").isEmpty());
        assertEquals("com.bilibili.warmsnow", user.getString("packageName"));
        assertEquals(0, user.getInt("errorCode"));
        // Exactly one bind for the first login.
        assertEquals(1, Collections.frequency(engine.events(), BIND));

        engine.line("login");
        // The second login answers the same uid as the third message.
        assertEquals(user.getString("uid"), new JSONObject(UnityMessages.last(engine, 3, "Login_result", 0)).getString("uid"));
        // The bind count is still 1, so the held session is reused.
        assertEquals(1, Collections.frequency(engine.events(), BIND));
    }

    @Test
    public void aLoginAskedWhileInitWaitsOnTheProtocolPageRunsOnceInitIsDone() throws JSONException {
        engine = Engine.start();
        // This login comes before the page line, so it waits on init; the account is chosen while
        // it waits.
        engine.line("login");
        engine.line("account alice 20");
        engine.line("page {\"type\":1}");
        // Count 2 shows the queued login answered once, right after Sdk_Inited.
        assertFalse(new JSONObject(UnityMessages.last(engine, 2, "Login_result", 0)).getString("uid").isEmpty());
    }
}
