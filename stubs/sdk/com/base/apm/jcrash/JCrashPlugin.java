/*
 * Stand-in for the monitor's Java crash plugin: once started, logs an uncaught exception with the
 * app's package name, then hands it on to the handler that was there before (or prints it as the
 * JVM would).
 */
package com.base.apm.jcrash;

import android.app.Application;
import android.util.Log;

public class JCrashPlugin {
    private static boolean installed;

    public void start(Application application) {
        synchronized (JCrashPlugin.class) {
            if (installed) {
                return;
            }
            installed = true;
        }
        final String packageName = application.getPackageName();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("JCrash", packageName + " crashed in thread " + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                } else {
                    System.err.print("Exception in thread \"" + t.getName() + "\" ");
                    e.printStackTrace();
                }
            }
        });
    }
}
