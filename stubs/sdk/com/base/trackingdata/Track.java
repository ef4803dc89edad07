/*
 * Stand-in for the tracking library: nothing is sent (its hosts can't be reached here); it keeps
 * in memory the events it is given, each as text values, with the base info read at update(),
 * the uid of the last login and the settings it was given.
 */
package com.base.trackingdata;

import android.app.Application;

import com.base.trackingdata.common.TrackBaseInfoDelegate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Track {
    private static Track instance;
    private TrackBaseInfoDelegate delegate;
    private final Map<String, String> base = new LinkedHashMap<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private String uid = "";

    public static synchronized Track getInstance() {
        if (instance == null) {
            instance = new Track();
        }
        return instance;
    }

    public synchronized void init(Application application, TrackBaseInfoDelegate delegate) {
        this.delegate = delegate;
    }

    /** Reads the base info again from the delegate, as after a config refresh. */
    public synchronized void update() {
        if (delegate == null) {
            return;
        }
        base.put("product_id", delegate.getProductId());
        base.put("game_id", delegate.getGameId());
        base.put("server_id", delegate.getServerId());
        base.put("channel_id", delegate.getChannelId());
        base.put("sdk_ver", delegate.getSdkVer());
    }

    public synchronized void trackLogin(String uid) {
        this.uid = uid;
    }

    public synchronized void reportCustomEvent(boolean important, String page, String eventId, String module,
                                               String type, Map<String, String> values) {
        Map<String, String> event = new LinkedHashMap<>(base);
        event.put("uid", uid);
        event.put("important", String.valueOf(important));
        event.put("page", page);
        event.put("event_id", eventId);
        event.put("module", module);
        event.put("type", type);
        if (values != null) {
            event.putAll(values);
        }
        events.add(event);
    }

    /** The events kept so far, oldest first. */
    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    private synchronized void set(String key, String value) {
        settings.put(key, value);
    }

    public static void resetDeviceState(boolean a, boolean b, boolean c) {
        getInstance().set("device_state", a + "," + b + "," + c);
    }

    public static void resetSwitchState(boolean a, boolean b, boolean c) {
        getInstance().set("switch_state", a + "," + b + "," + c);
    }

    public void setLogLevelImportant(String level) {
        set("log_level_important", level);
    }

    public void setLogLevelDispensable(String level) {
        set("log_level_dispensable", level);
    }

    public void setLogLevelNormal(String level) {
        set("log_level_normal", level);
    }

    public void setLogLevelFull(String level) {
        set("log_level_full", level);
    }

    public void setWhiteList(String whiteList) {
        set("white_list", whiteList);
    }
}
