/*
 * Wraps one target address. probe parses it as a URL, so it needs a scheme and a host.
 */
package com.calvalio.networkprobe.request;

/**
 * One probe target: the address to probe.
 */
public class ProbeRequest {
    private final String path;

    public ProbeRequest(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
