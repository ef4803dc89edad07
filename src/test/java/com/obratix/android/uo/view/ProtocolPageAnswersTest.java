/*
 * Walks the protocol page through each of its answers in one engine session: skip at start, no
 * script for over ten seconds, agree, opening without a protocol, and refuse. showPage re-runs
 * init, counts onSuccess in inits and asserts that the page is in front. deviceId runs the
 * getDeviceId line and returns the last event, which is what the SDK logged for it. The timing
 * depends on the engine's wait lines, and each step starts from the main activity that the skip
 * left in front.
 */
package com.obratix.android.uo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bilibili.warmsnow.MainActivity;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ProtocolObserver;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.imp.GameSdkProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import standin.Engine;

/**
 * What the protocol page's answers do: skip, give up waiting, agree, none without a protocol,
 * refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolPageAnswersTest {
    private Engine engine;
    private int inits;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void pageAnswers() {
        // Skip: init goes on without agreement, so no device id.
        engine = Engine.start();
        engine.line("page {\"skip\":1}");
        // Skipping still sends Sdk_Inited to Unity with code 0 and empty data.
        assertTrue(engine.events().contains(
                "UnitySendMessage UnityPlayerAgent OnRecieveMessage {\"sendType\":\"Sdk_Inited\",\"sendCode\":0,\"sendData\":\"\"}"));
        // After a skip, the device id event has nothing after the equals sign.
        assertEquals("= ", deviceId());
        Activity main = engine.front();

        // No script within 10 s: the page gives up and init goes on.
        showPage(main);
        // At 9 seconds the page is still up; 2 seconds more passes the 10-second limit.
        engine.line("wait 9");
        assertEquals(BSGameProtocolH5Activity.class, engine.front().getClass());
        engine.line("wait 2");
        // Giving up counts as an init success, the first one counted here.
        assertEquals(1, inits);
        assertEquals(MainActivity.class, engine.front().getClass());

        // Agree: init goes on, and the device id is given.
        showPage(main);
        engine.line("page {\"type\":1}");
        assertEquals(2, inits);
        // Once the user has agreed, the device id event is no longer empty.
        assertFalse(deviceId().equals("= "));

        // Opened without its protocol: the page closes and gives no answer later.
        List<Object> answers = new ArrayList<>();
        Observer observer = (o, value) -> answers.add(value);
        ProtocolObserver.getInstance().addObserver(observer);
        // Started directly, the page has no protocol in its intent.
        main.startActivity(new Intent(main, BSGameProtocolH5Activity.class));
        // 11 seconds is past the limit, so a timeout answer would reach the observer if the page
        // were still waiting.
        engine.line("wait 11");
        ProtocolObserver.getInstance().deleteObserver(observer);
        assertEquals(MainActivity.class, engine.front().getClass());
        assertTrue(answers.toString(), answers.isEmpty());

        // Refuse: the app closes itself.
        showPage(main);
        engine.line("page {\"type\":0}");
        // Refusing does not exit at once; one second later the app exits with status 0.
        assertNull(engine.exitStatus());
        engine.line("wait 1");
        assertEquals(Integer.valueOf(0), engine.exitStatus());
        // Still two, because refusing sends no init success.
        assertEquals(2, inits);
    }

    /** The SDK's init again: it opens the page, and its answers are counted. */
    private void showPage(Activity activity) {
        GameSdkProxy.sharedInstance().init(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                inits++;
            }

            @Override
            public void onFailed(ObraTixError error) {
            }
        });
        engine.line("wait 0");
        // Every caller expects init to open the page, so a run that skips it fails here.
        assertEquals(BSGameProtocolH5Activity.class, engine.front().getClass());
    }

    private String deviceId() {
        engine.line("getDeviceId");
        List<String> events = engine.events();
        return events.get(events.size() - 1);
    }
}
