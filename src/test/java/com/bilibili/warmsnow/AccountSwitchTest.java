/*
 * Drives the app through engine command lines to check that changing account ends in a
 * Back_To_Title message carrying a different user and token. The first half logs in, then picks
 * another account on the channel's screen while that login is still held. The second half resets
 * the channel SDK, picks a third account and calls swichUser on the front activity. The counts
 * passed to UnityMessages.last run across the whole test, so each step must add exactly one
 * message to the game.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.obratix.android.uo.imp.GameSdkProxy;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;

/** An account switch (on the channel's screen while a login is held, or the SDK's swichUser) sends
 * the game back to its title with the new user. */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void switchSendsBackToTitleWithTheNewUser() throws JSONException {
        engine = Engine.start();
        engine.line("page {\"type\":1}");
        engine.line("account alice 20");
        engine.line("login");
        // Count 2 is the Sdk_Inited answer from the page line plus this Login_result.
        JSONObject alice = new JSONObject(UnityMessages.last(engine, 2, "Login_result", 0));

        // No login line follows, yet a third message must arrive, so choosing the account alone
        // has to trigger the switch.
        engine.line("account bob 30");
        JSONObject bob = new JSONObject(UnityMessages.last(engine, 3, "Back_To_Title", 0));
        assertFalse(bob.getString("uid").isEmpty());
        assertNotEquals(alice.getString("uid"), bob.getString("uid"));
        assertNotEquals(alice.getString("token"), bob.getString("token"));
        assertFalse(bob.getString("token").isEmpty());

        // The SDK's own switch goes through the channel's login again: the account now chosen on
        // the channel's screen (no login held there) arrives as a switch.
        VivoUnionSDK.reset();
        VivoUnionSDK.useAccount("carol", 25);
        GameSdkProxy.sharedInstance().swichUser(engine.front());
        // The zero wait lets the engine run what the switch queued before the fourth message is
        // read.
        engine.line("wait 0");
        JSONObject carol = new JSONObject(UnityMessages.last(engine, 4, "Back_To_Title", 0));
        // The third user must differ from the second, not only from the first.
        assertNotEquals(bob.getString("uid"), carol.getString("uid"));
    }
}
