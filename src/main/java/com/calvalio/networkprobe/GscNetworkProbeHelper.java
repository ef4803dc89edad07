/*
 * Keeps a shared target list that requestConfig fills and probeNetwork uses. requestConfig queries
 * config addresses on the AsyncTask pool and stores the targets in the volatile sTargets, and
 * isAvailable reports whether any are held. probeNetwork snapshots the list, probes each target in
 * turn on the pool, and delivers all answers together on the main thread. Each probe times a DNS
 * lookup, a reachability check, a TCP connect and an HTTP GET, each bounded by TIMEOUT_MS.
 * probeNetwork expects requestConfig to have stored a list already, and isAvailable is the check
 * for that.
 */
package com.calvalio.networkprobe;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvalio.networkprobe.listener.NetworkProbeListener;
import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.response.ProbeResponse;
import com.http.lib.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fetches the probe's targets from a config address, then probes each target: DNS, connect, HTTP
 * GET and ping, with their costs. Network work runs off the main thread.
 */
public class GscNetworkProbeHelper {
    private static final String TAG = "NetworkProbe";
    /**
     * Applies separately to the config connect and read, the reachability check, the socket
     * connect and the GET's connect and read. One probe can therefore take several multiples of
     * this value.
     */
    private static final int TIMEOUT_MS = 5000;

    /**
     * Replaced whole by the config thread and read once into a local by the other methods. Readers
     * therefore never see a list that is still being filled.
     */
    private static volatile List<String> sTargets;

    /**
     * Asks each address in turn for GET <url>/network_probe/config and keeps the targets of the
     * first that answers; when none answers, the targets held before stay.
     */
    public static void requestConfig(Context context, final List<String> urls, final String appId, final String uid, final String deviceId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Addresses are tried in order. The first one whose request and JSON parse both
                // succeed ends the loop, even if its code is not 0.
                for (String url : urls) {
                    // A base whose path ends in /api gains the segments network_probe/config plus
                    // the three query parameters, which Uri encodes, for example a space in uid
                    // becomes %20.
                    String configUrl = Uri.parse(url).buildUpon().appendEncodedPath("network_probe/config")
                            .appendQueryParameter("app_id", appId)
                            .appendQueryParameter("uid", uid)
                            .appendQueryParameter("device_id", deviceId)
                            .build().toString();
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(configUrl).openConnection();
                        connection.setConnectTimeout(TIMEOUT_MS);
                        connection.setReadTimeout(TIMEOUT_MS);
                        JSONObject json = new JSONObject(read(connection.getInputStream()));
                        connection.disconnect();
                        List<String> targets = new ArrayList<>();
                        JSONObject data = json.optJSONObject("data");
                        JSONArray array = data == null ? null : data.optJSONArray("targets");
                        // A non-zero code or a missing data.targets still counts as an answer.
                        // sTargets then becomes an empty list, and isAvailable returns false.
                        if (json.optInt("code", -1) == 0 && array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                targets.add(array.getString(i));
                            }
                        }
                        sTargets = targets;
                        return;
                    } catch (Exception e) {
                        Log.e(TAG, "requestConfig " + url + ": " + e);
                    }
                }
            }
        });
    }

    public static boolean isAvailable(Context context) {
        List<String> targets = sTargets;
        return targets != null && !targets.isEmpty();
    }

    public static void probeNetwork(Context context, final NetworkProbeListener listener) {
        // Read once, so the whole run uses one list even if requestConfig replaces it in the
        // meantime.
        final List<String> targets = sTargets;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<ProbeResponse> responses = new ArrayList<>();
                // Targets are probed one after another, not in parallel, so the listener waits for
                // the sum of all probe times.
                for (String target : targets) {
                    responses.add(probe(new ProbeRequest(target)));
                }
                // Posting to the main looper means the listener may update views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProbeFinished(responses);
                    }
                });
            }
        });
    }

    /**
     * Measures one target in stages. The first stage that throws skips all later ones and stores
     * the exception's message in msg. Costs measured before that point are kept, and totalCost is
     * always set.
     */
    private static ProbeResponse probe(ProbeRequest request) {
        ProbeResponse response = new ProbeResponse(request);
        response.start = System.currentTimeMillis();
        try {
            URL url = new URL(request.getPath());
            response.dnsStart = System.currentTimeMillis();
            response.inetAddressList = Arrays.asList(InetAddress.getAllByName(url.getHost()));
            // Only the first resolved address is pinged and connected to, while the full list is
            // kept on the response.
            response.inetAddress = response.inetAddressList.get(0);
            response.dnsCost = (int) (System.currentTimeMillis() - response.dnsStart);

            long pingStart = System.currentTimeMillis();
            response.pingInetAddress = response.inetAddress;
            // A false result here does not stop the connect and GET stages that follow.
            response.pingResult = response.inetAddress.isReachable(TIMEOUT_MS);
            response.pingCost = (int) (System.currentTimeMillis() - pingStart);

            response.connectStart = System.currentTimeMillis();
            // With no port in the URL, the scheme's default is used, for example 443 for https or
            // 80 for http.
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            // Try-with-resources closes the socket right after it connects, so this stage times
            // the TCP connect alone.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(response.inetAddress, port), TIMEOUT_MS);
            }
            response.connectCost = (int) (System.currentTimeMillis() - response.connectStart);

            // This connection resolves and connects again on its own, so statusCode comes from a
            // fresh request, not from the timed socket.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            response.statusCode = connection.getResponseCode();
            connection.disconnect();
            // result can become true only here, so any earlier exception leaves it unassigned.
            response.result = HttpUtils.httpOk(response.statusCode);
        } catch (Exception e) {
            response.msg = e.getMessage();
        }
        // For example, start 1000 and end 1420 give totalCost 420. This includes time spent in a
        // stage that failed.
        response.totalCost = (int) (System.currentTimeMillis() - response.start);
        return response;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read blocks until at least one byte arrives or the stream ends, so the -1 at end of
        // stream is what ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The whole body is decoded as UTF-8 at once, so a multi-byte character split across two
        // buffers is still decoded correctly.
        return out.toString("UTF-8");
    }
}
