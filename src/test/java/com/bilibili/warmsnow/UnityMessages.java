/*
 * Reads the messages sent to the game from the engine's event log for the login tests. It keeps
 * only events with the message prefix and strips that prefix. It then checks the total count and
 * the last message's type and code and returns its data.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.Engine;

/** The messages the game got, as the tests of the login jobs read them. */
final class UnityMessages {
    /**
     * Prefix of every message the engine logs as sent to the game.
     */
    private static final String UNITY = "UnitySendMessage UnityPlayerAgent OnRecieveMessage ";

    private UnityMessages() {
    }

    /** The data of the last message Unity got, the count-th, which must have this type and code. */
    static String last(Engine engine, int count, String type, int code) throws JSONException {
        List<String> messages = new ArrayList<>();
        for (String event : engine.events()) {
            if (event.startsWith(UNITY)) {
                messages.add(event.substring(UNITY.length()));
            }
        }
        // The count is the total sent so far, so an extra or missing message fails here.
        assertEquals(count, messages.size());
        // Since the size equals count, count - 1 is the last message.
        JSONObject message = new JSONObject(messages.get(count - 1));
        // Type and code are compared as one string, so a failure shows both.
        assertEquals(type + " " + code, message.getString("sendType") + " " + message.getInt("sendCode"));
        return message.getString("sendData");
    }
}
