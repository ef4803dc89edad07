/*
 * Collects device and package fields once into a shared static map, merges them into each pay
 * event's parameters, and can sign the result. appendBaseParams calls appendCommonParams, which
 * calls init, so callers need no separate init step. The init and appendCommonParams methods that
 * touch the shared map are synchronized on the class.
 */
package com.vivo.unionsdk.pay;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.packages.PackageInfoHelper;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付事件的公共参数与基础参数
 */
public class PayBaseParams {

    /**
     * init fills this map once, and it is only read afterwards; an empty map means it has not been
     * filled yet.
     */
    private static final HashMap<String, String> sCommonParams = new HashMap<String, String>();

    /**
     * 获取支付事件来源公共信息（只取一次）
     */
    public static synchronized void init(Context context) {
        // A later call with another Context also returns here, so the first caller's package
        // fields remain for the life of the process.
        if (!sCommonParams.isEmpty()) {
            return;
        }
        String packageName = context.getPackageName();
        sCommonParams.put("pkgName", packageName);
        sCommonParams.put("appVersionName", Helpers.getAppVersionName(context, packageName));
        sCommonParams.put("appVersionCode", String.valueOf(PackageInfoHelper.getVersionCode(context, packageName)));
        sCommonParams.put("model", Device.getProductName());
        sCommonParams.put("osVersion", Build.VERSION.RELEASE);
    }

    /**
     * 公共参数
     */
    public static synchronized void appendCommonParams(HashMap<String, String> params, Context context) {
        init(context);
        params.putAll(sCommonParams);
    }

    /**
     * 基础参数：公共参数加上所给的包名、版本号、appKey；calSignature 且有 appSecret 时附签名
     */
    public static void appendBaseParams(HashMap<String, String> params, Context context, int version, String packageName, String appKey, String appSecret, boolean calSignature) {
        appendCommonParams(params, context);
        // These overwrite the pkgName and appVersionCode that appendCommonParams just copied in,
        // so the caller's values win. Reversing the order would lose them.
        params.put("pkgName", packageName);
        params.put("appVersionCode", String.valueOf(version));
        if (appKey != null) {
            params.put("appKey", appKey);
        }
        // The signature covers every field already in params, the common ones included, and is put
        // in last, so a fresh map never feeds it its own value.
        if (calSignature && !TextUtils.isEmpty(appSecret)) {
            params.put("signature", signature(params, appSecret));
        }
    }

    /**
     * md5(按键排序的非空 key=value 用 & 连接 + "&" + md5(appSecret))
     */
    private static String signature(Map<String, String> params, String appSecret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            // An empty or null value drops the whole entry, key included, and TreeMap orders the
            // keys by natural String order. For example, {b=2, a=1, c=""} with secret S hashes
            // "a=1&b=2&" + md5(S).
            if (!TextUtils.isEmpty(e.getValue())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append(md5(appSecret)).toString());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // For a byte, %02x prints the unsigned value, so -1 becomes "ff" without masking.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
