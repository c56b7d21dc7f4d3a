/*
 * Stand-in for the Qiniu upload client (com.qiniu.android.storage). The served SDK sends to its
 * own upload hosts and then to fixed IP addresses, past the JVM's proxy settings; this one posts
 * the bytes, key and token as a multipart form over plain HTTP to the upload host, off the main
 * thread, and tells the handler on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadManager {
    private static final String UPLOAD_URL = "http://upload.qiniu.com/";
    private static final String BOUNDARY = "----cnxUploadBoundary7e3f";
    private static final int TIMEOUT_MS = 15000;

    /**
     * options is ignored here, so no extra params, MIME type, progress handler or cancellation
     * signal reaches the upload, unlike the library, which applies them.
     */
    public void put(final byte[] data, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String error = null;
                JSONObject response = null;
                try {
                    // No argument is checked before the request, whereas the library answers null
                    // data or a null or empty token through the handler without sending anything.
                    HttpURLConnection connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    OutputStream out = connection.getOutputStream();
                    field(out, "token", token);
                    field(out, "key", key);
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                            + key + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    out.write(data);
                    out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                    out.close();
                    status = connection.getResponseCode();
                    InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
                    String body = in == null ? "" : read(in);
                    response = body.isEmpty() ? null : new JSONObject(body);
                    if (status != 200) {
                        error = response != null ? response.optString("error", body) : "HTTP " + status;
                    }
                } catch (IOException | JSONException e) {
                    status = -1;
                    error = e.toString();
                }
                final ResponseInfo info = new ResponseInfo(status, error);
                final JSONObject answer = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, info, answer);
                    }
                });
            }
        }).start();
    }

    private static void field(OutputStream out, String name, String value) throws IOException {
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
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
