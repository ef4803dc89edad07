/*
 * Wraps android.util.Log with a fixed default tag. d and i are gated by the mutable DEBUG flag,
 * while e and printExceptionStackTrace always write.
 */
package com.obratix.android.uo.utils;

import android.util.Log;

/**
 * SDK log: debug and info lines only while DEBUG is on, errors always.
 */
public class LogUtils {

    private static final String TAG = "UOSDK";

    /**
     * It is public and non-final, and every d or i call reads it afresh, so changing it takes
     * effect at once.
     */
    public static boolean DEBUG = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf keeps a null message from reaching Log; it is written as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printExceptionStackTrace(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }
}
