/*
 * Stand-in for the vivo channel SDK's VivoAccountCallback: how the channel tells the game of its
 * account login, logout and a cancelled login.
 */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String userName, String openId, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
