/*
 * Walks the account-close flow through the engine and reads only the events logged after the
 * login, in their order. It checks the close init request to the SDK server, then a dialog with
 * the continue button, the protocol screen, and a dialog naming the role. It then checks that the
 * apply request comes before Back_To_Title, which comes before Account_Delete. A login afterwards
 * must fail with a fixed error payload.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Engine;

/** The game closes the account through the tips, the protocol page and the record dialog. */
@RunWith(RobolectricTestRunner.class)
public class CloseAccountTest {
    /**
     * Prefix the engine logs before each JSON message sent to the game; the expected strings below
     * are built on it.
     */
    private static final String TO_GAME = "UnitySendMessage UnityPlayerAgent OnRecieveMessage ";
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void closeFlowEndsInAccountDeleteAndBlocksTheNextLogin() {
        engine = Engine.start();
        engine.line("page {\"type\":1}");
        engine.line("account alice 20");
        engine.line("login");
        // Marks where the close flow starts, so the sublist below holds only its events.
        int from = engine.events().size();
        engine.line("closeAccountWithUserInfo {\"roleid\":\"42\",\"role_name\":\"Alice\",\"server\":\"1\","
                + "\"last_play_time\":\"1734300000\",\"role_ctime\":\"1734200000\"}");
        engine.line("click 继续注销");
        engine.line("page {\"type\":1}");
        engine.line("click 确认注销");
        List<String> flow = engine.events().subList(from, engine.events().size());
        assertEquals("server /api/client/account/close/init 0", flow.get(0));
        // The very next event after the init request must be the dialog carrying the continue
        // button's label.
        assertTrue(flow.get(1), flow.get(1).startsWith("dialog ") && flow.get(1).contains("继续注销"));
        assertTrue(flow.contains("screen BSGameProtocolH5Activity"));
        // The record dialog shows the role name and role id given in closeAccountWithUserInfo.
        assertTrue(flow.stream().anyMatch(e -> e.startsWith("dialog ") && e.contains("Alice") && e.contains("42")));
        int apply = flow.indexOf("server /api/client/account/close/apply 0");
        int back = flow.indexOf(TO_GAME + "{\"sendType\":\"Back_To_Title\",\"sendCode\":1,\"sendData\":\"\"}");
        int delete = flow.indexOf(TO_GAME + "{\"sendType\":\"Account_Delete\",\"sendCode\":0,\"sendData\":\"\"}");
        // indexOf answers -1 when an event is missing, so apply >= 0 with the strict order also
        // forces the other two events to be present, e.g. apply 5, back 6, delete 7 passes.
        assertTrue(flow.toString(), apply >= 0 && apply < back && back < delete);

        // sendData holds the error as an escaped JSON string, with sendCode 1.
        engine.line("login");
        assertTrue(engine.events().contains(TO_GAME
                + "{\"sendType\":\"Login_result\",\"sendCode\":1,\"sendData\":\"{\\\"errorCode\\\":500101,\\\"errorMessage\\\":\\\"账号注销申请中\\\"}\"}"));
    }
}
