/*
 * Checks how the archive commands answer when they cannot work. Before the page line has run init,
 * every archive call leaves no message for the game at all. After login, fetching before the
 * storage is opened answers Cloud_ArchiveID with code 1. Uploading a file that was never written
 * answers Cloud_Upload_Info with code 1.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.Engine;

/** The archive calls' failures: before init, before the storage is opened, a missing file. */
@RunWith(RobolectricTestRunner.class)
public class CloudArchiveFailureTest {
    private static final String TO_GAME = "UnitySendMessage UnityPlayerAgent OnRecieveMessage ";
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    /**
     * Engine.start already logs the main screen, so the list is never empty when this runs.
     */
    private String last() {
        return engine.events().get(engine.events().size() - 1);
    }

    @Test
    public void archiveCallsFailAsTheSdkSays() {
        // Nothing writes this file, so every call below sees a path that does not exist.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.dat");
        engine = Engine.start();
        // No init yet: each call logs and answers nothing.
        engine.line("openArchiveManager tok 42 1048576");
        engine.line("uploadArchive slot2 " + missing + " 1");
        engine.line("fetchArchiveInfo");
        engine.line("downloadArchive slot2 " + missing);
        engine.line("deleteArchive slot2");
        // No event may be a message to the game; the event list is the failure text.
        assertFalse(engine.events().toString(), engine.events().stream().anyMatch(e -> e.startsWith(TO_GAME)));

        engine.line("page {\"type\":1}");
        engine.line("account alice 20");
        engine.line("login");
        engine.line("fetchArchiveInfo");
        // The fetch comes before openArchiveManager, which is what makes it fail here.
        assertEquals(TO_GAME + "{\"sendType\":\"Cloud_ArchiveID\",\"sendCode\":1,\"sendData\":\"\"}", last());
        engine.line("openArchiveManager tok 42 1048576");
        engine.line("uploadArchive slot2 " + missing + " 1");
        // The storage is open now, so this failure comes from the missing file alone.
        assertEquals(TO_GAME + "{\"sendType\":\"Cloud_Upload_Info\",\"sendCode\":1,\"sendData\":\"\"}", last());
    }
}
