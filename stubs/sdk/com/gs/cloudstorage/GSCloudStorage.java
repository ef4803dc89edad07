/*
 * Stand-in for the cloud storage SDK: a folder on this machine is the cloud. Archives are kept per
 * user (the channel account the login synced) and archive id; a storage is opened with the game's
 * token, role and size limit, and closed again by resetRegisterInfo(null, null, null).
 */
package com.gs.cloudstorage;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GSCloudStorage {
    private static final GSCloudStorage INSTANCE = new GSCloudStorage();

    private File root;
    private String user;
    private String token;
    private long sizeLimit;

    public static GSCloudStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, String versionName, String channelId) {
        root = new File(context.getFilesDir(), "gscloudstorage/" + appId + "_" + channelId);
    }

    public synchronized void setUser(String user) {
        this.user = user;
    }

    /**
     * Opens the user's storage with the game's token and size limit (bytes); nulls close it.
     */
    public synchronized void resetRegisterInfo(String token, String role, Long sizeLimit) {
        this.token = token;
        this.sizeLimit = sizeLimit == null ? 0 : sizeLimit;
    }

    public synchronized void upload(String archiveId, File file, long timeStamp) throws IOException {
        File archive = archive(archiveId);
        if (file.length() > sizeLimit) {
            throw new IOException("archive larger than " + sizeLimit + " bytes");
        }
        archive.getParentFile().mkdirs();
        Files.copy(file.toPath(), archive.toPath(), StandardCopyOption.REPLACE_EXISTING);
        archive.setLastModified(timeStamp * 1000);
    }

    public synchronized void download(String archiveId, File file) throws IOException {
        Files.copy(archive(archiveId).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public synchronized void delete(String archiveId) throws IOException {
        if (!archive(archiveId).delete()) {
            throw new IOException("no archive " + archiveId);
        }
    }

    public synchronized List<String> archiveIds() throws IOException {
        String[] names = userDir().list();
        List<String> ids = new ArrayList<>();
        if (names != null) {
            Collections.addAll(ids, names);
            Collections.sort(ids);
        }
        return ids;
    }

    private File archive(String archiveId) throws IOException {
        return new File(userDir(), archiveId);
    }

    private File userDir() throws IOException {
        if (root == null || user == null || token == null) {
            throw new IOException("storage not opened");
        }
        return new File(root, user);
    }
}
