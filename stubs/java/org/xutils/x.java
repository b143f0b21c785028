/*
 * Stand-in for xUtils3 (org.xutils), which no registry serves: a small working replacement of the
 * members this app calls. x.http() sends real HTTP requests with HttpURLConnection off the main
 * thread and calls back on the main looper.
 */
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class x {

    private static final HttpManager HTTP = new HttpManager();

    public static HttpManager http() {
        return HTTP;
    }

    public static final class HttpManager {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * Returns nothing here, while xUtils3's get and request return a Callback.Cancelable.
         */
        public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
            request(HttpMethod.GET, params, callback);
        }

        public <T> void request(final HttpMethod method, final RequestParams params, final Callback.CommonCallback<T> callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String result = send(method, params);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                deliver(callback, result, null);
                            }
                        });
                    } catch (final Throwable ex) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                deliver(callback, null, ex);
                            }
                        });
                    }
                }
            }).start();
        }

        @SuppressWarnings("unchecked")
        private <T> void deliver(Callback.CommonCallback<T> callback, String result, Throwable ex) {
            try {
                if (ex != null) {
                    callback.onError(ex, false);
                } else {
                    try {
                        // The body always reaches onSuccess as a String through an unchecked cast.
                        // xUtils3 instead converts the body to the callback's result type, such as
                        // JSONObject.
                        callback.onSuccess((T) result);
                    } catch (Throwable callbackEx) {
                        callback.onError(callbackEx, true);
                    }
                }
            } finally {
                callback.onFinished();
            }
        }

        private String send(HttpMethod method, RequestParams params) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(params.getUri()).openConnection();
            connection.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                byte[] body = params.getBodyContent().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString(StandardCharsets.UTF_8.name());
            } finally {
                connection.disconnect();
            }
        }
    }
}
