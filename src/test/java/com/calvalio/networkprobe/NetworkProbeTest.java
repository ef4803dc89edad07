/*
 * Runs the probe end to end with the engine: fetches the probe config from the SDK server, probes
 * each target, then opens the results screen. The config gives two targets, a ping path that
 * answers 200 and one that is refused. The responses and the screen's rows must follow that order.
 */
package com.calvalio.networkprobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalio.networkprobe.response.ProbeResponse;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.utils.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.Engine;
import standin.SdkServer;

/** With the server's probe config, the SDK probes each target and shows them on a screen. */
@RunWith(RobolectricTestRunner.class)
public class NetworkProbeTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void probeAnswersOneResponsePerTargetAndShowsThem() {
        engine = Engine.start();
        engine.line("page {\"type\":1}");
        Activity game = engine.front();
        GscNetworkProbeHelper.requestConfig(game, Collections.singletonList(SdkServer.BASE), "5012", "", "device");
        // The wait lets the config request finish before the probe starts.
        engine.line("wait 0.1");
        List<ProbeResponse> got = new ArrayList<>();
        GameSdkProxy.sharedInstance().startNetworkProbe(game, got::addAll);
        // A second wait lets both probes answer into the list.
        engine.line("wait 0.1");

        assertEquals(2, got.size());
        ProbeResponse up = got.get(0);
        // The order of responses follows the targets in the config.
        ProbeResponse refused = got.get(1);
        assertEquals(SdkServer.BASE + "/network_probe/ping", up.probeRequest.getPath());
        assertTrue(up.result);
        assertEquals(200, up.statusCode);
        assertNotNull(up.inetAddress);
        assertFalse(refused.result);
        // The refused target has result false and an error message.
        assertNotNull(refused.msg);
        Map<String, String> upMap = up.toMap();
        assertEquals("1", upMap.get("result"));
        assertEquals("200", upMap.get("status_code"));
        assertEquals("127.0.0.1", upMap.get("ip"));
        // One loopback address, so ip and the DNS result are the same.
        assertEquals("127.0.0.1", upMap.get("dns_result"));
        assertEquals("0", refused.toMap().get("result"));
        // The error message is carried into the map as error_msg.
        assertEquals(refused.msg, refused.toMap().get("error_msg"));

        GameSdkProxy.sharedInstance().showNetworkProbeUI(game);
        engine.line("wait 0.1");
        assertTrue(engine.events().contains("screen NetworkProbeActivity"));
        Activity screen = engine.front();
        // The rows are found by a resource id looked up by name at run time.
        LinearLayout rows = screen.findViewById(ResourceUtil.getId(screen, "networkprobe_rows"));
        assertEquals(2, rows.getChildCount());
        // Each row's text starts with its target's path, in response order.
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().startsWith(up.probeRequest.getPath()));
        assertTrue(((TextView) rows.getChildAt(1)).getText().toString().startsWith(refused.probeRequest.getPath()));
    }
}
