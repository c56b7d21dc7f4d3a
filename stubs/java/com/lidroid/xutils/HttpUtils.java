/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which no registry here serves: send makes
 * a real HTTP request off the main thread and hands the answer to the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;

    /** The answer's body reaches onSuccess as text; an HTTP error or an I/O failure reaches onFailure. */
    @SuppressWarnings("unchecked")
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, where the library runs requests on a shared pool, and
        // send returns nothing, where the library returns a handler that can cancel the request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        connection.setDoOutput(true);
                        connection.getOutputStream().close();
                    }
                    final int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        final String message = connection.getResponseMessage();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // The status code goes only into the message text here; the
                                // library's HttpException also carries it as its exception code.
                                callBack.onFailure(new HttpException(code + " " + message), message);
                            }
                        });
                        return;
                    }
                    final String body = read(connection.getInputStream());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>((T) body));
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e.getMessage()), e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
