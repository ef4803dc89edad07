/*
 * Stand-in for the vivo channel SDK's VivoRealNameInfoCallback: the answer of the real-name lookup.
 */
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
