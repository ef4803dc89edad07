/*
 * A process-wide singleton that stores push inputs. initPush keeps the application, startPush
 * keeps the game's callback, and setUser and triggerUpdateUserInfo keep the user state.
 * reportForeground only reads that user state.
 */
package com.obratix.android.uo.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.utils.LogUtils;

/**
 * Push state of the SDK: the application, the game's callback, the user and whether the user is
 * signed in. No push service is reached.
 */
public class UOPushHelper {

    private static final UOPushHelper INSTANCE = new UOPushHelper();

    /**
     * The server's uo_push_setting from the privacy settings.
     */
    public static int uoPushSetting;

    private Application application;
    private PushCallBack pushCallBack;
    private User user;
    /**
     * False until triggerUpdateUserInfo(true) is called.
     */
    private boolean userLoggedIn;

    public static UOPushHelper getInstance() {
        return INSTANCE;
    }

    public void initPush(Application application) {
        this.application = application;
    }

    public void startPush(PushCallBack pushCallBack) {
        this.pushCallBack = pushCallBack;
        // uoPushSetting is static, so this logs the last stored value, or 0 if none was stored.
        LogUtils.d("push start, setting " + uoPushSetting);
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void triggerUpdateUserInfo(boolean login) {
        userLoggedIn = login;
    }

    public void reportForeground() {
        // A uid is logged only with the flag true and a user set; for example, a user set with the
        // flag false logs "none".
        LogUtils.d("push foreground, user " + (userLoggedIn && user != null ? user.userID : "none"));
    }

    /**
     * No push permission dialog is shown here: the init answer goes straight to the listener.
     */
    public void checkPopAuthDialog(Activity activity, CallbackListener listener, Bundle bundle) {
        // The listener is called at once, on the caller's thread, with the same bundle.
        listener.onSuccess(bundle);
    }
}
