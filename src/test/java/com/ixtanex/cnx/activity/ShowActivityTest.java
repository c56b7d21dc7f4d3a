/*
 * Covers two small screens. The report viewer loads the URL from its extra into a WebView. The
 * location screen hands its address to a map app through a geo view intent and then finishes. The
 * first test stores a report through the backend beforehand, so the same URL returns a page
 * containing that report.
 */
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

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theReportViewLoadsTheStoredReport() throws Exception {
        // The body is form-encoded. report_content carries a one-key JSON object, and that key and
        // value should come back as a table row in the page fetched below.
        Backend.post("Index/getReport", "order_id=3&technicianname=zhang&report_content=%7B%22horn%22%3A%221%22%7D");
        String url = "https://m.orders.example/mobile/user/getReport?order_id=3";
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, new Intent().putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) show.findViewById(R.id.webview_my)).getLastLoadedUrl());
        assertTrue(Backend.get(url).contains("<td>horn</td><td>1</td>"));
    }

    @Test
    public void theMapAppGetsTheAddress() {
        ShowLocationActivity map = Robolectric.buildActivity(ShowLocationActivity.class,
                new Intent().putExtra("address", "北京市朝阳区建国路13号")).setup().get();
        Intent shown = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("geo", shown.getData().getScheme());
        // Uri cannot read query parameters from an opaque geo URI. "geo:0,0" is therefore
        // rewritten into a hierarchical form first, which lets getQueryParameter decode q back to
        // the address.
        assertEquals("北京市朝阳区建国路13号", Uri.parse(shown.getDataString().replace("geo:0,0", "geo://p")).getQueryParameter("q"));
        assertTrue(map.isFinishing());
    }
}
