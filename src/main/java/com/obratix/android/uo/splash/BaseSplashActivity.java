/*
 * Displays a title-less full-screen window filled with getBackgroundColor(), calls the subclass's
 * onSplashStop() after a fixed delay, and forwards every lifecycle callback to the proxy that
 * loadGameSdkProxy() returns. The delay runs on a main-looper Handler, so the callback runs on the
 * UI thread, and onDestroy cancels it.
 */
package com.obratix.android.uo.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obratix.android.uo.GameSdkProxyCommonImp;

/**
 * Shows a plain full-screen view in the channel's colour for a short time, then onSplashStop().
 * Its lifecycle goes to the SDK's onSplash... hooks.
 */
public abstract class BaseSplashActivity extends Activity {
    /**
     * Delay in milliseconds between the end of onCreate and the call to onSplashStop().
     */
    private static final long SPLASH_TIME = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopSplash = new Runnable() {
        @Override
        public void run() {
            // This is the subclass's own exit hook. It is not the proxy's onSplashStop(Activity),
            // which onStop forwards.
            onSplashStop();
        }
    };

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    /**
     * This is called afresh in every lifecycle hook, so each hook reaches whatever proxy it
     * returns at that moment.
     */
    protected abstract GameSdkProxyCommonImp loadGameSdkProxy();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects requestWindowFeature once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        loadGameSdkProxy().onSplashCreate(this, savedInstanceState);
        // Nothing pauses this delay in onPause or onStop; only onDestroy cancels it, so
        // onSplashStop() can fire while the activity is in the background.
        handler.postDelayed(stopSplash, SPLASH_TIME);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadGameSdkProxy().onSplashStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadGameSdkProxy().onSplashRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadGameSdkProxy().onSplashResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        loadGameSdkProxy().onSplashPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        loadGameSdkProxy().onSplashStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        loadGameSdkProxy().onSplashSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the manifest declares as handled. Other changes
        // recreate the activity through onDestroy and onCreate instead.
        loadGameSdkProxy().onSplashConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadGameSdkProxy().onSplashNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadGameSdkProxy().onSplashActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removing the Runnable first keeps onSplashStop() from running on a destroyed activity
        // when it closes within the delay.
        handler.removeCallbacks(stopSplash);
        loadGameSdkProxy().onSplashDestroy(this);
        super.onDestroy();
    }
}
