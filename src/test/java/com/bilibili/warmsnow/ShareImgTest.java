/*
 * Calls shareImg twice, once with an existing temp file and once with a path that does not exist.
 * It checks the intents the engine logged: exactly one share chooser, for the first file only.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import standin.Engine;

/** shareImg from the game: Android's share chooser for the file, or nothing. */
@RunWith(RobolectricTestRunner.class)
public class ShareImgTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    @Test
    public void shareOffersTheFileThroughTheChooserAndAMissingFileNothing() throws Exception {
        engine = Engine.start();
        // The temp file exists, so the first share finds it; the second path adds a suffix and so
        // names no file.
        File image = File.createTempFile("shot", ".png");
        image.deleteOnExit();
        engine.line("shareImg " + image.getPath() + " Title Text wechat");
        engine.line("shareImg " + image.getPath() + "-missing Title Text wechat");
        List<String> intents = engine.events().stream().filter(l -> l.startsWith("intent ")).collect(Collectors.toList());
        assertEquals(Collections.singletonList("intent android.intent.action.CHOOSER android.intent.extra.INTENT=["
                + "android.intent.action.SEND image/* android.intent.extra.STREAM=" + Uri.fromFile(image)
                + " android.intent.extra.SUBJECT=Title android.intent.extra.TEXT=Text] android.intent.extra.TITLE=Title"),
                intents);
    }
}
