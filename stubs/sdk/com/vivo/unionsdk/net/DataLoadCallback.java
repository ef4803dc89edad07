/*
 * Stand-in for the vivo channel SDK's DataLoadCallback: the answer of an HttpRequester request,
 * on the main thread.
 */
package com.vivo.unionsdk.net;

public interface DataLoadCallback {
    void onDataLoadSucceeded(ResponseData data);

    void onDataLoadFailed(DataLoadError error);
}
