/*
 * Checks two things. First, isComplete on UserExtData built by complete. Second, how the SDK's
 * setUserExtData, driven by engine lines, stores every role event in curPlayer but sends only
 * complete ones from a logged-in user. The count of level-0 reports is taken after login and
 * compared at the end, so only reports caused by the later zone and level lines are counted.
 */
package com.obratix.android.uo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserExtData.Role;
import com.obratix.android.uo.model.UserExtData.Server;
import com.obratix.android.uo.model.UserExtData.Type;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.Engine;

/** UserExtData.isComplete, and AbsGameSdk.setUserExtData keeping every data but reporting only some. */
@RunWith(RobolectricTestRunner.class)
public class UserExtDataRulesTest {
    private Engine engine;

    @After
    public void stop() {
        // engine stays null if an assertion before Engine.start fails, so stop checks for it.
        if (engine != null) {
            engine.stop();
        }
    }

    private static boolean complete(Type type, Role role, Server server) {
        return new UserExtData(type, role, server, "vip0", 100).isComplete();
    }

    @Test
    public void dataIsKeptAndOnlyCompleteEntriesOfALoggedInUserReachTheServer() {
        Server server = new Server("5012", "WarmSnow", "1", "cp");
        // Only the fully filled case passes; each case after it blanks one part: the type, the
        // role, the role name as null or empty, the server, or the server id.
        assertTrue(complete(Type.EnterServer, new Role(42, "Alice", 3), server));
        assertFalse(complete(null, new Role(42, "Alice", 3), server));
        assertFalse(complete(Type.EnterServer, null, server));
        assertFalse(complete(Type.EnterServer, new Role(42, null, 3), server));
        assertFalse(complete(Type.EnterServer, new Role(42, "", 3), server));
        assertFalse(complete(Type.EnterServer, new Role(42, "Alice", 3), null));
        assertFalse(complete(Type.EnterServer, new Role(42, "Alice", 3), new Server("", "WarmSnow", "1", "cp")));

        engine = Engine.start();
        engine.line("page {\"type\":1}");
        AbsGameSdk sdk = GameSdkProxy.sharedInstance().gameSdk;
        // A role created before login sets curPlayer's type but, as the last assertion shows,
        // sends no createrole call.
        engine.line("createRole 42 Alice 2026-12-15");
        assertEquals(Type.CreateRole, sdk.curPlayer.dataType);
        engine.line("account alice 20");
        engine.line("login");
        // The number of level-0 reports made so far, taken as a baseline.
        int reports = Collections.frequency(engine.events(), reportOf(0));
        // Two spaces give an empty role name, which is kept in curPlayer but not reported because
        // it is incomplete.
        engine.line("notifyZone 42  2026-12-15 3");
        assertEquals("", sdk.curPlayer.roleInfo.name);
        engine.line("notifyZone 42 Alice 2026-12-15 3");
        engine.line("levelUp 7 2026-12-16");
        assertEquals(Type.LevelUp, sdk.curPlayer.dataType);
        List<String> events = engine.events();
        // Exactly one more level-0 report, from the named zone entry; the nameless one sent none.
        assertEquals(reports + 1, Collections.frequency(events, reportOf(0)));
        // levelUp reports level 7 with the stored role name and server.
        assertEquals(1, Collections.frequency(events, reportOf(7)));
        // notify.zone reached the server only once, from the complete entry.
        assertEquals(events.toString(), 1, Collections.frequency(events, "server /api/client/notify.zone 0"));
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("server /api/client/createrole")));
    }

    private static String reportOf(int level) {
        // The report line as the channel logs it; only the level varies between calls.
        return "channel reportRoleInfo roleId=42 level=" + level + " roleName=Alice serverId=5012 serverName=WarmSnow";
    }
}
