/*
 * Shows short toasts on whatever activity CommonUtils reports as current. makeToastDebug shows one
 * only when the shared game info has debug set.
 */
package com.bilibili.warmsnow;

import android.widget.Toast;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.utils.CommonUtils;

/**
 * Toasts on the activity in front (called on the main thread).
 */
public class BiliUtils {
    public static void makeToast(String msg) {
        Toast.makeText(CommonUtils.getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown only in a debug build of the game info.
     */
    public static void makeToastDebug(String msg) {
        if (BSGameInfo.getInstance().debug) {
            makeToast(msg);
        }
    }
}
