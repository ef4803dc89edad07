/*
 * Adapts the game SDK abstraction to the Vivo union SDK for login, role reporting, payment,
 * history orders, logout and exit. Login runs on the UI thread: a Vivo account callback fetches
 * real-name info, passes through ChannelSupportImp, then asks ObraTixProxyHelper to turn the Vivo
 * openId into a platform user. Payment builds an order through ObraTixProxyHelper, turns its
 * extral_info JSON into a VivoPayInfo and calls payV2, reporting results to the listener kept in
 * curPayListener. The fields curPayListener, curOrder and vivoOpenId carry state between these
 * asynchronous steps, so a later payment replaces the stored listener and order, and extUid stays
 * null until a login callback has run.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixErrorCode;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.LogUtils;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VivoGameSdkImp extends AbsGameSdk {
    /**
     * Prefix used as the tag for every Log.e call in this class.
     */
    public static final String VIVO_TAG="VivoTAG:";
    /**
     * Listener of the payment in progress, set by doVivoPay and read from the asynchronous order
     * and Vivo callbacks; it is cleared only when order building fails.
     */
    private CallbackListener curPayListener = null;
    /**
     * Order returned by order building; getVivoPayInfo reads its notify_url and paySuccess its
     * trade numbers, so it must be set before either runs.
     */
    private OrderModel curOrder = null;
    /**
     * Vivo openId from the last login callback, sent as the extUid of each payment; null until a
     * login has reached the channel hook.
     */
    private String vivoOpenId;

    /**
     * Reports success with result=true before reading the shared game info into info and
     * signalling privacy agreement to Vivo, so the listener sees success even if those later steps
     * throw.
     */
    @Override
    public void init(final Activity activity, CallbackListener listener) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("result",true);
        listener.onSuccess(bundle);
        info = BSGameInfo.getInstance();
        VivoUnionSDK.onPrivacyAgreed(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }


    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    /**
     * Registers a fresh account callback labelled "login2" and starts Vivo login on the UI thread;
     * the outcome arrives later through MyVivoAccountCallBack, not as a return value.
     */
    @Override
    public void login(final Activity activity) {
        Log.e(VIVO_TAG,"login1");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VivoUnionSDK.registerAccountCallback(activity, new MyVivoAccountCallBack(activity, "login2"));
                VivoUnionSDK.login(activity);
            }
        });
    }

    /**
     * Vivo account callback bound to one activity and a log label, routing login, logout and
     * cancel events to the inherited userListener.
     */
    class MyVivoAccountCallBack implements VivoAccountCallback {
        private Activity activity;
        private String log;

        public MyVivoAccountCallBack(Activity activity, String logs) {
            this.activity = activity;
            this.log = logs;
        }

        @Override
        public void onVivoAccountLogin(final String userName, final String openID, final String openAuthToken) {
            Log.e(VIVO_TAG, log);
            VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
                @Override
                public void onGetRealNameInfoSucc(boolean isRealName, final int age) {
                    LogUtils.i("is real name = " + isRealName + "\n" + "age = " + age);
                    ChannelSupportImp.login(activity, userListener, openID, info, new CallListener() {
                        @Override
                        public void callLoginListener() {
                            Log.e(VIVO_TAG, "login.callback");
                            // Stored so later payments can send it as extUid.
                            vivoOpenId=openID;
                            // The request carries an empty first argument, the openId, the auth
                            // token and the user name; the age from the real-name lookup is
                            // attached next.
                            UserParam user=new UserParam("",openID,openAuthToken,userName);
                            user.age=age;
                            // Wrapper that passes success and logout straight through but
                            // intercepts one failure code.
                            UserListener tempUserListener=new UserListener() {
                                @Override
                                public void onLoginSuccess(User user) {
                                    userListener.onLoginSuccess(user);
                                }
                                @Override
                                public void onLoginFailed(ObraTixError error) {
                                    // Error code 500109 is not passed on as a failure; it calls
                                    // logout, which clears mUser and curPlayer and reports
                                    // onLogout instead.
                                    if (error.getErrorCode() == 500109) {
                                        logout(activity);
                                    } else {
                                        userListener.onLoginFailed(error);
                                    }
                                }
                                @Override
                                public void onLogout() {
                                    userListener.onLogout();
                                }
                            };
                            ObraTixProxyHelper.doGetBSOpenId(activity, tempUserListener, user);
                        }
                    });
                }

                @Override
                public void onGetRealNameInfoFailed() {
                    userListener.onLoginFailed(new ObraTixError(-104,"获取实名信息失败"));
                }
            });
        }

        @Override
        public void onVivoAccountLogout(int i) {
            // The Vivo logout code is only logged; the listener's onLogout takes no argument.
            Log.e(VIVO_TAG, "logout:" + i);
            userListener.onLogout();
        }

        @Override
        public void onVivoAccountLoginCancel() {
            Log.e(VIVO_TAG, "loginCancel");
            userListener.onLoginFailed(ObraTixErrorCode.loginCancelled());
        }
    }



    /**
     * Passes the data to the base class, then reports role info to Vivo only when extData is
     * non-null and isComplete is true; incomplete data is logged but not reported.
     */
    @Override
    public void setUserExtData(Activity activity, final UserExtData extData) {
        super.setUserExtData(activity, extData);
        if(extData!=null) {
            Log.e(VIVO_TAG,"setUserExtData:" + extData.dataType);
        }
        if(extData!=null && extData.isComplete()){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Role id and level become strings while server id and name pass as they are;
                    // the built role replaces any earlier one in the roleInfo field.
                    roleInfo = new VivoRoleInfo(String.valueOf(extData.roleInfo.id),String.valueOf(extData.roleInfo.level),extData.roleInfo.name,extData.serverInfo.id,extData.serverInfo.name);
                    VivoUnionSDK.reportRoleInfo(roleInfo);
                }
            });
        }
    }

    private VivoRoleInfo roleInfo;

    /**
     * Delegates to ObraTixProxyHelper for the current mUser and relays results unchanged; the
     * helper takes nextPageToken before max_results, the reverse of this method's parameter order.
     */
    @Override
    public void queryHistoryOrders(Activity activity, int query_period, int max_results, String nextPageToken, final OrderListCallbackListener callbackListener) {
        ObraTixProxyHelper.queryHistoryOrder(activity,mUser,query_period,nextPageToken,max_results,new OrderListCallbackListener() {
            @Override
            public void onSuccess(List<HistoryOrderModel> orders, boolean hasMore, String nextPageToken) {
                callbackListener.onSuccess(orders,hasMore,nextPageToken);
            }
            @Override
            public void onFailed(ObraTixError error) {
                callbackListener.onFailed(error);
            }
        });
    }

    /**
     * Builds an order from the current user and player, with the product name as both product and
     * subject and total_fee fixed at 999, then pays through the shared Vivo flow; mUser and
     * curPlayer must be set.
     */
    @Override
    public void singleGamePay(Activity activity, String productName, CallbackListener listener) {
        OrderModel orderModel = new OrderModel(mUser.userID,
                mUser.channelUName,
                String.valueOf(curPlayer.roleInfo.id),
                curPlayer.roleInfo.name,
                curPlayer.serverInfo.id,
                productName);
        orderModel.subject = productName;
        orderModel.total_fee=999;
        doVivoPay(activity,listener, orderModel);
    }

    /**
     * Copies the order fields into a model and, unlike the other overload, also carries order_sign
     * into channel_sign and the notify URL.
     */
    @Override
    public void pay(Activity activity, OrderInfo orderModel, CallbackListener listener) throws IllegalStateException {
        int moneyAmount=orderModel.moneyAmount;
        int productCount = orderModel.productCount;
        String bsTradeNo = orderModel.tradeNo;
        String subject = orderModel.subject;
        String extInfo = orderModel.extInfo;
        // Runs before curPlayer is dereferenced in the model constructor below.
        checkExtData();
        OrderModel model = new OrderModel(mUser.userID,
                String.valueOf(curPlayer.roleInfo.id),
                curPlayer.roleInfo.name,
                curPlayer.serverInfo.id,
                moneyAmount,
                productCount,
                bsTradeNo,
                subject,
                extInfo);
        model.channel_sign=orderModel.order_sign;
        model.notify_url=orderModel.notify_url;
        doVivoPay(activity, listener,model);
    }

    /**
     * Same flow as the OrderInfo overload but with no signature or notify URL; productName is not
     * passed into the model.
     */
    @Override
    public void pay(Activity activity, int moneyAmount, String productName, int productCount, String bsTradeNo, String subject, String extInfo, CallbackListener listener) throws IllegalStateException {
        checkExtData();
        OrderModel model = new OrderModel(mUser.userID,
                String.valueOf(curPlayer.roleInfo.id),
                curPlayer.roleInfo.name,
                curPlayer.serverInfo.id,
                moneyAmount,
                productCount,
                bsTradeNo,
                subject,
                extInfo);
        doVivoPay(activity, listener,model);
    }

    /**
     * Two-stage payment: the platform order is built first, then its extral_info becomes Vivo pay
     * info for payV2; each outcome is reported to curPayListener.
     */
    private void doVivoPay(final Activity activity, CallbackListener listener, OrderModel orderModel) {
        curPayListener = listener;
        ObraTixProxyHelper.doBuildOrder(activity, orderModel, new OrderCallbackListener() {
            @Override
            public void onSuccess(OrderModel order) {
                // Saved before getVivoPayInfo, which reads curOrder.notify_url.
                curOrder = order;
                VivoPayInfo vivoPayInfo = getVivoPayInfo(order.extral_info);
                // Null means building the pay info threw, for example on malformed JSON or a
                // missing key, so the payment fails with -203 before Vivo is called.
                if (vivoPayInfo == null) {
                    curPayListener.onFailed(new ObraTixError(-203, "支付失败"));
                    return;
                }
                VivoUnionSDK.payV2(activity, vivoPayInfo, new VivoPayCallback() {
                    @Override
                    public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
                        // Result code 0 is success and -1 is cancellation; any other code becomes
                        // -203 with the code appended, so code 2 gives "支付失败:2".
                        if (code == 0) {
                            paySuccess(orderResultInfo);
                        } else if (code == -1) {
                            curPayListener.onFailed(ObraTixErrorCode.payCancelled());
                        } else {
                            curPayListener.onFailed(new ObraTixError(-203,"支付失败:"+code));
                        }
                    }
                });
            }

            @Override
            public void onFailed(ObraTixError error) {
                curPayListener.onFailed(error);
                // Cleared only on this path; the success and Vivo-result paths leave it set.
                curPayListener = null;
            }
        });
    }

    /**
     * Reports both trade numbers from curOrder to the listener first; then, if Vivo returned a
     * transaction number, reports that single order as complete. An empty transNo skips the report
     * but not the success callback.
     */
    private void paySuccess(OrderResultInfo orderResultInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("out_trade_no",curOrder.cp_out_trade_no);
        bundle.putString("bs_out_trade_no",curOrder.bs_trade_no);
        curPayListener.onSuccess(bundle);
        String transNo = orderResultInfo.getTransNo();
        if (TextUtils.isEmpty(transNo)) {
            return;
        }
        List<String> transNos = new ArrayList<>();
        transNos.add(transNo);
        VivoUnionSDK.reportOrderComplete(transNos, false);
    }

    /**
     * Fills the Vivo builder with the app id from info; the order number, amount, name,
     * description and signature from the JSON; the notify URL from curOrder; and extUid from
     * vivoOpenId. Any exception, including a missing key from getString, is printed and yields
     * null.
     */
    private VivoPayInfo getVivoPayInfo(String signedData) {
        VivoPayInfo vivoPayInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(signedData);
            vivoPayInfo = new VivoPayInfo.Builder()
                    .setAppId(info.channelAppId)
                    .setCpOrderNo(jsonObject.getString("cp_order_number"))
                    .setNotifyUrl(curOrder.notify_url)
                    .setOrderAmount(jsonObject.getString("order_amount"))
                    .setProductName(jsonObject.getString("product_name"))
                    .setProductDesc(jsonObject.getString("product_desc"))
                    .setVivoSignature(jsonObject.getString("vivo_signature"))
                    .setExtUid(vivoOpenId)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vivoPayInfo;
    }


    /**
     * Local logout only: clearing the user and player makes isLogin return false, then the
     * listener is notified; no Vivo logout call is made.
     */
    @Override
    public void logout(Activity activity) {
        mUser=null;
        curPlayer=null;
        userListener.onLogout();
    }

    @Override
    public boolean isLogin(Activity activity) {
        // Login state depends only on whether mUser is set.
        return mUser != null;
    }

    @Override
    public void exit(Activity activity, final ExiterListener listener) {
        // onExit fires only when the player confirms in Vivo's exit flow; a cancel does nothing,
        // so the game keeps running.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                listener.onExit();
            }
            @Override
            public void onExitCancel() {

            }
        });
    }

}
