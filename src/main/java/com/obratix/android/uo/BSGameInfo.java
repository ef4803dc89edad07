/*
 * Holds one shared set of game settings, which loadFromManifest fills from the application's
 * meta-data while also feeding the server list into Constants. Callers read the public fields
 * through getInstance. Until loadFromManifest runs, or if the package lookup fails, the strings
 * stay null and debug stays false.
 */
package com.obratix.android.uo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obratix.android.uo.utils.LogUtils;

/**
 * The game's settings from the manifest's meta-data.
 */
public class BSGameInfo {
    private static final BSGameInfo INSTANCE = new BSGameInfo();

    public String appId;
    public String cpId;
    public String channelId;
    public String serverId;
    public String appkey;
    public String channelAppId;
    public String channelCpId;
    public String channelSdkVersion;
    public boolean debug;

    public static BSGameInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Each successful call overwrites every field, so keys absent from the meta-data become null.
     */
    public static void loadFromManifest(Context context) {
        Bundle meta;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.printExceptionStackTrace(e);
            return;
        }
        BSGameInfo info = INSTANCE;
        info.appId = value(meta, "BSGAME_APP_ID");
        info.cpId = value(meta, "BSGAME_CP_ID");
        info.serverId = value(meta, "BSGAME_SERVER_ID");
        info.channelId = value(meta, "BSGAME_CHANNEL_ID");
        info.appkey = value(meta, "BSGAME_APP_KEY");
        info.channelAppId = value(meta, "BSGAME_CHANNEL_APP_ID");
        info.channelCpId = value(meta, "BSGAME_CHANNEL_CP_ID");
        info.channelSdkVersion = value(meta, "BSGAME_CHANNEL_SDK_VERSION");
        // Only the exact text true turns debug on. A boolean meta-data value of true also
        // qualifies, because String.valueOf turns it into that text.
        info.debug = "true".equals(value(meta, "BSGAME_DEBUG"));

        // setHttpList keeps the old list when the text is missing or bad. deviceUpdateList then
        // refers to that same array, not to a copy.
        Constants.setHttpList(value(meta, "BSGAME_SERVER_LIST"));
        Constants.deviceUpdateList = Constants.httpList;
        if (Constants.httpList.length > 0) {
            // For example, a first address ending in /sdk gives a GAME_INFO_URL ending in
            // /sdk/gameinfo. With no addresses at all, the old URL stays.
            Constants.GAME_INFO_URL = Constants.httpList[0] + "/gameinfo";
        }
    }

    /**
     * Meta-data values come as String or Integer; a missing one stays null.
     */
    private static String value(Bundle meta, String key) {
        Object value = meta.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
