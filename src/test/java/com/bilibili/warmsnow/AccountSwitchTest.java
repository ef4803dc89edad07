package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Engine;

/** An account switch on the channel's screen while a login is held sends the game back to its title. */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchTest {
    private static final String UNITY = "UnitySendMessage UnityPlayerAgent OnRecieveMessage ";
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
        JSONObject alice = new JSONObject(last(2, "Login_result", 0));

        engine.line("account bob 30");
        JSONObject bob = new JSONObject(last(3, "Back_To_Title", 0));
        assertFalse(bob.getString("uid").isEmpty());
        assertNotEquals(alice.getString("uid"), bob.getString("uid"));
        assertNotEquals(alice.getString("token"), bob.getString("token"));
        assertFalse(bob.getString("token").isEmpty());
    }

    /** The data of the last message Unity got, the count-th, which must have this type and code. */
    private String last(int count, String type, int code) throws JSONException {
        List<String> messages = new ArrayList<>();
        for (String event : engine.events()) {
            if (event.startsWith(UNITY)) {
                messages.add(event.substring(UNITY.length()));
            }
        }
        assertEquals(count, messages.size());
        JSONObject message = new JSONObject(messages.get(count - 1));
        assertEquals(type + " " + code, message.getString("sendType") + " " + message.getInt("sendCode"));
        return message.getString("sendData");
    }
}
