/*
 * Checks the start: the main screen is launched, the page line brings Sdk_Inited, MainActivity
 * stays in front, and getChannelID answers 23.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;

/** The start: Android launches the app, the protocol page is agreed, the SDK answers its init. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void startReachesInitThroughTheProtocolPage() {
        engine = Engine.start();
        assertTrue(engine.events().contains("screen MainActivity"));
        engine.line("page {\"type\":1}");
        assertTrue(engine.events().contains(
                "UnitySendMessage UnityPlayerAgent OnRecieveMessage {\"sendType\":\"Sdk_Inited\",\"sendCode\":0,\"sendData\":\"\"}"));
        // Init does not replace the front activity.
        assertEquals(MainActivity.class, engine.front().getClass());
        engine.line("getChannelID");
        // The engine logs a call's return value as "= value".
        assertTrue(engine.events().contains("= 23"));
    }
}
