/*
 * Wraps the SDK server's client endpoints in static calls for activation, configuration, session
 * binding, account closing, order building, payment helpers, privacy terms and device info. Each
 * call builds a form list from defaultQueryParams (or its privacy variant) and appends its own
 * fields. It then signs and encodes the list through createEntity, posts it with HttpManager, and
 * hands the text reply to a matching parse method further down. Requests run inside an anonymous
 * BSGameAuthOperation whose doRequest receives a base URL; most are started through Execute with a
 * host list, while getUoSdkHotConfig and doReport call doRequest on a fixed base. Shared state is
 * mUser, which parseOpenId sets and doBuildOrder reads, and the
 * BSUploadDeviceInfoTask.BD_INFO_CALL_TIME counter, which decides whether device info is sent
 * along.
 */
package com.obratix.android.uo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.base.commonlib.logger.Logger;
import com.base.trackingdata.Track;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.BSWebContainer;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.model.HistoryModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.CloudStorageUtil;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.SPUtils;
import com.obratix.android.uo.utils.SignUtils;
import com.obratix.android.uo.utils.UONetUtil;
import com.obratix.android.uo.utils.UOTrackUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every member is static. The only state kept in this class is mUser; the device-info counter and
 * the host lists live in BSUploadDeviceInfoTask and Constants.
 */
public class ObraTixProxyApi {

    /**
     * Assigned only as the last step of a successful parseOpenId, so it stays null until a
     * bind-session reply with code 0 has been parsed. doBuildOrder reads its age when building the
     * order form.
     */
    private static User mUser = null;

    /**
     * 上报客户端激活，成功后累计设备信息上报次数
     */
    public static void doLogActivate(final Context context) throws ObraTixProxyApiException {

        // doRequest appends the activate path to the base URL it receives. The reply matters only
        // for the device-info counter, and the operation returns null on every path.
        final BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException,
                    HttpException, IOException {

                String activateUrl = url + "/api/client/activate";
                LogUtils.e("doLogActivate:" + activateUrl);
                List<BasicNameValuePair> params;

                // While no activate has succeeded yet (counter below 1), the full device-info
                // string is attached as bd_info; once the counter is 1 or more, the plain default
                // form is sent. getLoginParams makes the same choice from the same counter.
                if (BSUploadDeviceInfoTask.BD_INFO_CALL_TIME < 1) {
                    params = defaultQueryParams(context, DeviceUtil.getInstance(context).getDeviceInfo());
                } else {
                    params = defaultQueryParams(context);
                }
                HttpPost httpRequest = new HttpPost(activateUrl);
                UONetUtil.addCommonHeaders(httpRequest);
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(context, httpRequest);
                try {
                    int code = checkIsJSONObject(rsp).optInt("code");
                    // optInt without a default returns 0 for a missing key, so a JSON object with
                    // no code field counts as success here as well. Example: a reply {"code":0}
                    // raises the counter from 0 to 1, and later activates and logins stop sending
                    // bd_info.
                    if (code == 0) {
                        LogUtils.i("-oo3");
                        BSUploadDeviceInfoTask.BD_INFO_CALL_TIME++;
                    }
                } catch (ObraTixProxyApiException e) {
                    LogUtils.printExceptionStackTrace(e);
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                return null;
            }
        };
        op.Execute(0, Constants.httpList, "doLogActivate");
    }

    /**
     * A malformed or incomplete config only prints the JSONException. The Track settings below are
     * applied in every case, at the config's logState level ("1" when it can't be read).
     */
    private static void setTrackConfig(String trackConfig) {
        Logger.i("---setTrackConfig--");
        // Level used when any step of the lookup below throws.
        String logLevel = "1";
        try {
            JSONObject configObject = new JSONObject(trackConfig);
            // get, not opt, is used on the two outer keys, so a config lacking baseCmptConfigNew
            // or trackData throws and keeps "1"; only the innermost logState falls back through
            // optString. Example: {"baseCmptConfigNew":{"trackData":{"logState":"3"}}} yields "3".
            logLevel = ((JSONObject) ((JSONObject) configObject.get("baseCmptConfigNew")).get("trackData")).optString("logState", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Track.resetSwitchState(true, true, false);
        // The same level string goes to all four Track tiers, so they cannot differ through this
        // path.
        Track.getInstance().setLogLevelImportant(logLevel);
        Track.getInstance().setLogLevelDispensable(logLevel);
        Track.getInstance().setLogLevelNormal(logLevel);
        Track.getInstance().setLogLevelFull(logLevel);
        // The white list is posted to the main looper rather than set inline, so it takes effect
        // after this method returns, whatever thread called it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Track.getInstance().setWhiteList("");
            }
        });
    }

    /**
     * 获取埋点配置
     */
    public static void getUoSdkHotConfig(final Context context) throws ObraTixProxyApiException, HttpException, IOException {
        // doRequest is invoked directly on one fixed base at the end of this method rather than
        // through Execute, so this request does not use Constants.httpList.
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/gamesdk/uoSdkHotConfig.json";
                LogUtils.e("getUoSdkHotConfig:" + url);
                HttpGet httpRequest = new HttpGet(url);
                UONetUtil.addCommonHeaders(httpRequest);
                String rsp = HttpManager.executeForString(context, httpRequest);
                String trackConfig;
                // An empty, non-object or unparseable reply is rethrown as
                // ObraTixProxyApiException. The cache-and-default fallback below is therefore
                // reached only when a valid JSON object arrives without a usable trackConfig.
                try {
                    JSONObject jObject = checkIsJSONObject(rsp);
                    // optString yields "" when trackConfig is absent, which routes to the fallback
                    // branch.
                    trackConfig = jObject.optString("trackConfig");
                } catch (ObraTixProxyApiException e) {
                    LogUtils.printExceptionStackTrace(e);
                    throw e;
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                    throw new ObraTixProxyApiException(e);
                }
                //未取到配置时使用缓存的配置，没有缓存则使用默认配置
                if (TextUtils.isEmpty(trackConfig)){
                    // Reads the last saved config under the "trackConfig" key, and uses the
                    // built-in JSON literal only when nothing was saved. That literal carries
                    // logState "1", the same level setTrackConfig falls back to.
                    trackConfig = (String) SPUtils.get(context, "trackConfig",
                            "{\n" +
                            "\t\"baseCmptConfigNew\": {\n" +
                            "\t\t\"trackData\": {\n" +
                            "\t\t\t\"logState\": \"1\",\n" +
                            "\t\t\t\"androidPercent\": 100,\n" +
                            "\t\t\t\"iosPersent\": 100,\n" +
                            "\t\t\t\"strategy\": [{\n" +
                            "\t\t\t\t\"type\": \"0,24,0,0,0,0,0\",\n" +
                            "\t\t\t\t\"value\": \"0,3,0,4.4.1,0,0,0\"\n" +
                            "\t\t\t}]\n" +
                            "\t\t},\n" +
                            "\t\t\"fingerprint\": \"0\",\n" +
                            "\t\t\"heartbeats\": \"1\"\n" +
                            "\t}\n" +
                            "}");
                }else {
                    // A non-empty config overwrites the saved copy, so a later reply without
                    // trackConfig reuses this one.
                    SPUtils.put(context,"trackConfig",trackConfig);
                }
                // Reached with the fresh, saved or built-in config; the Track settings are applied
                // in each of those cases.
                setTrackConfig(trackConfig);

                return null;
            }
        };
        // Runs synchronously on the calling thread against the fixed static-config base, so
        // request and parse exceptions reach the caller directly.
        op.doRequest("https://static.sdk-host.example");
    }


    /**
     * 获取平台的配置项
     */
    public static void getUoSdkConfig(final Context context) throws ObraTixProxyApiException, HttpException, IOException {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/config";
                LogUtils.e("getUoSdkConfig:" + url);
                HttpPost httpRequest = new HttpPost(url);
                List<BasicNameValuePair> params = defaultQueryParams(context);
                UONetUtil.addCommonHeaders(httpRequest);
                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(context, httpRequest);
                try {
                    JSONObject jObject = checkIsJSONObject(rsp);
                    // config_http is handed as raw text to Constants.setHttpList, which rebuilds
                    // the host list that later calls pass to Execute. The loop after it only logs
                    // the resulting entries.
                    String http_list_json_str = jObject.optString("config_http");
                    Constants.setHttpList(http_list_json_str);
                    for (String ip : Constants.httpList) {
                        Log.i("TAG", "doRequest: " + ip);
                    }

                    // The text replaces the Constants under-18 notice only when non-empty, so a
                    // missing or empty field keeps the previous notice.
                    String antiAddictContent = jObject.optString("antiAddictContent");

                    LogUtils.i("antiAddictContent = " + antiAddictContent);

                    if (!TextUtils.isEmpty(antiAddictContent)) {
                        Constants.TENCENT_ANTIADDICT_CONTENT_BEFORE18 = antiAddictContent;
                    }
                } catch (ObraTixProxyApiException e) {
                    LogUtils.printExceptionStackTrace(e);
                    throw e;
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    throw new ObraTixProxyApiException(e);
                }

                return "";
            }
        };
        op.Execute(0, Constants.httpList, "config");
    }

    /**
     * 获取SS登陆验证的参数
     */
    public static String[] getSamsungLoginParams(final Activity activity, final String samsung_appid, final String channelSdkVersion, final String packageName)
            throws ObraTixProxyApiException {

        BSGameAuthOperation<String[]> op = new BSGameAuthOperation<String[]>() {
            @Override
            public String[] doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {

                url = url + "/api/client/samsung.login.params";
                // Starts from the default form and appends the three caller values before signing,
                // so they are covered by the signature.
                List<BasicNameValuePair> params = defaultQueryParams(activity);
                params.add(new BasicNameValuePair("samsung_appid", samsung_appid));
                params.add(new BasicNameValuePair("channel_sdk_version", channelSdkVersion));
                params.add(new BasicNameValuePair("package_name", packageName));
                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(activity, httpRequest);
                // The parser returns a two-element array, the login_params text and c_time as a
                // decimal string, or throws on a non-zero code.
                return parseSamsungLoginParams(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "getSamsungLoginParams");
    }

    /**
     * 查询用户的购买记录
     */
    public static void queryHistoryOrder(final Context context, final User user,
                                         final HistoryModel model) throws ObraTixProxyApiException, HttpException, IOException {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/purchase/resume";
                List<BasicNameValuePair> params = defaultQueryParams(context);
                // Numeric paging settings are sent as decimal text. page_token comes from
                // model.nextPageToken, which nothing in this class updates, so moving to the next
                // page depends on the caller setting it.
                params.add(new BasicNameValuePair("query_period", String
                        .valueOf(model.queryPeriod)));
                params.add(new BasicNameValuePair("page_token", model.nextPageToken));
                params.add(new BasicNameValuePair("max_results", String
                        .valueOf(model.maxPesults)));
                params.add(new BasicNameValuePair("user_id", user.userID));
                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(context, httpRequest);
                // The reply's data text is stored on model.purchaseHistories, so callers read the
                // result from the model.
                return parseHistoryOrder(rsp, model);
            }
        };
        // The value returned by Execute is dropped; the filled HistoryModel is the only output.
        op.Execute(0, Constants.httpList, "queryHistoryOrder");

    }

    /**
     * 获取bs_open_id
     */
    public static void doGetBSOpenId(final Activity activity, final UserParam user)
            throws ObraTixProxyApiException {
        // The login tracking event is sent before any request, so it is recorded even when binding
        // fails.
        UOTrackUtil.trackLoginEvent("bindSession");
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {

            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/bind.session";
                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                // getLoginParams also syncs the user into CloudStorageUtil and BSWebContainer
                // while building the form, so those updates happen each time doRequest runs,
                // before the reply is known.
                httpRequest.setEntity(createEntity(getLoginParams(activity, user)));

                String rsp = HttpManager.executeForString(activity, httpRequest);
                // parseOpenId fills the passed UserParam in place and sets mUser on success; it
                // accepts a User, so UserParam is assignable to User. Non-zero codes are thrown
                // from there.
                parseOpenId(rsp, user);
                return null;
            }
        };
        op.Execute(0, Constants.httpList, "doGetBSOpenId");
    }

    /**
     * * 注销帐号
     */
    public static String initUnregisterAccount(final Activity activity, final String user_token)
            throws ObraTixProxyApiException {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {

            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/account/close/init";
                List<BasicNameValuePair> params = defaultQueryParams(activity);
                params.add(new BasicNameValuePair("user_token", user_token));
                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(activity, httpRequest);
                // Yields data.tips, or "" when data is missing or the reply fails to tokenize;
                // only empty text or a non-object reply throw.
                String tips = parseInitUnregisterAccount(rsp);
                LogUtils.i("tips");
                return tips;
            }
        };
        return op.Execute(0, Constants.httpList, "initUnregisterAccount");
    }

    /**
     * 申请注销帐号
     */
    public static Bundle applyUnregisterAccount(final Activity activity, final String user_token)
            throws ObraTixProxyApiException {
        BSGameAuthOperation<Bundle> op = new BSGameAuthOperation<Bundle>() {

            @Override
            public Bundle doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/account/close/apply";
                List<BasicNameValuePair> params = defaultQueryParams(activity);
                params.add(new BasicNameValuePair("user_token", user_token));
                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(activity, httpRequest);
                // Null means the server code was not 0 (a missing code counts as -1) or the JSON
                // failed to tokenize. Otherwise the Bundle holds voucher_no, tips and closeTime.
                return parseApplyUnregisterAccount(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "applyUnregisterAccount");
    }

    /**
     * 取消注销帐号
     */
    public static boolean cancelApplyUnregisterAccount(final Activity activity,
                                                       final String user_token) throws ObraTixProxyApiException {
        BSGameAuthOperation<Boolean> op = new BSGameAuthOperation<Boolean>() {

            @Override
            public Boolean doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/account/close/cancel";
                List<BasicNameValuePair> params = defaultQueryParams(activity);
                params.add(new BasicNameValuePair("user_token", user_token));
                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(activity, httpRequest);
                // True only when data.success is true; a missing data object, a missing flag or a
                // tokenizer error all give false.
                return parseCancelUnregisterAccount(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "cancelApplyUnregisterAccount");
    }

    /**
     * Builds the unsigned bind-session form: the default fields, bd_info while no activate has
     * succeeded, four user fields that are always sent, and each optional channel field only when
     * non-null. Before returning it also pushes the user into CloudStorageUtil and BSWebContainer,
     * so calling it has side effects beyond the returned list.
     */
    public static List<BasicNameValuePair> getLoginParams(Context activity, UserParam user) {

        List<BasicNameValuePair> params;
        // Same counter test as doLogActivate: the full device info is included only until an
        // activate reply with code 0 has raised BD_INFO_CALL_TIME to 1.
        if (BSUploadDeviceInfoTask.BD_INFO_CALL_TIME < 1) {
            params = defaultQueryParams(activity, DeviceUtil.getInstance(activity).getDeviceInfo());
        } else {
            params = defaultQueryParams(activity);
        }
        // auth_info_type, auth_info and auth_stats are added without null checks; auth_stats goes
        // through String.valueOf, so 1 is sent as "1".
        params.add(new BasicNameValuePair("auth_info_type", user.auth_info_type));
        params.add(new BasicNameValuePair("auth_info", user.auth_info));
        params.add(new BasicNameValuePair("auth_stats", String.valueOf(user.auth_stats)));


        // From here on, each field is added only when non-null. An empty string still counts as
        // present and is sent as an empty value.
        if (user.channelUID != null) {
            params.add(new BasicNameValuePair("channel_user_id", user.channelUID));
        }

        if (user.channelToken != null) {
            params.add(new BasicNameValuePair("channel_token", user.channelToken));
        }

        if (user.channelUName != null) {
            params.add(new BasicNameValuePair("channel_username", user.channelUName));
        }

        if (user.extra != null) {
            params.add(new BasicNameValuePair("extra", user.extra));
        }

        // Age is always sent as decimal text, in the middle of the optional channel fields.
        params.add(new BasicNameValuePair("age", String.valueOf(user.age)));

        if (user.tencentLoginType != null) {
            params.add(new BasicNameValuePair("tencent_type", user.tencentLoginType));
        }

        if (user.ip != null) {
            params.add(new BasicNameValuePair("ip", user.ip));
        }

        if (user.machine_id != null) {
            params.add(new BasicNameValuePair("machineid", user.machine_id));
        }

        if (user.pps_sign != null) {
            params.add(new BasicNameValuePair("pps_sign", user.pps_sign));
        }

        if (user.pps_timestamp != null) {
            params.add(new BasicNameValuePair("pps_timestamp", user.pps_timestamp));
        }

        if (user.kugou_timestamp != null) {
            params.add(new BasicNameValuePair("kugou_timestamp", user.kugou_timestamp));
        }

        //nubia
        if (user.nubia_game_id != null) {
            params.add(new BasicNameValuePair("nubia_game_id", user.nubia_game_id));
        }

        if (user.platformId != null) {
            // subPatformId is tied to platformId: it is added whenever platformId is set, even if
            // subPatformId itself is null.
            params.add(new BasicNameValuePair("platformId", user.platformId));
            params.add(new BasicNameValuePair("subPatformId", user.subPatformId));
        }

        if (user.ouwan_timestamp != null) {
            params.add(new BasicNameValuePair("ouwan_timestamp", user.ouwan_timestamp));
        }

        if (user.kaopu_info != null) {
            // A non-null kaopu_info adds all ten kaopu_* fields together, without checking the
            // individual values.
            UserParam.KaopuInfo ki = user.kaopu_info;
            params.add(new BasicNameValuePair("kaopu_openid", ki.openid));
            params.add(new BasicNameValuePair("kaopu_tag", ki.tag));
            params.add(new BasicNameValuePair("kaopu_tagid", ki.tagid));
            params.add(new BasicNameValuePair("kaopu_appid", ki.appid));
            params.add(new BasicNameValuePair("kaopu_channelkey", ki.channelKey));
            params.add(new BasicNameValuePair("kaopu_r", ki.r));
            params.add(new BasicNameValuePair("kaopu_devicetype", ki.devicetype));
            params.add(new BasicNameValuePair("kaopu_imei", ki.imei));
            params.add(new BasicNameValuePair("kaopu_sign", ki.sign));
            params.add(new BasicNameValuePair("kaopu_auth_url", ki.url));
        }

        if (user.huawei_timestamp != null) {
            params.add(new BasicNameValuePair("huawei_timestamp", user.huawei_timestamp));
        }

        if (user.oppo_ssoid != null) {
            params.add(new BasicNameValuePair("oppo_ssoid", user.oppo_ssoid));
        }

        if (user.quickSDK_channel_id != null) {
            params.add(new BasicNameValuePair("quickSDK_channel_id", user.quickSDK_channel_id));
        }

        if (user.kuaikan_deviceLogin != null) {
            params.add(new BasicNameValuePair("kuaikan_deviceLogin", user.kuaikan_deviceLogin));
        }

        if (user.samsungSignValue != null) {
            params.add(new BasicNameValuePair("samsung_signValue", user.samsungSignValue));
        }

        if (user.lyg_agentgame != null) {
            params.add(new BasicNameValuePair("lyg_agentgame", user.lyg_agentgame));
        }

        if (user.lyg_url != null) {
            params.add(new BasicNameValuePair("lyg_url", user.lyg_url));
        }

        if (user.jrtt_user_type != null) {
            params.add(new BasicNameValuePair("jrtt_user_type", user.jrtt_user_type));
        }

        if (user.toutiao_open_id != null) {
            params.add(new BasicNameValuePair("toutiao_open_id", user.toutiao_open_id));
        }

        if (user.level != null) {
            params.add(new BasicNameValuePair("level", user.level));
        }

        // hefeng
        if(user.hf_channel != null){
            params.add(new BasicNameValuePair("hf_channel", user.hf_channel));
        }

        if(user.hf_sid != null){
            params.add(new BasicNameValuePair("hf_sid", user.hf_sid));
        }

        if(user.hf_sdk_version != null){
            // This is added on top of the channel_sdk_version pair that defaultQueryParams adds
            // when BSGameInfo has one, so the form can hold this key two or three times, each as
            // its own pair in list order.
            params.add(new BasicNameValuePair("channel_sdk_version", user.hf_sdk_version));
        }

        //KP渠道特殊参数channel_sdk_version
        if ("28".equals(BSGameInfo.getInstance().channelId)) {
            LogUtils.d("KP::");
            // For channel id "28" the BSGameInfo channelSdkVersion is appended once more, even
            // though defaultQueryParams already added it when non-null.
            params.add(new BasicNameValuePair("channel_sdk_version", BSGameInfo.getInstance().channelSdkVersion));
        }

        // wegame
        if(user.wegame_open_id != null){
            params.add(new BasicNameValuePair("wegame_open_id", user.wegame_open_id));
        }

        //Cloud Storage
        CloudStorageUtil.getInstance().syncUserParam(user);
        //H5 游戏
        BSWebContainer.getInstance().syncUserParam(user);
        // The list is returned unsigned; doGetBSOpenId passes it to createEntity, which appends
        // the signature.
        return params;
    }



    /**
     * Returns "1" only when BSGameInfo.channelCpId equals "sandbox"; any other value, including
     * null, gives "0". Five requests in this class send it as is_sandbox.
     */
    private static String getSandBoxValue() {
        return TextUtils.equals(BSGameInfo.getInstance().channelCpId, "sandbox") ? "1" : "0";
    }

    /**
     * 向 sdk 服务端请求订单信息
     */
    public static void doBuildOrder(final Context context, final OrderModel order)
            throws ObraTixProxyApiException {
        // doRequest posts the order form to the add-order path. parseOrderRsp then writes the
        // server's reply back into the same OrderModel, so the caller reads order numbers and
        // signs from order after this returns.
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {

            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/add.pay.order";
                List<BasicNameValuePair> params = defaultQueryParams(context);
                // order_sign and notify_cp_url carry the client-side channel_sign and notify_url;
                // on success both model fields are overwritten from the reply.
                params.add(new BasicNameValuePair("order_sign", order.channel_sign));
                params.add(new BasicNameValuePair("notify_cp_url", order.notify_url));
                params.add(new BasicNameValuePair("user_id", order.uid));
                params.add(new BasicNameValuePair("server_id", order.zoneId));
                // total_fee is sent as decimal text. If the reply carries amount, parseRsp
                // replaces total_fee with the server's figure.
                params.add(new BasicNameValuePair("amount", String.valueOf(order.total_fee)));
                params.add(new BasicNameValuePair("productName", order.productName));
                params.add(new BasicNameValuePair("subject", order.subject));
                params.add(new BasicNameValuePair("game_money", String
                        .valueOf(order.game_money)));
                params.add(new BasicNameValuePair("out_trade_no", order.cp_out_trade_no));
                // The age pair after this one reads mUser.age, and mUser is assigned only by a
                // successful doGetBSOpenId, so that call must have completed first.
                params.add(new BasicNameValuePair("remark", order.extension_info));

                // 用户年龄
                params.add(new BasicNameValuePair("age", String.valueOf(mUser.age)));

                // Two filters are used below: TextUtils.isEmpty skips both null and "", while
                // plain null checks still send empty strings. channel_cp_id and ali_creator are
                // always added.
                if (!TextUtils.isEmpty(order.uo_product_id)) {
                    params.add(new BasicNameValuePair("uo_product_id", order.uo_product_id));
                }

                if (order.roleId != null) {
                    params.add(new BasicNameValuePair("role_id", order.roleId));
                }

                params.add(new BasicNameValuePair("channel_cp_id", order.channel_cp_id));

                params.add(new BasicNameValuePair("ali_creator", order.ali_creator));

                if (order.product_id != null) {
                    params.add(new BasicNameValuePair("product_id", order.product_id));
                }

                if (order.channel_token != null) {
                    params.add(new BasicNameValuePair("channel_token", order.channel_token));
                }

                if (order.samsung_appid != null) {
                    params.add(new BasicNameValuePair("samsung_appid", order.samsung_appid));
                }

                if (order.netease_pay_sdk_version != null) {
                    params.add(new BasicNameValuePair("netease_pay_sdk_version", order.netease_pay_sdk_version));
                }

                if (order.platformId != null) {
                    // subPatformId follows platformId here as well, with the same rule as in
                    // getLoginParams.
                    params.add(new BasicNameValuePair("platformId", order.platformId));
                    params.add(new BasicNameValuePair("subPatformId", order.subPatformId));
                }

                if (order.direct_mode != null) {
                    params.add(new BasicNameValuePair("direct_mode", order.direct_mode));
                }

                if (!TextUtils.isEmpty(order.jinli_user_id)) {
                    params.add(new BasicNameValuePair("jinli_user_id", order.jinli_user_id));
                }

                if (!TextUtils.isEmpty(order.kuaishou_channelid)) {
                    params.add(new BasicNameValuePair("kuaishou_channelid", order.kuaishou_channelid));
                }

                if (!TextUtils.isEmpty(order.openid)) {
                    params.add(new BasicNameValuePair("openid", order.openid));
                }

                if (!TextUtils.isEmpty(order.openkey)) {
                    params.add(new BasicNameValuePair("openkey", order.openkey));
                }

                if (!TextUtils.isEmpty(order.pf)) {
                    params.add(new BasicNameValuePair("pf", order.pf));
                }

                if (!TextUtils.isEmpty(order.pfkey)) {
                    params.add(new BasicNameValuePair("pfkey", order.pfkey));
                }

                if (!TextUtils.isEmpty(order.channel_uid)) {
                    params.add(new BasicNameValuePair("channel_uid", order.channel_uid));
                }
                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                LogUtils.d(httpRequest.getURI().toString());
                // Every field must already be in params at this point, since createEntity signs
                // the list as it stands.
                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(context, httpRequest);
                // Throws on a non-zero code before any order field is changed. On success it fills
                // bs_trade_no, URLs, signs and the channel-specific fields on order.
                parseOrderRsp(rsp, order);
                return null;
            }
        };
        op.Execute(0, Constants.httpList, "doBuildOrder");
    }

    /**
     * Reports the role and server the user entered. Ids go through String.valueOf, the reply is
     * only logged, and any ObraTixProxyApiException from Execute is dropped, so the caller never
     * sees a failure.
     */
    public static void doNotifyZone(final Context context, final UserExtData userData, final User user) {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {

            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/notify.zone";
                List<BasicNameValuePair> params = defaultQueryParams(context);
                params.add(new BasicNameValuePair("user_id", user.userID));
                params.add(new BasicNameValuePair("role_id", String
                        .valueOf(userData.roleInfo.id)));
                params.add(new BasicNameValuePair("role_name", userData.roleInfo.name));
                params.add(new BasicNameValuePair("server_id", String
                        .valueOf(userData.serverInfo.id)));
                params.add(new BasicNameValuePair("server_name", userData.serverInfo.name));

                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(context, httpRequest);
                LogUtils.d(rsp);
                return null;
            }
        };
        try {
            op.Execute(0, Constants.httpList, "doNotifyZone");
        } catch (ObraTixProxyApiException e) {
        }
    }

    /**
     * Same shape as doNotifyZone, but the role name is sent under the key role instead of
     * role_name and the reply body is ignored entirely.
     */
    public static void doCreteRole(final Context context, final UserExtData userData, final User user) {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {

            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/createrole";
                List<BasicNameValuePair> params = defaultQueryParams(context);
                params.add(new BasicNameValuePair("user_id", user.userID));
                params.add(new BasicNameValuePair("role_id", String
                        .valueOf(userData.roleInfo.id)));
                params.add(new BasicNameValuePair("role", userData.roleInfo.name));
                params.add(new BasicNameValuePair("server_id", String
                        .valueOf(userData.serverInfo.id)));
                params.add(new BasicNameValuePair("server_name", userData.serverInfo.name));

                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(createEntity(params));

                HttpManager.executeForString(context, httpRequest);
                return null;
            }
        };
        // Execute's ObraTixProxyApiException is swallowed here, as in doNotifyZone.
        try {
            op.Execute(0, Constants.httpList, "doCreteRole");
        } catch (ObraTixProxyApiException e) {
        }
    }

    /**
     * 生成腾讯的订单
     */
    public static void doBuildTencentOrder(final Context context, final OrderModel order,
                                           final String openid, final String openKey, final String payToken, final String pf,
                                           final String pfkey, final String tencentLoginType)
            throws ObraTixProxyApiException {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/add.tencent.order";
                // Unlike doBuildOrder, this form carries the caller's openid, openkey, pay_token,
                // pf, pfkey and login type as given, with no null or empty checks, plus
                // is_sandbox.
                List<BasicNameValuePair> params = defaultQueryParams(context);
                params.add(new BasicNameValuePair("order_sign", order.channel_sign));
                params.add(new BasicNameValuePair("notify_cp_url", order.notify_url));
                params.add(new BasicNameValuePair("user_id", order.uid));
                params.add(new BasicNameValuePair("server_id", order.zoneId));
                params.add(new BasicNameValuePair("amount", String.valueOf(order.total_fee)));
                params.add(new BasicNameValuePair("subject", order.subject));
                params.add(new BasicNameValuePair("out_trade_no", order.cp_out_trade_no));
                params.add(new BasicNameValuePair("remark", order.extension_info));
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));

                if (order.product_id != null) {
                    params.add(new BasicNameValuePair("product_id", order.product_id));
                }

                if (!TextUtils.isEmpty(order.uo_product_id)) {
                    params.add(new BasicNameValuePair("uo_product_id", order.uo_product_id));
                }

                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                LogUtils.d(httpRequest.getURI().toString());

                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(context, httpRequest);
                LogUtils.d(rsp);
                // Applies the same code check and common order fields as the doBuildOrder reply,
                // then sets tencent_success from the result field.
                parseTencentOrderRsp(rsp, order);
                return null;
            }
        };
        op.Execute(0, Constants.httpList, "doBuildTencentOrder");
    }

    /**
     * 渠道的上报 针对每一个渠道不同处理的时间点的上报
     */
    public static void doReport(final Context context, final String actionName,
                                CallbackListener listener) throws ObraTixProxyApiException, HttpException, IOException {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                // actionName becomes the whole path, so the caller chooses the endpoint. The GET
                // carries only the common headers, with no default fields and no signature.
                url = url + "/" + actionName;
                HttpGet httpGet = new HttpGet(url);
                UONetUtil.addCommonHeaders(httpGet);
                // The reply body is read but not used.
                HttpManager.executeForString(context, httpGet);
                return null;
            }
        };
        // Called directly on Constants.GAME_INFO_URL, bypassing Execute and the host list, so
        // failures reach the caller straight away.
        op.doRequest(Constants.GAME_INFO_URL);
    }

    /**
     * 查询余额
     */
    public static int requestBalance(final Context c, final String openid, final String openKey,
                                     final String payToken, final String pf, final String pfkey, final String tencentLoginType)
            throws ObraTixProxyApiException {
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {

            @Override
            public Integer doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/tencent.balance.m";
                List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));

                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                LogUtils.d(httpRequest.getURI().toString());

                // Signing, sending and parsing are all wrapped, so any exception becomes -1
                // instead of propagating. That includes network failures and the empty-reply and
                // non-object errors from parseBalance.
                try {
                    httpRequest.setEntity(createEntity(params));
                    String rsp = HttpManager.executeForString(c, httpRequest);
                    LogUtils.d(rsp);
                    // Gives the reply's balance field, 0 when the key is missing; for example,
                    // {"balance":250} returns 250.
                    return parseBalance(rsp);
                } catch (Exception e) {
                    return -1;
                }
            }
        };
        return op.Execute(0, Constants.httpList, "requestBalance");
    }

    /**
     * 腾讯消耗
     */
    public static int consume(final Context c, final String openid, final String openKey,
                              final String payToken, final String pf, final String pfkey, final String amount, final String tencentLoginType)
            throws ObraTixProxyApiException {
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {

            @Override
            public Integer doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/tencent.pay.m";
                List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("amt", amount));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));

                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(c, httpRequest);
                LogUtils.d(rsp);
                // Returns the reply's result field: -1 when it is missing or the JSON fails to
                // tokenize, while an empty or non-object reply throws.
                return parseConsume(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "consume");

    }

    // 腾讯货币扣费
    public static int consume(final Context c, final String bs_order, final String openid,
                              final String openKey, final String payToken, final String pf, final String pfkey,
                              final String amount, final String tencentLoginType) throws ObraTixProxyApiException {
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {

            @Override
            public Integer doRequest(String url) throws ObraTixProxyApiException, HttpException,
                    IOException {
                url = url + "/api/client/tencent.pay.m";
                List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("amt", amount));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));
                // order_no is the only field this overload adds compared with the other consume.
                params.add(new BasicNameValuePair("order_no", bs_order));

                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(c, httpRequest);
                LogUtils.d(rsp);
                // This overload returns the reply's balance field through parseBalance, not the
                // result code the other overload returns.
                return parseBalance(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "consume2");
    }

    // 腾讯赠送
    public static int present(final Context c, final String openid, final String openKey,
                              final String payToken, final String pf, final String pfkey, final String presentTimes,
                              final String tencentLoginType) throws ObraTixProxyApiException {
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {

            @Override
            public Integer doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/tencent.present.m";
                List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("presenttimes", presentTimes));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));

                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(c, httpRequest);
                LogUtils.d(rsp);
                // As with the second consume, the result is the balance field: 0 when absent, -1
                // on a tokenizer error.
                return parseBalance(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "present");
    }

    /**
     * 华为支付结果验签
     */
    public static int huaweiCashier(final Context c, final String biliOrderNo, final String channelOrderNo,
                                    final String sign, final String signContent) throws ObraTixProxyApiException {
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {

            @Override
            public Integer doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/api/client/pay/hms/callback";
                LogUtils.i("huaweiCashier bili_order_no = "+biliOrderNo);
                List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("bili_order_no", biliOrderNo));
                params.add(new BasicNameValuePair("channel_order_no", channelOrderNo));
                params.add(new BasicNameValuePair("huawei_sign", sign));
                params.add(new BasicNameValuePair("sign_content", signContent));

                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                LogUtils.d(httpRequest.getURI().toString());

                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(c, httpRequest);
                LogUtils.d(rsp);
                // parseCode returns 0 on success and throws with the server's code and message
                // otherwise; -1 comes back only when the reply fails to tokenize.
                return parseCode(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "consume");
    }

    /**
     * 获取用户隐私政策协议
     */
    public static ProtocolModel getUserPrivacyProtocol(final Context c)
            throws ObraTixProxyApiException {
        BSGameAuthOperation<ProtocolModel> op = new BSGameAuthOperation<ProtocolModel>() {

            @Override
            public ProtocolModel doRequest(String url) throws ObraTixProxyApiException,
                    HttpException, IOException {
                url = url + "/api/client/privacy.url";
                // Uses the reduced default form, which has no udid, bd_info or device ids. The
                // version field is fixed at "1".
                List<BasicNameValuePair> params = defaultQueryParamsForPrivacyProtocol(c);
                params.add(new BasicNameValuePair("version", "1"));

                HttpPost httpRequest = new HttpPost(url);
                UONetUtil.addCommonHeaders(httpRequest);
                httpRequest.setEntity(createEntity(params));

                String rsp = HttpManager.executeForString(c, httpRequest);
                // Null when the reply fails to tokenize; empty text or a non-object reply throw.
                return parsePrivacyProtocol(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "userPrivacyProtocol");
    }

    /**
     * 上传设备信息
     *
     * @throws HttpException
     */
    public static void updateDeviceInfo(final Context context) throws ObraTixProxyApiException, HttpException, IOException {

        // The device-info string is read once, before the operation is built; when it is empty,
        // nothing is sent.
        final String bd_info = DeviceUtil.getInstance(context).getDeviceInfo();
        if (!TextUtils.isEmpty(bd_info)) {

            LogUtils.i("-oo1");
            BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
                @Override
                public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                    LogUtils.i("-oo6");
                    url = url + "/api/device/update";
                    HttpPost httpRequest = new HttpPost(url);
                    // bd_info is passed in directly, so device info is always included here
                    // whatever BD_INFO_CALL_TIME is, and this call leaves that counter unchanged.
                    List<BasicNameValuePair> params = defaultQueryParams(context, bd_info);

                    UONetUtil.addCommonHeaders(httpRequest);
                    // Encoded directly instead of through createEntity, so SignUtils.addSign is
                    // not applied to this form.
                    httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                    // The reply is ignored; success here just means no exception was thrown.
                    HttpManager.executeForString(context, httpRequest);

                    return "";
                }
            };
            // Uses Constants.deviceUpdateList, a separate host list from the Constants.httpList
            // the other Execute calls use.
            op.Execute(0, Constants.deviceUpdateList, "updateDeviceInfo");
        } else {
            LogUtils.i("-oo2");
        }
    }
/**
     ******************************************************* PARSE *******************************************************
     */

    private static Bundle parseApplyUnregisterAccount(String rsp) throws ObraTixProxyApiException {
        // Every parser below starts with the same two guards: empty text throws "empty response",
        // and a value that is not a JSON object throws "invalid json". For the text null,
        // JSONTokener.nextValue returns JSONObject.NULL rather than Java null, so the instanceof
        // test is what rejects it.
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();

            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;
            // A missing code defaults to -1 here, so only an explicit 0 produces a Bundle.
            final int code = jObject.optInt("code", -1);
            if (code == 0) {
                JSONObject dataObj = jObject.optJSONObject("data");
                // close_time defaults to 0 when absent; the three data values are stored under
                // voucher_no, tips and closeTime.
                long closeTime = dataObj.optLong("close_time");
                String voucher_no = dataObj.optString("voucher_no");
                String tips = dataObj.optString("tips");
                Bundle bundle = new Bundle();
                bundle.putString("voucher_no", voucher_no);
                bundle.putString("tips", tips);
                bundle.putLong("closeTime", closeTime);
                return bundle;
            }
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String parseInitUnregisterAccount(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        // tips starts as "" so both the no-data path and the tokenizer-error path return it. The
        // code field is not checked at all.
        String tips = "";
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();

            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;
            JSONObject dataObj = jObject.optJSONObject("data");
            if (dataObj != null) {
                tips = dataObj.optString("tips", "");
            }
            return tips;
        } catch (JSONException e) {
            return tips;
        }
    }

    private static boolean parseCancelUnregisterAccount(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        // As in parseInitUnregisterAccount, code is ignored; only data.success decides the result.
        boolean ret = false;
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();

            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;
            JSONObject dataObj = jObject.optJSONObject("data");
            if (dataObj != null) {
                ret = dataObj.optBoolean("success", false);
            }
            return ret;
        } catch (JSONException e) {
            return ret;
        }
    }

    private static String[] parseSamsungLoginParams(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();

            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;
            // A missing code defaults to 1 and is treated as failure, with the message defaulting
            // to "invalid response".
            final int code = jObject.optInt("code", 1);
            if (code != 0) {
                final String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }

            // Example: {"code":0,"login_params":"p","c_time":42} gives {"p","42"}. A missing
            // c_time becomes "0" and a missing login_params becomes "".
            return new String[]{jObject.optString("login_params"),
                                String.valueOf(jObject.optLong("c_time"))};
        } catch (Exception e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * Writes the reply into the given user in place and publishes it as mUser. Every non-zero code
     * throws; code 500101 first copies the account_close_info values and any user_token onto user,
     * so the caller can read them after catching the exception.
     */
    private static void parseOpenId(String rsp, User user) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;
            final int code = jObject.optInt("code", 1);

            // The close details are written before throwing, so they survive the failure, but
            // mUser is not updated on this path.
            if (code == 500101) {
                JSONObject account_close_info = jObject.optJSONObject("account_close_info");
                if (account_close_info != null) {
                    user.apply_time = account_close_info.optLong("apply_time");
                    user.close_time = account_close_info.optLong("close_time");
                    user.server_time = account_close_info.optLong("server_time");
                    user.tips = account_close_info.optString("tips");
                }

                String user_token = jObject.optString("user_token");
                if (!TextUtils.isEmpty(user_token)) {
                    user.user_token = user_token;
                }

                final String msg = jObject.optString("message", "账号注销申请中");
                throw new ObraTixProxyApiException(code, msg);
            } else if (code == 500100) {
                // This branch and the generic one below throw in the same way, with the server's
                // message or "invalid response".
                final String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            } else if (code != 0) {
                final String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }

            // age and auth_stats are read as a pair. When age is present, a missing or non-numeric
            // auth_stats throws JSONException, which is rethrown as ObraTixProxyApiException.
            if (jObject.has("age")) {
                // age and auth_stats are written only when the reply has age; otherwise the values
                // from the login form remain on user.
                user.age = jObject.getInt("age");
                user.auth_stats = jObject.getInt("auth_stats");
            }

            // user_id always replaces userID, with "" when absent, while channelUID is filled only
            // if the login form left it empty.
            final String openId = jObject.optString("user_id");
            final String channelUid = jObject.optString("channel_user_id");
            user.userID = openId;
            if (TextUtils.isEmpty(user.channelUID)) {
                user.channelUID = channelUid;
            }

            // A non-empty channel_user_id is copied into both hf_verified_uid and
            // toutiao_channel_uid.
            if (!TextUtils.isEmpty(channelUid)) {
                user.hf_verified_uid = channelUid;
            }

            if (!TextUtils.isEmpty(channelUid)) {
                user.toutiao_channel_uid = channelUid;
            }

            // session_id and channel_id overwrite the user's values on every success; a missing
            // key leaves "".
            user.sessionid = jObject.optString("session_id");

            user.channelID = jObject.optString("channel_id");

            /*酷派渠道需要返回的字段*/
            final String accesskey = jObject.optString("kupai_access_token");
            // The kupai_* values, ali_creator and user_token replace user fields only when
            // non-empty, so earlier values survive a reply that omits them.
            if (!TextUtils.isEmpty(accesskey)) {
                user.channelToken = accesskey;
            }

            final String coolpadExpiresIn = jObject.optString("kupai_expires_in");
            if (!TextUtils.isEmpty(coolpadExpiresIn)) {
                user.coolpadExpiresIn = coolpadExpiresIn;
            }

            final String coolpadOpenId = jObject.optString("kupai_open_id");
            if (!TextUtils.isEmpty(coolpadOpenId)) {
                user.coolpadOpenId = coolpadOpenId;
            }

            final String coolpadRefrestoken = jObject.optString("kupai_refresh_token");
            if (!TextUtils.isEmpty(coolpadRefrestoken)) {
                user.coolpadRefrestoken = coolpadRefrestoken;
            }

            final String creator = jObject.optString("ali_creator");
            if (!TextUtils.isEmpty(creator)) {
                user.creator = creator;
            }
            final String user_token = jObject.optString("user_token");
            if (!TextUtils.isEmpty(user_token)) {
                user.user_token = user_token;
            }

            // Set last, so mUser only ever refers to a user whose reply had code 0 and parsed
            // without error.
            mUser = user;
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * 解析获取购买订单信息
     */
    private static String parseHistoryOrder(String rsp, HistoryModel model)
            throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

			/*
			code
			data
			*/
            JSONObject jObject = (JSONObject) oResponse;
            // getString throws when data is missing, which surfaces as ObraTixProxyApiException
            // before the code is checked. data is stored on the model before the code check, so a
            // non-zero reply still leaves its data in purchaseHistories.
            String data = jObject.getString("data");
            LogUtils.i("parseHistoryOrder-1");
            model.purchaseHistories = data;
            LogUtils.i("parseHistoryOrder-2");

            // A missing code defaults to 1, which counts as failure.
            final int code = jObject.optInt("code", 1);
            if (code != 0) {
                final String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }
            LogUtils.i("parseHistoryOrder-3");
            return data;
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    private static void parseOrderRsp(String rsp, OrderModel order) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;

            // parseRsp checks the code and throws before touching any field of order, so a failed
            // reply leaves the model as the caller built it.
            parseRsp(order, jObject);

            // The channel-specific fields below use optString, so each absent key sets its field
            // to "", replacing any earlier value.
            order.vivo_accesskey = jObject.optString("vivo_accessKey");
            order.vivo_trans_no = jObject.optString("vivo_orderNumber");

            order.jinli_submit_time = jObject.optString("jinli_submit_time");
            order.jinli_order_info = jObject.optString("jinli_order_info");

            //meizu
            order.meizu_createTime = jObject.optString("meizu_create_time");
            order.meizu_sign = jObject.optString("meizu_sign");

            //anzhi
            order.anzhi_orderJsonData = jObject.optString("anzhi_orderJsonData");

            // uc fan
            order.uc_sign = jObject.optString("uc_sign");
            order.fan_sign = jObject.optString("fan_sign");

            //kuaikan
            order.kuaikan_trans_data = jObject.optString("kuaikan_trans_data");
            order.kuaikan_sign = jObject.optString("kuaikan_sign");

            //SS
            order.samsung_order_params = jObject.optString("samsung_order_params");

            // 网易
            order.netease_pay_url = jObject.optString("netease_pay_url");

            // meitu pay info
            order.meitu_pay_info = jObject.optString("meitu_pay_info");

            // A non-empty url_params takes priority and becomes channel_sign, overriding the value
            // parseRsp just stored; otherwise channel_sign is read from the reply again.
            if (!TextUtils.isEmpty(jObject.optString("url_params", ""))){
                order.channel_sign = jObject.optString("url_params");
            }else{
                order.channel_sign = jObject.optString("channel_sign");
            }
            // sign is read as-is, and becomes "" when absent.
            order.sign = jObject.optString("sign");
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * Shared by both order replies: throws on a non-zero or missing code (default 1), then copies
     * the common order fields. optString fields become "" when absent, while the four fields
     * guarded by has keep the caller's values when their key is missing.
     */
    private static void parseRsp(OrderModel order, JSONObject jObject) throws ObraTixProxyApiException {
        final int code = jObject.optInt("code", 1);
        if (code != 0) {
            final String msg = jObject.optString("message", "invalid response");
            throw new ObraTixProxyApiException(code, msg);
        }

        order.bs_trade_no = jObject.optString("order_no");
        order.return_url = jObject.optString("return_url");
        order.notify_url = jObject.optString("notify_url");
        order.extension_info = jObject.optString("remark");
        // product_id is first set from the product_id key and is replaced further down when
        // channel_product_id exists.
        order.product_id = jObject.optString("product_id");
        order.extral_info = jObject.optString("extral_info");
        order.channel_product_id = jObject.optString("channel_product_id");
        order.channel_money = jObject.optString("channel_money");
        order.channel_sign = jObject.optString("channel_sign");
        //vivo create_timeStamp
        order.create_timeStamp = jObject.optString("create_timestamp");

        // 如果bs返回了以下参数，则使用bs返回的 否则采用充值获取的参数
        if (jObject.has("amount")) {
            // amount is read as text and then parsed, so a JSON number 600 and the string "600"
            // both give total_fee 600.
            order.total_fee = Integer.parseInt(jObject.optString("amount"));
        }
        if (jObject.has("subject")) {
            order.subject = jObject.optString("subject");
        }
        if (jObject.has("product_name")) {
            order.productName = jObject.optString("product_name");
        }
        if (jObject.has("channel_product_id")) {
            // When channel_product_id is present it wins over product_id; the same value is also
            // stored in channel_product_id above.
            order.product_id = jObject.optString("channel_product_id");
        }
    }

    private static void parseTencentOrderRsp(String rsp, OrderModel order)
            throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;
            parseRsp(order, jObject);
            // Only a result of 0 means success; a missing result defaults to -1 and gives false.
            // The code check in parseRsp has already passed at this point.
            order.tencent_success = jObject.optInt("result", -1) == 0;
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * Checks only that the reply is a non-empty JSON object. A tokenizer error is ignored, and the
     * method returns 0 whenever it does not throw.
     */
    private static int parseOrderRsp(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
        } catch (JSONException e) {
        }
        return 0;
    }


    private static int parseConsume(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            // result defaults to -1 when the key is missing.
            return ((JSONObject) oResponse).optInt("result", -1);
        } catch (JSONException e) {
            return -1;
        }
    }


    private static int parseBalance(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            // balance defaults to 0 when the key is missing, while a tokenizer error gives -1, so
            // callers can tell the two cases apart.
            return ((JSONObject) oResponse).optInt("balance");
        } catch (JSONException e) {
            return -1;
        }
    }

    private static int parseCode(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;
            // A missing code counts as 1, which is a failure.
            final int code = jObject.optInt("code", 1);
            if (code != 0) {
                final String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }
            // Always 0 here, since any other code has already thrown.
            return code;
        } catch (JSONException e) {
        }
        // Reached only when the reply fails to tokenize.
        return -1;
    }


    private static ProtocolModel parsePrivacyProtocol(String rsp)
            throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object response = new JSONTokener(rsp).nextValue();

            if (response == null || !(response instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jsonObject = (JSONObject) response;
            // Every value is read with opt*, so missing keys give "" or 0 rather than errors.
            String privacyUrl = jsonObject.optString("privacy_url");
            int version = jsonObject.optInt("agreement_version");
            int privacySwitch = jsonObject.optInt("privacy_url_switch");
            int userAgreementSwitch = jsonObject.optInt("user_url_switch");
            int privacyPopSwitch = jsonObject.optInt("privacy_pop_switch");
            int userPopSwitch = jsonObject.optInt("user_pop_switch");
            int reminderPopSwitch = jsonObject.optInt("reminder_pop_switch");
            int uoPushSetting = jsonObject.optInt("uo_push_setting");
            // code defaults to 0 here, unlike the other parsers, so a reply without code is stored
            // as if it succeeded.
            int code = jsonObject.optInt("code", 0);
            ProtocolModel model = new ProtocolModel();
            model.setPrivacyUrl(privacyUrl);
            model.setProtocolVersion(version);
            model.setPrivacySwitch(privacySwitch);
            model.setUserAgreementSwitch(userAgreementSwitch);
            model.setPrivacyPopSwitch(privacyPopSwitch);
            model.setUserPopSwitch(userPopSwitch);
            model.setReminderPopSwitch(reminderPopSwitch);
            model.setUoPushSetting(uoPushSetting);
            model.setCode(code);
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null only after a tokenizer error.
        return null;
    }


    /**
     * Reads the same keys as parsePrivacyProtocol except uo_push_setting and code, so this method
     * never sets those two model fields.
     */
    private static ProtocolModel parse(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object response = new JSONTokener(rsp).nextValue();

            if (response == null || !(response instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jsonObject = (JSONObject) response;
            String privacyUrl = jsonObject.optString("privacy_url");
            int version = jsonObject.optInt("agreement_version");
            int privacySwitch = jsonObject.optInt("privacy_url_switch");
            int userAgreementSwitch = jsonObject.optInt("user_url_switch");
            int privacyPopSwitch = jsonObject.optInt("privacy_pop_switch");
            int userPopSwitch = jsonObject.optInt("user_pop_switch");
            int reminderPopSwitch = jsonObject.optInt("reminder_pop_switch");
            ProtocolModel model = new ProtocolModel();
            model.setPrivacyUrl(privacyUrl);
            model.setProtocolVersion(version);
            model.setPrivacySwitch(privacySwitch);
            model.setUserAgreementSwitch(userAgreementSwitch);
            model.setPrivacyPopSwitch(privacyPopSwitch);
            model.setUserPopSwitch(userPopSwitch);
            model.setReminderPopSwitch(reminderPopSwitch);
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same as the two-argument form with no device info, so bd_info is left out.
     */
    private static List<BasicNameValuePair> defaultQueryParams(Context context) {
        return defaultQueryParams(context, null);
    }

    /**
     * Builds the common form every signed request starts from, in a fixed order: the BSGameInfo
     * ids, udid, SDK type and version, optional bd_info, three cached device ids, optional
     * channel_sdk_version and a millisecond timestamp. A LinkedList is returned so callers can
     * keep appending before signing.
     */
    private static List<BasicNameValuePair> defaultQueryParams(Context context, String bd_info) {
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("cp_id", BSGameInfo.getInstance().cpId));
        params.add(new BasicNameValuePair("app_id", BSGameInfo.getInstance().appId));
        params.add(new BasicNameValuePair("channel_id", BSGameInfo.getInstance().channelId));
        String udid = DeviceUtil.getInstance(context).getUdid();
        // An empty udid and the literal text "null" are both sent as an empty value.
        if (TextUtils.isEmpty(udid) || "null".equals(udid)) {
            udid = "";
        }
        params.add(new BasicNameValuePair("udid", udid));
        params.add(new BasicNameValuePair("channel_sdk_type", Constants.CHANNEL_SDK_TYPE));
        params.add(new BasicNameValuePair("sdk_version", "3.3.5"));

        // bd_info is included only when non-empty, so null or "" gives the plain form.
        if (!TextUtils.isEmpty(bd_info)) {
            LogUtils.i("-oo5");
            params.add(new BasicNameValuePair("bd_info", bd_info));
        }
        // All three device ids are read with ValueType.CACHE.
        params.add(new BasicNameValuePair("bd_id", DeviceUtil.getInstance(context).getBdid(ValueType.CACHE)));
        params.add(new BasicNameValuePair("oldBuvid", DeviceUtil.getInstance(context).getBuvidV1(ValueType.CACHE)));
        params.add(new BasicNameValuePair("curBuvid", DeviceUtil.getInstance(context).getBuvidV2(ValueType.CACHE)));

        if (BSGameInfo.getInstance().channelSdkVersion != null) {
            params.add(new BasicNameValuePair("channel_sdk_version",
                    BSGameInfo.getInstance().channelSdkVersion));
        }
        // The timestamp is the current time in milliseconds as decimal text, added last among the
        // default fields.
        params.add(new BasicNameValuePair("timestamp", System.currentTimeMillis() + ""));
        return params;
    }

    /**
     * SignUtils.addSign works on the list as it stands, so callers must add every field before
     * calling this; the signed list is then form-encoded as UTF-8.
     */
    private static UrlEncodedFormEntity createEntity(List<BasicNameValuePair> params)
            throws UnsupportedEncodingException {
        SignUtils.addSign(params);
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    /**
     * Same leading fields as defaultQueryParams without udid, bd_info or the three device ids;
     * only getUserPrivacyProtocol uses it.
     */
    private static List<BasicNameValuePair> defaultQueryParamsForPrivacyProtocol(Context context) {
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("cp_id", BSGameInfo.getInstance().cpId));
        params.add(new BasicNameValuePair("app_id", BSGameInfo.getInstance().appId));
        params.add(new BasicNameValuePair("channel_id", BSGameInfo.getInstance().channelId));
        params.add(new BasicNameValuePair("channel_sdk_type", Constants.CHANNEL_SDK_TYPE));
        params.add(new BasicNameValuePair("sdk_version", "3.3.5"));
        if (BSGameInfo.getInstance().channelSdkVersion != null) {
            params.add(new BasicNameValuePair("channel_sdk_version",
                    BSGameInfo.getInstance().channelSdkVersion));
        }
        params.add(new BasicNameValuePair("timestamp", System.currentTimeMillis() + ""));
        return params;
    }

    /**
     * Empty text and non-object JSON become ObraTixProxyApiException, while a JSONException from
     * the tokenizer is passed on to the caller.
     */
    public static JSONObject checkIsJSONObject(String rsp) throws JSONException,
			ObraTixProxyApiException {
        // Called by doLogActivate, getUoSdkHotConfig and getUoSdkConfig, each of which handles the
        // JSONException itself: the first logs it, and the other two wrap it in
        // ObraTixProxyApiException.
        if (TextUtils.isEmpty(rsp))
            throw new ObraTixProxyApiException("Response is empty");

        // For the text null, nextValue returns JSONObject.NULL rather than Java null, so the
        // instanceof test below rejects it along with arrays and bare values.
        Object response = new JSONTokener(rsp).nextValue();

        if (response == null || !(response instanceof JSONObject))
            throw new ObraTixProxyApiException("Json resolve error");

        return (JSONObject) response;
    }
}
