/*
 * Shared debug switch, false until HttpClientUtils.init sets it.
 */
package com.http.lib.config;

public class HttpConfig {
    public static boolean isDebugModel;
}
