/*
 * Told once a web container page has closed.
 */
package com.obratix.android.uo.callback;

public interface WebContainerListener {
    void onWebContainerCloseCallback();
}
