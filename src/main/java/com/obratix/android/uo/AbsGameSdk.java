/*
 * Abstract base for a game SDK adapter. It holds the logged-in user, the current player data and
 * an activity, and gives empty defaults for the activity and splash lifecycle hooks so subclasses
 * override only what they need. Login state comes in through the listener wrapper from
 * setUserListener, which updates mUser before passing each event on; the zone and role reports,
 * order history and the web container all read that user. setUserExtData must supply server and
 * role info before any pay method, whose base versions only run checkExtData. PayTask builds an
 * order in the background and hands a successful order to the subclass.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.base.commonlib.device.DeviceUtil;
import com.base.minilauncher.MPConfigDelegate;
import com.base.minilauncher.MPLauncher;
import com.base.trackingdata.Track;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.callback.WebContainerListener;
import com.obratix.android.uo.jsbridge.BusinessInfoInternal;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.android.uo.widget.CloseAccountDescDialogFragment;
import com.calvalio.webcontainer.BusinessInfo;
import com.calvalio.webcontainer.outer.WebContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsGameSdk implements IGameSdk , ISplashActivityLifecycle {

    /**
     * Filled lazily from BSGameInfo by channelid while it is still null.
     */
    protected BSGameInfo info;

    protected UserExtData curPlayer;

    protected UserListener userListener;

    protected User mUser;
    /**
     * Activity used by openMiniProgram; it is assigned only in login(act, mode) and setContext.
     */
    private Activity mAct;
    @Override
    public void setUserListener(final UserListener listener) {
        // The wrapper records the user before delegating, so getUser and the report methods
        // already see the new state inside the caller's callback. The caller's listener is invoked
        // without a null check, so it must be non-null.
        this.userListener = new UserListener() {
            @Override
            public void onLogout() {
                mUser = null;
                listener.onLogout();
            }

            @Override
            public void onLoginSuccess(User user) {
                mUser = user;
                listener.onLoginSuccess(user);
            }

            @Override
            public void onLoginFailed(ObraTixError error) {
                mUser = null;
                listener.onLoginFailed(error);
            }

        } ;
    }

    /**
     * Stored by the two-argument closeAccountWithUserInfo.
     */
    public CallbackListener closeAccountListener;//注销回调
    @Override
    public int channelid() {
        if (info == null)
            info = BSGameInfo.getInstance();
        // channelId is held as a string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(info.channelId);
    }

    @Override
    public void onCreate(Activity activity,Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity,Bundle outState) {

    }

    @Override
    public void onNewIntent(Activity activity,Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity,Configuration config) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permission, int[] grantResult) {

    }

    @Override
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy(Activity act) {

    }


    @Override
    public void login(Activity act, int mode) {
        // Delegates to the subclass's login(act) first, then keeps act for openMiniProgram.
        login(act);
        this.mAct=act;
    }

    @Override
    public void swichUser(Activity act) {
        // Switching user reuses the same login flow without touching mAct.
        login(act);
    }

    @Override
    public void setUserExtData(Activity activity, UserExtData extData) {
        // The data is stored even when incomplete, because checkExtData and the web container read
        // curPlayer. Only complete data triggers a report, chosen by dataType; other types are
        // only stored.
        this.curPlayer = extData;
        if (extData != null && extData.isComplete()) {
            if (extData.dataType == UserExtData.Type.EnterServer) {
                notifyZone(activity, extData);
            } else if (extData.dataType == UserExtData.Type.CreateRole) {
                createRole(activity, extData);
            }

        }
    }

    protected void checkExtData() {
        // Precondition for paying: curPlayer must have both serverInfo and roleInfo, otherwise
        // IllegalStateException is thrown before any payment work starts.
        if (this.curPlayer == null || this.curPlayer.serverInfo == null
                || this.curPlayer.roleInfo == null) {
            throw new IllegalStateException("请先正确的setUserExtData()");
        }
    }

    @Override
    public void singleGamePay(Activity act, String output, CallbackListener callbackListener) {
        checkExtData();
    }

    @Override
    public void pay(Activity act, int amount, String product_name, int product_count, final String out_trade_no,
                    String extra_common, String role_id, CallbackListener listener) throws IllegalStateException {
        checkExtData();
    }

    @Override
    public void pay(Activity act, OrderInfo order, final CallbackListener listener) throws IllegalStateException {
        checkExtData();
    }

    /**
     * 查询历史订单
     */
    @Override
    public void queryHistoryOrders(Activity activity, int query_period,int max_results, String nextPageToken, final OrderListCallbackListener callbackListener) {

        // The inner listener only forwards, so callbackListener must be non-null. The current
        // mUser is handed to the helper as it is, including null before login.
        ObraTixProxyHelper.queryHistoryOrder(activity, mUser, query_period,nextPageToken,max_results,new OrderListCallbackListener(){

            @Override
            public void onSuccess(List<HistoryOrderModel> orderModels, boolean isMore,String nextPageToken) {
                callbackListener.onSuccess(orderModels,isMore,nextPageToken);
            }

            @Override
            public void onFailed(ObraTixError error) {
                callbackListener.onFailed(error);
            }
        }
        );
    }

    @Override
    public void antiAddictionQuery(Activity activity, final CallbackListener callbackListener){
        Bundle bundle = new Bundle();
        // Answers at once with a fixed status of "2" without contacting any service.
        bundle.putString("status", "2");
        callbackListener.onSuccess(bundle);
    }

    @Override
    public void realNameRegister(Activity activity, final CallbackListener callbackListener){
        Bundle bundle = new Bundle();
        // Reports success with an empty bundle and performs no registration step.
        callbackListener.onSuccess(bundle);
    }

    @Override
    public void showUserProtocol(Context context) {
        BSGameProtocolH5Activity.startActivity(context, BSGameProtocolH5Activity.PROTOCOL_FOR_DEV, ProtocolType.USER_PROTOCOL);
    }

    @Override
    public void showPrivacyProtocol(Context context) {
        BSGameProtocolH5Activity.startActivity(context, BSGameProtocolH5Activity.PROTOCOL_FOR_DEV, ProtocolType.PRIVACY_PROTOCOL);
    }

    @Override
    public void showUnregisterAccountProtocol(Context context){
        BSGameProtocolH5Activity.startActivity(context, BSGameProtocolH5Activity.PROTOCOL_FOR_DEV, ProtocolType.UNREGISTER_ACCOUNT);
    }

    public void notifyZone(Activity activity, UserExtData extData) {
        // Reports are dropped silently while no user is logged in.
        if (mUser != null) {
            ObraTixProxyHelper.doNotifyZone(activity, extData, mUser);
        }
    }

    public void createRole(Activity activity, UserExtData extData) {
        if (mUser != null) {
            ObraTixProxyHelper.doCreateRole(activity, extData, mUser);
        }
    }

    @Override
    public void destroy(Activity activity) {
        // Clears the player data and the listener but keeps mUser and mAct.
        this.curPlayer = null;
        this.userListener = null;
    }

    @Override
    public String getUdid(Context context) {
        return DeviceUtil.getInstance(context).getUdid();
    }

    /**
     * Template for creating an order. It shows a blocking dialog and builds the order off the main
     * thread. Back on the main thread it either reports the error or calls payOnChannelSdk, which
     * each subclass implements.
     */
    public static abstract class PayTask extends AsyncTask<Void, Void, Void> {
        protected Activity activity;
        protected CallbackListener listener;
        /**
         * Written on the background thread and read in onPostExecute; AsyncTask makes the value
         * visible there.
         */
        protected ObraTixError error;
        protected ProgressDialog dialog;
        protected OrderModel order;

        protected PayTask(Activity activity, OrderModel order, CallbackListener listener) {
            this.activity = activity;
            this.listener = listener;
            this.order = order;
        }

        @Override
        protected void onPreExecute() {
            // The user cannot dismiss the dialog, so it stays until onPostExecute.
            dialog = new ProgressDialog(activity);
            dialog.setMessage("创建订单...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ObraTixProxyApi.doBuildOrder(activity.getApplicationContext(), order);
                // doBuildOrder fills order in place. If bs_trade_no is still missing after a
                // normal return, that counts as a failure with code -201.
                if (order.bs_trade_no == null)
                    error = new ObraTixError(-201, "订单创建失败");

            } catch (ObraTixProxyApiException e) {
                // API errors keep their own code and message.
                error = new ObraTixError(e.mCode, e.getMessage());

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dialog.dismiss();
            // Only one path runs: the listener's onFailed on error, or the channel payment on
            // success.
            if (error != null)
                listener.onFailed(error);
            else
                payOnChannelSdk();
        }

        protected abstract void payOnChannelSdk();


        public void executeCompat()
        {
            // From API 11 on, the thread-pool executor lets the task run alongside other
            // AsyncTasks instead of waiting in the default serial queue. Older versions use plain
            // execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            else
            {
                super.execute(new Void[0]);
            }
        }
    }

    @Override
    public boolean onSplashCreate(Activity activity,Bundle savedInstanceState) {
        // Returns false by default; subclasses override the splash hooks they need.
        return false;
    }

    @Override
    public void onSplashStart(Activity activity) {

    }

    @Override
    public void onSplashRestart(Activity activity) {

    }

    @Override
    public void onSplashResume(Activity activity) {

    }

    @Override
    public void onSplashPause(Activity activity) {

    }

    @Override
    public void onSplashStop(Activity activity) {

    }

    @Override
    public void onSplashSaveInstanceState(Activity activity,Bundle outState) {

    }

    @Override
    public void onSplashConfigurationChanged(Activity activity,Configuration config) {

    }

    @Override
    public void onSplashNewIntent(Activity activity,Intent intent) {

    }

    @Override
    public void onSplashActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSplashDestroy(Activity activity) {

    }


    public void closeAccountWithUserInfo(Activity activity, CallbackListener callbackListener) {
        // The listener is stored on this SDK, and the dialog receives this SDK object, before the
        // dialog is shown under a fixed fragment tag.
        this.closeAccountListener=callbackListener;
        CloseAccountDescDialogFragment dialogFragment = new CloseAccountDescDialogFragment(this);
        dialogFragment.show(activity.getFragmentManager(), "CloseAccountDescDialogFragment");

    }

    @Deprecated
    public void closeAccountWithUserInfo(Activity activity) {
        // Shows the same dialog but leaves closeAccountListener at whatever value was stored
        // before.
        CloseAccountDescDialogFragment dialogFragment = new CloseAccountDescDialogFragment(this);
        dialogFragment.show(activity.getFragmentManager(), "CloseAccountDescDialogFragment");
    }

    public String getUserToken() {
        // Requires a logged-in user, because mUser is null before login and after a logout or a
        // failed login.
        return mUser.user_token;
    }

    public User  getUser(){
        return mUser;
    }





    @Override
    public void openWebContainer(final Context context, String pageUrl, boolean canBack, Map<String, String> userSetParas, final WebContainerListener listener) {
        try {
            LogUtils.i("openWebContainer", " url：" + pageUrl);


            // The BusinessInfo methods run when the container calls them, so they read mUser and
            // curPlayer as they are at that moment, not as they were when the container opened.
            WebContainer.openWebContainer(pageUrl, canBack, userSetParas, new BusinessInfo() {
                @Override
                public String getUserInfo() {
                    return BusinessInfoInternal.getUserInfo(mUser,curPlayer);
                }

                @Override
                public String getGameInfo() {
                    return BusinessInfoInternal.getGameInfo(context);
                }

                @Override
                public String getDeviceInfo() {
                    return BusinessInfoInternal.getDeviceInfo(context);
                }
            }, new com.calvalio.webcontainer.outer.WebContainerListener() {
                @Override
                public void onWebContainerCloseCallback() {
                    // The caller's listener is optional here.
                    if (listener != null) {
                        listener.onWebContainerCloseCallback();
                    }
                }

                @Override
                public void onWebContainerAskOpenThirdApp(String s) {

                }
            });
        } catch (Exception e) {
            // Any exception while opening is logged and swallowed, and the listener is not told.
            LogUtils.e("openWebContainer err");
            e.printStackTrace();
        }

    }

    public void setContext(Activity context){
        this.mAct=context;
    }

    @Override
    public void openMiniProgram(final String miniProgramAppId, final String miniProgramPath) {
        LogUtils.d("openMiniProgram:");
        // Needs mAct to be set beforehand by login(act, mode) or setContext. The config URL and
        // path come from string resources looked up by name in that activity.
        MPLauncher.getInstance().launch(mAct, new MPConfigDelegate() {

            @Override
            public ArrayList<String> getConfigRequestUrl() {
                ArrayList<String> arrayList = new ArrayList<>();
                String requestUrl = mAct.getString(ResourceUtil.getStringId(mAct, "uo_mini_program_config_request_url"));

                LogUtils.d("openMiniProgram requestUrl:" + requestUrl);
                arrayList.add(requestUrl);
                return arrayList;
            }

            @Override
            public String getConfigRequestPath() {
                String path = mAct.getString(ResourceUtil.getStringId(mAct, "uo_mini_program_config_request_path"));
                LogUtils.d("openMiniProgram requestpath:" + path);
                return path;
            }

            @Override
            public String getGameId() {
                return BSGameInfo.getInstance().appId;
            }

            @Override
            public String getCpId() {
                return BSGameInfo.getInstance().cpId;
            }

            @Override
            public String getChannelId() {
                return BSGameInfo.getInstance().channelId;
            }

            @Override
            public String getMiniProgramAppId() {
                return miniProgramAppId;
            }

            @Override
            public String getMiniProgramPath() {
                return miniProgramPath;
            }

            @Override
            public String getAppKey() {
                return BSGameInfo.getInstance().appkey;
            }

            @Override
            public int getMiniProgramType() {
                // The mini program type and the SDK version are fixed values passed to the
                // launcher.
                return 0;
            }

            @Override
            public String getSdkVersion() {
                return "3.3.5";
            }
        });
    }
        public void trackEvent(String event_id, String page_name, String model_name, Map<String, Object> params) {
        // Values are turned into strings with String.valueOf, so a null value becomes the text
        // "null" and an Integer 3 becomes "3". A null params map sends no extra fields.
        Map<String, String> eventParams = new HashMap<>();
        if (params!=null) {

            for (Map.Entry<String, Object> objectEntry : params.entrySet()) {
                eventParams.put(objectEntry.getKey(), String.valueOf(objectEntry.getValue()));
            }
        }
        try {
            // Exceptions from reporting are printed and swallowed.
            Track.getInstance().reportCustomEvent(true, page_name, event_id, model_name, "3", eventParams);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
