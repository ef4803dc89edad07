/*
 * Stand-in for the vivo channel SDK's Device: the device's product name.
 */
package com.vivo.unionsdk.utils;

import android.os.Build;
import android.text.TextUtils;

public class Device {
    public static String getProductName() {
        return TextUtils.isEmpty(Build.PRODUCT) ? Build.MODEL : Build.PRODUCT;
    }
}
