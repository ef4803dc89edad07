/*
 * Lists what the game calls on an SDK. This covers setup and a user listener, login, account
 * switching and logout, and payment by plain fields or by an OrderInfo. It also covers order
 * history, anti-addiction and real-name checks, agreement pages, a device id, and web and
 * mini-program openers. Finally it forwards each activity lifecycle, permission and result
 * callback, each taking the activity. Apart from isLogin, channelid and getUdid, results come back
 * through the listener each call takes, not as return values.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.callback.WebContainerListener;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.UserExtData;

import java.util.Map;

/**
 * What a game SDK (a channel's, or the proxy over it) offers the game.
 */
public interface IGameSdk {
    void init(Activity activity, CallbackListener listener);

    void setUserListener(UserListener listener);

    void login(Activity activity);

    void login(Activity activity, int mode);

    void swichUser(Activity activity);

    boolean isLogin(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity, ExiterListener listener);

    void destroy(Activity activity);

    int channelid();

    void setUserExtData(Activity activity, UserExtData extData);

    void singleGamePay(Activity activity, String productId, CallbackListener listener);

    /**
     * Both pay overloads declare IllegalStateException, so an implementation may throw it instead
     * of answering through the listener.
     */
    void pay(Activity activity, int amount, String productName, int productCount, String outTradeNo,
             String subject, String extInfo, CallbackListener listener) throws IllegalStateException;

    void pay(Activity activity, OrderInfo order, CallbackListener listener) throws IllegalStateException;

    /**
     * Results are paged: a next page token from one answer is passed back as nextPageToken to
     * fetch the page after it.
     */
    void queryHistoryOrders(Activity activity, int queryPeriod, int maxResults, String nextPageToken,
                            OrderListCallbackListener listener);

    void antiAddictionQuery(Activity activity, CallbackListener listener);

    void realNameRegister(Activity activity, CallbackListener listener);

    void showUserProtocol(Context context);

    void showPrivacyProtocol(Context context);

    void showUnregisterAccountProtocol(Context context);

    String getUdid(Context context);

    void openWebContainer(Context context, String url, boolean canBack, Map<String, String> params,
                          WebContainerListener listener);

    void openMiniProgram(String miniProgramAppId, String miniProgramPath);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration config);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);
}
