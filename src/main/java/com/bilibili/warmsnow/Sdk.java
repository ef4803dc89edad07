/*
 * Bridges the game's platform layer (an ASdk subclass) to GameSdkProxy, the channel account SDK,
 * and reports every outcome to the game through UnityAgent.SendMessageToUnity. The activity
 * lifecycle is forwarded to the proxy, and login, exit, account, role, payment and cloud-archive
 * calls are gated on the inherited mSdkState. uoSdkInit is the point where deferred work meets: a
 * login asked for before init, an exit waiting for init, and for the UC channel a held onCreate
 * all run once init succeeds. Some channels get delayed work through MessageHandler, so initialize
 * must create the handler before any path that posts to it.
 */
package com.bilibili.warmsnow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.CloudStorageUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdk extends ASdk implements UserListener {

	/**
	 * Values for Message.what: LOGIN makes MessageHandler call login() again and EXIT makes it
	 * call sdkExit(); UNKNOWN is ignored.
	 */
	private static class MessageWhat{
        public static final int UNKNOWN = 0;
        public final static int LOGIN = 1;
        public final static int EXIT = 2;
    }
    /**
     * Exit progress: exitGame moves it to GAME_EXIT_REQ, or to WAITING_INIT_SUC when init has not
     * succeeded; uoSdkInit then moves WAITING_INIT_SUC to INIT_SUC_EXIT_REQ; sdkExit sets
     * SDK_EXITING and its listener sets one of the two SDK_EXIT states.
     */
    enum ExitState {
        UNKNOWN,
        GAME_EXIT_REQ,
        WAITING_INIT_SUC,
        INIT_SUC_EXIT_REQ,
        SDK_EXITING,
        SDK_EXIT_SUC_NO3Exit,
        SDK_EXIT_SUC,
    }
    /**
     * The int value is what login(activity, type) receives for QQ and WeChat; COMMON and UNKNOWN
     * take the login call that has no type argument.
     */
    private enum LoginType {
    	UNKNOWN(-1),
    	COMMON(0),
    	QQ(1),
    	WeChat(2);
    	
    	private int value;
    	private LoginType(int value) {
    		this.value = value;
    	}
    	public int getValue() {
    		return value;
    	}
    }
    /**
     * Each value is the string compared against getChannelId() to choose channel-specific
     * behaviour.
     */
    private enum Channel {
    	UNKNOWN(""),
    	BAIDU("2"),
    	SANLIULING("3"),
    	XIAOMI("4"),
    	DANGLE("15"),
    	OPPO("17"),
    	SISANJIUJIU("21"),
    	VIVO("23"),
    	BILI("24"),
    	HUAWEI("25"),
    	LIANXIANG("26"),
    	JINLI("27"),
    	KUPAI("28"),
    	MEIZU("35"),
    	SOUGOU("38"),
    	YYB("48"),
    	NUBIA("52"),
    	KUAIKAN("53"),
    	SAMSUNG("54"),
    	UC("58"),
    	MUMU("59"),
    	YOFUN("65"),
    	MAOER("71"),
    	MAX("999999");
    	
    	private String value;
    	private Channel(String value) {
    		this.value = value;
    	}
    	public String getValue() {
    		return value;
    	}
    }
    private GameSdkProxy mGameSdkProxy;
	/**
	 * Set by login, loginWeChat or loginQQ just before doLogin, and read again when a deferred
	 * login runs in uoSdkInit.
	 */
	private LoginType mLoginType = LoginType.UNKNOWN;
	private Channel mChannel = Channel.UNKNOWN ;
    private ExitState mExitState = ExitState.UNKNOWN;
    /**
     * Created only in initialize and released in onDestroy; uoSdkInit posts to it, so it must
     * exist before init succeeds with pending exit or UC/OPPO login work.
     */
    private MessageHandler mHandler = null;
	/**
	 * For the UC channel onCreate is held back: the Bundle (possibly null) is kept here and
	 * mOnCreatePending marks that a replay is owed, since a null Bundle alone cannot show that.
	 */
	private Bundle mOnCreateSavedInstanceState = null;
	private boolean mOnCreatePending = false;
	/**
	 * Records a login asked for while init was not finished; uoSdkInit clears it when it starts
	 * that login.
	 */
	private boolean mLoginAfterInit = false;
	/**
	 * Last user the SDK reported as logged in; doLogin reuses it to skip the login UI,
	 * onLoginSuccess compares its userID to spot an account switch, and onLogout clears it.
	 */
	private User mLoginSucUser = null;
    /**
     * Role from the last notifyZone, reused by levelUp and by pay for the order's extInfo; cleared
     * on logout.
     */
    private UserExtData.Role mRole = null;
    /**
     * Built lazily by getServer and cleared on logout, so it is rebuilt from resources on next
     * use.
     */
    private UserExtData.Server mServer = null;

    public Sdk(BaseMainActivity mainActivity) {
		super(mainActivity);
	}
	/**
	 * A differing userID from a cached user counts as an account switch: cached A then B sends
	 * BACK_TO_TITLE with code 0 and uid/token, while no cached user, or A again, sends
	 * LOGIN_RESULT SUCCESS with uid, token, packageName and errorCode 0.
	 */
	@Override
	public void onLoginSuccess(User user) {
        String log = "onLoginSuccess userID: " + user.userID;

		Log.d("WarmSnowSDK", log);
		BiliUtils.makeToastDebug(log);
        if (mLoginSucUser != null && user != null && !mLoginSucUser.userID.equals(user.userID)) {
            Log.i("WarmSnowSDK", "sdk onLoginSuccess ~~~~  switch account ");
            mLoginSucUser = user;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", mLoginSucUser.userID);
                jsonObject.put("token", mLoginSucUser.sessionid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityAgent.SendMessageToUnity(UnityAgent.BACK_TO_TITLE, 0, jsonObject.toString());
        } else {
            mLoginSucUser = user;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", mLoginSucUser.userID);
                jsonObject.put("token", mLoginSucUser.sessionid);
                jsonObject.put("packageName", mMainActivity.getPackageName());
                jsonObject.put("errorCode", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityAgent.SendMessageToUnity(UnityAgent.LOGIN_RESULT, UnityAgent.SUCCESS, jsonObject.toString());
        }
	}
    
	/**
	 * Forwards the SDK's error code and message to the game as LOGIN_RESULT FAILED; no cached
	 * state is touched.
	 */
	@Override
	public void onLoginFailed(ObraTixError error) {
        String log = "onLoginFailed\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : " + error.getErrorMessage();
		Log.d("WarmSnowSDK", log);
		BiliUtils.makeToastDebug(log);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode",  error.getErrorCode());
            jsonObject.put("errorMessage",  error.getErrorMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityAgent.SendMessageToUnity(UnityAgent.LOGIN_RESULT, UnityAgent.FAILED, jsonObject.toString());

    }
    
	/**
	 * Logs out through the proxy only; the cached user and role are cleared when the SDK answers
	 * with onLogout.
	 */
	@Override
	public void logout() {
        super.logout();

        Log.i("WarmSnowSDK", "logout()");
        mGameSdkProxy.logout(mMainActivity);
	}
    
	/**
	 * Drops user, role and server so the next login starts clean, and sends BACK_TO_TITLE with
	 * code 1 to tell the game apart from the account-switch case, which uses code 0.
	 */
	@Override
	public void onLogout() {
        super.onLogout();

        Log.i("WarmSnowSDK", "sdk onLogout() ");
        mLoginSucUser = null;
        mRole = null;
        mServer = null;
        UnityAgent.SendMessageToUnity(UnityAgent.BACK_TO_TITLE, 1, "");

        String channelId = getChannelId();
        // For these two channel ids the process is killed 2 seconds later; the Handler is bound to
        // the calling thread's Looper, so this must run on a thread that has one.
        if (Channel.SISANJIUJIU.getValue().equals(channelId) || Channel.YYB.getValue().equals(channelId)) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 2000);
        }
	}
	/**
	 * The proxy and its user listener are set up first, because every later branch, including the
	 * early init for a cached login, calls into mGameSdkProxy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		mGameSdkProxy = GameSdkProxy.sharedInstance();
        mGameSdkProxy.setUserListener(this);

        // 该渠道有缓存的登录状态时，直接调用init
        String channelId = getChannelId();
        // When this channel has a cached login state, init starts right away; it sets INITING
        // first so the uoSdkInit(false) call below sees init in progress and does not start a
        // second one.
        if (Channel.SISANJIUJIU.getValue().equals(channelId)) {
            SharedPreferences preferences = mMainActivity.getSharedPreferences("cache", Context.MODE_PRIVATE);
            String loginState = preferences.getString("LoginState", "");
            if (!loginState.equals("")) {
                mSdkState = SdkState.INITING;

                mGameSdkProxy.init(mMainActivity, new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle data) {
                        mSdkState = SdkState.INIT_SUC;
                        // Success here sets INIT_SUC and runs the pending work through
                        // uoSdkInit(false) without sending SDK_INITED SUCCESS; only failure is
                        // reported to the game on this path.
                        uoSdkInit(false);
                    }
                    @Override
                    public void onFailed(ObraTixError error) {
                        // 初始化失败
                        mSdkState = SdkState.INIT_FAIL;
                        UnityAgent.SendMessageToUnity(UnityAgent.SDK_INITED, UnityAgent.FAILED, "");
                    }
                });
            }

        }

		// 初始化渠道Sdk
		if (!(Channel.UC.getValue().equals(channelId) || Channel.OPPO.getValue().equals(channelId))) {
			// UC and OPPO skip this, so for them init first starts when login or exitGame calls
			// uoSdkInit.
			uoSdkInit(false);
		}
		// UC's onCreate waits for init success and is replayed from uoSdkInit; every other channel
		// forwards it immediately.
		if (Channel.UC.getValue().equals(channelId)) {
			Log.i("WarmSnowSDK", "UC save Bundle : " + savedInstanceState);
			mOnCreateSavedInstanceState = savedInstanceState;
			mOnCreatePending = true;
		} else {
			mGameSdkProxy.onCreate(mMainActivity, savedInstanceState);
		}
    }
    
	@Override
	public void onResume() {
        super.onResume();
		mGameSdkProxy.onResume(mMainActivity);
	}

	@Override
	public void onPause() {
        super.onPause();
		mGameSdkProxy.onPause(mMainActivity);
	}

	@Override
	public void onStart() {
        super.onStart();
        mGameSdkProxy.onStart(mMainActivity);
	}

	@Override
	public void onRestart() {
        super.onRestart();
        mGameSdkProxy.onRestart(mMainActivity);
	}

	@Override
	public void onStop() {
        super.onStop();
        mGameSdkProxy.onStop(mMainActivity);
	}
    
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mGameSdkProxy.onSaveInstanceState(mMainActivity, outState);
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		mGameSdkProxy.onActivityResult(mMainActivity, requestCode, resultCode, data);
	}
    
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		mGameSdkProxy.onNewIntent(mMainActivity, intent);
	}
    
	/**
	 * The handler is made here, not in the constructor, and holds the activity weakly so queued
	 * messages do not keep it alive.
	 */
	@Override
	public void initialize() {
        super.initialize();

		mHandler = new MessageHandler(mMainActivity);
	}
    
	@Override
	public void onDestroy() {
		// Passing null removes every queued LOGIN and EXIT message, so none fires after the proxy
		// is destroyed; the handler is dropped first and super runs last.
		mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
		mGameSdkProxy.onDestroy(mMainActivity);
        super.onDestroy();
	}
    
	/**
	 * Does nothing before init succeeds; on success the Bundle's data string is parsed as JSON,
	 * and only enabled equal to the string true logs out and sends ACCOUNT_DELETE SUCCESS, while a
	 * parse error is just logged.
	 */
	@Override
	public void closeAccountWithUserInfo(String userInfo) {
        if ((SdkState.INIT_SUC != mSdkState)) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }

		mGameSdkProxy.closeAccountWithUserInfo(userInfo, new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                String json = data.getString("data");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String enabled = jsonObject.getString("enabled");
                    String voucher_no = jsonObject.getString("voucher_no");
                    // 删除账号
                    if("true".equals(enabled)) {
                        Log.d("WarmSnowSDK", "游戏收到回调，账号注销成功, voucher_no = "+voucher_no);
                        logout();
                        UnityAgent.SendMessageToUnity(UnityAgent.ACCOUNT_DELETE, UnityAgent.SUCCESS, "");
                    } else {
                        Log.d("WarmSnowSDK", "游戏收到回调，账号注销功能未开启");
                    }
                } catch (JSONException e) {
                    Log.e("WarmSnowSDK", "closeAccountWithUserInfo onSuccess catch: ", e);
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(ObraTixError error) {
                Log.d("WarmSnowSDK", "SDK closeAccountWithUserInfo onFailed");
            }
        });
	}
    
	/**
	 * Reads the channel id from the BSGameInfo singleton; every channel check in this class
	 * compares against this value.
	 */
	@Override
	public String getChannelId() {
		return BSGameInfo.getInstance().channelId;
	}
    
	/**
	 * 
	 * 功能：尚未初始化时先初始化sdk；初始化成功后，处理等待中的退出、登录以及UC渠道的onCreate
	 * 参数：是否需要登录
	 */
	private void uoSdkInit(boolean isNeedLogin) {
        // Two phases: before INIT_SUC the call only records the login wish and, if state is
        // UNINIT, starts init whose success callback calls back here with the same isNeedLogin;
        // after INIT_SUC it runs the pending exit, the login and the UC onCreate replay in that
        // order.
        Log.i("WarmSnowSDK", "ASdk.mSdkState:" + mSdkState.toString());
		// With INITING or INIT_FAIL no new init starts, so after a failure only the login wish is
		// kept.
		if (ASdk.SdkState.INIT_SUC != mSdkState) {
            // 初始化完成前请求的登录，等初始化成功后再发起
            mLoginAfterInit = mLoginAfterInit || isNeedLogin;
            // 尚未开始初始化时先初始化渠道Sdk，成功后再处理等待中的工作
            if (SdkState.UNINIT == mSdkState) {
                mSdkState = SdkState.INITING;
                mGameSdkProxy.init(mMainActivity, new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle data) {
                        mSdkState = SdkState.INIT_SUC;
                        UnityAgent.SendMessageToUnity(UnityAgent.SDK_INITED, UnityAgent.SUCCESS, "");
                        uoSdkInit(isNeedLogin);
                    }
                    @Override
                    public void onFailed(ObraTixError error) {
                        mSdkState = SdkState.INIT_FAIL;
                        UnityAgent.SendMessageToUnity(UnityAgent.SDK_INITED, UnityAgent.FAILED, "");
                    }
                });
            }
			return;
		}

        // An exit that exitGame parked while waiting for init goes out as an EXIT message 500 ms
        // later, and its state moves on so exitGame keeps ignoring repeat requests meanwhile.
        if (ExitState.WAITING_INIT_SUC == mExitState) {
            mExitState = ExitState.INIT_SUC_EXIT_REQ;
            Message message = new Message();
            message.what = MessageWhat.EXIT;
            mHandler.sendMessageDelayed(message, 500);
        }

		// isNeedLogin covers the direct call and mLoginAfterInit covers a login asked for during
		// an earlier call; the flag is cleared before logging in so the login starts once.
		if (isNeedLogin == true || mLoginAfterInit) {
			mLoginAfterInit = false;
			if (LoginType.QQ == mLoginType || LoginType.WeChat == mLoginType) {
				mGameSdkProxy.login(mMainActivity, mLoginType.getValue());
			} else {
				String channelId = getChannelId();	
				// For UC and OPPO a common login is posted 2 seconds later; MessageHandler then
				// calls login(), which reaches doLogin with INIT_SUC and starts the proxy login.
				if (Channel.UC.getValue().equals(channelId) ||
					Channel.OPPO.getValue().equals(channelId)) {
					Log.i("WarmSnowSDK", "send delay login`~~~~");
					Message message = new Message();
					message.what = MessageWhat.LOGIN;
					mHandler.sendMessageDelayed(message, 2000);
				} else {
					mGameSdkProxy.login(mMainActivity);// 发起登录
				}
			}
		}

		// Same value as getChannelId(), read straight from the singleton.
		String channelId = BSGameInfo.getInstance().channelId;
		// The held onCreate is replayed once, with the saved Bundle even when it is null, and then
		// cleared, so a later uoSdkInit does not call onCreate again.
		if (Channel.UC.getValue().equals(channelId)) {
			if (mOnCreatePending) {
				Log.i("WarmSnowSDK", "UoSdkInit: UC onCreate()");
				mGameSdkProxy.onCreate(mMainActivity, mOnCreateSavedInstanceState);
				mOnCreateSavedInstanceState = null;
				mOnCreatePending = false;
			}
		}
	}
	/**
	 * Tells the proxy to exit; the listener either hands the exit UI to the game or finishes the
	 * activity and kills the process.
	 */
	@Override
	public void sdkExit() {
        super.sdkExit();

        mExitState = ExitState.SDK_EXITING;
		mGameSdkProxy.exit(mMainActivity, new ExiterListener() {
			// No exit dialog from the channel, so SHOW_EXIT_GAME asks the game to show its own.
			@Override
			public void onNo3rdExiterProvide() {
                mExitState = ExitState.SDK_EXIT_SUC_NO3Exit;

                UnityAgent.SendMessageToUnity(UnityAgent.SHOW_EXIT_GAME, UnityAgent.SUCCESS, "");
			}
			// Destroys the proxy, finishes the activity and ends the process; for VIVO,
			// PermissionActivity is finished first and any exception from that is ignored so the
			// exit always goes on.
			@Override
			public void onExit() {
                mExitState = ExitState.SDK_EXIT_SUC;

                mGameSdkProxy.destroy(mMainActivity);
                
                String channelId = BSGameInfo.getInstance().channelId;
                if (Channel.VIVO.getValue().equals(channelId)) {
                    try {
                        PermissionActivity.instance.finish();
                    } catch (Exception e) {
                    }
                }
                mMainActivity.finish();
                System.exit(0);
			}
		});
	}
    
	/**
	 * A missing proxy login only shows a toast, but a missing cached user stops the payment.
	 */
	@Override
	public void pay(String jsonString) {
        super.pay(jsonString);
        
		// 测试是否登录
		if (false == mGameSdkProxy.isLogin(mMainActivity)) {
            BiliUtils.makeToast("登录信息超时，请退出游戏重新登录");
		}
		if (null == mLoginSucUser) {
            BiliUtils.makeToast("登录信息超时，请退出游戏重新登录");
			return;
		}
        // Stays null when the JSON cannot be read; PAY_RESULT FAILED is then sent and the method
        // returns before calling the proxy.
        OrderInfo orderInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // totalFee and star arrive as strings and are parsed to int.
            int totalFee = Integer.parseInt(jsonObject.getString("totalFee"));
            int star = Integer.parseInt(jsonObject.getString("star"));
            String cpOrderId = jsonObject.getString("orderId");
            String proName = jsonObject.getString("proName");
            String proDesc = jsonObject.getString("proDesc");
            String notifyUrl = jsonObject.getString("url"); //支付回调地址
            String orderSign = jsonObject.getString("orderSign"); //CP服务端签名，用于与服务端验证订单
            orderInfo = new OrderInfo();
            // extInfo joins server id resource, role id and CP order id with dashes: server 7,
            // role 1001 and order ab12 give 7-1001-ab12; mRole comes from notifyZone.
            orderInfo.extInfo = String.format("%s-%s-%s", mMainActivity.getString(R.string.serverid), mRole.id, cpOrderId);
            orderInfo.productName = proName;
            orderInfo.moneyAmount = totalFee;
            orderInfo.notify_url = notifyUrl;
            orderInfo.order_sign = orderSign;
            orderInfo.productCount = star;
            orderInfo.subject = proDesc;
            orderInfo.tradeNo = cpOrderId;
        } catch (JSONException e) {
            e.printStackTrace();
            UnityAgent.SendMessageToUnity(UnityAgent.PAY_RESULT, UnityAgent.FAILED, "");
        }
        if (orderInfo == null) {
            return;
        }

        // The result goes to the game as PAY_RESULT: sdkOrderId from bs_out_trade_no on success,
        // code and desc on failure.
        mGameSdkProxy.pay(mMainActivity, orderInfo, new CallbackListener() {
			@Override
			public void onSuccess(Bundle data) {
                String log = "pay onSuccess sdkOrderId: " + data.getString("bs_out_trade_no");
                Log.d("WarmSnowSDK", log);
                BiliUtils.makeToastDebug(log);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("sdkOrderId",  data.getString("bs_out_trade_no"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityAgent.SendMessageToUnity(UnityAgent.PAY_RESULT, UnityAgent.SUCCESS, jsonObject.toString());
            }

			@Override
			public void onFailed(ObraTixError e) {
                String log = "login onFailed\nErrorCode : " + e.getErrorCode() + "\nErrorMessage : " + e.getErrorMessage();
                Log.d("WarmSnowSDK", log);
                BiliUtils.makeToastDebug(log);

                JSONObject jsonObject = new JSONObject();
                try {
	                jsonObject.put("code",  e.getErrorCode());
	                jsonObject.put("desc",  e.getErrorMessage());
				} catch (JSONException jsonException) {
					jsonException.printStackTrace();
				}
                Log.i("WarmSnowSDK", "pay  onFailed(): " + e.getErrorMessage());

                UnityAgent.SendMessageToUnity(UnityAgent.PAY_RESULT, UnityAgent.FAILED, jsonObject.toString());
			}
		});
	}
    
	/**
	 * Reports role creation with zone 1, fixed roleType and partyName, the cached server, vip0 and
	 * 100; the role is not stored, so levelUp and pay still need notifyZone.
	 */
	@Override
	public void createRole(String roleId, String roleName, String roleCreateTime) {
        super.createRole(roleId, roleName, roleCreateTime);

        UserExtData.Role role = new UserExtData.Role(Long.parseLong(roleId), roleName, 1);
        role.roleCreateTime = roleCreateTime;
		role.roleType = "无";
		role.partyName = "无";
		UserExtData data = new UserExtData(UserExtData.Type.CreateRole, 
				role, getServer(), "vip0", 100);
		mGameSdkProxy.setUserExtData(mMainActivity, data);
	}
	/**
	 * Stores the role with the given zone so levelUp and pay can reuse it, then reports
	 * EnterServer.
	 */
	@Override
	public void notifyZone(String roleId, String roleName, String roleCreateTime, int zoneId) {
        super.notifyZone(roleId, roleName, roleCreateTime, zoneId);

        mRole = new UserExtData.Role(Long.parseLong(roleId), roleName, zoneId);
        mRole.roleCreateTime = roleCreateTime;
		UserExtData data = new UserExtData(UserExtData.Type.EnterServer,
                mRole, getServer(), "vip0", 100);
		mGameSdkProxy.setUserExtData(mMainActivity, data);
	}
	/**
	 * Does nothing until notifyZone has set mRole; the stored role itself is updated, so later
	 * reports carry the new level.
	 */
	@Override
	public void levelUp(int grade, String roleLevelupTime) {
        super.levelUp(grade, roleLevelupTime);

        if (mRole == null) {
            return;
        }
        this.mRole.level = grade;
        mRole.roleLevelupTime = roleLevelupTime;
		UserExtData data = new UserExtData(UserExtData.Type.LevelUp,
                mRole, getServer(), "vip0", 100);
		mGameSdkProxy.setUserExtData(mMainActivity, data);
	}
    
	/**
	 * Each of the three login entry points only sets the login type and shares doLogin.
	 */
	@Override
	public void login() {
        super.login();

		mLoginType = LoginType.COMMON;
		doLogin();
	}
    
	@Override
	public void loginWeChat() {
        super.loginWeChat();

		mLoginType = LoginType.WeChat;
		doLogin();
	}
    
	@Override
	public void loginQQ() {
        super.loginQQ();

		mLoginType = LoginType.QQ;
		doLogin();
	}
    
	/**
	 * After init, a cached user is reported at once without the login UI; otherwise the proxy
	 * login starts with or without the type value; before init the login is deferred through
	 * uoSdkInit(true).
	 */
	private void doLogin() {
		if (SdkState.INIT_SUC == mSdkState) {
            User user = mLoginSucUser;
            if (user != null) {
                LoginSuccessNoLoginUI(user);
            } else if (LoginType.QQ == mLoginType || LoginType.WeChat == mLoginType) {
                mGameSdkProxy.login(mMainActivity, this.mLoginType.getValue());
            } else {
                mGameSdkProxy.login(mMainActivity);
            }
		} else {
            uoSdkInit(true);
		}
	}
    
	/**
	 * Sends the same LOGIN_RESULT SUCCESS as onLoginSuccess for a cached user, but without
	 * errorCode.
	 */
	private void LoginSuccessNoLoginUI(User user) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", user.userID);
			jsonObject.put("token", user.sessionid);
            jsonObject.put("packageName", mMainActivity.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}

        UnityAgent.SendMessageToUnity(UnityAgent.LOGIN_RESULT, UnityAgent.SUCCESS, jsonObject.toString());
	}
    
	/**
	 * Returns while an exit already waits on init; otherwise exits now if init succeeded, or parks
	 * the request in WAITING_INIT_SUC and starts or waits for init.
	 */
	@Override
	public void exitGame() {
		if (mExitState == ExitState.WAITING_INIT_SUC
			|| mExitState == ExitState.INIT_SUC_EXIT_REQ) {
			Log.i("WarmSnowSDK", "showExit()  is Running.... mExitState = " + mExitState);
			return;
		}
        
		mExitState = ExitState.GAME_EXIT_REQ;
		if (SdkState.INIT_SUC == mSdkState) {
			sdkExit();
		} else {
			Log.i("WarmSnowSDK", "showExit()  must to Init()....");
			mExitState = ExitState.WAITING_INIT_SUC;
			uoSdkInit(false);
		}
	}
    /**
     * Builds the server once from four string resources and reuses it until onLogout clears it.
     */
    private UserExtData.Server getServer() {
        if (mServer == null) {
            mServer = new UserExtData.Server(mMainActivity.getString(R.string.appid),
                    mMainActivity.getString(R.string.sdk_server_name), mMainActivity.getString(R.string.cpid),
                    mMainActivity.getString(R.string.cpname));
        }
        return mServer;
    }
	/**
	 * This and the other archive methods return early before init succeeds; this one only logs the
	 * outcome.
	 */
	@Override
	public void openArchiveManager(String guid, String url, long timeStamp) {
        if ((SdkState.INIT_SUC != mSdkState)) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }

		CloudStorageUtil.getInstance().openArchiveManager(mMainActivity, guid, url, timeStamp, new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
				Log.i("WarmSnowSDK", "openArchiveManager: Archive open successfully.");
            }

            @Override
			public void onFailed(ObraTixError error) {
				Log.e("WarmSnowSDK", "openArchiveManager: Failed");
            }
        });
	}
	/**
	 * Sends the archiveIds string from the result Bundle to the game as CLOUD_ARCHIVEID.
	 */
	@Override
	public void fetchArchiveInfo() {
        if ((SdkState.INIT_SUC != mSdkState)) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }

		CloudStorageUtil.getInstance().fetchArchiveInfo(mMainActivity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_ARCHIVEID, UnityAgent.SUCCESS, data.getString("archiveIds"));
            }

            @Override
            public void onFailed(ObraTixError error) {
				Log.e("WarmSnowSDK", "fetchArchiveInfo: Failed");
				UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_ARCHIVEID, UnityAgent.FAILED, "");
            }
        });
	}
	/**
	 * Reports upload success or failure to the game as CLOUD_UPLOAD_INFO.
	 */
	@Override
	public void uploadArchive(String guid, String url, long timeStamp) {
        if ((SdkState.INIT_SUC != mSdkState)) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }

		CloudStorageUtil.getInstance().uploadArchive(mMainActivity, guid, url, timeStamp, new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_UPLOAD_INFO, UnityAgent.SUCCESS, "");
            }

            @Override
            public void onFailed(ObraTixError error) {
				Log.e("WarmSnowSDK", "uploadArchive: Failed");
				UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_UPLOAD_INFO, UnityAgent.FAILED, "");
            }
        });
	}
	/**
	 * Reports download success or failure to the game as CLOUD_DOWNLOAD_INFO.
	 */
	@Override
	public void downloadArchive(String guid, String url) {
        if ((SdkState.INIT_SUC != mSdkState)) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }

		CloudStorageUtil.getInstance().downloadArchive(mMainActivity, guid, url, new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
				Log.i("WarmSnowSDK", "downloadArchive: Archive downloaded successfully.");
                UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_DOWNLOAD_INFO, UnityAgent.SUCCESS, "");
            }

            @Override
            public void onFailed(ObraTixError error) {
				Log.e("WarmSnowSDK", "downloadArchive: Failed");
				UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_DOWNLOAD_INFO, UnityAgent.FAILED, "");
            }
        });
	}
	/**
	 * Unlike the other archive calls, no result reaches the game; a failure is only logged.
	 */
	@Override
	public void deleteArchive(String guid) {
        if ((SdkState.INIT_SUC != mSdkState)) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }

		CloudStorageUtil.getInstance().deleteArchive(mMainActivity, guid, new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
			}

			@Override
			public void onFailed(ObraTixError error) {
				Log.e("WarmSnowSDK", "deleteArchive: Failed");
			}
		});
	}

    /**
     * Both agreement views require init success and otherwise only log an error.
     */
    @Override
    public void showAgreementWithLicence() {
        if ((SdkState.INIT_SUC != mSdkState)) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        mGameSdkProxy.showUserProtocol(mMainActivity);
    }

    @Override
    public void showAgreementWithPrivacy() {
        if ((SdkState.INIT_SUC != mSdkState)) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        mGameSdkProxy.showPrivacyProtocol(mMainActivity);
    }

	/**
	 * Passes straight through to the proxy, with no init check.
	 */
	@Override
	public String getSdkDeviceId() {
		return mGameSdkProxy.getUdid(mMainActivity);
	}

	/**
	 * A missing file is only logged; otherwise a send chooser titled with title is opened for the
	 * image.
	 */
	@Override
	public void shareImg(String imagePath, String title, String desc, String callbackFunctionName) {
		File file = new File(imagePath);
		if (!file.exists()) {
			Log.e("WarmSnowSDK", "shareImg: no file " + imagePath);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, desc);
		mMainActivity.startActivity(Intent.createChooser(intent, title));
	}

    /**
     * Runs deferred LOGIN and EXIT requests on the Looper of the thread that built it; through the
     * activity's getSdk() it reaches login() or sdkExit().
     */
    static class MessageHandler extends Handler
    {
        private final WeakReference<BaseMainActivity> mActivity;
        public MessageHandler(BaseMainActivity activityInstance) {
            mActivity = new WeakReference<BaseMainActivity>(activityInstance);
        }
        @Override
        public void handleMessage(Message msg) {
            System.out.println(msg);
            // If the activity has been collected, the message is dropped.
            if (mActivity.get() == null) {
                return;
            }
            BaseMainActivity activity = mActivity.get();

            switch(msg.what) {
            case MessageWhat.UNKNOWN:
                break;
            case MessageWhat.LOGIN:
                {
                	activity.getSdk().login();
                }
                break;
            case MessageWhat.EXIT:
                {
                	activity.getSdk().sdkExit();
                }
                break;
            }
        }
    }
}
