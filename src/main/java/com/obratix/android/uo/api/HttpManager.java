/*
 * Every request goes through one shared pooled client. executeForString reads the whole body as
 * UTF-8 and turns any status outside 2xx into an HttpException. BSGameAuthOperation takes that
 * exception as a reason to try the next host.
 */
package com.obratix.android.uo.api;

import android.content.Context;

import org.apache.http.HttpException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Runs the SDK's HTTP requests and answers the body as text.
 */
public class HttpManager {

    /**
     * Plain http only: the android classes carry an older org.apache.http.conn.ssl that
     * httpclient's SSL factory can't load, so an https address fails like an unreachable one.
     * No connect timeout either, for the same reason (the older ConnectTimeoutException). No
     * retries: BSGameAuthOperation moves on to the next host instead.
     */
    private static final CloseableHttpClient CLIENT = HttpClients.custom()
            .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .build()))
            .setDefaultRequestConfig(RequestConfig.custom().setSocketTimeout(15000).build())
            .disableAutomaticRetries()
            .build();

    public static String executeForString(Context context, HttpUriRequest request)
            throws ObraTixProxyApiException, HttpException, IOException {
        // try-with-resources closes the response, which returns its connection to the pool even
        // when the status check throws.
        try (CloseableHttpResponse response = CLIENT.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            // The body is read in full before the status check, so the entity is consumed on every
            // path, and a response with no entity counts as empty text.
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            // Only 200 through 299 pass: a 204 with no entity returns "", while 301 or 404 throws.
            if (status < 200 || status >= 300) {
                throw new HttpException("HTTP " + status + " " + request.getURI());
            }
            return body;
        }
    }
}
