/*
 * Stand-in for the device library: model, brand and OS version from android.os.Build, the device
 * id from Settings.Secure once the privacy policy is agreed, and udid/bdid/buvid ids made from a
 * random UUID once and kept in SharedPreferences.
 */
package com.base.commonlib.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class DeviceUtil {
    private static DeviceUtil instance;
    private final Context context;
    private final SharedPreferences prefs;

    private DeviceUtil(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("device_util", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DeviceUtil(app);
        }
        return instance;
    }

    private synchronized String storedId(String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    public String getUdid() {
        return storedId("udid");
    }

    public String getBdid() {
        return storedId("bdid");
    }

    public String getBdid(ValueType type) {
        return getBdid();
    }

    public String getBuvidV1(ValueType type) {
        return storedId("buvid_v1");
    }

    public String getBuvidV2(ValueType type) {
        return storedId("buvid_v2");
    }

    public String getModel(ValueType type) {
        return Build.MODEL;
    }

    public String getBrand(ValueType type) {
        return Build.BRAND;
    }

    public String getOsVer(ValueType type) {
        return Build.VERSION.RELEASE;
    }

    /** ANDROID_ID, read only after setAgreePrivacyPolicy; "" before or when the system has none. */
    public String getDeviceId(ValueType type) {
        if (!prefs.getBoolean("agree_privacy_policy", false)) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public void setAgreePrivacyPolicy() {
        prefs.edit().putBoolean("agree_privacy_policy", true).apply();
    }

    public String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("udid", getUdid());
            info.put("bdid", getBdid());
            info.put("buvid", getBuvidV2(ValueType.CACHE));
            info.put("model", getModel(ValueType.CACHE));
            info.put("brand", getBrand(ValueType.CACHE));
            info.put("os_ver", getOsVer(ValueType.CACHE));
            info.put("device_id", getDeviceId(ValueType.CACHE));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info.toString();
    }
}
