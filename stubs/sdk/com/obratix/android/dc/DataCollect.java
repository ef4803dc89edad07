/*
 * Stand-in for the heartbeat library: no timers and no requests (its hosts can't be reached here);
 * it keeps the heartbeat's state: the player's values from init, whether it beats, and whether
 * the app is in the foreground. With no server, nothing ever asks the player to exit.
 */
package com.obratix.android.dc;

import android.content.Context;

import com.android.data.sdk.domain.model.DataParamsModel;

public class DataCollect {
    private static DataCollect instance;
    private DataParamsModel params;
    private boolean beating;
    private boolean online;

    public static synchronized DataCollect getInstance() {
        if (instance == null) {
            instance = new DataCollect();
        }
        return instance;
    }

    public synchronized void dCInitV2(Context context, DataParamsModel params, String appKey, ExitCallbackListener listener) {
        this.params = params;
    }

    /** Beats only once dCInitV2 has given it the player's values. */
    public synchronized void start(Context context) {
        beating = params != null;
    }

    public synchronized void stop(Context context) {
        beating = false;
    }

    public synchronized void appOnline(Context context) {
        online = true;
    }

    public synchronized void appOffline(Context context) {
        online = false;
    }

    /** The app is going away: the heartbeat ends and its values are dropped. */
    public synchronized void appDestroy(Context context) {
        beating = false;
        online = false;
        params = null;
    }
}
