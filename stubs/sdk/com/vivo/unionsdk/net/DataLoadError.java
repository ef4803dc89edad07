/*
 * Stand-in for the vivo channel SDK's DataLoadError: why a request failed.
 */
package com.vivo.unionsdk.net;

public class DataLoadError {
    private final String message;

    public DataLoadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
