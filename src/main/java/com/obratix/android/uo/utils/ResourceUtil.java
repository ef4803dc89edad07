/*
 * Resolves resource names to ids at runtime through Resources.getIdentifier against the app's own
 * package; each public helper fixes the resource type.
 */
package com.obratix.android.uo.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's own package.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name, so callers must check for 0
        // before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
