/*
 * Makes three payments after login, with the channel cashier set to paid for A7 and A8 and unpaid
 * for A9, then pages through queryHistoryOrders one order at a time. The listener appends each
 * answer's orders, hasMore flag and next-page token to parallel lists, so index 0 is the first
 * query and index 1 the second. The second query passes the token from the first. The two pages
 * must hold A7 and then A8 with no page after them, which shows that the unpaid order is left out.
 */
package com.obratix.android.uo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Engine;

/** The proxy's queryHistoryOrders: the user's paid orders a page at a time, following the page token. */
@RunWith(RobolectricTestRunner.class)
public class QueryHistoryOrdersTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void twoPaidOrdersComeOnePagePerQueryAndAnUnpaidOneNot() {
        engine = Engine.start();
        for (String line : new String[] {"page {\"type\":1}", "account alice 20", "login", "notifyZone 42 Alice 2026-12-15 3"}) {
            engine.line(line);
        }
        for (String cpOrder : new String[] {"A7", "A8", "A9"}) {
            // The cashier is paid for the first two orders only.
            VivoUnionSDK.setPaidForTest(!cpOrder.equals("A9"));
            engine.line("pay {\"totalFee\":\"600\",\"star\":\"60\",\"orderId\":\"" + cpOrder + "\",\"proName\":\"Gems\","
                    + "\"proDesc\":\"60 gems\",\"url\":\"http://127.0.0.1/notify\",\"orderSign\":\"s1\"}");
        }
        List<List<HistoryOrderModel>> pages = new ArrayList<>();
        List<Boolean> more = new ArrayList<>();
        List<String> tokens = new ArrayList<>();
        OrderListCallbackListener listener = new OrderListCallbackListener() {
            @Override
            public void onSuccess(List<HistoryOrderModel> orders, boolean hasMore, String nextPageToken) {
                pages.add(orders);
                more.add(hasMore);
                tokens.add(nextPageToken);
            }

            @Override
            public void onFailed(ObraTixError error) {
                fail(error.getErrorCode() + " " + error.getErrorMessage());
            }
        };
        // An empty token starts from the first page; with 0 and 1 as the middle arguments, each
        // answer holds one order.
        GameSdkProxy.sharedInstance().queryHistoryOrders(engine.front(), 0, 1, "", listener);
        engine.line("wait 0");
        // Only the first answer is checked here, and it must have a next page and a non-empty
        // token.
        assertTrue(more.get(0));
        assertFalse(tokens.get(0).isEmpty());
        GameSdkProxy.sharedInstance().queryHistoryOrders(engine.front(), 0, 1, tokens.get(0), listener);
        engine.line("wait 0");
        // Three orders were made, yet the second page ends the list, because only two were paid.
        assertFalse(more.get(1));
        assertEquals(1, pages.get(0).size());
        assertEquals(1, pages.get(1).size());
        assertEquals("A7", pages.get(0).get(0).outTradeNo);
        // The amount is the pay line's totalFee of 600.
        assertEquals(600, pages.get(0).get(0).amount);
        assertEquals("A8", pages.get(1).get(0).outTradeNo);
    }
}
