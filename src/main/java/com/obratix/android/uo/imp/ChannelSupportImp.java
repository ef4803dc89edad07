/*
 * Login hook that ignores every argument except the listener, whose callLoginListener it calls at
 * once on the calling thread, so the caller's continuation runs before login returns.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.callback.UserListener;

public class ChannelSupportImp {
    public static void login(final Activity activity, UserListener callbackListener, String openId, BSGameInfo gameInfo, CallListener listener) throws IllegalStateException {
        listener.callLoginListener();
    }

}
