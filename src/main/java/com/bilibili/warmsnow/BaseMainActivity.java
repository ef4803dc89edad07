/*
 * Hosts the game. onCreate builds the Sdk, runs its initialize, creates the UnityAgent, and only
 * then passes the saved state to the Sdk's onCreate. Every later lifecycle callback first runs the
 * platform's own handling through super and then forwards the same arguments to the Sdk. logout
 * and exitGame pass straight through to it.
 */
package com.bilibili.warmsnow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game's activity: creates the Sdk and the UnityAgent and hands its lifecycle to the Sdk.
 */
public class BaseMainActivity extends Activity {
    /**
     * Null until onCreate runs, and getSdk and every forwarded callback rely on it being set by
     * then.
     */
    private ASdk mSdk;

    public ASdk getSdk() {
        return mSdk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: initialize runs before the UnityAgent is created, and the Sdk's own
        // onCreate runs only after both.
        mSdk = new Sdk(this);
        mSdk.initialize();
        new UnityAgent(this);
        mSdk.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSdk.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSdk.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSdk.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSdk.onNewIntent(intent);
    }

    public void logout() {
        mSdk.logout();
    }

    public void exitGame() {
        mSdk.exitGame();
    }
}
