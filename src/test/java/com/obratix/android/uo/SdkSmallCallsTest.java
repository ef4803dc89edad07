/*
 * Runs a string of small GameSdkProxy calls in one launched session and checks what each one left
 * in its recording library: MPLauncher's last launch for the mini program, WebContainer's last
 * page for the web container, and Track's event list for trackEvent. The anti-addiction and
 * real-name answers arrive through listener, which stores each Bundle in its own slot of a shared
 * array. Debug mode is switched on before login so that the success toast can be seen. The uid
 * sent in Login_result is later compared with the user_info handed to the web container.
 */
package com.obratix.android.uo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.base.minilauncher.MPLauncher;
import com.base.trackingdata.Track;
import com.calvalio.webcontainer.outer.WebContainer;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.imp.GameSdkProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.Engine;
import standin.SdkServer;

/** The SDK's small calls: mini program, channel id, anti-addiction, real name, debug
 * mode, web container and tracking, in the launched app. */
@RunWith(RobolectricTestRunner.class)
public class SdkSmallCallsTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    /**
     * Each listener writes to its own index, so the two answers can be told apart; onFailed leaves
     * the slot null.
     */
    private static CallbackListener listener(Bundle[] answers, int i) {
        return new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                answers[i] = data;
            }

            @Override
            public void onFailed(ObraTixError error) {
            }
        };
    }

    @Test
    public void miniProgramWebContainerAndTrackEvent() throws Exception {
        engine = Engine.start();
        engine.line("page {\"type\":1}");
        GameSdkProxy proxy = GameSdkProxy.sharedInstance();

        proxy.openMiniProgram("wx-app", "pages/index");
        Map<String, String> launch = MPLauncher.getInstance().lastLaunch();
        assertEquals("wx-app", launch.get("mini_program_app_id"));
        assertEquals("pages/index", launch.get("mini_program_path"));
        // The mini program's config URL is the base SdkServer answers on, with the path passed
        // separately.
        assertEquals(SdkServer.BASE, launch.get("config_request_url"));
        assertEquals("/api/client/mini.program.config", launch.get("config_request_path"));

        assertEquals(23, proxy.channelid());
        Bundle[] answers = new Bundle[2];
        proxy.antiAddictionQuery(engine.front(), listener(answers, 0));
        proxy.realNameRegister(engine.front(), listener(answers, 1));
        // The answers are read without a wait, so both calls answered synchronously.
        assertEquals("2", answers[0].getString("status"));
        assertTrue(answers[1] != null);

        proxy.setDebuggable(true);
        engine.line("account alice 20");
        engine.line("login");
        // With debug on, a login success also shows a toast.
        assertTrue(engine.events().stream().anyMatch(l -> l.startsWith("toast onLoginSuccess userID: ")));
        String uid = null;
        for (String line : engine.events()) {
            // The last successful login result wins, and its sendData is a JSON string that holds
            // the uid.
            if (line.contains("\"sendType\":\"Login_result\",\"sendCode\":0")) {
                JSONObject message = new JSONObject(line.substring(line.indexOf('{')));
                uid = new JSONObject(message.getString("sendData")).getString("uid");
            }
        }
        AtomicBoolean closed = new AtomicBoolean();
        // The final lambda sets closed when the container reports closing, and wait 0 lets that
        // happen.
        proxy.openWebContainer(engine.front(), "http://127.0.0.1/page", true, null, () -> closed.set(true));
        engine.line("wait 0");
        assertTrue(closed.get());
        // user_info is a JSON string carrying the logged-in uid.
        assertEquals(uid, new JSONObject(WebContainer.lastPage().get("user_info")).getString("uid"));

        // LinkedHashMap keeps insertion order and accepts the null value for vip.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("level", 3);
        values.put("vip", null);
        proxy.trackEvent("shop_open", "shop", "gems", values);
        List<Map<String, String>> events = Track.getInstance().events();
        Map<String, String> event = events.get(events.size() - 1);
        assertEquals("shop_open", event.get("event_id"));
        assertEquals("shop", event.get("page"));
        assertEquals("gems", event.get("module"));
        assertEquals("3", event.get("level"));
        // Values are turned into strings, so 3 becomes "3" and null becomes the text "null".
        assertEquals("null", event.get("vip"));
    }
}
