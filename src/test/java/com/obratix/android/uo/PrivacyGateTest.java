/*
 * Walks one SDK init after another through the privacy gate, changing SdkServer's fields between
 * runs to reach each branch: a new user's first start, a raised agreement version with the
 * reminder on, both URL switches off, an unreachable host, and a failing privacy.url answer with
 * its retry. The helper init re-runs GameSdkProxy.init and counts onSuccess in inits, so the
 * running total shows whether each run got past the gate. url reads the address the protocol
 * page's WebView loaded. All branches share one engine, server and activity, so their order and
 * the state each leaves behind matter.
 */
package com.obratix.android.uo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bilibili.warmsnow.MainActivity;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.utils.SPUtils;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Collections;

import standin.Engine;
import standin.SdkServer;

/** The privacy gate at init: which page it opens, and when init goes on without one. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {
    /**
     * The event logged for a privacy.url fetch answered with code 0; it is counted to tell whether
     * the retry fetched again.
     */
    private static final String FETCH = "server /api/client/privacy.url 0";
    private Engine engine;
    private int inits;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void gateBranches() throws IOException {
        // A new user gets the page at the start.
        engine = Engine.start();
        // A new user's page asks for both protocols and not the update form.
        assertTrue(url().startsWith(SdkServer.BASE + "/protocol/h5/?updateProtocol=0&privacyProtocol=1&userProtocol=1"));
        engine.line("page {\"type\":1}");
        Activity main = engine.front();
        SdkServer server = SdkServer.start();

        // A raised version with the reminder on: the update page for the user who agreed before.
        server.privacyPopSwitch = 0;
        server.userPopSwitch = 0;
        server.agreementVersion = 101;
        server.reminderPopSwitch = 1;
        init(main);
        assertTrue(url().contains("?updateProtocol=1&"));
        // Agreeing on the update page lets this init finish, which is the first counted success.
        engine.line("page {\"type\":1}");
        assertEquals(1, inits);

        // Both switches off: no page, init goes on.
        server.privacyUrlSwitch = 0;
        server.userUrlSwitch = 0;
        init(main);
        assertEquals(2, inits);
        assertEquals(MainActivity.class, engine.front().getClass());

        // The fetch fails: init goes on.
        String[] hosts = Constants.httpList;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so that host refuses connections.
        try (ServerSocket s = new ServerSocket(0)) {
            Constants.httpList = new String[]{"http://127.0.0.1:" + s.getLocalPort()};
        }
        init(main);
        // The host list is restored right away so that later inits reach SdkServer again.
        Constants.httpList = hosts;
        assertEquals(3, inits);
        assertEquals(MainActivity.class, engine.front().getClass());

        // A bad answer for a new user: the error view, whose retry fetches again.
        server.reset();
        server.privacyCode = 1;
        // The is_new_user flag is set so that the failing answer takes the new-user path with its
        // error view.
        SPUtils.put(main, "is_new_user", true);
        init(main);
        assertTrue(engine.events().contains("dialog 加载失败 | 重试"));
        assertEquals(MainActivity.class, engine.front().getClass());
        // The next fetch must succeed, so the retry opens the protocol page instead of the error
        // view.
        server.privacyCode = 0;
        int fetches = Collections.frequency(engine.events(), FETCH);
        engine.line("click 重试");
        assertEquals(fetches + 1, Collections.frequency(engine.events(), FETCH));
        assertEquals(BSGameProtocolH5Activity.class, engine.front().getClass());
        // The count is still three: the retried page is open but not answered, so init has not
        // succeeded.
        assertEquals(3, inits);
    }

    /** The SDK's init again, counting the answers it gives. */
    private void init(Activity activity) {
        // onFailed is ignored; a branch that should stop init just leaves inits unchanged.
        GameSdkProxy.sharedInstance().init(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                inits++;
            }

            @Override
            public void onFailed(ObraTixError error) {
            }
        });
        // Runs what the engine has queued so that the init's answers have arrived before the
        // caller asserts.
        engine.line("wait 0");
    }

    /** The address the front page's WebView loaded. */
    private String url() {
        Activity page = engine.front();
        assertEquals(BSGameProtocolH5Activity.class, page.getClass());
        // The WebView is found by its resource id name, and the Robolectric shadow keeps the last
        // URL passed to it.
        return shadowOf((WebView) page.findViewById(ResourceUtil.getId(page, "bsgame_privacy_web"))).getLastLoadedUrl();
    }
}
