/*
 * Two tests without the engine. The first checks ProbeResponse.getDns and toMap on a fresh
 * response, on an address list of only nulls, and on a mixed list. The second checks that the SDK
 * proxy's probe calls, with no probe config fetched, only toast. They start no activity, call no
 * callback and queue no task.
 */
package com.calvalio.networkprobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.response.ProbeResponse;
import com.obratix.android.uo.imp.GameSdkProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** ProbeResponse's DNS and map rules, and the SDK's answers while no probe config is held. */
@RunWith(RobolectricTestRunner.class)
public class NetworkProbeRulesTest {

    @Test
    public void getDnsAndToMapRules() throws Exception {
        ProbeResponse r = new ProbeResponse(new ProbeRequest("http://127.0.0.1:1/"));
        // A fresh response has no address list, so getDns answers null.
        assertNull(r.getDns());
        // The fresh map keeps the url, leaves ip and dns_result absent, and writes result as "0".
        Map<String, String> empty = r.toMap();
        assertEquals("http://127.0.0.1:1/", empty.get("url"));
        assertNull(empty.get("ip"));
        assertNull(empty.get("dns_result"));
        assertEquals("0", empty.get("result"));
        r.inetAddressList = Arrays.asList(null, null);
        // A list of only nulls gives an empty string, not null.
        assertEquals("", r.getDns());
        r.inetAddressList = Arrays.asList(InetAddress.getByName("127.0.0.1"), null, InetAddress.getByName("::1"));
        r.inetAddress = r.inetAddressList.get(0);
        r.result = true;
        r.dnsCost = 3;
        // Null entries are skipped and addresses joined by ';'; "::1" prints in its full form.
        assertEquals("127.0.0.1;0:0:0:0:0:0:0:1", r.getDns());
        Map<String, String> full = r.toMap();
        assertEquals("127.0.0.1", full.get("ip"));
        assertEquals("127.0.0.1;0:0:0:0:0:0:0:1", full.get("dns_result"));
        // dnsCost 3 becomes "3", and result true becomes "1".
        assertEquals("3", full.get("dns_cost"));
        assertEquals("1", full.get("result"));
    }

    @Test
    public void withoutConfigTheProbeIsUnavailable() {
        Application app = RuntimeEnvironment.getApplication();
        List<ProbeResponse> got = new ArrayList<>();
        GameSdkProxy.sharedInstance().startNetworkProbe(app, got::addAll);
        GameSdkProxy.sharedInstance().showNetworkProbeUI(app);
        // Idling the main looper lets the posted toast show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前网络诊断不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(got.isEmpty());
        // A task count of 0 shows no probe was queued on the shared pool.
        assertEquals(0, ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getTaskCount());
    }
}
