/*
 * Stand-in for the vivo channel SDK's SdkConfig: the pay-result query and event report addresses,
 * here the SDK server stand-in on this machine.
 */
package com.vivo.unionsdk;

public class SdkConfig {
    public static final String PAY_URL = "http://127.0.0.1:18765/vivo/pay/query";
    public static final String REPORT_URL = "http://127.0.0.1:18765/vivo/report";
}
