/*
 * Keeps one eager singleton whose methods each wrap a GSCloudStorage call in a Job and hand it to
 * run. run executes the job on AsyncTask.THREAD_POOL_EXECUTOR and turns any thrown Exception into
 * an error. It then posts either onSuccess with the job's Bundle or onFailed to the main looper.
 * init is static and goes straight to GSCloudStorage, and syncUserParam sets the account the
 * storage works under.
 */
package com.obratix.android.uo.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.gs.cloudstorage.GSCloudStorage;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.model.UserParam;

import org.json.JSONArray;

import java.io.File;

/**
 * The game's cloud archives over GSCloudStorage. The file work runs off the main thread; the
 * listener hears the answer on the main thread (code -1 with the cause on failure).
 */
public class CloudStorageUtil {
    private static final CloudStorageUtil INSTANCE = new CloudStorageUtil();

    /**
     * One unit of work that returns the Bundle the listener receives; any Exception it throws
     * becomes the failure instead.
     */
    private interface Job {
        Bundle run() throws Exception;
    }

    public static CloudStorageUtil getInstance() {
        return INSTANCE;
    }

    public static void init(Activity activity, String appId, String versionName, String channelId) {
        GSCloudStorage.getInstance().init(activity, appId, versionName, channelId);
    }

    /**
     * Archives belong to the channel account that signs in.
     */
    public void syncUserParam(UserParam user) {
        // Only channelUID is passed on; no other UserParam field reaches the storage.
        GSCloudStorage.getInstance().setUser(user.channelUID);
    }

    public void resetRegisterState() {
        // Clears the registration by passing null in all three slots that openArchiveManager
        // fills.
        GSCloudStorage.getInstance().resetRegisterInfo(null, null, null);
    }

    /**
     * Opens the user's storage with the game's token (guid), role (url) and size limit (timeStamp).
     */
    public void openArchiveManager(Activity activity, final String guid, final String url, final long timeStamp, CallbackListener listener) {
        run(listener, new Job() {
            @Override
            public Bundle run() throws Exception {
                // Opening only re-registers with these values and does no file work, so success
                // carries an empty Bundle.
                GSCloudStorage.getInstance().resetRegisterInfo(guid, url, timeStamp);
                return new Bundle();
            }
        });
    }

    public void uploadArchive(Activity activity, final String guid, final String url, final long timeStamp, CallbackListener listener) {
        run(listener, new Job() {
            @Override
            public Bundle run() throws Exception {
                // url is used as a local file path, and timeStamp is passed through as the third
                // argument.
                GSCloudStorage.getInstance().upload(guid, new File(url), timeStamp);
                return new Bundle();
            }
        });
    }

    public void downloadArchive(Activity activity, final String guid, final String url, CallbackListener listener) {
        run(listener, new Job() {
            @Override
            public Bundle run() throws Exception {
                // The local File at path url is handed to download together with the archive id.
                GSCloudStorage.getInstance().download(guid, new File(url));
                return new Bundle();
            }
        });
    }

    public void deleteArchive(Activity activity, final String guid, CallbackListener listener) {
        run(listener, new Job() {
            @Override
            public Bundle run() throws Exception {
                GSCloudStorage.getInstance().delete(guid);
                return new Bundle();
            }
        });
    }

    /**
     * Answers "archiveIds": the user's archive ids as JSON array text.
     */
    public void fetchArchiveInfo(Activity activity, CallbackListener listener) {
        run(listener, new Job() {
            @Override
            public Bundle run() throws Exception {
                Bundle data = new Bundle();
                // Whatever archiveIds() returns is wrapped in a JSONArray and serialised. If that
                // throws, the listener gets the -1 failure instead.
                data.putString("archiveIds", new JSONArray(GSCloudStorage.getInstance().archiveIds()).toString());
                return data;
            }
        });
    }

    private static void run(final CallbackListener listener, final Job job) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bundle data = null;
                ObraTixError error = null;
                try {
                    data = job.run();
                } catch (Exception e) {
                    LogUtils.e("CloudStorageUtil: " + e);
                    // String.valueOf turns a missing message into the text "null", so the error
                    // always carries a message.
                    error = new ObraTixError(-1, String.valueOf(e.getMessage()));
                }
                // These are copied into final locals so the main-thread Runnable can capture them.
                // data stays null on failure, and error stays null on success.
                final Bundle result = data;
                final ObraTixError failure = error;
                // Posting to the main looper means the listener always runs on the UI thread, even
                // though the job ran on a pool thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is decided only by the absence of an error, so a job returning
                        // null still reports onSuccess(null).
                        if (failure == null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailed(failure);
                        }
                    }
                });
            }
        });
    }
}
