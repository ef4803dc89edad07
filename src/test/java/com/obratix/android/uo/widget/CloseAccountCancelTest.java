/*
 * Checks that cancelling the account-close tips dialog ends the flow without a word to the game. A
 * test account is logged in through console lines before the close call starts. After the cancel
 * click, only two new event lines may follow the close call, and the second must be the dialog
 * that shows the cancel text. The dialog must be closed and MainActivity back in front, so no
 * screen, toast or later answer slipped in.
 */
package com.obratix.android.uo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Engine;

/** The cancel button of the tips dialog ends the close flow without a word to the game. */
@RunWith(RobolectricTestRunner.class)
public class CloseAccountCancelTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void cancelOnTheTipsEndsTheFlowQuietly() {
        engine = Engine.start();
        engine.line("page {\"type\":1}");
        engine.line("account alice 20");
        engine.line("login");
        // Marks the log length here, so only the lines the close flow adds are counted.
        int from = engine.events().size();
        engine.line("closeAccountWithUserInfo {\"roleid\":\"42\",\"role_name\":\"Alice\"}");
        engine.line("click 取消");
        List<String> after = engine.events().subList(from, engine.events().size());
        // Exactly two lines are allowed: any extra screen, toast, server answer or returned value
        // would raise the count.
        assertEquals(2, after.size());
        assertTrue(after.get(1), after.get(1).startsWith("dialog ") && after.get(1).contains("取消"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("MainActivity", engine.front().getClass().getSimpleName());
    }
}
