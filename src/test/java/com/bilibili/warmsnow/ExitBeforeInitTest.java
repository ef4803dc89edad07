/*
 * Asks to exit twice before init and once more after the page line. It checks that none of these
 * exits right away and that, after a wait, exactly one channel exit follows Sdk_Inited with
 * process status 0.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.Engine;

/** An exit asked before init waits for it, then runs once, 500 ms after Sdk_Inited. */
@RunWith(RobolectricTestRunner.class)
public class ExitBeforeInitTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void exitAskedBeforeInitRunsOnceAfterIt() {
        engine = Engine.start();
        engine.line("exitGame");
        engine.line("exitGame");
        engine.line("page {\"type\":1}");
        engine.line("exitGame");
        // Even the request made after the page line has not reached the channel yet.
        assertFalse(engine.events().contains("channel exit"));
        // A null status means the process has not exited.
        assertNull(engine.exitStatus());
        // The one-second wait lets the delayed exit run.
        engine.line("wait 1");
        List<String> events = engine.events();
        int inited = events.indexOf("UnitySendMessage UnityPlayerAgent OnRecieveMessage "
                + "{\"sendType\":\"Sdk_Inited\",\"sendCode\":0,\"sendData\":\"\"}");
        assertTrue(events.toString(), inited >= 0 && inited < events.indexOf("channel exit"));
        // The three requests collapse into a single channel exit.
        assertEquals(1, Collections.frequency(events, "channel exit"));
        assertEquals(Integer.valueOf(0), engine.exitStatus());
    }
}
