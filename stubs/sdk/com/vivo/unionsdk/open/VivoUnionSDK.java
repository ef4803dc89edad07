/*
 * Stand-in for the vivo channel SDK's VivoUnionSDK: sign-in, real-name lookup, billing, role
 * reports and exit, plainly. Every call it takes is reported as "channel <call> <args>". The
 * channel's own screens are not rebuilt: the account the user signed in with there is given by
 * useAccount (the console's `account` line); the cashier answers unpaid unless a test's own call
 * to setPaidForTest(true) was made, and a paid order is told to the SDK server first; the exit
 * dialog confirms. Answers come on the main thread.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataLoadError;
import com.vivo.unionsdk.net.HttpRequester;
import com.vivo.unionsdk.net.JsonDataParser;
import com.vivo.unionsdk.net.ResponseData;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import standin.Events;

public class VivoUnionSDK {
    private static String accountName;
    private static Integer accountAge;
    private static boolean held;
    private static boolean paid;
    private static VivoAccountCallback accountCallback;

    /** Stand-in control: the user signs in on the channel's screen with this account. */
    public static synchronized void useAccount(String name, Integer age) {
        accountName = name;
        accountAge = age;
        // The channel's account screen reports a switch at once to a held login.
        if (held && accountCallback != null) {
            answerLogin(accountCallback);
        }
    }

    /** Stand-in control: forgets the account, the held login, the callback and the paid switch. */
    public static synchronized void reset() {
        accountName = null;
        accountAge = null;
        held = false;
        paid = false;
        accountCallback = null;
    }

    /** Stand-in control for tests: the cashier answers paid. */
    public static synchronized void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public static void onPrivacyAgreed(Activity activity) {
        Events.add("channel onPrivacyAgreed");
    }

    public static synchronized void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        Events.add("channel registerAccountCallback");
        accountCallback = callback;
    }

    public static synchronized void login(Activity activity) {
        Events.add("channel login");
        final VivoAccountCallback callback = accountCallback;
        if (accountName == null) {
            post(callback::onVivoAccountLoginCancel);
        } else {
            answerLogin(callback);
        }
    }

    private static void answerLogin(final VivoAccountCallback callback) {
        held = true;
        final String name = accountName;
        final String openId = UUID.nameUUIDFromBytes(("vivo:" + name).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        final String token = UUID.randomUUID().toString().replace("-", "");
        post(() -> callback.onVivoAccountLogin(name, openId, token));
    }

    public static synchronized void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        Events.add("channel getRealNameInfo");
        final Integer age = held ? accountAge : null;
        post(() -> {
            if (age != null) {
                callback.onGetRealNameInfoSucc(true, age);
            } else {
                callback.onGetRealNameInfoFailed();
            }
        });
    }

    public static synchronized void payV2(Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback) {
        Events.add("channel payV2 amount=" + payInfo.orderAmount + " cpOrderNo=" + payInfo.cpOrderNo);
        if (paid) {
            payInfo.transNo = UUID.randomUUID().toString().replace("-", "");
            final OrderResultInfo result = new OrderResultInfo(payInfo.transNo);
            // As the channel's server does, the payment is told at the order's notify address
            // (the SDK server's) before the cashier answers paid.
            HashMap<String, String> notice = new HashMap<>();
            notice.put("cpOrderNumber", payInfo.cpOrderNo);
            notice.put("orderNumber", payInfo.transNo);
            HttpRequester.request(payInfo.notifyUrl, notice, new DataLoadCallback() {
                @Override
                public void onDataLoadSucceeded(ResponseData data) {
                    callback.onVivoPayResult(0, result);
                }

                @Override
                public void onDataLoadFailed(DataLoadError error) {
                    callback.onVivoPayResult(0, result);
                }
            }, new JsonDataParser() {
                @Override
                protected ResponseData parseData(JSONObject json) {
                    return new ResponseData();
                }
            });
        } else {
            post(() -> callback.onVivoPayResult(-1, null));
        }
    }

    public static void reportOrderComplete(List<String> transNos, boolean autoComplete) {
        Events.add("channel reportOrderComplete " + String.join(",", transNos) + " " + autoComplete);
    }

    public static void reportRoleInfo(VivoRoleInfo role) {
        Events.add("channel reportRoleInfo roleId=" + role.roleId + " level=" + role.roleLevel + " roleName=" + role.roleName
                + " serverId=" + role.serverId + " serverName=" + role.serverName);
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        Events.add("channel exit");
        post(callback::onExitConfirm);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
