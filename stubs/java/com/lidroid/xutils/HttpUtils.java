// Stand-in for xUtils 2's HttpUtils (small working replacement: HTTP client): real HTTP through
// HttpURLConnection on a background thread (the JVM's proxy settings apply), with the callbacks
// on the main thread. A non-2xx status is a failure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final int timeout;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    /** connTimeout bounds both the connect and each read, in ms. */
    public HttpUtils(int connTimeout) {
        timeout = connTimeout;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, so a request can't be cancelled, unlike xUtils, which returns an
     * HttpHandler.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        main.post(callBack::onStart);
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(timeout);
                c.setReadTimeout(timeout);
                c.setRequestMethod(method.name());
                if (params != null && method == HttpRequest.HttpMethod.POST) {
                    final byte[] body = params.toBody();
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", params.getContentType());
                    c.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body);
                    }
                    // Upload progress comes once, after the whole body is written, and download
                    // progress never comes; xUtils reports both as they go.
                    main.post(() -> callBack.onLoading(body.length, body.length, true));
                }
                final int status = c.getResponseCode();
                final String text = read(status < 400 ? c.getInputStream() : c.getErrorStream());
                final String reason = c.getResponseMessage();
                c.disconnect();
                main.post(() -> {
                    if (status / 100 == 2) {
                        @SuppressWarnings("unchecked") T result = (T) text;
                        callBack.onSuccess(new ResponseInfo<>(status, result));
                    } else {
                        callBack.onFailure(new HttpException(status, reason), reason);
                    }
                });
            } catch (final IOException e) {
                main.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream is = in) {
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toString("UTF-8");
    }
}
