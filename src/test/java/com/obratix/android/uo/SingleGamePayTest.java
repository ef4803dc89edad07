/*
 * Logs in, marks the channel cashier as paid, and calls singleGamePay with a product id. It checks
 * that a server order is created and that the Bundle given to onSuccess carries the same cpOrderNo
 * the channel payV2 call was logged with. Any failure callback fails the test at once.
 */
package com.obratix.android.uo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Engine;

/** The proxy's singleGamePay: a server order at the fixed fee, paid on the channel. */
@RunWith(RobolectricTestRunner.class)
public class SingleGamePayTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void paidSingleGamePayAnswersTheServersOrderNumber() {
        engine = Engine.start();
        for (String line : new String[] {"page {\"type\":1}", "account alice 20", "login", "notifyZone 42 Alice 2026-12-15 3"}) {
            engine.line(line);
        }
        VivoUnionSDK.setPaidForTest(true);
        List<Bundle> paid = new ArrayList<>();
        GameSdkProxy.sharedInstance().singleGamePay(engine.front(), "gems60", new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                paid.add(data);
            }

            @Override
            public void onFailed(ObraTixError error) {
                fail(error.getErrorCode() + " " + error.getErrorMessage());
            }
        });
        engine.line("wait 0");
        List<String> events = engine.events();
        // The server order must be created with code 0 before the channel is asked to pay.
        assertTrue(events.toString(), events.contains("server /api/client/add.pay.order 0"));
        String orderNo = null;
        for (String e : events) {
            // amount=999 is the fee the channel was asked for; the order number follows
            // cpOrderNo=, which is ten characters long, hence the offset.
            if (e.startsWith("channel payV2 amount=999 cpOrderNo=")) {
                orderNo = e.substring(e.indexOf("cpOrderNo=") + 10);
            }
        }
        assertEquals(events.toString(), 1, paid.size());
        // bs_out_trade_no in the answer is the order number the channel was given.
        assertEquals(orderNo, paid.get(0).getString("bs_out_trade_no"));
    }
}
