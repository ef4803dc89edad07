/*
 * Stand-in for the mini program launcher's config source: the values the host app supplies.
 */
package com.base.minilauncher;

import java.util.ArrayList;

public interface MPConfigDelegate {
    ArrayList<String> getConfigRequestUrl();

    String getConfigRequestPath();

    String getGameId();

    String getCpId();

    String getChannelId();

    String getMiniProgramAppId();

    String getMiniProgramPath();

    String getAppKey();

    int getMiniProgramType();

    String getSdkVersion();
}
