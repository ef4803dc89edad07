/*
 * Checks that the user and privacy protocols open in BSGameProtocolH5Activity by driving the app
 * through Engine console lines. The page line comes first and answers the WebView page shown at
 * launch; then each show call must bring up a page whose WebView loaded an address ending in the
 * matching protocol flag. The @After hook stops the engine, which removes the security manager
 * that Engine.start installs.
 */
package com.obratix.android.uo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.bilibili.warmsnow.MainActivity;
import com.obratix.android.uo.utils.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;

/** The protocol pages the game opens: the user protocol and the privacy protocol, closed by Back. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolPagesTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void gameOpensTheUserAndPrivacyProtocols() {
        engine = Engine.start();
        // This runs the front page's bridge scripts (ready, then this JSON answer) before any
        // console call reaches the game.
        engine.line("page {\"type\":1}");

        engine.line("showLicense");
        assertTrue(url().endsWith("&userProtocol=1"));
        engine.line("back");
        // Back finishes the protocol page; the settle step in line() then drops it and resumes the
        // activity below, so MainActivity is in front again.
        assertEquals(MainActivity.class, engine.front().getClass());

        engine.line("showPrivacy");
        assertTrue(url().endsWith("&privacyProtocol=1"));
    }

    /** The address the front page's WebView loaded. */
    private String url() {
        Activity page = engine.front();
        assertEquals(BSGameProtocolH5Activity.class, page.getClass());
        // This fails the test rather than returning when another activity is in front. The WebView
        // is found by its resource name, and its Robolectric shadow gives the last URL it was
        // asked to load.
        return shadowOf((WebView) page.findViewById(ResourceUtil.getId(page, "bsgame_privacy_web"))).getLastLoadedUrl();
    }
}
