/*
 * Lazily creates the single proxy, wiring a VivoGameSdkImp into the common implementation.
 */
package com.obratix.android.uo.imp;

import com.obratix.android.uo.GameSdkProxyCommonImp;

/**
 * The proxy of this build, over the vivo channel's SDK.
 */
public class GameSdkProxy extends GameSdkProxyCommonImp {
    private static GameSdkProxy instance;

    private GameSdkProxy() {
        super(new VivoGameSdkImp());
    }

    /**
     * synchronized, so two threads calling at once still share one instance.
     */
    public static synchronized GameSdkProxy sharedInstance() {
        if (instance == null) {
            instance = new GameSdkProxy();
        }
        return instance;
    }
}
