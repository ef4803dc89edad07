/*
 * Defines the game's base for a channel SDK. BaseMainActivity creates one, calls initialize, and
 * then forwards each activity lifecycle callback here, along with logout and exit. The lifecycle,
 * login, payment and role hooks are empty, so a subclass overrides only what its channel needs.
 * Every abstract method must be implemented: exit, account closing, archives, agreements, the
 * channel and device ids, and sharing.
 */
package com.bilibili.warmsnow;

import android.content.Intent;
import android.os.Bundle;

/**
 * The game's side of a channel SDK. BaseMainActivity forwards its lifecycle here; the lifecycle
 * and request hooks do nothing unless a subclass overrides them.
 */
public abstract class ASdk {
    /**
     * Stages of SDK setup. Nothing in this class moves mSdkState past UNINIT, so any move to
     * INITING, INIT_SUC or INIT_FAIL is up to a subclass.
     */
    enum SdkState {
        UNINIT,
        INITING,
        INIT_SUC,
        INIT_FAIL,
    }

    /**
     * Set once by the constructor: the activity that owns this SDK and forwards its lifecycle to
     * it.
     */
    protected BaseMainActivity mMainActivity;
    protected SdkState mSdkState = SdkState.UNINIT;

    public ASdk(BaseMainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    public void initialize() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void login() {
    }

    public void loginQQ() {
    }

    public void loginWeChat() {
    }

    public void logout() {
    }

    public void onLogout() {
    }

    public void sdkExit() {
    }

    public void pay(String jsonString) {
    }

    public void createRole(String roleId, String roleName, String roleCreateTime) {
    }

    public void notifyZone(String roleId, String roleName, String roleCreateTime, int zoneId) {
    }

    public void levelUp(int grade, String roleLevelupTime) {
    }

    /**
     * Unlike the hooks above, these have no default body, so every concrete subclass must supply
     * them.
     */
    public abstract void exitGame();

    public abstract void closeAccountWithUserInfo(String userInfo);

    public abstract String getChannelId();

    public abstract void openArchiveManager(String guid, String url, long timeStamp);

    public abstract void fetchArchiveInfo();

    public abstract void uploadArchive(String guid, String url, long timeStamp);

    public abstract void downloadArchive(String guid, String url);

    public abstract void deleteArchive(String guid);

    public abstract void showAgreementWithLicence();

    public abstract void showAgreementWithPrivacy();

    public abstract String getSdkDeviceId();

    public abstract void shareImg(String imagePath, String title, String desc, String callbackFunctionName);
}
