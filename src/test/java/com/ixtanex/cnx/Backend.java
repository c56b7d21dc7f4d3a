package com.ixtanex.cnx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts stubs/backend.py with fresh state for each test and points the JVM at it (proxy and
 * trust-store settings); helpers wait for the app's answers by idling the main looper.
 */
public class Backend extends ExternalResource {
    private static final File TLS = new File("target/backend-tls");
    private static Proxy proxy;
    private Process process;

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    /** A new server with the seed's state. */
    public void start() throws Exception {
        process = new ProcessBuilder("python3", "stubs/backend.py", "--port", "0", "--tls", TLS.getPath())
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("listening on 127.0.0.1:")) {
            throw new IllegalStateException("backend did not start: " + line);
        }
        String port = line.substring(line.lastIndexOf(':') + 1);
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Integer.parseInt(port)));
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        System.setProperty("javax.net.ssl.trustStore", new File(TLS, "truststore.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void stop() {
        process.destroy();
    }

    /** From here on the app's cleartext requests reach no server; its https ones still do. */
    public static void blockCleartext() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Idles the main looper until condition holds, for at most ten seconds; the looper's clock moves
     * on with it, so that the screens are laid out.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for the app");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper for the given time, for what must not happen. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            SystemClock.sleep(20);
        }
    }

    /** The backend's whole state: users, orders, reports. */
    public static JSONObject state() throws Exception {
        return new JSONObject(get("http://backend/_state"));
    }

    /** The body of a GET through the backend. */
    public static String get(String url) throws Exception {
        InputStream in = new URL(url).openConnection(proxy).getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** What another client changes at the backend: a form posted to one of its endpoints. */
    public static void post(String endpoint, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://api.example/x/" + endpoint).openConnection(proxy);
        post.setDoOutput(true);
        post.getOutputStream().write(form.getBytes("UTF-8"));
        if (post.getResponseCode() != 200) {
            fail(endpoint + " answered " + post.getResponseCode());
        }
    }

    /** A finger dragged down (dy > 0) or up over the view, then lifted. */
    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The view of that id in any window: screens, dialogs, pop-ups. */
    public static View findInWindows(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View found = windows.getRootView(names[i]).findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }
}
