/*
 * Stand-in for the vivo channel SDK's ChannelInfoManager: the channel this install came from, read
 * as the package that installed the application ("" when none is known).
 */
package com.vivo.unionsdk.channel;

import android.app.ActivityThread;
import android.app.Application;

public class ChannelInfoManager {
    private static final ChannelInfoManager INSTANCE = new ChannelInfoManager();

    public static ChannelInfoManager getInstance() {
        return INSTANCE;
    }

    public String getChannelInfo() {
        Application app = ActivityThread.currentApplication();
        String installer = app.getPackageManager().getInstallerPackageName(app.getPackageName());
        return installer == null ? "" : installer;
    }
}
