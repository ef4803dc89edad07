/*
 * Stand-in for the vivo channel SDK's VivoExitCallback: the answer of the channel's exit dialog.
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
