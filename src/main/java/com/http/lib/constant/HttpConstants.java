/*
 * Holds the log tag shared across the HTTP library.
 */
package com.http.lib.constant;

public class HttpConstants {
    public static final String TAG = "HttpLib";
}
