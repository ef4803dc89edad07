/*
 * Wraps an AbsGameSdk and forwards the game's calls to it: init, login, payment, account,
 * protocol, web and Activity lifecycle calls. Around those calls it adds privacy-protocol gating,
 * event tracking, heartbeat data collection, push reporting and uploads to the collection API.
 * init sets up telemetry, then fetches the protocol config. From that config and the stored
 * preferences it either opens an H5 protocol screen or goes straight to doInitAfterProtocol, which
 * calls gameSdk.init. As an Observer of ProtocolObserver, update receives the protocol result,
 * saves the agreement flags and resumes init, login or account closing. The methods share
 * mContext, mModel, H5Flag, retryCount, isForeground and hasTriggerLogin.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.base.apm.Skynet;
import com.base.apm.jcrash.JCrashPlugin;
import com.obratix.android.uo.utils.SPUtils;
import com.base.commonlib.config.AttriConfigHelper;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.base.commonwidget.CommonWidget;
import com.base.commonwidget.callback.OnClickListener;
import com.base.trackingdata.Track;
import com.base.trackingdata.common.TrackBaseInfoDelegate;
import com.obratix.android.dc.DataCollect;
import com.obratix.android.dc.ExitCallbackListener;
import com.obratix.android.uo.api.BSCollectApi;
import com.obratix.android.uo.api.BSCollectApiTask;
import com.obratix.android.uo.api.BSPrivacyProtocolTask;
import com.obratix.android.uo.api.BSUploadDeviceInfoTask;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.ProtocolCallback;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.callback.WebContainerListener;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.model.ProtocolResponse;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.push.PushCallBack;
import com.obratix.android.uo.push.UOPushHelper;
import com.obratix.android.uo.utils.AppUtil;
import com.obratix.android.uo.utils.CloudStorageUtil;
import com.obratix.android.uo.utils.CommonUtils;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.StringUtils;
import com.obratix.android.uo.utils.ToastUtil;
import com.obratix.android.uo.utils.UOTrackUtil;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.android.uo.view.CustomDialog;
import com.obratix.android.uo.widget.CloseAccountRecordDialogFragment;
import com.gs.cloudstorage.GSCloudStorage;
import com.calvalio.networkprobe.GscNetworkProbeHelper;
import com.calvalio.networkprobe.listener.NetworkProbeListener;
import com.calvalio.networkprobe.view.NetworkProbeActivity;
import com.http.lib.HttpClientUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Subclasses get every IGameSdk and splash call routed through here before it reaches gameSdk. The
 * Observer role lets ProtocolObserver hand the protocol screen's integer result to update.
 */
public abstract class GameSdkProxyCommonImp implements IGameSdk, ISplashActivityLifecycle, Observer {
    private static final String TAG = "GameSdkProxyCommonImp";

    /**
     * The wrapped implementation that receives every delegated call. Its mUser and curPlayer
     * fields are read directly when building tracking and collection payloads.
     */
    protected AbsGameSdk gameSdk;
    /**
     * The most recent Activity passed to init, login, logout, exit, onCreate or onResume. init
     * sets it inside a UI-thread runnable, so it is set only once that runnable has run.
     * Preferences, dialogs and runOnUiThread calls all go through it.
     */
    protected Activity mContext;
    /**
     * Used only during init, for application-level setup: lifecycle callbacks, Skynet and cloud
     * storage.
     */
    private Activity mAct;
    /**
     * Set by setUserListener. getUserStatus calls it directly, so setUserListener must run before
     * any login or protocol path reaches getUserStatus.
     */
    private UserListener mWrapperUserListener;
    /**
     * Stored by startPush and passed to UOPushHelper only after gameSdk.init reports success in
     * doInitAfterProtocol. startPush must therefore be called before init completes.
     */
    private PushCallBack mPushCallBack;
    /**
     * The last protocol config whose code was 0. startPrivacyActivity reads its switches, and
     * update saves its protocol version once the user agrees.
     */
    private ProtocolModel mModel;
    /**
     * Protocol screen decision: 0 shows nothing, 1 shows the full protocol screen, 2 shows the
     * update screen. figureShowProtocol resets it to 0; startPrivacyActivity and
     * needShowUpdateProtocol set it.
     */
    private int H5Flag = 0;
    private boolean switchUser = false;
    /**
     * Number of retry clicks on the protocol error view. tryShowErrorView shows the view only
     * while this is below 3, and nothing in this class resets it.
     */
    private int retryCount = 0;
    /* 是否触发过登陆 */
    private boolean hasTriggerLogin = false;
    /**
     * True between onResume and onPause. The pay and login failure handlers also clear it while a
     * blocking dialog is up, so a second failure does not open another dialog. The dialog's
     * confirm button sets it back to true.
     */
    boolean isForeground = false;
    /**
     * The callback passed to init. doInitAfterProtocol forwards init failures to it and hands it
     * to checkPopAuthDialog on success.
     */
    private CallbackListener mListener;
    /**
     * 显示H5协议(首次弹框)
     */
    public static final int PROTOCOL_TOAST_TYPE_INIT = 1;
    /**
     * 显示H5协议(首次登陆前弹框)
     */
    public static final int PROTOCOL_TOAST_TYPE_LOGIN = 2;
    /**
     * 注销前是否显示H5协议
     */
    public static final int PROTOCOL_TOAST_TYPE_UNGISTER = 3;

    protected GameSdkProxyCommonImp(AbsGameSdk gameSdk) {
        this.gameSdk = gameSdk;
    }

    /**
     * Only stores the callback; push is started with it later, after init succeeds.
     */
    public void startPush(PushCallBack pushCallBack) {
        mPushCallBack = pushCallBack;
    }

    /**
     * Does three things: registers lifecycle callbacks that keep CommonUtils pointed at the
     * resumed Activity, initialises push, and initialises Track with a delegate that supplies
     * report metadata. A null application returns before any of this. Exceptions from registration
     * or push setup are printed and swallowed, so Track is still initialised.
     */
    public void applicationAttach(final Application application) {
        if (application == null) {
            return;
        }
        try {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Each resumed Activity becomes the current one, so CommonUtils always holds
                    // the foreground screen.
                    CommonUtils.setCurrentActivity(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Clears the reference only when the destroyed Activity is still the current
                    // one. An old Activity destroyed after a newer one resumed therefore does not
                    // wipe the newer reference.
                    if (activity == CommonUtils.getCurrentActivity()) {
                        CommonUtils.setCurrentActivity(null);
                    }
                }
            });
            UOPushHelper.getInstance().initPush(application);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Track.getInstance();
        // Track calls these getters when it needs the values, so game, server and channel ids come
        // from BSGameInfo at that moment and pick up later changes.
        Track.getInstance().init(application, new TrackBaseInfoDelegate() {
            @Override
            public boolean enableReport() {
                return true;
            }

            @Override
            public String getConfigUrl() {
                return "https://log-collector.example/collector/admin/config";
            }


            @Override
            public String getReportUrl() {
                return "https://log-collector.example/collector/api/report";
            }

            @Override
            public String getProductId() {
                return "1";
            }

            @Override
            public String getGameId() {
                return BSGameInfo.getInstance().appId;
            }

            @Override
            public String getServerId() {
                return BSGameInfo.getInstance().serverId;
            }

            @Override
            public String getChannelId() {
                return BSGameInfo.getInstance().channelId;
            }

            @Override
            public String getMerchantId() {
                return "";
            }

            @Override
            public String getSdkType() {
                return "4";
            }

            @Override
            public String getSdkVer() {
                return "3.3.5";
            }


            @Override
            public String getLogAppId() {

                return "L-EVENT-TRACING-SDK";
            }

            @Override
            public String getLogTopicId() {
                return "EVENT-LOG-TOPIC";
            }

            @Override
            public String getUdid() {
                // Device fields are resolved through mContext, which init sets on the UI thread.
                // Most of the following getters ask for the CACHE value type.
                return  DeviceUtil.getInstance(mContext).getUdid();
            }

            @Override
            public String getBuvid() {
                return DeviceUtil.getInstance(mContext).getBuvidV2(ValueType.CACHE);
            }

            @Override
            public String getBdid() {
                return DeviceUtil.getInstance(mContext).getBdid();
            }

            @Override
            public String getModel() {
                return DeviceUtil.getInstance(mContext).getModel(ValueType.CACHE);
            }

            @Override
            public String getBrand() {
                return DeviceUtil.getInstance(mContext).getBrand(ValueType.CACHE);
            }

            @Override
            public String getOSVersion() {
                return DeviceUtil.getInstance(mContext).getOsVer(ValueType.CACHE);
            }

            @Override
            public String getUid() {
                // Returns an empty uid until gameSdk has a logged-in user.
                if (gameSdk!=null && gameSdk.mUser!=null){
                return gameSdk.mUser.userID;
                }

                return "";
            }

            @Override
            public String getGameOpenId() {
                return "";
            }

            @Override
            public String getAdid() {
                return "";
            }

            // Reads the ONE_SDK_VERSION meta-data entry from the app's manifest and returns it as
            // a string, or an empty string when the entry is absent.
            @Override
            public String getOneSdkVersion() {
                ApplicationInfo info = null;
                try {
                    info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Object metaObj = info.metaData.get("ONE_SDK_VERSION");
                if (metaObj != null) {
                    return String.valueOf(metaObj);
                } else {
                    return "";
                }
            }
        });
    }


    /**
     * One switch drives both the game-info debug flag and LogUtils output.
     */
    public void setDebuggable(boolean bDebuggable) {
        BSGameInfo.getInstance().debug = bDebuggable;
        LogUtils.DEBUG = bDebuggable;
    }

    /**
     * Order matters here. The HTTP client is set up first, so the network tasks that follow have a
     * client. Then application-level telemetry and crash capture start, and the dynamic config is
     * requested. The UI-thread runnable stores mContext and the listener, starts the protocol flow
     * and registers for its result. initCloudStorage runs on the calling thread, so it can start
     * before that runnable has run.
     */
    @Override
    public void init(final Activity c, final CallbackListener listener) {
        HttpClientUtils.getInstance().init(c);

        mAct = c;
        applicationAttach(mAct.getApplication());
        initSkynet(mAct);
        LogUtils.d(TAG, "开始获取动态配置回调");

        // When the dynamic config arrives, Track.update is called so reporting uses the fetched
        // settings.
        AttriConfigHelper.getConfig(c, "https://api-gateway.example", "1", BSGameInfo.getInstance().appId, "3.3.5", new AttriConfigHelper.OnCompletionListener() {
            @Override
            public void onComplete() {
                LogUtils.i(TAG, "获取动态配置回调");
                Track.getInstance().update();
            }
        });
        DeviceUtil.getInstance(c);


        LogUtils.e("init");
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContext = c;
                gameSdk.setContext(c);
                mListener = listener;
                UOTrackUtil.reportProductEventWithArray("init","init.start.api",null);
                // Reports result 0 when the user agreed earlier and 1 when the agreement is still
                // pending. The flag defaults to false when it was never stored.
                if ((boolean) SPUtils.get(mContext, "has_agree_protocol", false)) {
                    //初始化开始上报
                    UOTrackUtil.reportProductEventWithArray("agreement", "agreement.start.api", new String[]{"result", "0"});
                } else {
                    UOTrackUtil.reportProductEventWithArray("agreement", "agreement.start.api", new String[]{"result", "1"});
                }
                // Starts the protocol fetch for the init case. Registering as an observer
                // afterwards lets the protocol screen's outcome reach update.
                figureShowProtocol(c, PROTOCOL_TOAST_TYPE_INIT);
                ProtocolObserver.getInstance().addObserver(GameSdkProxyCommonImp.this);
            }
        });

        initCloudStorage(mAct);
    }

    /**
     * 初始化Skynet
     */
    private void initSkynet(Activity activity) {
        // Builds Skynet on the Application with the JCrash plugin and starts all plugins. A null
        // Activity or Application, or any exception, is only logged, so init carries on without
        // crash capture.
        try {
            if (activity != null && activity.getApplication() != null) {
                LogUtils.i("初始化Skynet");
                JCrashPlugin jCrashPlugin = new JCrashPlugin();
                Skynet.Builder builder = new Skynet.Builder(activity.getApplication());
                builder.plugin(jCrashPlugin);
                Skynet.init(builder.build());
                Skynet.with().startAllPlugins();
            } else {
                LogUtils.e("Activity为空，不初始化Skynet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("初始化Skynet失败！");
        }

    }

    /**
     * Sends one config URL, the app id, the given uid and the cached device id.
     * doInitAfterProtocol calls it with an empty uid; each allowed onLoginSuccess calls it again
     * with the user id.
     */
    private void requestConfigForNetworkProbe(Context context, String uid) {

        List<String> urlList = Arrays.asList(new String[]{"https://api-gateway.example/sdk-hot-deploy"});
        LogUtils.i("appId:" + BSGameInfo.getInstance().appId);
        GscNetworkProbeHelper.requestConfig(context, urlList, BSGameInfo.getInstance().appId, uid, DeviceUtil.getInstance(context).getDeviceId(ValueType.CACHE));
    }

    /**
     * 初始化cloudStorage
     */
    public void initCloudStorage(Activity activity) {
        // Tracks the init event and passes the app id, the app version name and the channel id to
        // CloudStorageUtil.
        UOTrackUtil.trackCloudStorageEvent("cloudStorageInit", null);
        CloudStorageUtil.init(activity, BSGameInfo.getInstance().appId, AppUtil.getAppVersionName(activity), BSGameInfo.getInstance().channelId);
    }

    @Override
    public void login(final Activity c) {
        // Setting hasTriggerLogin is what lets the wrapper listener forward login results from now
        // on. figureShowProtocol then decides whether a protocol screen comes before
        // gameSdk.login.
        LogUtils.e("Intercept Automatic Login", "Login(Activity)");
        mContext = c;
        hasTriggerLogin = true;
        gameSdk.setContext(c);
        figureShowProtocol(c, PROTOCOL_TOAST_TYPE_LOGIN);
        UOTrackUtil.reportProductEventWithArray("login","login.start.api",null);

    }

    @Override
    public void login(final Activity c, final int type) {
        // type is only logged; the flow is the same as login(Activity).
        LogUtils.e("Intercept Automatic Login", "Login(Activity,type)");
        mContext = c;
        hasTriggerLogin = true;
        gameSdk.setContext(c);
        LogUtils.e("login(Activity) type = " + type);
        figureShowProtocol(c, PROTOCOL_TOAST_TYPE_LOGIN);
        UOTrackUtil.reportProductEventWithArray("login","login.start.api",null);
    }

    /**
     * If gameSdk already holds a user, replays onLoginSuccess through the wrapper listener and
     * returns true so callers skip gameSdk.login. The replay repeats the wrapper's side effects:
     * push user update, preference writes, tracking and the web container user.
     */
    public Boolean getUserStatus() {
        if (gameSdk.mUser != null) {
            LogUtils.e("Intercept Automatic Login", "mUser != null ,return loginsuccesss");
            mWrapperUserListener.onLoginSuccess(gameSdk.mUser);
            return true;
        }
        LogUtils.e("Intercept Automatic Login", "mUser == null");
        return false;
    }

    @Override
    public void swichUser(final Activity c) {
        mContext = c;
        gameSdk.setContext(c);
        LogUtils.e("switchUser(Activity)");
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.swichUser(c);
            }
        });
    }

    @Override
    public boolean isLogin(Activity c) {
        LogUtils.e("isLogin(Activity)");
        return gameSdk.isLogin(c);
    }

    @Override
    public int channelid() {
        LogUtils.e("channelId");
        int channelId = 0;
        if (gameSdk != null) {
            channelId = gameSdk.channelid();
        }
        return channelId;
    }

    @Override
    public void singleGamePay(final Activity c, final String productId, final CallbackListener listener) {
        LogUtils.e("singleGamePay");
        new BSUploadDeviceInfoTask(c).execute();

        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CallbackListener callback = new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle data) {
                        LogUtils.e("singleGamePay.onSuccess(Bundle)");
                        Map<String, String> params = new HashMap<>();
                        params.put("productId", productId);
                        UOTrackUtil.trackPayEvent("singlePaySuccess", params);

                        listener.onSuccess(data);
                        BSCollectApi collect = new BSCollectApi(c, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        collect.singlepay(0, gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productId, "", 0);
                    }

                    @Override
                    public void onFailed(ObraTixError code) {
                        LogUtils.e("singleGamePay.onFailed(ObraTixError)");

                        // Example: code 500015 with isForeground true shows the dialog and clears
                        // the flag. A second 500015 arriving before confirm finds the flag false
                        // and forwards its own error directly.
                        if (code.getErrorCode() == 500015 && isForeground) {
                            //alert
                            isForeground = false;
                            CustomDialog d = new CustomDialog(c);
                            d.setContent(code.getErrorMessage());
                            d.setConfirmButton("我知道了", new CustomDialog.OnConfirmClickListener() {
                                @Override
                                public void doConfirm() {
                                    listener.onFailed(ObraTixErrorCode.payCancelled());
                                    isForeground = true;
                                }
                            }).show();
                        } else {
                            listener.onFailed(code);
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("productId", productId);
                        params.put("code", String.valueOf(code.getErrorCode()));
                        params.put("msg", code.getErrorMessage());
                        UOTrackUtil.trackPayEvent("singlePayFail", params);

                        BSCollectApi collect = new BSCollectApi(c, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        collect.singlepay(1, gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productId, "", code);
                    }
                };
                // singlePayStart is tracked just before the call, so it precedes any success or
                // failure event.
                Map<String, String> params = new HashMap<>();
                params.put("productId", productId);
                UOTrackUtil.trackPayEvent("singlePayStart", params);
                gameSdk.singleGamePay(c, productId, callback);
            }
        });

    }

    @Override
    public void queryHistoryOrders(final Activity activity, final int query_period, final int max_results, final String nextPageToken, final OrderListCallbackListener callbackListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OrderListCallbackListener callback = new OrderListCallbackListener() {
                    @Override
                    public void onSuccess(List<HistoryOrderModel> order, boolean hasNextPage, String nextPageToken) {
                        LogUtils.e("singleGamePay.onSuccess(ObraTixError)");
                        callbackListener.onSuccess(order, hasNextPage, nextPageToken);
                        BSCollectApi collect = new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        collect.queryHistory(0, gameSdk.mUser.userID, nextPageToken, "");
                    }

                    @Override
                    public void onFailed(ObraTixError code) {
                        LogUtils.e("singleGamePay.onFailed(ObraTixError) code = " + code.getErrorCode());
                        callbackListener.onFailed(code);

                        BSCollectApi collect = new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        collect.queryHistory(1, gameSdk.mUser.userID, "", code);
                    }
                };
                gameSdk.queryHistoryOrders(activity, query_period, max_results, nextPageToken, callback);
            }
        });
    }

    @Override
    @Deprecated
    public void pay(final Activity c, final int moneyAmount, final String productName, final int productCount, final String tradeNo, final String subject, final String extInfo, final CallbackListener listener) {
        new BSUploadDeviceInfoTask(c).execute();
        UOTrackUtil.trackPayEvent("payStart");
        LogUtils.e("old_pay");
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CallbackListener callback = new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle data) {
                        LogUtils.e("pay.onSuccess(Bundle)");

                        Map<String, String> params = new HashMap<>();
                        params.put("tradeNo", tradeNo);
                        UOTrackUtil.trackPayEvent("paySuccess", params);

                        listener.onSuccess(data);
                        BSCollectApi collect = new BSCollectApi(c, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        // Amount and count are sent as strings built by concatenation, e.g.
                        // moneyAmount 600 becomes "600".
                        collect.pay(0, "" + moneyAmount, gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, "" + productCount, tradeNo, subject, 0);
                    }

                    @Override
                    public void onFailed(ObraTixError code) {
                        LogUtils.e("pay.onFailed(ObraTixError) code = " + code.getErrorCode());

                        if (isForeground) {
                            if (code.getErrorCode() == 500015 || code.getErrorCode() == 510002) {
                                //alert
                                isForeground = false;
                                CustomDialog d = new CustomDialog(c);
                                d.setContent(code.getErrorMessage());
                                d.setConfirmButton("我知道了", new CustomDialog.OnConfirmClickListener() {
                                    @Override
                                    public void doConfirm() {
                                        listener.onFailed(ObraTixErrorCode.payCancelled());
                                        isForeground = true;
                                    }
                                }).show();
                            } else {
                                listener.onFailed(code);
                            }
                        } else {
                            listener.onFailed(code);
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("tradeNo", tradeNo);
                        params.put("code", String.valueOf(code.getErrorCode()));
                        params.put("msg", code.getErrorMessage());
                        UOTrackUtil.trackPayEvent("payFail", params);

                        BSCollectApi collect = new BSCollectApi(c, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        collect.pay(1, "" + moneyAmount, gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, "" + productCount, tradeNo, subject, code);
                    }
                };

                Map<String, String> params = new HashMap<>();
                params.put("tradeNo", tradeNo);
                UOTrackUtil.trackPayEvent("payStart", params);
                gameSdk.pay(c, moneyAmount, productName, productCount, tradeNo, subject, extInfo, callback);
            }
        });

    }

    @Override
    public void pay(final Activity c, final OrderInfo orderModel, final CallbackListener listener) throws IllegalStateException {
        new BSUploadDeviceInfoTask(c).execute();
        LogUtils.e("new_pay");
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CallbackListener callback = new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle data) {
                        LogUtils.e("pay.onSuccess(Bundle)");

                        Map<String, String> params = new HashMap<>();
                        params.put("tradeNo", orderModel.tradeNo);
                        UOTrackUtil.trackPayEvent("paySuccess", params);

                        listener.onSuccess(data);
                        BSCollectApi collect = new BSCollectApi(c, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        collect.pay(0, "" + orderModel.moneyAmount, gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, "" + orderModel.productCount, orderModel.tradeNo, orderModel.subject, 0);
                    }

                    @Override
                    public void onFailed(ObraTixError code) {
                        LogUtils.e("pay.onFailed(ObraTixError) code = " + code.getErrorCode());

                        // && binds tighter than ||, so the dialog needs foreground plus code
                        // 500015 or 510002. Example: code 510002 with isForeground false evaluates
                        // to false || false and forwards the code unchanged.
                        if (code.getErrorCode() == 500015 && isForeground || code.getErrorCode() == 510002 && isForeground) {
                            CustomDialog d = new CustomDialog(c);
                            d.setContent(code.getErrorMessage());
                            isForeground = false;
                            d.setConfirmButton("我知道了", new CustomDialog.OnConfirmClickListener() {
                                @Override
                                public void doConfirm() {
                                    listener.onFailed(ObraTixErrorCode.payCancelled());
                                    isForeground = true;
                                }
                            }).show();
                        } else {
                            listener.onFailed(code);
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("tradeNo", orderModel.tradeNo);
                        params.put("code", String.valueOf(code.getErrorCode()));
                        params.put("msg", code.getErrorMessage());
                        UOTrackUtil.trackPayEvent("payFail", params);

                        BSCollectApi collect = new BSCollectApi(c, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        collect.pay(1, "" + orderModel.moneyAmount, gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, "" + orderModel.productCount, orderModel.tradeNo, orderModel.subject, code);
                    }
                };

                Map<String, String> params = new HashMap<>();
                params.put("tradeNo", orderModel.tradeNo);
                UOTrackUtil.trackPayEvent("payStart", params);
                gameSdk.pay(c, orderModel, callback);
            }
        });

    }

    @Override
    public void setUserExtData(Activity c, UserExtData data) {
        gameSdk.setUserExtData(c, data);
        if (data != null) {
            LogUtils.e("HB::setUserExtData:" + data.dataType);
        } else {
            LogUtils.e("HB::setUserExtData:null");
        }
        if (data != null && data.isComplete()) {
            LogUtils.e("setUserExtData.0");
            LogUtils.e("isComplete", data.roleInfo.name + "serverName:" + data.serverInfo.name + " cp_name:" + data.serverInfo.cp_name + " id:" + data.serverInfo.id + " cp_id:" + data.serverInfo.cp_id);
            if (gameSdk.mUser != null) {
                LogUtils.e("HB::setUserExtData.1");
                if (data.dataType == UserExtData.Type.EnterServer) {
                    LogUtils.e("HB::setUserExtData.2");
                    if (StringUtils.needUpdate(c)) {
                        // For this one app id, DataCollect is initialised here, on entering a
                        // server, because onLoginSuccess skips initialisation for it. Every other
                        // app id was initialised at login, so it only needs start.
                        if (BSGameInfo.getInstance().appId.equals("7289")) {
                            c.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DataParamsModel dataParamsModel = new DataParamsModel();
                                    dataParamsModel.setUid(gameSdk.mUser.userID);
                                    dataParamsModel.setServer_id(BSGameInfo.getInstance().serverId);
                                    dataParamsModel.setApp_id(BSGameInfo.getInstance().appId);
                                    dataParamsModel.setMerchant_id("1");
                                    dataParamsModel.setAge(String.valueOf(gameSdk.mUser.age));
                                    // When DataCollect signals exit, the user is logged out
                                    // through this proxy, so the logout tracking and cleanup also
                                    // run.
                                    DataCollect.getInstance().dCInitV2(c, dataParamsModel, BSGameInfo.getInstance().appkey, new ExitCallbackListener() {
                                        @Override
                                        public void onExit() {
                                            logout(c);
                                        }
                                    });
                                    LogUtils.e("HB::setUserExtData.开启心跳(7289)");
                                    UOTrackUtil.trackHeartBeatEvent("heartBeatInit_7289", null);

                                    DataCollect.getInstance().start(c);
                                    UOTrackUtil.trackHeartBeatEvent("heartBeatStart_7289", null);
                                }
                            });
                        } else {
                            LogUtils.e("HB::setUserExtData.开启心跳");
                            DataCollect.getInstance().start(c);
                            UOTrackUtil.trackHeartBeatEvent("heartBeatStart", null);
                        }
                    }
                    BSCollectApi collect = new BSCollectApi(c, data.serverInfo.id, gameSdk.mUser.userID);
                    collect.notify("", data.serverInfo.name, String.valueOf(data.roleInfo.id), data.roleInfo.name);
                } else if (data.dataType == UserExtData.Type.CreateRole) {
                    LogUtils.e("setUserExtData.4");
                    BSCollectApi collect = new BSCollectApi(c, data.serverInfo.id, gameSdk.mUser.userID);
                    collect.createRole(gameSdk.mUser.userID, data.serverInfo.id, String.valueOf(data.roleInfo.id), data.roleInfo.name);
                }
            } else {
                LogUtils.e("HB::setUserExtData.5");

            }
        } else {
            LogUtils.e("HB::setUserExtData.isNotComplete");

        }

        BSWebContainer.getInstance().setUserExtData(data);
    }

    @Override
    public void logout(final Activity c) {
        LogUtils.e("logout(Activity)");
        UOTrackUtil.trackLoginEvent("logout");

        mContext = c;
        gameSdk.setContext(c);
        if (StringUtils.needUpdate(mContext))
            DataCollect.getInstance().appDestroy(c);
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.logout(c);
            }
        });
        CloudStorageUtil.getInstance().resetRegisterState();
    }

    @Override
    public void exit(final Activity c, final ExiterListener listener) {
        LogUtils.e("exit(Activity,Exiterlistener)");
        mContext = c;
        gameSdk.setContext(c);
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.exit(c, listener);
            }
        });
    }

    @Override
    public void destroy(Activity c) {
        LogUtils.e("destory(Activity)");
        gameSdk.destroy(c);
    }

    @Override
    public void antiAddictionQuery(final Activity c, final CallbackListener listener) {
        LogUtils.e("antiAddictionQuery(Activity,CallbackListener)");
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.antiAddictionQuery(c, listener);
            }
        });
    }

    @Override
    public void realNameRegister(final Activity c, final CallbackListener listener) {
        LogUtils.e("realNameRegister(Activity,CallbackListener)");
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.realNameRegister(c, listener);
            }
        });
    }

    @Override
    public void setUserListener(final UserListener listener) {
        LogUtils.e("setUserListener(UserListener)");
        UserListener wrapperUserListener = new UserListener() {

            @Override
            public void onLogout() {
                reportPushAction(2);
                UOTrackUtil.trackLoginEvent("logout");
                listener.onLogout();
                if (StringUtils.needUpdate(mContext)) {
                    DataCollect.getInstance().stop(mContext);
                }
            }

            @Override
            public void onLoginSuccess(User user) {
                // The finish event is reported even for callbacks that the hasTriggerLogin check
                // below drops. Nothing in this class sets hasTriggerLogin back to false, so after
                // the first login call every later result is forwarded.
                UOTrackUtil.reportProductEventWithArray("login","login.finish.api",new String[]{"type","3","result", "1"});

                if (!hasTriggerLogin) { // 未主动调用登录时的回调在这里过滤
                    LogUtils.e("Intercept Automatic Login", "onLoginSuccess, islogin false ruturn");
                    return;
                }
                // Push gets the user and push action 1 is sent. The device-info call counter is
                // incremented before any DataCollect work.
                UOPushHelper.getInstance().setUser(user);
                reportPushAction(1);
                ++BSUploadDeviceInfoTask.BD_INFO_CALL_TIME;

                if (StringUtils.needUpdate(mContext)) {
                    // DataCollect initialisation at login is skipped for the one app id that
                    // initialises it in setUserExtData instead.
                    if (!(BSGameInfo.getInstance().appId).equals("7289")) {
                        LogUtils.e("onLoginSuccess.1");

                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.e("onLoginSuccess.初始化DataCollect");
                                DataParamsModel dataParamsModel = new DataParamsModel();
                                dataParamsModel.setUid(user.userID);
                                dataParamsModel.setServer_id(BSGameInfo.getInstance().serverId);
                                dataParamsModel.setApp_id(BSGameInfo.getInstance().appId);
                                dataParamsModel.setMerchant_id("1");
                                dataParamsModel.setAge(String.valueOf(user.age));
                                DataCollect.getInstance().dCInitV2(mContext, dataParamsModel, BSGameInfo.getInstance().appkey, new ExitCallbackListener() {
                                    @Override
                                    public void onExit() {
                                        logout(mContext);
                                    }
                                });
                                UOTrackUtil.trackHeartBeatEvent("heartBeatInit", null);
                            }
                        });
                    }
                    LogUtils.e("onLoginSuccess(User)");
                    if (mContext != null) {
                        BSCollectApi collect = new BSCollectApi(mContext, "", user.userID);
                        collect.login(0, user.channelUID, 0);
                    }
                }
                // Compares the stored uid with the new one. Example: stored "100", new "200" sets
                // is_new_user to true, so the next protocol fetch treats the user as new. An empty
                // stored uid, as on a first login, changes neither flag. In every case the new uid
                // is then saved.
                String oldUid = (String) SPUtils.get(mContext, "user_account_uid", "");
                String curUid = user.userID;
                if (!TextUtils.isEmpty(oldUid) && !TextUtils.isEmpty(curUid)) {
                    if (TextUtils.equals(oldUid, curUid)) {
                        SPUtils.put(mContext, "protocol_switch_account", false);
                    } else {
                        /*切换账号时*/
                        SPUtils.put(mContext, "protocol_switch_account", false);
                        SPUtils.put(mContext, "is_new_user", true);
                    }
                }

                SPUtils.put(mContext, "user_account_uid", curUid);

                Track.getInstance().trackLogin(curUid);

                UOTrackUtil.trackLoginEvent("loginSuccess");

                // The game's listener is called only after all preference writes and tracking, and
                // before the cloud-storage, web-container and network-probe updates.
                listener.onLoginSuccess(user);
                GSCloudStorage.getInstance().resetRegisterInfo(null, null, null);
                BSWebContainer.getInstance().setUser(user);

                requestConfigForNetworkProbe(mContext, user.userID);
            }

            @Override
            public void onLoginFailed(ObraTixError error) {
                if (error != null) {
                    UOTrackUtil.reportProductEventWithArray("login","login.finish.api",new String[]{"type","3","result", "2","code",String.valueOf(error.getErrorCode()),"message",error.getErrorMessage()});
                }else {
                    UOTrackUtil.reportProductEventWithArray("login","login.finish.api",new String[]{"type","3","result", "2"});
                }
                // A failure without an error goes on to the game as a plain login failure.
                final ObraTixError loginError = error != null ? error : new ObraTixError(-1, "登录失败");
                LogUtils.e("onLoginFailed(ObraTixError)");
                if (!hasTriggerLogin) {
                    LogUtils.e("Intercept Automatic Login", "onLoginFailed, islogin false ruturn");
                    return;
                }

                // The login-fail event includes a stack trace of this call site, to show which
                // path produced the failure.
                Map<String, String> params = new HashMap<>();
                params.put("code", String.valueOf(loginError.getErrorCode()));
                params.put("msg", loginError.getErrorMessage());
                params.put("stackTrace", Log.getStackTraceString(new Throwable()));
                UOTrackUtil.trackLoginEvent("loginFail", params);

                // Without mContext, neither the game's listener nor the collect API hears of the
                // failure.
                if (mContext != null) {
                    // Code 510001 while in the foreground shows a dialog. Confirming forwards the
                    // error and then ends the process with System.exit(0).
                    if (loginError.getErrorCode() == 510001 && isForeground) {
                        isForeground = false;
                        CustomDialog d = new CustomDialog(mContext);
                        d.setContent(loginError.getErrorMessage());
                        d.setConfirmButton("我知道了", new CustomDialog.OnConfirmClickListener() {
                            @Override
                            public void doConfirm() {
                                listener.onLoginFailed(loginError);
                                isForeground = true;
                                System.exit(0);
                            }
                        }).show();
                    } else {
                        listener.onLoginFailed(loginError);
                    }
                    BSCollectApi collect = new BSCollectApi(mContext, "", "");
                    collect.login(1, "", loginError.getErrorCode(), loginError.getErrorMessage());
                }
            }
        };
        mWrapperUserListener = wrapperUserListener;
        gameSdk.setUserListener(wrapperUserListener);
    }

    /**
     * Runs once the protocol step is settled. result says how: agree, notShow or error. It marks
     * the privacy policy as agreed for DeviceUtil, resets Track's device state, prepares the
     * collect task, fetches configs and then calls gameSdk.init. On success the game's listener is
     * not called here but handed to checkPopAuthDialog. On failure the error is forwarded.
     * Network-probe config is requested with an empty uid.
     */
    private void doInitAfterProtocol(final String result) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.getInstance(mContext).setAgreePrivacyPolicy();
                Track.resetDeviceState(true, true, false);
                BSCollectApiTask.init(mContext);
                UOTrackUtil.reportProductEventWithArray("init", "init.activate.api", new String[]{"result", "1"});
                ObraTixProxyHelper.getUoSdkHotConfig(mContext);
                ObraTixProxyHelper.getUoSdkConfig(mContext);

                UOTrackUtil.trackProtocolEvent(result);
                UOTrackUtil.trackInitEvent("initStart");
                CallbackListener callbackListener = new CallbackListener() {
                    @Override
                    public void onSuccess(final Bundle data) {
                        UOPushHelper.getInstance().startPush(mPushCallBack);
                        UOPushHelper.getInstance().checkPopAuthDialog(mContext, mListener, data);
                        UOTrackUtil.reportProductEventWithArray("init", "init.finish.api", new String[]{"result", "1"});
                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        mListener.onFailed(error);
                        UOTrackUtil.reportProductEventWithArray("init", "init.finish.api", new String[]{"result", "0"});
                    }
                };
                gameSdk.init(mContext, callbackListener);
                requestConfigForNetworkProbe(mContext, "");
            }
        });
    }

    /**
     * For INIT, the protocol config is fetched. If building or running the task throws, init
     * continues with result error. For LOGIN, the privacy policy is marked as agreed and the
     * protocol is re-fetched only when protocol_switch_account is true. This class only ever
     * writes false to that key, so here login normally goes straight to gameSdk.login, or to a
     * replay when a user already exists.
     */
    private void figureShowProtocol(final Activity activity, final int toastType) {
        // Resetting the flag keeps a decision from an earlier fetch from leaking into this one.
        H5Flag = 0;
        if (toastType == PROTOCOL_TOAST_TYPE_INIT) {
            try {
                BSPrivacyProtocolTask task = createRequestProtocolTask(activity, toastType);
                task.execute();
            } catch (Throwable e) {
                doInitAfterProtocol("error");
                e.printStackTrace();
            }
        } else if (toastType == PROTOCOL_TOAST_TYPE_LOGIN) {
            DeviceUtil.getInstance(mContext).setAgreePrivacyPolicy();
            LogUtils.i("-oo4");
            boolean isPrivacySwitch = (boolean) SPUtils.get(mContext, "protocol_switch_account", false);
            if (!isPrivacySwitch) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getUserStatus()) {
                            UOTrackUtil.trackLoginEvent("autoLoginIntercept_2");
                            return;
                        }
                        uploadLoginStart();
                        gameSdk.login(mContext);
                    }
                });

                return;
            }
            // If the login-time fetch fails to start, login goes ahead as if no protocol were
            // needed.
            try {
                BSPrivacyProtocolTask task = createRequestProtocolTask(activity, toastType);
                task.execute();
            } catch (Throwable t) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getUserStatus()) {
                            return;
                        }
                        uploadLoginStart();
                        gameSdk.login(mContext);
                    }
                });
                t.printStackTrace();
            }
        }
    }

    /**
     * 创建请求协议信息的任务，并处理返回的信息.
     */
    private BSPrivacyProtocolTask createRequestProtocolTask(final Activity activity, final int toastType) {

        // A -500 response counts as a failed fetch: init proceeds with error, or login proceeds. A
        // model with code 0 is stored, its push setting is applied, and the screen decision is
        // made. Any other response proceeds the same way, except that a new user is first offered
        // the retry view.
        ProtocolCallback protocolCallback = new ProtocolCallback() {
            @Override
            public void onGetPrivacyProtocolText(ProtocolResponse response) {
                // Defaults to true, so a device with no stored flag counts as a new user.
                boolean isNewUser = (boolean) SPUtils.get(mContext, "is_new_user", true);

                if (response.getCode() == -500) {
                    if (toastType == PROTOCOL_TOAST_TYPE_INIT) {
                        doInitAfterProtocol("error");
                    } else {
                        if (getUserStatus()) {
                            return;
                        }
                        uploadLoginStart();
                        gameSdk.login(mContext);
                    }
                    UOTrackUtil.reportProductEventWithArray("agreement", "agreement.config.api", new String[]{"result", "0"});
                    return;
                }
                ProtocolModel model = response.getProtocolModel();
                if (model != null && model.getCode() == 0) {
                    UOTrackUtil.reportProductEventWithArray("agreement", "agreement.config.api", new String[]{"result", "1"});
                    mModel = model;
                    UOPushHelper.uoPushSetting = mModel.getUoPushSetting();
                    startPrivacyActivity(isNewUser, toastType);
                } else {
                    // Short-circuit: for a returning user, tryShowErrorView is never called and no
                    // error page is tracked. For a new user, the flow proceeds only when the error
                    // view could not be shown.
                    if (!isNewUser || !tryShowErrorView(activity, toastType)) {
                        if (toastType == PROTOCOL_TOAST_TYPE_INIT) {
                            doInitAfterProtocol("error");
                            UOTrackUtil.trackProtocolEvent("protocalSkipAfterRetry");
                        } else {
                            if (getUserStatus()) {
                                return;
                            }
                            uploadLoginStart();
                            gameSdk.login(mContext);
                        }
                    }
                    UOTrackUtil.reportProductEventWithArray("agreement", "agreement.config.api", new String[]{"result", "0"});
                }
            }
        };
        return new BSPrivacyProtocolTask(mContext, protocolCallback);
    }

    /**
     * Returns true when the retry view is shown, so the caller waits for the user. Each retry
     * click increments retryCount, dismisses the view and reruns figureShowProtocol with the same
     * type. Example: after three retries retryCount is 3, so the next failure skips the view and
     * returns false, and the caller proceeds with error.
     */
    private boolean tryShowErrorView(final Activity activity, final int toastType) {

        UOTrackUtil.reportProductEventWithArray("agreement", "agreement.error_page.view", null);
        if (retryCount < 3) {
            try {
                // 错误界面显示时可能抛出异常，这里catch住避免崩溃
                CommonWidget.showErrorView(activity, new OnClickListener() {
                    @Override
                    public void onClick(DialogFragment dialogFragment) {
                        retryCount++;
                        dialogFragment.dismissAllowingStateLoss();
                        figureShowProtocol(activity, toastType);
                        UOTrackUtil.trackProtocolEvent("protocalRetry1");
                        UOTrackUtil.reportProductEventWithArray("agreement", "agreement.refresh.click", null);
                    }
                });
                return true;
            } catch (Exception e) {
                UOTrackUtil.trackProtocolEvent("protocalCatchFragmentError");
                return false;
            }
        }
        UOTrackUtil.reportProductEventWithArray("agreement", "agreement.ignore.view", null);
        return false;
    }

    /**
     * For INIT, the privacy check runs first and the user agreement check second, and each
     * assignment overwrites H5Flag. Example: privacy pop sets 1, then the agreement check finds a
     * newer version with reminder on and sets 2, so the update screen wins. For LOGIN, the full
     * screen opens if either switch is on. When both are off, no screen opens and no login is
     * started here.
     */
    private void startPrivacyActivity(boolean isNewUser, int toastType) {
        /* 弹框 */
        if (toastType == PROTOCOL_TOAST_TYPE_INIT) {
            if (mModel.getPrivacySwitch() == 1) {
                if (mModel.getPrivacyPopSwitch() == 1) {
                    H5Flag = 1;
                } else {
                    needShowUpdateProtocol(isNewUser);
                }
            }
            if (mModel.getUserAgreementSwitch() == 1) {
                if (mModel.getUserPopSwitch() == 1) {
                    H5Flag = 1;
                } else {
                    needShowUpdateProtocol(isNewUser);
                }
            }

            // With no screen needed, init proceeds at once with result notShow.
            if (H5Flag == 1) {
                startPrivacyProtocolActivity(toastType);
            } else if (H5Flag == 2) {
                startUpdateProtocolActivity();
            } else {
                UOTrackUtil.trackProtocolEvent("alreadyShowProtocol");
                doInitAfterProtocol("notShow");
            }
        } else {
            if (mModel.getPrivacySwitch() == 1 || mModel.getUserAgreementSwitch() == 1) {
                startPrivacyProtocolActivity(toastType);
            }

        }
    }

    /**
     * The protocol screen receives the full model and the toast type.
     */
    private void startPrivacyProtocolActivity(int toastType) {
        UOTrackUtil.trackProtocolEvent("showProtocol");
        Intent intent = new Intent(mContext, BSGameProtocolH5Activity.class);
        intent.putExtra("privacy_protocol", mModel);
        intent.putExtra("protocol_toast_type", toastType);
        mContext.startActivity(intent);
        UOTrackUtil.reportProductEventWithArray("agreement", "agreement.page.view", null);
    }

    /**
     * Always marked as the INIT type with needUpdate set, so the screen shows the updated protocol
     * version.
     */
    private void startUpdateProtocolActivity() {
        UOTrackUtil.trackProtocolEvent("protocalUpdate");
        Intent intent = new Intent(mContext, BSGameProtocolH5Activity.class);
        intent.putExtra("privacy_protocol", mModel);
        intent.putExtra("needUpdate", true);
        intent.putExtra("protocol_toast_type", PROTOCOL_TOAST_TYPE_INIT);
        mContext.startActivity(intent);
        UOTrackUtil.reportProductEventWithArray("agreement", "agreement.page.view", null);
    }


    /**
     * A new user always gets the full screen (1). A returning user gets the update screen (2) only
     * when the server's protocol version is above the stored one, which defaults to 100, and the
     * reminder pop switch is 1. Example: stored 100, server 101, reminder 1 gives 2; reminder 0
     * leaves H5Flag as it was.
     */
    private void needShowUpdateProtocol(boolean isNewUser) {
        if (isNewUser) {
            H5Flag = 1;
        } else {
            /* 协议版本更新且开启了提醒弹框 */
            int pVersion = (int) SPUtils.get(mContext, "privacy_version", 100);
            if (mModel.getProtocolVersion() > pVersion
                    && mModel.getReminderPopSwitch() == 1) {
                H5Flag = 2;
            }
        }
    }

    @Override
    public void showUserProtocol(Context context) {
        // Each protocol display is tracked before being delegated.
        UOTrackUtil.trackUserActionEvent("showUserProtocol", null);
        gameSdk.showUserProtocol(context);
    }

    @Override
    public void showPrivacyProtocol(Context context) {
        UOTrackUtil.trackUserActionEvent("showPrivacyProtocol", null);
        gameSdk.showPrivacyProtocol(context);
    }

    @Override
    public void showUnregisterAccountProtocol(Context context) {
        UOTrackUtil.trackCloseAccountEvent("closeAccountShowProtocal", null);
        gameSdk.showUnregisterAccountProtocol(context);
    }

    @Override
    public String getUdid(Context context) {
        boolean hasAgreeProtocol = (boolean) SPUtils.get(mContext, "has_agree_protocol", false);
        if (hasAgreeProtocol) {
            return gameSdk.getUdid(context);
        } else {
            return "";
        }
    }

    @Override
    public void onCreate(Activity c, Bundle savedInstanceState) {
        // Refreshes mContext so later dialogs and UI posts use this Activity.
        mContext = c;
        gameSdk.onCreate(c, savedInstanceState);

    }

    @Override
    public void onStart(Activity c) {
        gameSdk.onStart(c);
    }

    @Override
    public void onRestart(Activity c) {
        gameSdk.onRestart(c);
    }

    @Override
    public void onResume(Activity c) {
        mContext = c;
        isForeground = true;
        gameSdk.onResume(c);
        if (StringUtils.needUpdate(c))
            DataCollect.getInstance().appOnline(c);

        reportPushAction(3);
    }

    @Override
    public void onPause(Activity c) {
        // Clearing the flag after delegating stops the failure dialogs while the app is in the
        // background.
        gameSdk.onPause(c);
        isForeground = false;
    }

    @Override
    public void onStop(Activity c) {
        // Reports offline state to DataCollect when needUpdate allows it.
        gameSdk.onStop(c);
        if (StringUtils.needUpdate(c))
            DataCollect.getInstance().appOffline(c);
    }

    @Override
    public void onSaveInstanceState(Activity c, Bundle outState) {
        gameSdk.onSaveInstanceState(c, outState);
    }

    @Override
    public void onActivityResult(Activity c, int requestCode, int resultCode, Intent data) {
        gameSdk.onActivityResult(c, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity c) {
        gameSdk.onDestroy(c);
        if (StringUtils.needUpdate(c))
            DataCollect.getInstance().appDestroy(c);
    }

    @Override
    public void onNewIntent(Activity c, Intent intent) {
        gameSdk.onNewIntent(c, intent);
    }

    @Override
    public void onConfigurationChanged(Activity c, Configuration newConfig) {
        gameSdk.onConfigurationChanged(c, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity c, int requestCode,
                                           String[] permissions, int[] grantResults) {
        gameSdk.onRequestPermissionsResult(c, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onSplashCreate(final Activity c, Bundle savedInstanceState) {
        return gameSdk.onSplashCreate(c, savedInstanceState);
    }

    @Override
    public void onSplashStart(Activity c) {
        gameSdk.onSplashStart(c);
    }

    @Override
    public void onSplashRestart(Activity c) {
        gameSdk.onSplashRestart(c);

    }

    @Override
    public void onSplashResume(Activity c) {
        gameSdk.onSplashResume(c);
    }

    @Override
    public void onSplashPause(Activity c) {
        gameSdk.onSplashPause(c);
    }

    @Override
    public void onSplashStop(Activity c) {
        gameSdk.onSplashStop(c);
    }

    @Override
    public void onSplashSaveInstanceState(Activity c, Bundle outState) {
        gameSdk.onSplashSaveInstanceState(c, outState);
    }

    @Override
    public void onSplashConfigurationChanged(Activity c, Configuration newConfig) {
        gameSdk.onSplashConfigurationChanged(c, newConfig);
    }

    @Override
    public void onSplashNewIntent(Activity c, Intent intent) {
        gameSdk.onSplashNewIntent(c, intent);
    }

    @Override
    public void onSplashActivityResult(Activity c, int requestCode, int resultCode, Intent data) {
        gameSdk.onSplashActivityResult(c, requestCode, resultCode, data);
    }

    @Override
    public void onSplashDestroy(Activity c) {
        gameSdk.onSplashDestroy(c);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (mContext == null) {
            return;
        }
        try {
            int protocolType = (Integer) arg;

            Log.i(TAG, "protocol_type: " + protocolType);
            /* 最高位 */
            boolean isSkip = (protocolType & 0x80) == 0x80;
            Log.i(TAG, "skip:" + isSkip);
            if (!isSkip) {
                SPUtils.put(mContext, "has_agree_protocol", true);
                SPUtils.put(mContext, "is_new_user", false);
                SPUtils.put(mContext, "protocol_switch_account", false);
                if (mModel != null) {
                    SPUtils.put(mContext, "privacy_version", mModel.getProtocolVersion());
                }
            }
            // Checked before the bit tests: 3 has bits 1 and 2 set, and testing bits first would
            // resume init instead of opening the dialog.
            if (protocolType == PROTOCOL_TOAST_TYPE_UNGISTER) {
                LogUtils.i("UA" + "::收到update消息");
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtils.i("activity2——-" + mContext.getLocalClassName());
                            UOTrackUtil.trackCloseAccountEvent("closeAccountStart", null);
                            //输入注销描述
                            CloseAccountRecordDialogFragment msgFragment = new CloseAccountRecordDialogFragment(gameSdk);

                            FragmentManager fragmentManager = mContext.getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(msgFragment, "CloseAccountDescDialogFragment");
                            // Committing with state loss lets the dialog be added even after the
                            // Activity has saved its state. Any exception is printed and
                            // swallowed.
                            fragmentTransaction.commitAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                if ((protocolType & PROTOCOL_TOAST_TYPE_INIT) == PROTOCOL_TOAST_TYPE_INIT) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doInitAfterProtocol("agree");
                        }
                    });
                } else if ((protocolType & PROTOCOL_TOAST_TYPE_LOGIN) == PROTOCOL_TOAST_TYPE_LOGIN) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Login resumed after the protocol screen still replays an existing
                            // user rather than logging in again.
                            if (getUserStatus()) {
                                UOTrackUtil.trackLoginEvent("autoLoginIntercept_1");
                                return;
                            }
                            uploadLoginStart();
                            gameSdk.login(mContext);
                        }
                    });

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the call site's stack trace with loginStart, so each path that reaches gameSdk.login
     * can be told apart.
     */
    private void uploadLoginStart() {
        Map<String, String> params = new HashMap<>();
        params.put("stackTrace", Log.getStackTraceString(new Throwable()));
        UOTrackUtil.trackLoginEvent("loginStart", params);
    }


    /**
     * 其他SDK调用客户端注销流程，传入用户角色信息（客户端注销必传字段）
     * <p>
     * gameRoleJSONString参考下列字段
     * roleid	角色ID	不能为空
     * role_name	角色名称	不能为空
     * server	角色所在区	能为空
     * last_play_time	最后游戏时间	不能为空
     * role_ctime	角色创建时间	不能为空
     * role_gender	角色性别*/

    public void closeAccountWithUserInfo(String gameRoleJSONString, CallbackListener callbackListener) {
        // Needs mContext. Without it, the callback fails at once with code -1. Otherwise the role
        // JSON is written onto the current user before gameSdk is asked to close the account.
        if (mContext == null) {
            callbackListener.onFailed(new ObraTixError(-1, "Activity为空"));
        } else {
            gameSdk.mUser.gameRoleJSONString = gameRoleJSONString;
            gameSdk.closeAccountWithUserInfo(mContext, callbackListener);
        }
    }

    @Deprecated
    public void closeAccountWithUserInfo(Activity context, String gameRoleJSONString) {
        if (context == null) {
            LogUtils.e("参数错误，注销账号context为空");
        } else {
            gameSdk.mUser.gameRoleJSONString = gameRoleJSONString;
            gameSdk.closeAccountWithUserInfo(context);
        }
    }

    public void showNetworkProbeUI(Context context) {
        // Opens the probe screen with a fixed colour and the user id, null before login. When
        // probing is unavailable, a toast is shown instead.
        if (GscNetworkProbeHelper.isAvailable(context)) {
            LogUtils.d("拨测可用2");
            context.startActivity(NetworkProbeActivity.getIntent(context, "#FF20AAE2", gameSdk.mUser != null ? gameSdk.mUser.userID : null));
        } else {
            LogUtils.d("拨测不可用2");
            ToastUtil.showToast(context, "当前网络诊断不可用");
        }
    }

    public void startNetworkProbe(Context context, NetworkProbeListener networkProbeListener) {
        // When probing is unavailable, the listener is never called.
        if (GscNetworkProbeHelper.isAvailable(context)) {
            LogUtils.d("拨测可用1");
            GscNetworkProbeHelper.probeNetwork(context, networkProbeListener);
        } else {
            LogUtils.d("拨测不可用1");

        }
    }


    //    reportType：1-上报登陆信息，2-上报退出登陆信息，3-前台信息上报
    public void reportPushAction(int reportType) {
        // onLoginSuccess sends 1, the wrapper's onLogout sends 2 and onResume sends 3. Any other
        // value does nothing.
        switch (reportType) {
            case 1:
                UOPushHelper.getInstance().triggerUpdateUserInfo(true);
                break;
            case 2:
                UOPushHelper.getInstance().triggerUpdateUserInfo(false);
                break;
            case 3:
                UOPushHelper.getInstance().reportForeground();
                break;
            default:
                break;
        }
    }

    @Override
    public void openWebContainer(Context context, String url, boolean isFullScreen, Map<String, String> hosts, WebContainerListener callback) {
        // Opening the web container is delegated with all arguments unchanged.
        gameSdk.openWebContainer(context, url, isFullScreen, hosts, callback);
    }

    /**
     * 打开小程序
     *
     * @param miniProgramAppId 小程序的appid
     * @param miniProgramPath  小程序的页面地址
     */
    @Override
    public void openMiniProgram(String miniProgramAppId, String miniProgramPath) {
        gameSdk.openMiniProgram(miniProgramAppId, miniProgramPath);
    }
    /**
     * 用户主动仅埋点事件上报
     *
     * @param event_id   action_name 字段
     * @param extensions 字段值一一对应
     */
    public void trackEvent(String event_id,String page_name, String model_name,Map<String, Object> extensions) {
        // Passes the event straight to gameSdk.
        gameSdk.trackEvent(event_id, page_name, model_name, extensions);
    }
    public void trackEvent(String event_id,Map<String, Object> extensions) {
        // This shorter overload sends empty page and model names.
        gameSdk.trackEvent(event_id, "", "", extensions);
    }
}
