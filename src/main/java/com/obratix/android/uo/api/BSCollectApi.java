/*
 * Sends fire-and-forget reports of game events to the SDK server: login, payment, order history
 * and role activity. Each public method flattens its arguments into alternating key and value
 * strings and hands them to post. post adds the common fields, signs the list and queues the
 * request on AsyncTask's shared pool. There BSGameAuthOperation tries each base address in
 * Constants.httpList in turn. Callers get no result, and every method returns at once.
 */
package com.obratix.android.uo.api;

import android.content.Context;
import android.os.AsyncTask;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.SignUtils;
import com.obratix.android.uo.utils.UONetUtil;

import org.apache.http.HttpException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Collect reports: each one posts a signed form to {@code <server>/api/collect/<report>} off the
 * main thread. Failures are only logged.
 */
public class BSCollectApi {

    /**
     * Held as the application context, so a pending request doesn't keep an activity alive after
     * it closes.
     */
    private final Context context;
    private final String serverId;
    /**
     * serverId and uid are fixed per instance and go into every report as server_id and uid.
     */
    private final String uid;

    public BSCollectApi(Context context, String serverId, String uid) {
        this.context = context.getApplicationContext();
        this.serverId = serverId;
        this.uid = uid;
    }

    public void login(int result, String channelUid, int code) {
        login(result, channelUid, code, "");
    }

    public void login(int result, String channelUid, int code, String message) {
        // Arguments alternate key, value; ints become text through "" + value, e.g. result 1 gives
        // "1".
        post("login", "result", "" + result, "channel_uid", channelUid, "code", "" + code, "message", message);
    }

    public void pay(int result, String money, String userId, String roleName, String productCount,
                    String tradeNo, String subject, int code) {
        // A bare code is wrapped in an ObraTixError with an empty message, so both overloads share
        // one form layout.
        pay(result, money, userId, roleName, productCount, tradeNo, subject, new ObraTixError(code, ""));
    }

    public void pay(int result, String money, String userId, String roleName, String productCount,
                    String tradeNo, String subject, ObraTixError error) {
        post("pay", "result", "" + result, "money", money, "user_id", userId, "role_name", roleName,
                "product_count", productCount, "out_trade_no", tradeNo, "subject", subject,
                "code", "" + error.getErrorCode(), "message", error.getErrorMessage());
    }

    public void singlepay(int result, String userId, String roleName, String productId, String orderNo, int code) {
        singlepay(result, userId, roleName, productId, orderNo, new ObraTixError(code, ""));
    }

    public void singlepay(int result, String userId, String roleName, String productId, String orderNo, ObraTixError error) {
        post("singlepay", "result", "" + result, "user_id", userId, "role_name", roleName, "product_id", productId,
                "order_no", orderNo, "code", "" + error.getErrorCode(), "message", error.getErrorMessage());
    }

    public void queryHistory(int result, String userId, String pageToken, String message) {
        // This overload always sends code "0"; only the ObraTixError form reports a real code.
        post("queryHistory", "result", "" + result, "user_id", userId, "page_token", pageToken, "code", "0", "message", message);
    }

    public void queryHistory(int result, String userId, String pageToken, ObraTixError error) {
        post("queryHistory", "result", "" + result, "user_id", userId, "page_token", pageToken,
                "code", "" + error.getErrorCode(), "message", error.getErrorMessage());
    }

    public void notify(String zoneId, String serverName, String roleId, String roleName) {
        post("notify", "zone_id", zoneId, "server_name", serverName, "role_id", roleId, "role_name", roleName);
    }

    public void createRole(String userId, String roleServerId, String roleId, String roleName) {
        post("createRole", "user_id", userId, "role_server_id", roleServerId, "role_id", roleId, "role_name", roleName);
    }

    private void post(final String report, String... keyValues) {
        // Order of the form: app_id, channel_id, server_id, uid, then the report's own pairs, then
        // timestamp.
        final List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("app_id", BSGameInfo.getInstance().appId));
        params.add(new BasicNameValuePair("channel_id", BSGameInfo.getInstance().channelId));
        params.add(new BasicNameValuePair("server_id", serverId));
        params.add(new BasicNameValuePair("uid", uid));
        // Pairs are taken two at a time, and a trailing key without a value is dropped, e.g. five
        // strings give two pairs.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
        }
        // Added last but before addSign, so that call sees the complete list, timestamp included.
        params.add(new BasicNameValuePair("timestamp", "" + System.currentTimeMillis()));
        SignUtils.addSign(params);
        // The list is built on the caller's thread and afterwards only read on the pool thread, so
        // nothing changes it concurrently.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Start index 0 tries every host, and the name "collect.<report>" tags the log
                    // line of each failed host.
                    new BSGameAuthOperation<String>() {
                        @Override
                        public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                            // e.g. base address B and report "pay" give B/api/collect/pay.
                            HttpPost request = new HttpPost(url + "/api/collect/" + report);
                            UONetUtil.addCommonHeaders(request);
                            // Form-encoded as UTF-8, so non-ASCII role names arrive intact.
                            request.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                            return HttpManager.executeForString(context, request);
                        }
                    }.Execute(0, Constants.httpList, "collect." + report);
                } catch (ObraTixProxyApiException e) {
                    // Lands here after every host failed or a server code came back; nothing is
                    // retried or returned.
                    LogUtils.e("collect " + report + " failed: " + e.getMessage());
                }
            }
        });
    }
}
