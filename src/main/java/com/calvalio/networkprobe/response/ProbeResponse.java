/*
 * Holds the outcome of one network probe of a ProbeRequest: start times, DNS, connect and total
 * costs, HTTP status, the resolved addresses and a separate ping result. Outside code fills the
 * public fields, and getDns and toMap read them to build a flat string map for reporting.
 */
package com.calvalio.networkprobe.response;

import com.calvalio.networkprobe.request.ProbeRequest;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProbeResponse {

    public final ProbeRequest probeRequest;

    public long start;
    public long dnsStart;
    public long connectStart;
    public int dnsCost;
    public int totalCost;
    public int connectCost;
    public int statusCode;
    public String msg;
    public boolean result;

    public InetAddress inetAddress;
    public List<InetAddress> inetAddressList;

    public boolean pingResult;
    public InetAddress pingInetAddress;
    public int pingCost;

    public ProbeResponse(ProbeRequest probeRequest) {
        this.probeRequest = probeRequest;
    }

    public String getDns() {
        if (inetAddressList != null) {
            StringBuffer sb = new StringBuffer();
            for (InetAddress address : inetAddressList) {
                if (address == null) {
                    continue;
                }
                sb.append(address.getHostAddress()).append(";");
            }
            if (sb.length() == 0) {
                return "";
            }
            // Drops the ";" appended after the last address.
            return sb.substring(0, sb.length() - 1);
        }
        return null;
    }

    /**
     * Needs a non-null probeRequest, or getPath throws. Unset numeric fields still appear as "0".
     * "ip", "dns_result" and "error_msg" may map to null, and result becomes "1" or "0".
     */
    public Map<String, String> toMap() {
        Map<String, String> extension = new HashMap<>();
        extension.put("url", probeRequest.getPath());
        extension.put("ip", inetAddress == null ? null : inetAddress.getHostAddress());
        extension.put("dns_cost", String.valueOf(dnsCost));
        extension.put("dns_result", getDns());
        extension.put("connect_cost", String.valueOf(connectCost));
        extension.put("status_code", String.valueOf(statusCode));
        extension.put("total_cost", String.valueOf(totalCost));
        extension.put("result", result ? "1" : "0");
        extension.put("error_msg", msg);
        return extension;
    }
}
