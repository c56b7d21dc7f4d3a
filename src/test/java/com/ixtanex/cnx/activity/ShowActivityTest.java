package com.ixtanex.cnx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ixtanex.cnx.Backend;
import com.ixtanex.cnx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {
    @Rule
    public final Backend backend = new Backend();

    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void theReportViewLoadsTheStoredReport() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://api.example/x/Index/getReport").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("order_id=3&technicianname=zhang&report_content=%7B%22horn%22%3A%221%22%7D".getBytes());
        assertEquals(200, post.getResponseCode());
        String url = "http://m.orders.example/mobile/user/getReport?order_id=3";
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, new Intent().putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) show.findViewById(R.id.webview_my)).getLastLoadedUrl());
        assertTrue(get(url).contains("<td>horn</td><td>1</td>"));
    }

    @Test
    public void theMapAppGetsTheAddress() {
        ShowLocationActivity map = Robolectric.buildActivity(ShowLocationActivity.class,
                new Intent().putExtra("address", "北京市朝阳区建国路13号")).setup().get();
        Intent shown = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("geo", shown.getData().getScheme());
        assertEquals("北京市朝阳区建国路13号", Uri.parse(shown.getDataString().replace("geo:0,0", "geo://p")).getQueryParameter("q"));
        assertTrue(map.isFinishing());
    }
}
