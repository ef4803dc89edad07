/*
 * Sends payment-related HTTP requests. reportEvent posts an event key, numbered custom fields and
 * base parameters to REPORT_URL. sendPayRequest queries PAY_URL and reports its outcome back
 * through reportEvent as event "9043". Every appendBaseParams overload ends in
 * PayBaseParams.appendBaseParams; the two-argument form looks up the app key and secret from
 * PluginManager.
 */
package com.vivo.unionsdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.core.PluginInfo;
import com.vivo.sdkplugin.core.PluginManager;
import com.vivo.unionsdk.SdkConfig;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.packages.PackageInfoHelper;
import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataLoadError;
import com.vivo.unionsdk.net.HttpRequester;
import com.vivo.unionsdk.net.JsonDataParser;
import com.vivo.unionsdk.net.ResponseData;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;

import org.json.JSONObject;

public class PayReporter {

	/**
	 * 获取支付事件来源公共信息
	 */
	public static void init(Context context) {
	    PayBaseParams.init(context);
	}
	
	/**
	 * 上报数据
	 * @param context
	 * @param tagId
	 *            事件ID
	 * @param miscList
	 *            其他信息
	 */
	public static void reportEvent(Context context, String tagId, String... miscList) {
	    // Silently does nothing without an event id or a context.
	    if(TextUtils.isEmpty(tagId) || context == null) {
	        return;
	    }

	    HashMap<String, String> params = new HashMap<String, String>();
	    // 事件ID
	    params.put("key", tagId);

	    // Custom keys are 1-based and follow argument order, so ("a", "b") gives custom1="a" and
	    // custom2="b".
	    for (int i = miscList.length; i >= 1; i--) {
	        // misc
	        params.put("custom" + i, miscList[i - 1]);
	    }

	    appendBaseParams(params, context);
	    // The report's answer changes nothing here, so it is not read.
	    HttpRequester.request(SdkConfig.REPORT_URL, params, new DataLoadCallback() {

	        @Override
	        public void onDataLoadFailed(DataLoadError error) {
	        }

	        @Override
	        public void onDataLoadSucceeded(ResponseData data) {
	        }
	    }, new JsonDataParser() {

	        @Override
	        protected ResponseData parseData(JSONObject json) {
	            return null;
	        }
	    });
	}
	
	/**
	 * 获取支付基础参数
	 */
	public static void appendBaseParams(HashMap<String,String> params, Context context) {
	    // The app key and secret stay null when no plugin info is registered for this package, and
	    // a signature is always requested.
	    String packageName = context.getPackageName();
        PluginInfo info = PluginManager.getInstance().getPluginInfo(packageName);
        String appKey = null;
        String appSecret = null;
        if (info != null) {
            appKey = info.getAppKey();
            appSecret = info.getAppSecret();
        }
	    appendBaseParams(params, context, PackageInfoHelper.getVersionCode(context, packageName), packageName, appKey, appSecret, true);
	}
	
    /**
     * 获取基础参数
     */
    public static void appendBaseParams(HashMap<String,String> params, Context context, int version, String packageName, String appKey) {
        // The boolean argument selects the six-argument boolean overload, so the secret is passed
        // on as null with signing on.
        appendBaseParams(params, context, version, packageName, appKey, true);
    }
	
    public static void appendBaseParams(HashMap<String,String> params, Context context, int version, String packageName, String appKey, String appSecret) {
        appendBaseParams(params, context, version, packageName, appKey, appSecret, true);
    }
    
	public static void appendBaseParams(HashMap<String,String> params, Context context, int version, String packageName, String appKey, boolean calSignature) {
	    PayBaseParams.appendBaseParams(params, context, version, packageName, appKey, null, calSignature);
	}

	/**
	 * 获取所有参数
	 */
	public static void appendBaseParams(HashMap<String,String> params, Context context, int version, String packageName, String appKey, String appSecret, boolean calSignature) {
	    PayBaseParams.appendBaseParams(params, context, version, packageName, appKey, appSecret, calSignature);
	}
	
    public static void reportStart(Context context, String orderNo) {
    }

	/**
	 * 请求支付结果
	 */
	public static void sendPayRequest(final Context context, VivoPayInfo payInfo) {
		// payInfo must be non-null. The two order numbers are sent only when non-empty.
		HashMap<String,String> params = new HashMap<String,String>();
		PayBaseParams.appendCommonParams(params, context);
		
		// 机型
		params.put("model", Device.getProductName());
		// sdk版本号
		params.put("version", "1.0.0");
		// appid
		params.put("appid", payInfo.getAppId());

		if(!TextUtils.isEmpty(payInfo.getTransNo())) {
			// vivo支付订单号
			params.put("orderNumber", payInfo.getTransNo());
		}
		
		if(!TextUtils.isEmpty(payInfo.getCpOrderNo())) {
			// CP订单号
			params.put("cpOrderNumber", payInfo.getCpOrderNo());
		}
		
		// 渠道号
		params.put("channelInfo", ChannelInfoManager.getInstance().getChannelInfo());
		// sdk版本号
		params.put("sdkversion", "4.7.9.0");

		// On a failed load, the error message is reported as a failure. On a success with respCode
		// 200, the result is reported as a success with the channel info as message. Anything
		// else, for example respCode 500 with respMsg "x", reports failure with "x", or "" when no
		// data came back.
		HttpRequester.request(SdkConfig.PAY_URL, params, new DataLoadCallback() {

			@Override
			public void onDataLoadFailed(DataLoadError error) {
				reportPayResult(context, false, error.getMessage());
			}

			@Override
			public void onDataLoadSucceeded(ResponseData data) {
				if (data != null && data.getCode() == 200) {
					reportPayResult(context, true, ChannelInfoManager.getInstance().getChannelInfo());
				} else {
					reportPayResult(context, false, data==null?"":data.getMsg());
				}
			}
		}, new JsonDataParser() {

			@Override
			protected ResponseData parseData(JSONObject json) {
				// Reads respMsg and respCode only when present. A JSON parse failure escapes
				// unwrapped through sneakyThrow; the outer throw keyword only meets Java's return
				// rules, because sneakyThrow always throws first.
				try {
					if (json != null) {
						ResponseData data = new ResponseData();
						if (json.has("respMsg")) {
							data.setMsg(json.getString("respMsg"));
						}
						if (json.has("respCode")) {
							data.setCode(json.getInt("respCode"));
						}
						return data;
					}
					return null;
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			// 不包装地重新抛出受检异常
			@SuppressWarnings("unchecked")
			private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				// T is inferred as RuntimeException at the call site, and the cast is erased at
				// run time. So any Throwable, checked or not, propagates as itself without a
				// throws clause.
				throw (T) thrown;
			}
		});
	}
	
	/**
	 * 通知支付状态结果
	 */
	private static void reportPayResult(Context context, boolean isSuccess, String message) {
	    // Sends event "9043" with custom1 as the app version name, custom2 as "1" or "0", custom3
	    // as the message and custom4 as the connection type. Any exception is swallowed so a
	    // failed report never breaks the pay callback.
	    try {
	        String version = Helpers.getAppVersionName(context, context.getPackageName());
	        String success = isSuccess ? "1" : "0";
	        String type = NetworkUnit.getConnectionType(context);
	        reportEvent(context, "9043", version, success, message, type);
	    } catch(Exception e) {
	    }
	}
}
