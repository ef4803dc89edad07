/*
 * Stand-in for the web container: no page is loaded (its hosts can't be reached here). On the main
 * thread, after the open call returns, it asks the BusinessInfo for user, game and device info as a
 * loaded page would, keeps them with the open call's values, then tells the listener it closed.
 */
package com.calvalio.webcontainer.outer;

import android.os.Handler;
import android.os.Looper;

import com.calvalio.webcontainer.BusinessInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WebContainer {
    private static Map<String, String> lastPage;

    private WebContainer() {
    }

    public static void openWebContainer(final String url, final boolean canBack, final Map<String, String> params,
                                        final BusinessInfo info, final WebContainerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> page = new LinkedHashMap<>();
                page.put("url", url);
                page.put("can_back", String.valueOf(canBack));
                page.put("params", String.valueOf(params));
                page.put("user_info", info.getUserInfo());
                page.put("game_info", info.getGameInfo());
                page.put("device_info", info.getDeviceInfo());
                lastPage = page;
                listener.onWebContainerCloseCallback();
            }
        });
    }

    /** What the last opened page was given and read (url, can_back, params, user_info, game_info, device_info). */
    public static Map<String, String> lastPage() {
        return lastPage;
    }
}
