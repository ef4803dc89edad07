/*
 * Mirrors each splash activity callback as a method taking that activity, so the SDK can follow
 * the splash as IGameSdk does the game. onSplashCreate is the only one that returns a result to
 * the splash.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The splash activity's lifecycle as the SDK receives it.
 */
public interface ISplashActivityLifecycle {
    boolean onSplashCreate(Activity activity, Bundle savedInstanceState);

    void onSplashStart(Activity activity);

    void onSplashRestart(Activity activity);

    void onSplashResume(Activity activity);

    void onSplashPause(Activity activity);

    void onSplashStop(Activity activity);

    void onSplashSaveInstanceState(Activity activity, Bundle outState);

    void onSplashConfigurationChanged(Activity activity, Configuration config);

    void onSplashNewIntent(Activity activity, Intent intent);

    void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onSplashDestroy(Activity activity);
}
