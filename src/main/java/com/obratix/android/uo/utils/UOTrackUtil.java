/*
 * Maps each SDK area to a module name and forwards its events to Track.reportCustomEvent under one
 * fixed page, always with a non-null parameter map. Every public method ends in report, which logs
 * and swallows any exception.
 */
package com.obratix.android.uo.utils;

import com.base.trackingdata.Track;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own tracking events, each handed to Track as a custom event of its module.
 */
public class UOTrackUtil {

    /**
     * The same page value goes with every event; only the module, event id and params vary.
     */
    private static final String PAGE = "uosdk";

    /**
     * keyValues holds key, value, key, value, ... (may be null).
     */
    public static void reportProductEventWithArray(String module, String eventId, String[] keyValues) {
        Map<String, String> params = new HashMap<>();
        if (keyValues != null) {
            // Pairs are read two at a time, so an odd trailing key is dropped and a repeated key
            // keeps its last value. For example, {"a","1","b"} gives {a=1}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        report(module, eventId, params);
    }

    public static void trackInitEvent(String eventId) {
        report("init", eventId, null);
    }

    public static void trackProtocolEvent(String eventId) {
        report("protocol", eventId, null);
    }

    public static void trackLoginEvent(String eventId) {
        trackLoginEvent(eventId, null);
    }

    public static void trackLoginEvent(String eventId, Map<String, String> params) {
        report("login", eventId, params);
    }

    public static void trackPayEvent(String eventId) {
        trackPayEvent(eventId, null);
    }

    public static void trackPayEvent(String eventId, Map<String, String> params) {
        report("pay", eventId, params);
    }

    public static void trackUserActionEvent(String eventId, Map<String, String> params) {
        report("userAction", eventId, params);
    }

    public static void trackCloseAccountEvent(String eventId, Map<String, String> params) {
        report("closeAccount", eventId, params);
    }

    public static void trackCloudStorageEvent(String eventId, Map<String, String> params) {
        report("cloudStorage", eventId, params);
    }

    public static void trackHeartBeatEvent(String eventId, Map<String, String> params) {
        report("heartBeat", eventId, params);
    }

    private static void report(String module, String eventId, Map<String, String> params) {
        try {
            // The false and "1" arguments are the same for every event, and a null params map is
            // replaced by an empty HashMap.
            Track.getInstance().reportCustomEvent(false, PAGE, eventId, module, "1",
                    params != null ? params : new HashMap<String, String>());
        } catch (Exception e) {
            // Tracking never breaks the flow that reports.
            LogUtils.printExceptionStackTrace(e);
        }
    }
}
