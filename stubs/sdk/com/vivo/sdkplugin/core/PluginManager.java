/*
 * Stand-in for the vivo plugin core's PluginManager: the plugins registered by package name.
 * Nothing registers one in this build; registerPlugin is the stand-in's control for tests.
 */
package com.vivo.sdkplugin.core;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();
    private final Map<String, PluginInfo> plugins = new HashMap<>();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPlugin(String packageName, PluginInfo info) {
        plugins.put(packageName, info);
    }

    /** The plugin registered for the package, null when none is. */
    public synchronized PluginInfo getPluginInfo(String packageName) {
        return plugins.get(packageName);
    }
}
