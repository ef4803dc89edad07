/*
 * Checks that exitGame after init reaches the channel's exit and finishes both the permission
 * activity and the main activity. The process must end with status 0.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;

/** UnityAgent.exitGame after init: the channel confirms, both activities finish, the process exits 0. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void exitFinishesBothActivitiesAndExits() {
        engine = Engine.start();
        engine.line("page {\"type\":1}");
        // Captured before the exit, since the front activity is what the exit finishes.
        Activity main = engine.front();
        // The permission activity is still alive here, so the later check shows the exit finished
        // it.
        assertFalse(PermissionActivity.instance.isFinishing());
        engine.line("exitGame");
        assertTrue(engine.events().contains("channel exit"));
        assertTrue(PermissionActivity.instance.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(Integer.valueOf(0), engine.exitStatus());
    }
}
