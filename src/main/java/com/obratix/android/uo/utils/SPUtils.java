/*
 * Reads and writes one private SharedPreferences file, with the runtime type of the default or the
 * value choosing the typed accessor. Boolean and Integer are kept native; everything else is
 * stored as its toString text.
 */
package com.obratix.android.uo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preferences file. A value is read in the type of the default given.
 */
public class SPUtils {

    private static final String FILE_NAME = "bsgame_uo_sp";

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // A Long or Float is handled as a String. For example, put(..., 5L) stores "5", and
        // get(..., 0L) then returns "5", not a Long.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk asynchronously, so put returns before the file is saved; reads in
        // the same process see the new value at once.
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
