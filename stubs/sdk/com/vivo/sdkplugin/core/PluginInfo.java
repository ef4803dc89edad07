/*
 * Stand-in for the vivo plugin core's PluginInfo: the app key and secret a plugin was registered
 * with.
 */
package com.vivo.sdkplugin.core;

public class PluginInfo {
    private final String appKey;
    private final String appSecret;

    public PluginInfo(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
