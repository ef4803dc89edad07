/*
 * Static helpers for building OkHttp requests: attaching headers, appending query strings,
 * checking URLs, and building form or multipart bodies. The class also logs only when
 * HttpConfig.isDebugModel is set, and hands runnables to the delivery of the HttpClientUtils
 * singleton. No state is kept here beyond reading that flag and singleton.
 */
package com.http.lib.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;
import com.http.lib.constant.HttpConstants;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtils {
    public static void log(String msg) {
        log(HttpConstants.TAG, msg);
    }

    public static void log(String tag, String msg) {
        // Writes nothing unless debug mode is on and the message is non-empty, and it logs at
        // error level.
        if (HttpConfig.isDebugModel) {
            if (!TextUtils.isEmpty(msg)) {
                Log.e(tag, msg);
            }
        }
    }

    public static boolean httpOk(int code) {
        // Accepts 2xx but rejects 204 and 205. So 200 is true, 204 is false and 301 is false.
        return code >= 200 && code < 300 && code != 204 && code != 205;
    }

    /**
     * Replaces the builder's whole header set with a freshly built one, so headers set on it
     * earlier are lost. Entries with null or empty values are skipped, and a null or empty map
     * leaves the builder untouched.
     */
    public static Request.Builder appendHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return builder;
        }
        Headers.Builder headerBuilder = new Headers.Builder();
        for (String key : headers.keySet()) {
            String headerValue = headers.get(key);
            if (!TextUtils.isEmpty(headerValue)) {
                headerBuilder.add(key, headerValue);
            }
        }
        builder.headers(headerBuilder.build());
        return builder;
    }

    public static String appendUrlParams(String url, Map<String, Object> params) {
        try {
            if (params != null && !params.isEmpty()) {
                StringBuilder paramsBuilder = new StringBuilder(url);
                if (url.indexOf("?") > 0 && !url.endsWith("&")) {
                    paramsBuilder.append("&");
                } else if (!url.contains("?")) {
                    paramsBuilder.append("?");
                }
                for (String key : params.keySet()) {
                    String paramsValue = URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8");
                    paramsBuilder.append(key).append("=").append(paramsValue).append("&");
                }
                // Removes the "&" left after the final pair.
                paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
                return paramsBuilder.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached when params are empty or any step threw, such as a null url. In both cases the
        // url comes back unchanged.
        return url;
    }

    /**
     * Returns the problem instead of throwing it, and null means the URL parses.
     */
    public static Exception checkUrl(String url) {
        if (url == null || TextUtils.isEmpty(url)) {
            return new NullPointerException("url == null");
        }
        // 兼容处理 WebSocket
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            return null;
        }
        return new IllegalArgumentException("unexpected url: " + url);
    }

    /**
     * 生成requestBody
     */
    public static RequestBody generateRequestBody(Map<String, Object> params, boolean encode) {
        // Keys are always added verbatim. When encode is false, values are percent-encoded with
        // Uri.encode first; when true, they are passed as given. Empty or null params produce an
        // empty form body.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                String value = String.valueOf(params.get(key));
                if (!encode) {
                    value = Uri.encode(value);
                }
                builder.addEncoded(key, value);
            }
        }
        return builder.build();
    }

    /**
     * 多文件提交
     */
    public static RequestBody generateMultipartRequestBody(Map<String, Object> params, boolean encode, String... path) {
        // With no file paths this falls back to a plain url-encoded form.
        if (path == null || path.length == 0) {
            return generateRequestBody(params, encode);
        }
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                multipartBuilder.addFormDataPart(key, String.valueOf(params.get(key)));
            }
        }
        // Each file adds a "file" part and a "size" part holding its byte length. With several
        // files these part names repeat, and a missing file reports length 0.
        for (int i = 0; i < path.length; i++) {
            File file = new File(path[i]);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            multipartBuilder.addFormDataPart("file", file.getName(), fileBody);
            multipartBuilder.addFormDataPart("size", String.valueOf(file.length()));
        }
        return multipartBuilder.build();
    }

    public static void runOnUiThread(Runnable runnable) {
        // Queues the runnable on the shared delivery instead of running it on the calling thread.
        HttpClientUtils.getInstance().getDelivery().post(runnable);
    }
}
