/*
 * Stand-in for the game's SDK server (a plain stand-in, not a rebuilt server): a small HTTP server
 * on this machine, at the address the manifest's BSGAME_SERVER_LIST names. It answers the paths
 * the SDK calls (ObraTixProxyApi, BSCollectApi, the network probe, SdkConfig.PAY_URL and
 * REPORT_URL), computing each answer from the request's form and from what it was sent before,
 * kept in memory. Each answer is reported as "server <path> <code>".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SdkServer {
    public static final int PORT = 18765;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    private static SdkServer server;

    /** The privacy.url settings: a test may change them; reset() restores the defaults. */
    public String privacyUrl;
    public int agreementVersion;
    public int privacyUrlSwitch;
    public int userUrlSwitch;
    public int privacyPopSwitch;
    public int userPopSwitch;
    public int reminderPopSwitch;
    public int privacyCode;
    /** A code /api/client/add.pay.order refuses every order with (0: none): a test may set it. */
    public int payOrderRefusal;

    private final Map<String, String> users = new HashMap<>();          // channel_user_id -> user_id
    private final Map<String, String> tokens = new HashMap<>();         // user_token -> user_id
    private final Map<String, JSONObject> closing = new HashMap<>();    // user_id -> close application
    private final Map<String, JSONObject> orders = new LinkedHashMap<>(); // order_no -> order
    private final Map<String, String> roles = new HashMap<>();          // user_id/server_id -> role
    private final Map<String, Long> wallets = new HashMap<>();          // openid -> balance
    private int serial;
    private final int closedPort;

    private SdkServer() throws IOException {
        // A port that was free a moment ago: nothing listens there, so a connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
    }

    public static synchronized SdkServer start() {
        if (server == null) {
            try {
                SdkServer s = new SdkServer();
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                http.createContext("/", s::handle);
                http.start();
                s.reset();
                server = s;
            } catch (IOException e) {
                throw new IllegalStateException("SDK server stand-in cannot listen on " + BASE, e);
            }
        }
        return server;
    }

    public synchronized void reset() {
        users.clear();
        tokens.clear();
        closing.clear();
        orders.clear();
        roles.clear();
        wallets.clear();
        privacyUrl = BASE + "/protocol/h5/";
        agreementVersion = 100;
        privacyUrlSwitch = 1;
        userUrlSwitch = 1;
        privacyPopSwitch = 1;
        userPopSwitch = 1;
        reminderPopSwitch = 0;
        privacyCode = 0;
        payOrderRefusal = 0;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int status = 200;
        String body;
        Object code;
        try {
            if (path.startsWith("/protocol/")) {
                type = "text/html; charset=utf-8";
                body = "<html><head><title>Protocol</title></head><body><p>User agreement and privacy policy.</p></body></html>";
                code = status;
            } else {
                JSONObject a;
                synchronized (this) {
                    a = answer(path, form(ex));
                }
                if (a == null) {
                    status = 404;
                    body = "{\"code\":404,\"message\":\"no such path\"}";
                    code = status;
                } else {
                    body = a.toString();
                    code = a.has("respCode") ? a.get("respCode") : a.get("code");
                }
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
            code = status;
        }
        // Reported before the answer leaves, so it comes before what the app does with it.
        Events.add("server " + path + " " + code);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> f) throws Exception {
        long now = Instant.now().getEpochSecond();
        String uid = f.get("user_id");
        String tokenUser = tokens.get(f.get("user_token"));
        JSONObject a = new JSONObject().put("code", 0);
        if (path.startsWith("/gameinfo/")) {
            return a.put("action", path.substring("/gameinfo/".length()));
        }
        if (path.startsWith("/api/collect/")) {
            return a;
        }
        switch (path) {
            case "/api/client/bind.session":
                return bind(f, now);
            case "/api/client/add.pay.order":
            case "/api/client/add.tencent.order": {
                if (!users.containsValue(uid)) {
                    return refuse("unknown user_id");
                }
                if (payOrderRefusal != 0) {
                    return new JSONObject().put("code", payOrderRefusal).put("message", "本月充值已达上限");
                }
                String no = "BS" + now + String.format("%04d", ++serial);
                String amount = f.get("amount");
                String name = f.getOrDefault("productName", f.getOrDefault("subject", ""));
                orders.put(no, new JSONObject().put("order_no", no).put("out_trade_no", f.get("out_trade_no"))
                        .put("amount", num(amount)).put("product_name", name).put("create_time", now)
                        .put("status", 0).put("user_id", uid));
                JSONObject extra = new JSONObject().put("cp_order_number", no).put("order_amount", amount)
                        .put("product_name", name).put("product_desc", f.getOrDefault("subject", ""));
                extra.put("vivo_signature", md5(no + "&" + amount + "&" + name + "&" + f.get("app_id")));
                // The channel tells this server of the payment (status 1: paid) at notify_url.
                a.put("order_no", no).put("amount", amount).put("notify_url", BASE + "/vivo/pay/notify")
                        .put("extral_info", extra.toString());
                return path.endsWith("tencent.order") ? a.put("result", 0) : a;
            }
            case "/api/client/purchase/resume": {
                if (!users.containsValue(uid)) {
                    return refuse("unknown user_id");
                }
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject o : orders.values()) {
                    if (o.getString("user_id").equals(uid) && o.getInt("status") == 1) {
                        mine.add(o);
                    }
                }
                int from = (int) num(f.get("page_token"));
                int max = num(f.get("max_results")) > 0 ? (int) num(f.get("max_results")) : 10;
                int end = Math.min(from + max, mine.size());
                JSONArray list = new JSONArray();
                for (int i = from; i < end; i++) {
                    list.put(mine.get(i));
                }
                boolean more = end < mine.size();
                return a.put("data", new JSONObject().put("list", list).put("has_more", more)
                        .put("next_page_token", more ? String.valueOf(end) : ""));
            }
            case "/api/client/privacy.url":
                return a.put("privacy_url", privacyUrl).put("agreement_version", agreementVersion)
                        .put("privacy_url_switch", privacyUrlSwitch).put("user_url_switch", userUrlSwitch)
                        .put("privacy_pop_switch", privacyPopSwitch).put("user_pop_switch", userPopSwitch)
                        .put("reminder_pop_switch", reminderPopSwitch).put("uo_push_setting", 0)
                        .put("code", privacyCode);
            case "/api/client/config":
                return a.put("config_http", "[\"" + BASE + "\"]")
                        .put("antiAddictContent", "未满18周岁的用户每日游戏时间受限。");
            case "/api/client/activate":
                return a;
            case "/api/device/update":
                return isEmpty(f.get("bd_info")) ? refuse("no device info") : a;
            case "/api/client/samsung.login.params": {
                String params = "appid=" + f.get("samsung_appid") + "&package=" + f.get("package_name")
                        + "&sdk_version=" + f.get("channel_sdk_version") + "&udid=" + f.get("udid");
                return a.put("login_params", params + "&sign=" + md5(params + now)).put("c_time", now);
            }
            case "/api/client/notify.zone":
            case "/api/client/createrole":
                if (!users.containsValue(uid)) {
                    return refuse("unknown user_id");
                }
                roles.put(uid + "/" + f.get("server_id"),
                        f.get("role_id") + " " + f.getOrDefault("role_name", f.get("role")));
                return a;
            case "/api/client/account/close/init":
                if (tokenUser == null) {
                    return refuse("invalid user_token");
                }
                return a.put("data", new JSONObject().put("tips", "注销后账号的角色和数据将被删除，无法恢复；7天内登录需先撤销申请。"));
            case "/api/client/account/close/apply": {
                if (tokenUser == null) {
                    return refuse("invalid user_token");
                }
                String tips = "注销申请已提交，账号将于7天后注销。";
                closing.put(tokenUser, new JSONObject().put("apply_time", now).put("close_time", now + 7 * 86400)
                        .put("tips", tips));
                return a.put("data", new JSONObject().put("close_time", now + 7 * 86400)
                        .put("voucher_no", "CV" + now + String.format("%04d", ++serial)).put("tips", tips));
            }
            case "/api/client/account/close/cancel":
                if (tokenUser == null) {
                    return refuse("invalid user_token");
                }
                return a.put("data", new JSONObject().put("success", closing.remove(tokenUser) != null));
            case "/api/client/tencent.present.m":
            case "/api/client/tencent.balance.m":
            case "/api/client/tencent.pay.m": {
                String openid = f.get("openid");
                long balance = wallets.getOrDefault(openid, 0L);
                if (path.endsWith("present.m")) {
                    balance += num(f.get("presenttimes"));
                } else if (path.endsWith("pay.m")) {
                    long amt = num(f.get("amt"));
                    boolean covered = amt <= balance;
                    balance -= covered ? amt : 0;
                    a.put("result", covered ? 0 : 1004);
                }
                wallets.put(openid, balance);
                return a.put("balance", balance);
            }
            case "/api/client/pay/hms/callback":
                return orders.containsKey(f.get("bili_order_no")) ? a : refuse("unknown bili_order_no");
            case "/network_probe/config":
                return a.put("data", new JSONObject().put("targets", new JSONArray()
                        .put(BASE + "/network_probe/ping").put("http://127.0.0.1:" + closedPort + "/")));
            case "/network_probe/ping":
                return a;
            case "/vivo/pay/notify":
                if (!orders.containsKey(f.get("cpOrderNumber"))) {
                    return refuse("unknown cpOrderNumber");
                }
                orders.get(f.get("cpOrderNumber")).put("status", 1);
                return a;
            case "/vivo/pay/query": {
                JSONObject o = orders.get(f.get("cpOrderNumber"));
                return o == null ? new JSONObject().put("respCode", 404).put("respMsg", "unknown order")
                        : o.getInt("status") == 1 ? new JSONObject().put("respCode", 200).put("respMsg", "ok")
                        : new JSONObject().put("respCode", 402).put("respMsg", "order not paid");
            }
            case "/vivo/report":
                return isEmpty(f.get("key")) ? new JSONObject().put("respCode", 400).put("respMsg", "no event key")
                        : new JSONObject().put("respCode", 200).put("respMsg", "ok");
            default:
                return null;
        }
    }

    private JSONObject bind(Map<String, String> f, long now) throws Exception {
        String channelUid = f.get("channel_user_id");
        if (isEmpty(channelUid)) {
            return refuse("no channel_user_id");
        }
        String uid = users.get(channelUid);
        if (uid == null) {
            uid = String.valueOf(10001 + users.size());
            users.put(channelUid, uid);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        JSONObject close = closing.get(uid);
        if (close != null) {
            return new JSONObject().put("code", 500101).put("message", "账号注销申请中").put("user_token", token)
                    .put("account_close_info", new JSONObject(close.toString()).put("server_time", now));
        }
        return new JSONObject().put("code", 0).put("user_id", uid)
                .put("session_id", UUID.randomUUID().toString().replace("-", "")).put("user_token", token)
                .put("age", num(f.get("age"))).put("auth_stats", num(f.get("auth_stats")))
                .put("channel_user_id", channelUid);
    }

    private static JSONObject refuse(String message) throws Exception {
        return new JSONObject().put("code", 1).put("message", message);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> f = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                f.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
