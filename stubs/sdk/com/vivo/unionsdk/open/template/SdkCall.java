/*
 * Stand-in for the vivo channel SDK's SdkCall: a call by name that the SDK dispatches to a handler.
 */
package com.vivo.unionsdk.open.template;

public class SdkCall {
    private final String call;

    public SdkCall(String call) {
        this.call = call;
    }

    public String getCall() {
        return call;
    }
}
