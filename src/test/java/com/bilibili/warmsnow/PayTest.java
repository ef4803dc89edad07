/*
 * Pays on the paid path after login and a zone report. It checks that the SDK server's order was
 * created, that the channel was paid with the server's order number, and that the game's
 * Pay_result carries that same number. It also checks that the order was reported complete to the
 * channel.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Engine;

/** UnityAgent.pay on the paid path: the game hears the SDK server's order number. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void paidOrderAnswersTheServersOrderNumber() throws Exception {
        engine = Engine.start();
        for (String line : new String[] {"page {\"type\":1}", "account alice 20", "login", "notifyZone 42 Alice 2026-12-15 3"}) {
            engine.line(line);
        }
        // Set after the login lines, so only the pay below takes the paid path.
        VivoUnionSDK.setPaidForTest(true);
        engine.line("pay {\"totalFee\":\"600\",\"star\":\"60\",\"orderId\":\"A7\",\"proName\":\"Gems\","
                + "\"proDesc\":\"60 gems\",\"url\":\"http://127.0.0.1/notify\",\"orderSign\":\"s1\"}");
        List<String> events = engine.events();
        assertTrue(events.toString(), events.contains("server /api/client/add.pay.order 0"));
        // The server signs its order_no as the channel's cp order number.
        String orderNo = null;
        JSONObject result = null;
        for (String e : events) {
            if (e.startsWith("channel payV2 amount=600 cpOrderNo=")) {
                // 10 is the length of "cpOrderNo=", so the rest of the event is the order number.
                orderNo = e.substring(e.indexOf("cpOrderNo=") + 10);
            } else if (e.contains("\"sendType\":\"Pay_result\"")) {
                // The JSON starts at the first brace, after the message prefix.
                result = new JSONObject(e.substring(e.indexOf('{')));
            }
        }
        assertEquals(events.toString(), 0, result.getInt("sendCode"));
        // sdkOrderId in the game's data must equal the number the channel was paid with.
        assertEquals(orderNo, new JSONObject(result.getString("sendData")).getString("sdkOrderId"));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("channel reportOrderComplete ")));
    }
}
