/*
 * Stand-in for the web container's listener: the container closed, or a page asked to open an app.
 */
package com.calvalio.webcontainer.outer;

public interface WebContainerListener {
    void onWebContainerCloseCallback();

    void onWebContainerAskOpenThirdApp(String s);
}
