/*
 * Provides two URL tests for page-load error handling. One matches a page's host exactly against a
 * fixed host, and the other matches a request path's image or icon extension.
 */
package com.obratix.android.uo.utils;

import android.net.Uri;

/**
 * Rules for load errors on the protocol page.
 */
public class PrivacyUtil {

    /**
     * Host of the protocol pages BSGameProtocolH5Activity opens.
     */
    private static final String PROTOCOL_HOST = "protocol.example";

    /**
     * Whether a load error on this page shows the error view: only for the protocol pages.
     */
    public static boolean isInBlackList(String url) {
        // The match is exact, so a subdomain, a URL with no host or a null url all give false.
        return url != null && PROTOCOL_HOST.equals(Uri.parse(url).getHost());
    }

    /**
     * Whether a failed request can be ignored: the favicon and images don't break the page.
     */
    public static boolean ignoreBadRequest(Uri uri) {
        // The path is lower-cased, so "/a/LOGO.PNG" matches. The query is not part of getPath, so
        // "/x.png?v=2" still matches.
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        return path.endsWith(".ico") || path.endsWith(".png") || path.endsWith(".jpg")
                || path.endsWith(".jpeg") || path.endsWith(".gif") || path.endsWith(".webp")
                || path.endsWith(".svg");
    }
}
