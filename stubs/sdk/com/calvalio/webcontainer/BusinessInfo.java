/*
 * Stand-in for the web container's business info source: the texts a page asks the host app for.
 */
package com.calvalio.webcontainer;

public interface BusinessInfo {
    String getUserInfo();

    String getGameInfo();

    String getDeviceInfo();
}
