/*
 * Holds an error code and its message, neither of which changes after construction. Codes come
 * from the server, from ObraTixErrorCode, or are -1 for local failures in ObraTixProxyHelper.
 */
package com.obratix.android.uo;

/**
 * An error code with its message, as the SDK hands it to listeners.
 */
public class ObraTixError {
    private final int code;
    private final String message;

    public ObraTixError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
