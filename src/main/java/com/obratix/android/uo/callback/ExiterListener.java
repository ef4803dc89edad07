/*
 * The two exit outcomes a caller reports: onExit or onNo3rdExiterProvide.
 */
package com.obratix.android.uo.callback;

public interface ExiterListener {
    void onExit();

    void onNo3rdExiterProvide();
}
