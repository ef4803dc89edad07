/*
 * Decides from a cached JSON config whether the heartbeat should run.
 */
package com.obratix.android.uo.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    /**
     * Whether the heartbeat runs: "heartbeats" of the track config cached under "trackConfig"
     * (written by ObraTixProxyApi.getUoSdkHotConfig) is "1". Without a cached config the default
     * config applies, which has the heartbeat on.
     */
    public static boolean needUpdate(Context context) {
        String config = (String) SPUtils.get(context, "trackConfig", "{\"baseCmptConfigNew\":{\"heartbeats\":\"1\"}}");
        try {
            JSONObject base = new JSONObject(config).optJSONObject("baseCmptConfigNew");
            // A stored config with no baseCmptConfigNew, or with heartbeats other than "1" (or the
            // number 1), gives false. Text that cannot be parsed is logged and also gives false.
            return base != null && "1".equals(base.optString("heartbeats"));
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            return false;
        }
    }
}
