/*
 * Stand-in for the vivo channel SDK's OrderResultInfo: the transaction number of a paid order.
 */
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String transNo;

    public OrderResultInfo(String transNo) {
        this.transNo = transNo;
    }

    public String getTransNo() {
        return transNo;
    }
}
