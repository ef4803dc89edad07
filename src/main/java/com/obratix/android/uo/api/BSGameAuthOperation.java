/*
 * Subclasses supply doRequest for one base address, and Execute handles the fall-over across the
 * list. Callers such as BSCollectApi therefore write only the request itself.
 */
package com.obratix.android.uo.api;

import com.obratix.android.uo.utils.LogUtils;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * One SDK server request, tried against a list of base addresses in turn.
 */
public abstract class BSGameAuthOperation<T> {

    public abstract T doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException;

    /**
     * Tries hosts[start], hosts[start + 1], ... and returns the first answer. A server code is
     * final and rethrown at once; any other failure moves on to the next host. When every host
     * fails, the last failure's message is thrown.
     */
    public T Execute(int start, String[] hosts, String name) throws ObraTixProxyApiException {
        // last is null only when the loop never runs, i.e. when start >= hosts.length, e.g. start
        // 3 with three hosts.
        Exception last = null;
        for (int i = start; i < hosts.length; i++) {
            try {
                return doRequest(hosts[i]);
            } catch (ObraTixProxyApiException e) {
                // mCode 0 marks a failure that has no server code, such as a malformed answer, so
                // the next host is still tried.
                if (e.mCode != 0) {
                    throw e;
                }
                last = e;
            } catch (HttpException | IOException e) {
                last = e;
            }
            // Reached only after a failure, since a success returns from inside the try.
            LogUtils.e(name, hosts[i] + " failed: " + last);
        }
        // With no attempt made, the message becomes the name plus ": no host".
        throw new ObraTixProxyApiException(last != null ? last.getMessage() : name + ": no host");
    }
}
