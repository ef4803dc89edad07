/*
 * Sends one save file through the cloud archive calls after a login: open the storage, upload into
 * slot1, list, download into a second file, delete, then download again. Each step is checked by
 * the newest event, which must be the matching message to the game. The downloaded bytes must
 * equal the uploaded ones.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.Engine;

/** An archive goes up to the cloud, is listed, comes back equal, and is gone once deleted. */
@RunWith(RobolectricTestRunner.class)
public class CloudArchiveTest {
    private Engine engine;

    @After
    public void stop() {
        engine.stop();
    }

    private String last() {
        return engine.events().get(engine.events().size() - 1);
    }

    /**
     * Builds the expected text with JSONObject, so a quoted sendData is escaped as the engine
     * does: data "[\"slot1\"]" gives
     * {"sendType":"Cloud_ArchiveID","sendCode":0,"sendData":"[\"slot1\"]"}.
     */
    private static String toGame(String type, int code, String data) throws Exception {
        return "UnitySendMessage UnityPlayerAgent OnRecieveMessage "
                + new JSONObject().put("sendType", type).put("sendCode", code).put("sendData", data);
    }

    @Test
    public void archiveRoundTrip() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File save = new File(dir, "save1.dat");
        File back = new File(dir, "back1.dat");
        // The save file is written before the engine starts, so the upload reads real content.
        Files.write(save.toPath(), "level=7;gold=1200".getBytes("UTF-8"));
        engine = Engine.start();
        engine.line("page {\"type\":1}");
        engine.line("account alice 20");
        engine.line("login");
        engine.line("openArchiveManager tok 42 1048576");
        engine.line("uploadArchive slot1 " + save + " 1734300000");
        assertEquals(toGame("Cloud_Upload_Info", 0, ""), last());
        engine.line("fetchArchiveInfo");
        // The slot list arrives as a JSON array inside the sendData string.
        assertEquals(toGame("Cloud_ArchiveID", 0, "[\"slot1\"]"), last());
        engine.line("downloadArchive slot1 " + back);
        assertEquals(toGame("Cloud_Download_Info", 0, ""), last());
        // The round trip must return exactly the bytes that went up.
        assertArrayEquals(Files.readAllBytes(save.toPath()), Files.readAllBytes(back.toPath()));
        engine.line("deleteArchive slot1");
        engine.line("downloadArchive slot1 " + back);
        // The same download that worked before answers code 1 once the slot is deleted.
        assertEquals(toGame("Cloud_Download_Info", 1, ""), last());
    }
}
