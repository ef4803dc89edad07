/*
 * Sets fixed headers on an outgoing HttpUriRequest; setHeader replaces any earlier value with the
 * same name.
 */
package com.obratix.android.uo.utils;

import android.os.Build;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Headers every SDK server request carries.
 */
public class UONetUtil {

    public static void addCommonHeaders(HttpUriRequest request) {
        // The agent string includes the device's Android release and model from Build.
        request.setHeader("User-Agent", "UOSDK/3.3.5 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")");
        request.setHeader("Accept", "application/json");
        request.setHeader("Accept-Charset", "utf-8");
    }
}
