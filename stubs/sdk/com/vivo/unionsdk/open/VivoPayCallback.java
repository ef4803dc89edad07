/*
 * Stand-in for the vivo channel SDK's VivoPayCallback: the cashier's answer (0 paid, -1 left).
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
