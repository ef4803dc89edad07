/*
 * Checks the foreground path when SdkServer refuses an order with 500015: the pay line reaches
 * add.pay.order, a dialog with a single button appears, and Pay_result is sent only once that
 * button is clicked. The session is set up by script lines for protocol agreement, account, login
 * and a zone notice before the pay. The assertions read the Unity message's JSON, whose sendData
 * is itself a JSON string.
 */
package com.obratix.android.uo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Engine;
import standin.SdkServer;

/** A 500015 order refusal in the foreground: a notice first, the game hears payCancelled on its button. */
@RunWith(RobolectricTestRunner.class)
public class PayRefusalDialogTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void refusal500015ShowsTheMessageThenCancels() throws Exception {
        engine = Engine.start();
        for (String line : new String[] {"page {\"type\":1}", "account alice 20", "login", "notifyZone 42 Alice 2026-12-15 3"}) {
            engine.line(line);
        }
        // The refusal code is set before the pay line, so the next add.pay.order answer carries
        // it.
        SdkServer.start().payOrderRefusal = 500015;
        engine.line("pay {\"totalFee\":\"600\",\"star\":\"60\",\"orderId\":\"A7\",\"proName\":\"Gems\","
                + "\"proDesc\":\"60 gems\",\"url\":\"http://127.0.0.1/notify\",\"orderSign\":\"s1\"}");
        List<String> events = engine.events();
        assertTrue(events.toString(), events.contains("server /api/client/add.pay.order 500015"));
        assertTrue(events.toString(), events.contains("dialog 本月充值已达上限 | 我知道了"));
        // No result comes before the click: the game is told only after the notice is dismissed.
        assertFalse(events.stream().anyMatch(e -> e.contains("\"Pay_result\"")));
        engine.line("click 我知道了");
        String payResult = engine.events().stream().filter(e -> e.contains("\"Pay_result\"")).findFirst().get();
        // The event starts with the UnitySendMessage target, so JSON parsing begins at the first
        // brace.
        JSONObject result = new JSONObject(payResult.substring(payResult.indexOf('{')));
        assertEquals(payResult, 1, result.getInt("sendCode"));
        // sendData is a nested JSON string, and its code must equal payCancelled's rather than the
        // server's 500015.
        assertEquals(ObraTixErrorCode.payCancelled().getErrorCode(), new JSONObject(result.getString("sendData")).getInt("code"));
    }
}
