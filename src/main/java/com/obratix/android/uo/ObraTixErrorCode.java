/*
 * Each call builds a new error: -101 for a cancelled login and -202 for a cancelled payment.
 */
package com.obratix.android.uo;

/**
 * The SDK's own fixed errors.
 */
public class ObraTixErrorCode {

    public static ObraTixError loginCancelled() {
        return new ObraTixError(-101, "登录取消");
    }

    public static ObraTixError payCancelled() {
        return new ObraTixError(-202, "支付取消");
    }
}
