/*
 * Runs createRole, notifyZone and levelUp after a login and checks that the first two reach the
 * SDK server. All three must produce a channel role report, in call order. Each report carries the
 * role id and name from earlier calls and the level known at that point.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import standin.Engine;

/** createRole, notifyZone and levelUp reach the SDK server and the channel's role report. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportsTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void createRoleNotifyZoneAndLevelUpAreReported() {
        engine = Engine.start();
        for (String line : new String[] {"page {\"type\":1}", "account alice 20", "login",
                "createRole 42 Alice 2026-12-15", "notifyZone 42 Alice 2026-12-15 3", "levelUp 7 2026-12-16"}) {
            engine.line(line);
        }
        List<String> events = engine.events();
        assertTrue(events.toString(), events.contains("server /api/client/createrole 0"));
        assertTrue(events.toString(), events.contains("server /api/client/notify.zone 0"));
        List<String> reports = events.stream().filter(e -> e.startsWith("channel reportRoleInfo "))
                .collect(Collectors.toList());
        // One report per call, in the order the lines ran.
        assertEquals(3, reports.size());
        // createRole reports level 0.
        assertTrue(reports.get(0), reports.get(0).startsWith("channel reportRoleInfo roleId=42 level=0 roleName=Alice "));
        // notifyZone also reports level 0; its last argument does not change the level.
        assertTrue(reports.get(1), reports.get(1).startsWith("channel reportRoleInfo roleId=42 level=0 roleName=Alice "));
        // levelUp keeps the role id and name and reports level 7.
        assertTrue(reports.get(2), reports.get(2).startsWith("channel reportRoleInfo roleId=42 level=7 roleName=Alice "));
    }
}
