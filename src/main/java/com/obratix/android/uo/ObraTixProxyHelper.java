/*
 * Wraps each ObraTixProxyApi call. execute runs it on the AsyncTask pool, turns any exception into
 * an ObraTixError, and posts that result to the main thread, where an Answer turns it into the
 * listener's callback. Login and order calls report success with the same object that was handed
 * to the API call. History orders are parsed from the JSON text that the call leaves in the
 * HistoryModel. Role, zone and config calls only log failures, so their callers hear nothing back.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryModel;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the ObraTixProxyApi calls off the main thread and answers on it.
 */
public class ObraTixProxyHelper {

    /**
     * Code of an error that is not the server's (network, bad answer).
     */
    private static final int ERROR_OTHER = -1;

    /**
     * One blocking API call, and any exception it throws becomes the error.
     */
    private interface ApiCall {
        void call() throws Exception;
    }

    private interface Answer {
        /**
         * error is null when the call succeeded.
         */
        void answer(ObraTixError error);
    }

    /**
     * Exactly one answer is posted per call, success or failure. Catching ObraTixProxyApiException
     * first keeps the server's code: a server code 1001 stays 1001, while an IOException becomes
     * -1 carrying its toString text.
     */
    private static void execute(final ApiCall call, final Answer answer) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ObraTixError error = null;
                try {
                    call.call();
                } catch (ObraTixProxyApiException e) {
                    error = new ObraTixError(e.mCode, e.getMessage());
                } catch (Exception e) {
                    error = new ObraTixError(ERROR_OTHER, e.toString());
                }
                // Copied into a final local so the posted Runnable can capture it.
                final ObraTixError result = error;
                // Answers always run on the main thread, so listeners may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.answer(result);
                    }
                });
            }
        });
    }

    /**
     * The answer of a call whose failure is only logged.
     */
    private static Answer logFailure(final String name) {
        // For example, a doNotifyZone failure with code 5 logs "doNotifyZone failed: 5" followed
        // by the message, and a success logs nothing.
        return new Answer() {
            @Override
            public void answer(ObraTixError error) {
                if (error != null) {
                    LogUtils.e(name + " failed: " + error.getErrorCode() + " " + error.getErrorMessage());
                }
            }
        };
    }

    /**
     * On success, the same UserParam goes to onLoginSuccess, so anything the API call set on it
     * reaches the listener.
     */
    public static void doGetBSOpenId(final Activity activity, final UserListener listener, final UserParam user) {
        execute(new ApiCall() {
            @Override
            public void call() throws Exception {
                ObraTixProxyApi.doGetBSOpenId(activity, user);
            }
        }, new Answer() {
            @Override
            public void answer(ObraTixError error) {
                if (error == null) {
                    listener.onLoginSuccess(user);
                } else {
                    listener.onLoginFailed(error);
                }
            }
        });
    }

    /**
     * On success, the order handed in is the one passed to onSuccess, carrying whatever the API
     * call set on it.
     */
    public static void doBuildOrder(final Activity activity, final OrderModel order, final OrderCallbackListener listener) {
        execute(new ApiCall() {
            @Override
            public void call() throws Exception {
                ObraTixProxyApi.doBuildOrder(activity, order);
            }
        }, new Answer() {
            @Override
            public void answer(ObraTixError error) {
                if (error == null) {
                    listener.onSuccess(order);
                } else {
                    listener.onFailed(error);
                }
            }
        });
    }

    /**
     * The answer's data text holds list (the orders), has_more and next_page_token.
     */
    public static void queryHistoryOrder(final Activity activity, final User user, int period, String pageToken,
                                         int maxResults, final OrderListCallbackListener listener) {
        // The model carries the query into the API call, and afterwards holds the answer text read
        // below.
        final HistoryModel model = new HistoryModel();
        model.queryPeriod = period;
        model.nextPageToken = pageToken;
        model.maxPesults = maxResults;
        execute(new ApiCall() {
            @Override
            public void call() throws Exception {
                ObraTixProxyApi.queryHistoryOrder(activity, user, model);
            }
        }, new Answer() {
            @Override
            public void answer(ObraTixError error) {
                if (error != null) {
                    listener.onFailed(error);
                    return;
                }
                // Parsing runs on the main thread after the call, and bad JSON is reported as a -1
                // error through onFailed.
                try {
                    JSONObject data = new JSONObject(model.purchaseHistories);
                    JSONArray list = data.optJSONArray("list");
                    List<HistoryOrderModel> orders = new ArrayList<>();
                    // A missing list gives an empty order list rather than a failure.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        HistoryOrderModel order = new HistoryOrderModel();
                        // Missing fields read as an empty string or 0, so an order with no amount
                        // reports 0.
                        order.orderNo = item.optString("order_no");
                        order.outTradeNo = item.optString("out_trade_no");
                        order.amount = item.optInt("amount");
                        order.productName = item.optString("product_name");
                        order.createTime = item.optLong("create_time");
                        order.status = item.optInt("status");
                        orders.add(order);
                    }
                    // has_more defaults to false and next_page_token to an empty string when
                    // either is absent.
                    listener.onSuccess(orders, data.optBoolean("has_more"), data.optString("next_page_token"));
                } catch (JSONException e) {
                    listener.onFailed(new ObraTixError(ERROR_OTHER, e.toString()));
                }
            }
        });
    }

    /**
     * The caller gets no result back, only a log line when the call fails.
     */
    public static void doNotifyZone(final Context context, final UserExtData extData, final User user) {
        execute(new ApiCall() {
            @Override
            public void call() throws Exception {
                ObraTixProxyApi.doNotifyZone(context, extData, user);
            }
        }, logFailure("doNotifyZone"));
    }

    public static void doCreateRole(final Context context, final UserExtData extData, final User user) {
        execute(new ApiCall() {
            @Override
            public void call() throws Exception {
                ObraTixProxyApi.doCreteRole(context, extData, user);
            }
        }, logFailure("doCreateRole"));
    }

    /**
     * Nothing is returned here, so any use of the config answer happens inside the API call
     * itself.
     */
    public static void getUoSdkConfig(final Context context) {
        execute(new ApiCall() {
            @Override
            public void call() throws Exception {
                ObraTixProxyApi.getUoSdkConfig(context);
            }
        }, logFailure("getUoSdkConfig"));
    }

    public static void getUoSdkHotConfig(final Context context) {
        execute(new ApiCall() {
            @Override
            public void call() throws Exception {
                ObraTixProxyApi.getUoSdkHotConfig(context);
            }
        }, logFailure("getUoSdkHotConfig"));
    }
}
