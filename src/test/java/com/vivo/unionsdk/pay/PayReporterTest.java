package com.vivo.unionsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.UserParam;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import standin.Events;
import standin.SdkServer;

/**
 * The pay result query of an order the cashier was paid for, and of an unpaid one, each ending in
 * the pay result report (reportEvent) to the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PayReporterTest {

    @Test
    public void queryOfAPaidOrderIsAnswered200AndOfAnUnpaidOneNot() throws Exception {
        // Server state and the event log are cleared first, so the answer counts below start from
        // zero.
        SdkServer.start().reset();
        Events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserParam user = new UserParam(null, "vivo-1", "token", "name");
        ObraTixProxyApi.doGetBSOpenId(activity, user);
        OrderModel order = new OrderModel(user.userID, "r1", "role", "1", 600, 60, "cp-1", "gems", "ext");
        ObraTixProxyApi.doBuildOrder(activity, order);
        // The second order differs only in its cp number and never goes through payV2. Its server
        // status therefore stays 0 (unpaid).
        OrderModel unpaid = new OrderModel(user.userID, "r1", "role", "1", 600, 60, "cp-2", "gems", "ext");
        ObraTixProxyApi.doBuildOrder(activity, unpaid);
        VivoUnionSDK.setPaidForTest(true);
        // -99 marks "no result yet". The loop waits up to 500 × 10 ms and idles the main looper
        // each round, because the callback is posted there.
        final int[] paid = {-99};
        VivoUnionSDK.payV2(activity, new VivoPayInfo.Builder().setCpOrderNo(order.bs_trade_no)
                .setNotifyUrl(order.notify_url).build(), new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int code, OrderResultInfo info) {
                paid[0] = code;
            }
        });
        for (int i = 0; i < 500 && paid[0] == -99; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Code 0 is the pay callback's success code.
        assertEquals(0, paid[0]);

        PayReporter.sendPayRequest(activity, new VivoPayInfo.Builder().setAppId("105512345")
                .setCpOrderNo(order.bs_trade_no).build());
        assertEquals("server /vivo/pay/query 200", answer("/vivo/pay/query", 1));
        PayReporter.sendPayRequest(activity, new VivoPayInfo.Builder().setAppId("105512345")
                .setCpOrderNo(unpaid.bs_trade_no).build());
        // The unpaid order's query is the second /vivo/pay/query answer. The regex accepts any
        // number except 200: 402 is expected, while 404 would mean an unknown order.
        String other = answer("/vivo/pay/query", 2);
        assertTrue(other, other.matches("server /vivo/pay/query (?!200)\\d+"));
        // Asking for the second /vivo/report answer means each of the two sendPayRequest calls is
        // expected to end in a report that the server accepts.
        assertEquals("server /vivo/report 200", answer("/vivo/report", 2));
    }

    /** The n-th answer to path, once it came; then the callback runs on the main thread. */
    private static String answer(String path, int n) throws InterruptedException {
        List<String> lines = null;
        // Polls the log for up to about 5 s. The list is rebuilt on each round, so it also counts
        // answers that arrived since the last round.
        for (int i = 0; i < 500; i++) {
            lines = Events.lines().stream().filter(l -> l.startsWith("server " + path + " ")).collect(Collectors.toList());
            if (lines.size() >= n) {
                break;
            }
            Thread.sleep(10);
        }
        // The request's worker is still busy with the answer it got.
        while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            Thread.sleep(5);
        }
        // Idling the main looper last runs the callback that the finished worker posted, before
        // the test moves on.
        shadowOf(Looper.getMainLooper()).idle();
        // A timeout returns "no answer" instead of throwing, so the failing assertion prints what
        // was missing.
        return lines.size() >= n ? lines.get(n - 1) : "no answer";
    }
}
