/*
 * Stand-in for the vivo channel SDK's HttpRequester: posts the form with okhttp off the main
 * thread, parses the JSON answer with the given parser and answers on the main thread.
 */
package com.vivo.unionsdk.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequester {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void request(final String url, final HashMap<String, String> params, final DataLoadCallback callback, final JsonDataParser parser) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A form field can't carry null: such a value is left out.
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
                if (response.isSuccessful()) {
                    final ResponseData data = parser.parse(response.body().string());
                    main.post(() -> callback.onDataLoadSucceeded(data));
                } else {
                    final DataLoadError error = new DataLoadError("HTTP " + response.code());
                    main.post(() -> callback.onDataLoadFailed(error));
                }
            } catch (Exception e) {
                final DataLoadError error = new DataLoadError(String.valueOf(e));
                main.post(() -> callback.onDataLoadFailed(error));
            }
        });
    }
}
