/*
 * Stand-in for the mini program launcher: the config hosts can't be reached here and no mini
 * program runs; a launch reads every value of the delegate and keeps them as text.
 */
package com.base.minilauncher;

import android.app.Activity;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MPLauncher {
    private static MPLauncher instance;
    private Map<String, String> lastLaunch;

    public static synchronized MPLauncher getInstance() {
        if (instance == null) {
            instance = new MPLauncher();
        }
        return instance;
    }

    public void launch(Activity activity, MPConfigDelegate delegate) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("activity", activity.getClass().getSimpleName());
        values.put("config_request_url", TextUtils.join(",", delegate.getConfigRequestUrl()));
        values.put("config_request_path", delegate.getConfigRequestPath());
        values.put("game_id", delegate.getGameId());
        values.put("cp_id", delegate.getCpId());
        values.put("channel_id", delegate.getChannelId());
        values.put("mini_program_app_id", delegate.getMiniProgramAppId());
        values.put("mini_program_path", delegate.getMiniProgramPath());
        values.put("app_key", delegate.getAppKey());
        values.put("mini_program_type", String.valueOf(delegate.getMiniProgramType()));
        values.put("sdk_version", delegate.getSdkVersion());
        lastLaunch = values;
    }

    /** The values read at the last launch. */
    public Map<String, String> lastLaunch() {
        return lastLaunch;
    }
}
