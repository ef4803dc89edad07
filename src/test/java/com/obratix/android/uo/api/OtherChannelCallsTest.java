/*
 * Calls the static ObraTixProxyApi server methods used by other channels directly against
 * SdkServer, without Engine: wallet present, balance and both consume forms, a Tencent order after
 * an openid lookup, the Huawei cashier callback, Samsung login parameters and a report. The last
 * test rewrites Constants.httpList to show how the host list fails over: a host that refuses
 * connections is skipped, but a code from a server that answered ends the call. Before each test
 * the server is reset and Events is cleared, so the event lines and wallet balances start fresh.
 */
package com.obratix.android.uo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.obratix.android.uo.Constants;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.UserParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import standin.Events;
import standin.SdkServer;

/** The server calls of other channels, each a round trip with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OtherChannelCallsTest {
    /**
     * Robolectric's application context serves the calls that take a Context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        SdkServer.start().reset();
        Events.clear();
    }

    @Test
    public void walletPresentBalanceAndBothConsumeForms() throws Exception {
        // Presenting 5 to wallet o1 returns the new balance, 5.
        assertEquals(5, ObraTixProxyApi.present(app, "o1", "k", "t", "pf", "pfk", "5", "qq"));
        assertEquals(5, ObraTixProxyApi.requestBalance(app, "o1", "k", "t", "pf", "pfk", "qq"));
        // Consuming 3 returns 0, a result code, and leaves 5 - 3 = 2.
        assertEquals(0, ObraTixProxyApi.consume(app, "o1", "k", "t", "pf", "pfk", "3", "qq"));
        assertEquals(2, ObraTixProxyApi.requestBalance(app, "o1", "k", "t", "pf", "pfk", "qq"));
        // 9 is more than the 2 that remain, so consume answers a nonzero code.
        assertNotEquals(0, ObraTixProxyApi.consume(app, "o1", "k", "t", "pf", "pfk", "9", "qq"));
        // The order_no form answers the balance left, not the result.
        assertEquals(1, ObraTixProxyApi.consume(app, "BS1", "o1", "k", "t", "pf", "pfk", "1", "qq"));
    }

    @Test
    public void tencentOrderHuaweiCashierSamsungParamsAndReport() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserParam user = new UserParam(null, "qq-1", "token", "name");
        // The openid lookup comes first, and the order is then built from user.userID as the
        // lookup left it.
        ObraTixProxyApi.doGetBSOpenId(activity, user);
        OrderModel order = new OrderModel(user.userID, "r1", "role", "1", 600, 60, "cp-1", "gems", "ext");
        ObraTixProxyApi.doBuildTencentOrder(app, order, "o1", "k", "t", "pf", "pfk", "qq");
        assertFalse(order.bs_trade_no.isEmpty());
        // A built order carries a BS trade number and has tencent_success set.
        assertTrue(order.tencent_success);

        // The cashier callback accepts the trade number just built and returns 0.
        assertEquals(0, ObraTixProxyApi.huaweiCashier(app, order.bs_trade_no, "hw-1", "sign", "content"));
        try {
            ObraTixProxyApi.huaweiCashier(app, "BS-unknown", "hw-2", "sign", "content");
            fail("unknown order accepted");
        } catch (ObraTixProxyApiException e) {
            assertNotEquals(0, e.mCode);
            // The server's nonzero code is the one the exception carries and the one logged with
            // the hms/callback path.
            assertTrue(Events.lines().contains("server /api/client/pay/hms/callback " + e.mCode));
        }

        String[] params = ObraTixProxyApi.getSamsungLoginParams(activity, "ss-app", "4.0", "com.game");
        assertEquals(2, params.length);
        // The first element is a query string starting with appid and package; the second parses
        // as a positive number.
        assertTrue(params[0], params[0].startsWith("appid=ss-app&package=com.game&"));
        assertTrue(Long.parseLong(params[1]) > 0);

        ObraTixProxyApi.doReport(app, "start", null);
        // The report goes to /gameinfo/ plus the given name, and null extra data still gets code
        // 0.
        assertTrue(Events.lines().contains("server /gameinfo/start 0"));
    }

    @Test
    public void executeMovesToTheNextHostUnlessTheServerAnswered() throws Exception {
        String dead;
        // Closing the socket at once leaves a port where connections are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + s.getLocalPort();
        }
        Constants.httpList = new String[]{dead, SdkServer.BASE};
        // Wallet o2 is new, so presenting 3 gives balance 3, answered by the second host after the
        // first one fails.
        assertEquals(3, ObraTixProxyApi.present(app, "o2", "k", "t", "pf", "pfk", "3", "qq"));

        // A server's code is final: the next host is not asked.
        Constants.httpList = new String[]{SdkServer.BASE, SdkServer.BASE};
        try {
            ObraTixProxyApi.huaweiCashier(app, "BS-unknown", "hw", "sign", "content");
            fail("unknown order accepted");
        } catch (ObraTixProxyApiException e) {
            // Only one hms request is logged although two hosts were listed.
            assertEquals(1, Events.lines().stream().filter(l -> l.startsWith("server /api/client/pay/hms/")).count());
        }

        Constants.httpList = new String[]{dead, dead};
        try {
            ObraTixProxyApi.present(app, "o2", "k", "t", "pf", "pfk", "3", "qq");
            fail("no host answered, yet no error");
        } catch (ObraTixProxyApiException e) {
            // With every host unreachable, the exception carries code 0 rather than a server code.
            assertEquals(0, e.mCode);
        }
    }
}
