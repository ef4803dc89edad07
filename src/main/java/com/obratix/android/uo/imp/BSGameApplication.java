/*
 * Runs the base application setup first, then loads game info from the manifest, builds its shared
 * instance, and attaches the application to the SDK proxy singleton.
 */
package com.obratix.android.uo.imp;

import com.ace.gshell.AceApplication;
import com.obratix.android.uo.BSGameInfo;

public class BSGameApplication extends AceApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        BSGameInfo.loadFromManifest(this);
        BSGameInfo.getInstance();
        GameSdkProxy.sharedInstance().applicationAttach(this);
    }
}
