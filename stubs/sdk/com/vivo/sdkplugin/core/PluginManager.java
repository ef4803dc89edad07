/*
 * Stand-in for the vivo plugin core's PluginManager: the plugins installed by package name. No
 * vivo plugin is installed on this machine, so no package has one.
 */
package com.vivo.sdkplugin.core;

public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    /** The plugin installed for the package: none here. */
    public PluginInfo getPluginInfo(String packageName) {
        return null;
    }
}
