/*
 * Builds three JSON texts for web container pages: the user and role, the game and app
 * configuration, and the device data. The methods never throw a JSONException; they hand back
 * whatever was put, so getUserInfo(null, null) gives "{}". Device data comes wholly from
 * DeviceUtil.
 */
package com.obratix.android.uo.jsbridge;

import android.content.Context;

import com.base.commonlib.device.DeviceUtil;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.AppUtil;
import com.obratix.android.uo.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user, game and device info a web container page asks for, as JSON text.
 */
public class BusinessInfoInternal {

    /**
     * uid and token of the signed-in user (absent when there is none) and the role and server of
     * the last role report (absent when there is none).
     */
    public static String getUserInfo(User user, UserExtData extData) {
        JSONObject json = new JSONObject();
        try {
            if (user != null) {
                // org.json's put with a null value removes the key, so a user whose token is null
                // yields no token key.
                json.put("uid", user.userID);
                json.put("token", user.user_token);
            }
            if (extData != null && extData.roleInfo != null) {
                // The long id goes out as text, e.g. 12345 becomes "12345", while the server id
                // below is already a String.
                json.put("role_id", String.valueOf(extData.roleInfo.id));
                json.put("role_name", extData.roleInfo.name);
            }
            // Role and server are checked separately, so a report with only a server still gives
            // server_id and server_name.
            if (extData != null && extData.serverInfo != null) {
                json.put("server_id", extData.serverInfo.id);
                json.put("server_name", extData.serverInfo.name);
            }
        } catch (JSONException e) {
            // Keys put before the failure stay in the answer.
            LogUtils.printExceptionStackTrace(e);
        }
        return json.toString();
    }

    public static String getGameInfo(Context context) {
        BSGameInfo info = BSGameInfo.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", info.appId);
            json.put("cp_id", info.cpId);
            json.put("channel_id", info.channelId);
            json.put("server_id", info.serverId);
            json.put("app_version", AppUtil.getAppVersionName(context));
            // A fixed text here, not read from the build or the manifest.
            json.put("sdk_version", "3.3.5");
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return json.toString();
    }

    public static String getDeviceInfo(Context context) {
        // DeviceUtil builds this text on its own, with no JSON from this class.
        return DeviceUtil.getInstance(context).getDeviceInfo();
    }
}
