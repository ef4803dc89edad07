/*
 * Stand-in for the performance/crash monitor: holds the application and its plugins, and starts
 * each plugin when asked.
 */
package com.base.apm;

import android.app.Application;

import com.base.apm.jcrash.JCrashPlugin;

import java.util.ArrayList;
import java.util.List;

public final class Skynet {
    private static Skynet current;
    private final Application application;
    private final List<JCrashPlugin> plugins;

    private Skynet(Builder builder) {
        this.application = builder.application;
        this.plugins = new ArrayList<>(builder.plugins);
    }

    public static void init(Skynet config) {
        current = config;
    }

    public static Skynet with() {
        return current;
    }

    public void startAllPlugins() {
        for (JCrashPlugin plugin : plugins) {
            plugin.start(application);
        }
    }

    public static class Builder {
        private final Application application;
        private final List<JCrashPlugin> plugins = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder plugin(JCrashPlugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Skynet build() {
            return new Skynet(this);
        }
    }
}
