/*
 * Shared mutable statics with no locking. setHttpList replaces httpList only with a list that is
 * non-empty and made entirely of strings.
 */
package com.obratix.android.uo;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SDK server addresses and other shared values. The addresses come from the manifest's
 * BSGAME_SERVER_LIST (see BSGameInfo.loadFromManifest) and from the server's config answer.
 */
public class Constants {
    /**
     * Starts as an empty array, so length checks work before any list has been loaded.
     */
    public static String[] httpList = new String[0];

    public static String[] deviceUpdateList = new String[0];

    public static String GAME_INFO_URL = "";

    public static String CHANNEL_SDK_TYPE = "4";

    public static String TENCENT_ANTIADDICT_CONTENT_BEFORE18 = "";

    /**
     * Takes a JSON array of base addresses. Empty text, or text that is not a non-empty array of
     * strings, keeps the old list.
     */
    public static void setHttpList(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // For example, ["a","b"] gives a two-entry list, ["a",1] returns when it reaches the
            // 1, and [] leaves the old list in place.
            JSONArray array = new JSONArray(json);
            String[] list = new String[array.length()];
            for (int i = 0; i < list.length; i++) {
                Object value = array.get(i);
                // A single non-string entry drops the whole list, so httpList is never partly
                // replaced.
                if (!(value instanceof String)) {
                    return;
                }
                list[i] = (String) value;
            }
            if (list.length > 0) {
                httpList = list;
            }
        } catch (JSONException e) {
            // not a JSON array: the old list stays
        }
    }
}
