/*
 * The single checked error of the SDK server calls. BSGameAuthOperation reads mCode to choose
 * between rethrowing and trying the next host.
 */
package com.obratix.android.uo.api;

/**
 * Error of an SDK server call. mCode holds the server's code when the server answered with one,
 * and stays 0 for failures that carry none (empty or malformed answers, network errors).
 */
public class ObraTixProxyApiException extends Exception {

    public int mCode;

    public ObraTixProxyApiException(String message) {
        super(message);
    }

    public ObraTixProxyApiException(int code, String message) {
        super(message);
        this.mCode = code;
    }

    public ObraTixProxyApiException(Throwable cause) {
        // mCode stays 0 here, so a wrapped cause counts as having no server code.
        super(cause.getMessage(), cause);
    }
}
