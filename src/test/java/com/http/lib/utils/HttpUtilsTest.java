/*
 * Checks the HTTP library's static helpers through OkHttp objects. It covers header replacement,
 * form and multipart bodies, and posting to the UI thread. It also covers query appending, the
 * status range counted as OK, and URL scheme checks. Bodies are read back as text through an okio
 * buffer.
 */
package com.http.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/** The HTTP library's helpers. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void helpersBuildTheRequestsTheyDescribe() throws Exception {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-A", "1");
        headers.put("X-Empty", "");
        // appendHeaders replaces the builder's headers: X-Old is gone, and a header with an empty
        // value is dropped.
        Request request = HttpUtils.appendHeaders(new Request.Builder().url("http://h/").header("X-Old", "o"), headers)
                .build();
        assertEquals("1", request.header("X-A"));
        assertNull(request.header("X-Empty"));
        assertNull(request.header("X-Old"));

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", "x%41");
        params.put("n", null);
        // encode == true: the value is taken as already encoded.
        assertEquals("a=x%2541&n=null", text(HttpUtils.generateRequestBody(params, false)));
        assertEquals("a=x%41&n=null", text(HttpUtils.generateRequestBody(params, true)));

        // Without a file path, the multipart helper answers a plain FormBody.
        assertTrue(HttpUtils.generateMultipartRequestBody(params, false) instanceof FormBody);
        File file = File.createTempFile("shot", ".png");
        Files.write(file.toPath(), new byte[7]);
        // With a file, each param is a part, the file is a part named file, and a size part holds
        // the file length, 7 bytes.
        String multipart = text(HttpUtils.generateMultipartRequestBody(params, false, file.getPath()));
        // Multipart values are not encoded: "x%41" stays 4 bytes.
        assertTrue(multipart.contains("name=\"a\"\r\nContent-Length: 4\r\n\r\nx%41"));
        assertTrue(multipart.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
        assertTrue(multipart.contains("name=\"size\"\r\nContent-Length: 1\r\n\r\n7"));

        AtomicReference<Looper> ranOn = new AtomicReference<>();
        ((ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR).submit(() -> HttpUtils.runOnUiThread(() -> ranOn.set(Looper.myLooper()))).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), ranOn.get());
    }

    @Test
    public void urlParamsStatusBoundsAndUrlChecks() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", 1);
        params.put("b", "x y&");
        // Values are form-encoded (space to '+', '&' to %26) and joined with '?', or with '&'
        // after an existing query.
        assertEquals("http://h/p?a=1&b=x+y%26", HttpUtils.appendUrlParams("http://h/p", params));
        assertEquals("http://h/p?q=1&a=1&b=x+y%26", HttpUtils.appendUrlParams("http://h/p?q=1", params));
        // A trailing '&' is not doubled.
        assertEquals("http://h/p?q=1&a=1&b=x+y%26", HttpUtils.appendUrlParams("http://h/p?q=1&", params));
        // An empty map leaves the URL unchanged.
        assertEquals("http://h/p", HttpUtils.appendUrlParams("http://h/p", new LinkedHashMap<>()));

        // Only 200 to 299 count as OK, and 204 and 205 are excluded.
        assertFalse(HttpUtils.httpOk(199));
        assertTrue(HttpUtils.httpOk(200));
        assertFalse(HttpUtils.httpOk(204));
        assertFalse(HttpUtils.httpOk(205));
        assertTrue(HttpUtils.httpOk(299));
        assertFalse(HttpUtils.httpOk(300));

        // ws and wss pass in any case and answer null; other schemes answer an
        // IllegalArgumentException.
        assertNull(HttpUtils.checkUrl("ws://h/socket"));
        assertNull(HttpUtils.checkUrl("WSS://h/socket"));
        assertTrue(HttpUtils.checkUrl("ftp://h/") instanceof IllegalArgumentException);
        assertTrue(HttpUtils.checkUrl("") instanceof NullPointerException);
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8 for string checks.
     */
    private static String text(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }
}
