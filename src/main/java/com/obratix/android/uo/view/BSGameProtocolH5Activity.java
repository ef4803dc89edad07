/*
 * Shows an agreement page in a WebView inside a fixed-size window and sends the user's choice to
 * ProtocolObserver. onCreate reads intent extras to pick one of two modes: developer mode, with a
 * ProtocolType, or popup mode, with a ProtocolModel and flags. setData then builds the page URL,
 * registers two JavaScript bridges, loads the page and starts a 10-second handshake timer. The
 * page must call onJSAndDomReady to cancel that timer and later closes itself through a close
 * call, whose JSON oldFinishWithJsonLogic maps to observer values according to protocolToastType.
 * The WebView clients share the error flag and switch between the page, a spinner and a retry
 * panel, and retryCount limits reloads to three.
 */
package com.obratix.android.uo.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.logger.Logger;
import com.base.commonwidget.errorview.CornerTextView;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.ProtocolObserver;
import com.obratix.android.uo.ProtocolType;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.PrivacyUtil;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.utils.SPUtils;
import com.obratix.android.uo.utils.UOTrackUtil;

import org.json.JSONObject;

public class BSGameProtocolH5Activity extends Activity {

    private Handler mainHandler;
    /**
     * Creates the main-looper handler on first use. The timeout runnable and its removal both go
     * through this one instance, so removeCallbacksAndMessages(null) on it drops every pending
     * timeout.
     */
    private Handler getMainHandler(){
        if (mainHandler == null){
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Value of `from` in startActivity that selects developer mode. Any other value starts the
     * activity without extras, so onCreate takes the popup path and looks for a "privacy_protocol"
     * model.
     */
    public static final int PROTOCOL_FOR_DEV = 1;

    private static final String PROTOCOL_CALLBACK = "protocol_callback";

    private static final String PROTOCOL_TYPE = "protocol_type";

    private final static String JAVASCRIPT_NAME = "BiliJsObject";
    private final static String DOMREADY_JAVASCRIPT_NAME = "JSShakeBridge";

    private boolean alreadyLogin = false;

    private boolean updatePop = false;

    /**
     * privacyProtocol, userProtocol and updateProtocol are 0/1 flags filled by figureData and sent
     * as query parameters in the popup-mode URL.
     */
    private int privacyProtocol = 0;

    private int userProtocol = 0;

    private int updateProtocol = 0;

    private WebView mWebView;

    private RelativeLayout protocolRoot;

    private LinearLayout protocolErrorContainer;

    private LinearLayout protocolLoadingContainer;

    private ImageView protocolLoading;

    private CornerTextView errorTextView;

    private ObjectAnimator animation;

    /**
     * Set by processError and onReceivedTitle, and cleared in onPageStarted and at the end of
     * onPageFinished. onPageFinished uses it to choose between showing the page and showing the
     * retry panel.
     */
    private boolean error;

    /**
     * True only when the activity is started through startActivity with PROTOCOL_FOR_DEV. It
     * selects the developer URL and also permits closing with the back key.
     */
    private boolean protocolCallback = false;

    private ProtocolType innerProtocolType;

    private ProtocolModel model;

    /**
     * Selects which value the close and retry paths send to ProtocolObserver. It stays -1 unless
     * popup mode supplies it or setData forces the unregister type.
     */
    private int protocolToastType = -1;

    /**
     * Counts reload taps on the retry button. Once it reaches 3, the next tap gives up and closes
     * the activity.
     */
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cookies are cleared before anything loads, so the page never sees session cookies from
        // an earlier WebView use.
        clearCookies(this);
        setContentView(ResourceUtil.getLayoutId(this, "bsgame_uo_protocol_h5_layout"));
        // Taps outside the window do not close it. The only exits are a page callback, the
        // handshake timeout, exhausted retries, or back in developer mode.
        setFinishOnTouchOutside(false);
        protocolCallback = getIntent().getBooleanExtra(PROTOCOL_CALLBACK, false);
        if (protocolCallback) {
            this.innerProtocolType = (ProtocolType) getIntent().getSerializableExtra(PROTOCOL_TYPE);
        } else {
            model = getIntent().getParcelableExtra("privacy_protocol");
            alreadyLogin = getIntent().getBooleanExtra("already_login", false);
            updatePop = getIntent().getBooleanExtra("needUpdate", false);
            protocolToastType = getIntent().getIntExtra("protocol_toast_type", -1);
            // finish() only schedules the close, so onCreate still runs findViews and setData.
            // With no model, the URL stays empty and setData returns before loading anything.
            if (model == null) {
                finish();
            }
        }
        findViews();
        setData();
    }

    /**
     * Developer entry point. Without PROTOCOL_FOR_DEV no extras are added, so the new activity
     * takes the popup path.
     */
    public static void startActivity(Context context, int from, ProtocolType type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BSGameProtocolH5Activity.class);
        if (from == PROTOCOL_FOR_DEV) {
            intent.putExtra(PROTOCOL_CALLBACK, true);
            intent.putExtra(PROTOCOL_TYPE, type);
        }
        context.startActivity(intent);
    }

    private void findViews() {
        protocolRoot = findViewById(ResourceUtil.getId(this, "bsgame_protocol_root"));
        mWebView = findViewById(ResourceUtil.getId(this, "bsgame_privacy_web"));
        protocolErrorContainer = findViewById(ResourceUtil.getId(this, "bsgame_privacy_protocol_error"));
        protocolLoadingContainer = findViewById(ResourceUtil.getId(this, "bsgame_privacy_protocol_loading_container"));
        protocolLoading = findViewById(ResourceUtil.getId(this, "bsgame_privacy_loading"));
        errorTextView = findViewById(ResourceUtil.getId(this, "tv_common_refresh"));
        // The -1 is ignored because changed=false makes setLayout read the current orientation
        // from resources.
        setLayout(-1, false);
    }

    private void setData() {
        LogUtils.i("UA::setData");
        // Must run before the URL is built, because the popup URL appends the three flags that
        // figureData sets.
        figureData(model);
        errorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: after three failed reloads retryCount is 3, so the fourth tap takes
                // this branch and closes instead of reloading.
                if (retryCount >= 3) {
                    // Unregister pages close here without notifying the observer. Other types
                    // report 129, 130 or -1, depending on protocolToastType.
                    if (innerProtocolType != ProtocolType.UNREGISTER_ACCOUNT) {
                        if (protocolToastType == GameSdkProxyCommonImp.PROTOCOL_TOAST_TYPE_INIT) {
                            Logger.d("setAgreePrivacyPolicy");
                            DeviceUtil.getInstance(BSGameProtocolH5Activity.this)
                                    .setAgreePrivacyPolicy();
                            ProtocolObserver.getInstance().updateValue(129);
                        } else if (protocolToastType == GameSdkProxyCommonImp.PROTOCOL_TOAST_TYPE_LOGIN) {
                            ProtocolObserver.getInstance().updateValue(130);
                        } else {
                            ProtocolObserver.getInstance().updateValue(-1);
                        }
                    }
                    Logger.e("finish-2");
                    UOTrackUtil.reportProductEventWithArray("agreement", "agreement.ignore.view", null);
                    finish();
                } else {
                    UOTrackUtil.reportProductEventWithArray("agreement", "agreement.refresh.click", null);
                    retryCount ++;
                    // Hides the retry panel and shows the spinner before reloading, so the user
                    // sees progress rather than the stale error.
                    protocolErrorContainer.setVisibility(View.GONE);
                    errorTextView.setVisibility(View.GONE);
                    protocolLoadingContainer.setVisibility(View.VISIBLE);
                    mWebView.reload();
                    LogUtils.i("UA::reload");
                    // processError cancelled the earlier timer, so a fresh 10-second handshake
                    // window is armed for the reloaded page.
                    addWebViewReadyMonitor();
                }
            }
        });
        // A background colour of 0 is fully transparent, so the layout behind the WebView shows
        // through until the page paints.
        mWebView.setBackgroundColor(0);
        final WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }
        mWebView.setWebViewClient(new MWebViewClient());
        mWebView.setWebChromeClient(new MWebChromeClient());
        JSBridge jsBridge = new JSBridge(this);
        // Forces the unregister toast type so that the retry handler and oldFinishWithJsonLogic
        // follow the unregister branches for this page.
        if (innerProtocolType == ProtocolType.UNREGISTER_ACCOUNT) {
            protocolToastType = GameSdkProxyCommonImp.PROTOCOL_TOAST_TYPE_UNGISTER;
        }
        mWebView.addJavascriptInterface(jsBridge, JAVASCRIPT_NAME);
        // JSShakeBridge carries the readiness handshake that cancels the timeout, plus a second
        // close entry point that leads to the same JSON handling.
        mWebView.addJavascriptInterface(new JSShakeBridge(), DOMREADY_JAVASCRIPT_NAME);
        mWebView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes interfaces that some older WebView builds inject on their own, so that only
            // the two bridges above stay exposed to page script.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        setWebScale(mWebView, settings);

        // Remote WebView debugging is turned on only when BSGameInfo reports a debug build, and
        // only on KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && BSGameInfo.getInstance().debug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        String appId = BSGameInfo.getInstance().appId;
        StringBuilder builder = new StringBuilder();
        builder.setLength(0);

        String url = "";
        if (protocolCallback) {
            String host = "https://protocol.example/uosdk_privacy_custom/h5/";
            if (innerProtocolType == ProtocolType.UNREGISTER_ACCOUNT) {
                // 注销协议使用单独的URL
                host = "https://protocol.example/uosdk_privacy/h5/";
            }
            builder.append(host)
                    .append("?game_id=").append(appId);
            // Each developer type adds one query flag. For example, PRIVACY_PROTOCOL with app id
            // 42 yields host + "?game_id=42&privacyProtocol=1".
            switch (innerProtocolType) {
                case PRIVACY_PROTOCOL:
                    builder.append("&privacyProtocol=1");
                    break;
                case USER_PROTOCOL:
                    builder.append("&userProtocol=1");
                    break;
                case UNREGISTER_ACCOUNT:
                    // The unregister page bypasses the cache, so every open fetches the current
                    // text from the network.
                    mWebView.clearCache(true);
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    builder.append("&acctclose=1").append("&version=1");
                    break;
            }
            url = builder.toString();
        } else {
            if (model != null){
                // Example: updatePop false and both flags 1 give the model's URL followed by
                // "?updateProtocol=0&privacyProtocol=1&userProtocol=1&game_id=" plus the app id
                // and "&version=1".
                builder.append(model.getPrivacyUrl())
                        .append("?updateProtocol=")
                        .append(updateProtocol)
                        .append("&privacyProtocol=")
                        .append(privacyProtocol)
                        .append("&userProtocol=")
                        .append(userProtocol)
                        .append("&game_id=")
                        .append(appId)
                        .append("&version=1");
                url = builder.toString();
            }
        }
        // The URL is empty only in popup mode without a model. The activity then closes without
        // loading a page or arming the timer.
        if (TextUtils.isEmpty(url)){
            finish();
            return;
        }
        mWebView.loadUrl(url);
        // The timer is armed after loadUrl, so the 10 seconds cover the whole page load plus the
        // page's own script start-up.
        addWebViewReadyMonitor();
    }

    /**
     * Reset to false whenever a timer is armed and set true by the handshake or by processError.
     * The runnable checks it again before skipping.
     */
    private boolean isJSCalled = false;
    /**
     * Handshake window in milliseconds, used for the first load and for every retry.
     */
    private int domReadyDelayTime = 10000;

    // 页面未在限定时间内回调onJSAndDomReady时，跳过协议页
    private void addWebViewReadyMonitor() {
        isJSCalled = false;
        // On timeout the activity reports 129 whatever the toast type, records the timeout event,
        // closes, and reports a page-load failure with result 2.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isJSCalled) {
                    ProtocolObserver.getInstance().updateValue(129);
                    LogUtils.i("UA:前端页面加载超时，跳过");
                    UOTrackUtil.trackInitEvent("H5TimeOut");
                    finish();
                    UOTrackUtil.reportProductEventWithArray("agreement", "agreement.page_load.api",
                            new String[]{"result", "2", "message", "10秒握手超时"});
                }
            }
        }, domReadyDelayTime);
    }

    /**
     * Called both by the page handshake and by processError, so a visible error panel waits for
     * the user instead of being skipped automatically.
     */
    private void removeWebViewReadyMonitor() {
        isJSCalled = true;
        getMainHandler().removeCallbacksAndMessages(null);
    }



    /**
     * With updatePop, only updateProtocol is 1. Otherwise each protocol is 0 when its master
     * switch is off, and 1 when its popup switch is on. When the master switch is on but the popup
     * switch is off, the protocol is 1 only for a new user. Example: privacy switch 1, privacy
     * popup switch 0 and is_new_user false give privacyProtocol 0. If anything throws, for
     * instance on a null model, the flags assigned so far are kept and the rest stay at their
     * previous values.
     */
    private void figureData(ProtocolModel protocolModel) {
        if (updatePop) {
            updateProtocol = 1;
            privacyProtocol = 0;
            userProtocol = 0;
        } else {
            try {
                updateProtocol = 0;
                int showPPS = protocolModel.getPrivacySwitch();
                int showUSPS = protocolModel.getUserAgreementSwitch();
                int showPP = protocolModel.getPrivacyPopSwitch();
                int showUSP = protocolModel.getUserPopSwitch();
                // Defaults to true when the key has never been stored, so a first run counts as a
                // new user.
                boolean isNewUser = (Boolean) SPUtils.get(this, "is_new_user", true);
                if (showPPS == 1) {
                    // 弹窗开关关闭时，只对新用户显示
                    if (showPP == 1) {
                        privacyProtocol = 1;
                    } else if (isNewUser){
                        privacyProtocol = 1;
                    } else {
                        privacyProtocol = 0;
                    }
                } else {
                    privacyProtocol = 0;
                }
                if (showUSPS == 1) {
                    if (showUSP == 1) {
                        userProtocol = 1;
                    } else if (isNewUser){
                        userProtocol = 1;
                    } else {
                        userProtocol = 0;
                    }
                } else {
                    userProtocol = 0;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Picks the default zoom by density bucket and the initial scale by raw pixel width, and pins
     * the layout algorithm and text size so that system settings don't reflow the page.
     */
    private void setWebScale(WebView view, WebSettings settings) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int density = metrics.densityDpi;
        if (density == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //noinspection deprecation
            settings.setTextZoom(100);
        } else {
            //noinspection deprecation
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        //noinspection deprecation
        int width = wm.getDefaultDisplay().getWidth();
        // Thresholds are checked from largest to smallest. For example, a width of 1080 gives
        // scale 190, exactly 650 gives 160, and 480 gives 140.
        if (width > 650) {
            view.setInitialScale(190);
        } else if (width > 520) {
            view.setInitialScale(160);
        } else if (width > 450) {
            view.setInitialScale(140);
        } else if (width > 300) {
            view.setInitialScale(120);
        } else {
            view.setInitialScale(100);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new orientation with changed=true, because resources may not yet reflect it
        // while this callback runs.
        setLayout(newConfig.orientation, true);
    }

    /**
     * Landscape sizes the window to 480x320 dp, and portrait to 310x480 dp. Any other orientation
     * leaves the layout untouched. Failures are swallowed: for example, if the root's params are
     * not FrameLayout.LayoutParams, the size stays as inflated.
     */
    private void setLayout(int orientation, boolean changed) {
        try {
            if (!changed) {
                Configuration configuration = this.getResources().getConfiguration(); //获取设置的配置信息
                orientation = configuration.orientation; //获取屏幕方向
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) protocolRoot.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480F, getResources()
                        .getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320F, getResources()
                        .getDisplayMetrics());
                //横竖屏切换时，保证协议页面始终显示
                if (layoutParams.height > getScreenHeight(this) - dp2px(this, 56F)) {
                    layoutParams.height = getScreenHeight(this) - dp2px(this, 56F);
                }
                protocolRoot.setLayoutParams(layoutParams);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480F, getResources()
                        .getDisplayMetrics());
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310F, getResources()
                        .getDisplayMetrics());
                protocolRoot.setLayoutParams(layoutParams);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Adding 0.5 before truncating to int rounds to the nearest pixel. For example, 3.4 px becomes
     * 3 and 3.6 px becomes 4.
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns the display height in pixels, or 0 when the context is null.
     */
    public int getScreenHeight(Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }
        return 0;
    }

    /**
     * Same as getScreenHeight, but returns the width in pixels, or 0 for a null context.
     */
    public int getScreenWidth(Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }
        return 0;
    }

    /**
     * On Lollipop and later, all cookies are removed without a callback and then flushed to
     * storage. Older versions wrap the legacy removal calls in CookieSyncManager start, stop and
     * sync. Any failure is ignored, so the page simply loads with whatever cookies remain.
     */
    private void clearCookies(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        } catch (Throwable throwable) {
        }
    }

    // 只有开发商主动拉起的协议页可以用返回键关闭
    @Override
    public void onBackPressed() {
        // Popup-mode agreements ignore the back key, so the user has to answer on the page itself.
        if (protocolCallback) {
            super.onBackPressed();
        }
    }

    /**
     * Decision table for the JSON the page sends when it closes. Null, empty or "{}" just closes.
     * skip=1 takes precedence over type and sends 129, 130 or -1. type 1 is agreement and sends 1,
     * 2, 3 or -1. type 0 is refusal. type 3 just closes. Any other type leaves the activity open,
     * and invalid JSON closes it. optInt returns 0 for a missing key, so {"skip":0} with no type
     * follows the refusal branch.
     */
    private void oldFinishWithJsonLogic(String json){
        if (!TextUtils.isEmpty(json)) {
            if (TextUtils.equals(json, "{}")) {
                Logger.e("finish-1");
                finish();
            } else { //json不为空 且json不是{} 才是正常通道
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int type = jsonObject.optInt("type");
                    int isSkip = jsonObject.optInt("skip");
                    if (isSkip == 1) {
                        // In the init flow, the privacy agreement is recorded on the device before
                        // the observer is notified.
                        if (protocolToastType == GameSdkProxyCommonImp.PROTOCOL_TOAST_TYPE_INIT) {
                            Logger.d("setAgreePrivacyPolicy");
                            DeviceUtil.getInstance(BSGameProtocolH5Activity.this)
                                    .setAgreePrivacyPolicy();
                            ProtocolObserver.getInstance().updateValue(129);
                        } else if (protocolToastType == GameSdkProxyCommonImp.PROTOCOL_TOAST_TYPE_LOGIN) {
                            ProtocolObserver.getInstance().updateValue(130);
                        } else {
                            ProtocolObserver.getInstance().updateValue(-1);
                        }
                        Logger.e("finish-2");
                        finish();
                        return;
                    }
                    if (type == 1) {
                        UOTrackUtil.reportProductEventWithArray("agreement", "agreement.agree.click", null);
                        // Agreement sends 1 for init, 2 for login and 3 for unregister, and -1 for
                        // any other toast type. The activity then closes.
                        if (protocolToastType == GameSdkProxyCommonImp.PROTOCOL_TOAST_TYPE_INIT) {
                            Logger.d("setAgreePrivacyPolicy");
                            DeviceUtil.getInstance(BSGameProtocolH5Activity.this)
                                    .setAgreePrivacyPolicy();
                            ProtocolObserver.getInstance().updateValue(1);
                        } else if (protocolToastType == GameSdkProxyCommonImp.PROTOCOL_TOAST_TYPE_LOGIN) {
                            ProtocolObserver.getInstance().updateValue(2);
                        }else if (protocolToastType == GameSdkProxyCommonImp.PROTOCOL_TOAST_TYPE_UNGISTER){//点击注销协议--同意----更新的message
                            LogUtils.i("UA::发送update消息");
                            ProtocolObserver.getInstance().updateValue(3);
                        } else {
                            ProtocolObserver.getInstance().updateValue(-1);
                        }
                        Logger.e("finish-3");
                        finish();
                    } else if (type == 0) {
                        UOTrackUtil.reportProductEventWithArray("agreement", "agreement.refuse.click", null);
                        // Refusing the unregister agreement only closes this page. Refusing any
                        // other agreement ends the app.
                        if (protocolToastType == GameSdkProxyCommonImp.PROTOCOL_TOAST_TYPE_UNGISTER){//注销协议"不同意时， 直接finish
                            finish();
                        }else {
                            try {
                                // finishAffinity closes this activity and those below it in the
                                // task. The process then exits with status 0 after 600 ms. If
                                // anything here throws, it exits at once with status 1.
                                finishAffinity();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.i("finish-----1");
                                        System.exit(0);
                                    }
                                }, 600);
                            } catch (Exception e) {
                                LogUtils.i("finish-----2");
                                e.printStackTrace();
                                System.exit(1);
                            }
                        }
                    } else if (type == 3){
                        Logger.e("finish-4");
                        finish();
                    }
                } catch (Throwable e) {
                    //此处遇到非法json，正常finish
                    Logger.e("finish-5");
                    // Input that is not valid JSON still closes the page, so a malformed message
                    // cannot leave the user stuck on a blocking window.
                    finish();
                }
            }
        } else {
            Logger.e("finish-6");
            finish();
        }
    }



    /**
     * Registered under JAVASCRIPT_NAME. Both exposed methods forward the JSON unchanged to
     * oldFinishWithJsonLogic.
     */
    class JSBridge {
        public final static int JSBRIDGE_FINISH = 1001;
        private Activity mActivity;

        public JSBridge(Activity activity) {
            this.mActivity = activity;
        }

        @JavascriptInterface
        public void finishWithJson(final String json) {
            oldFinishWithJsonLogic(json);
        }

        @JavascriptInterface
        public void close(String json) {
            LogUtils.i("UA.close::json=" + json);
            // close only logs the JSON first, then follows exactly the same path as
            // finishWithJson.
            finishWithJson(json);
        }


        private void finish() {
            Logger.e("finish-7");
            mActivity.finish();

        }
    }

    /**
     * Registered under DOMREADY_JAVASCRIPT_NAME. The page must call onJSAndDomReady within
     * domReadyDelayTime after each load or reload, or the timeout skips the agreement.
     */
    class JSShakeBridge {
        @JavascriptInterface
        public void onJSAndDomReady() {
            LogUtils.i("UA::onJsDomReady---");
            UOTrackUtil.trackInitEvent("onJsDomReady");
            removeWebViewReadyMonitor();
        }

        @JavascriptInterface
        public void close(String json) {
            LogUtils.i("UA::close---");
            oldFinishWithJsonLogic(json);
        }

    }

    class MWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.i("UA::onPageStarted---");
            super.onPageStarted(view, url, favicon);
            // Clearing the flag at every page start lets a reload or a navigated link begin
            // without the previous page's error.
            error = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("UA::shouldOverrideUrlLoading---");
            // Every navigation is loaded in this same WebView and reported with its URL. Returning
            // true is correct because the load was already started here.
            view.loadUrl(url);
            UOTrackUtil.reportProductEventWithArray("agreement", "agreement.protocol.click", new String[] {"url", url});
            return true;
        }

        // HTTP请求出现异常时的回调
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            LogUtils.i("UA::onReceivedHttpError1");
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.i("UA::onReceivedSslError");
            // SSL errors always cancel the load. No retry panel is shown from here, so the page
            // stays on whatever it displayed before.
            handler.cancel();
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            LogUtils.i("UA::onReceivedClientCertRequest");
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            LogUtils.i("UA::onReceivedHttpAuthRequest");
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The older error callback only logs. The error panel is decided in the request-based
            // overload below.
            LogUtils.i("UA::onReceivedError1|" + failingUrl);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtils.i("UA::onReceivedError2|" + request.getUrl());
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 只有当前页面在黑名单中且该请求不可忽略时，才显示错误页
                if (PrivacyUtil.isInBlackList(view.getUrl()) && !PrivacyUtil.ignoreBadRequest(request.getUrl())) {
                    processError(view);
                }
            }
        }

        private void processError(WebView view) {
            // Cancelling the timer here keeps the retry panel on screen, so the timeout cannot
            // close the activity while the user decides whether to retry.
            removeWebViewReadyMonitor();
            error = true;
            view.setVisibility(View.GONE);
            protocolErrorContainer.setVisibility(View.VISIBLE);
            errorTextView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.i("UA::onPageFinished||" + error);
            // Example: after a title of "404 Not Found", error is true, so the panel stays visible
            // and result 2 is reported. The flag is then reset for the next load.
            if (!error) {
                view.setVisibility(View.VISIBLE);
                protocolErrorContainer.setVisibility(View.GONE);
                errorTextView.setVisibility(View.GONE);
                UOTrackUtil.reportProductEventWithArray("agreement", "agreement.page_load.api", new String[] {"result", "1", "message", "页面加载成功"});
            } else {
                protocolErrorContainer.setVisibility(View.VISIBLE);
                errorTextView.setVisibility(View.VISIBLE);
                UOTrackUtil.reportProductEventWithArray("agreement", "agreement.page_load.api", new String[] {"result", "2", "message", "页面加载出错"});
            }
            error = false;
        }
    }

    class MWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //noinspection deprecation
            setProgress(newProgress * 1000);
            // The spinner animator is built once, on the first progress callback: a linear full
            // turn every 800 ms, repeating forever.
            if (animation == null) {
                animation = ObjectAnimator.ofFloat(protocolLoading, "rotation", 0f, 360f);
                animation.setDuration(800);
                animation.setRepeatCount(ObjectAnimator.INFINITE);
                animation.setRepeatMode(ObjectAnimator.RESTART);
                animation.setInterpolator(new LinearInterpolator());
            }
            try {
                if (newProgress == 100) {
                    protocolLoadingContainer.setVisibility(View.GONE);
                    if (animation != null) {
                        animation.cancel();
                        protocolLoading.clearAnimation();
                        isAlreadyStartAnim = false;
                    }
                } else {
                    protocolLoadingContainer.setVisibility(View.VISIBLE);
                    if (animation != null) {
                        // The flag stops the animator from restarting on every progress tick. It
                        // is reset at 100 percent, so the next reload starts the spin again.
                        if (!isAlreadyStartAnim) {
                            animation.start();
                            isAlreadyStartAnim = true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 根据页面标题判断是否为错误页
            try {
                // Case-sensitive substring test: "Error 500" and any title containing "404" count
                // as error pages. Unlike processError, this leaves the handshake timer running.
                if ((title.contains("404") || title.contains("500") || title.contains("Error"))) {
                    view.setVisibility(View.GONE);
                    protocolErrorContainer.setVisibility(View.VISIBLE);
                    errorTextView.setVisibility(View.VISIBLE);
                    error = true;
                    UOTrackUtil.reportProductEventWithArray("agreement", "agreement.page_load.api", new String[] {"result", "2", "message", "页面加载出错,title=" + title});
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }


    }

    /**
     * True while the spinner animator runs. Shared by the progress callbacks, so a spin is never
     * started twice.
     */
    private boolean isAlreadyStartAnim = false;
}
