// Stand-in for xUtils 2's HttpUtils: sends a request with HttpURLConnection on a background thread
// and reports the answer on the main thread; a status outside 2xx is a failure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // Each request gets its own thread, nothing can cancel it, and onLoading is never called.
        // xUtils 2 runs requests on a thread pool, returns an HttpHandler for cancelling them, and
        // reports progress through onLoading.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod(method.name());
                    HttpEntity entity = params == null ? null : params.getEntity();
                    if (entity != null && entity.getContentType() != null) {
                        conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    }
                    if (params != null) {
                        for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                    if (entity != null) {
                        conn.setDoOutput(true);
                        OutputStream out = conn.getOutputStream();
                        entity.writeTo(out);
                        out.close();
                    }
                    status = conn.getResponseCode();
                    boolean ok = status >= 200 && status < 300;
                    InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
                    // A failure here carries the error body, or the status message when there is
                    // no body, while xUtils 2 reports the status reason phrase.
                    body = in == null ? conn.getResponseMessage() : read(in);
                    conn.disconnect();
                    if (ok) {
                        final String result = body;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<String>(result));
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    body = String.valueOf(e.getMessage());
                }
                final HttpException error = new HttpException(status, body);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(error, error.getMessage());
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
