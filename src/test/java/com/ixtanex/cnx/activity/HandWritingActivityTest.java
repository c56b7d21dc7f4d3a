/*
 * Drives the signature pad for an order. An empty pad is refused, a drawn stroke hides the hint,
 * and clear brings the hint back. A signed submit uploads a PNG, records it on the order and
 * finishes with code 204. Reopening the pad for the same order then shows the stored signature
 * instead of the pad.
 */
package com.ixtanex.cnx.activity;

import static com.ixtanex.cnx.activity.OrderProcessingLingjianActivityTest.express;
import static com.ixtanex.cnx.activity.OrderProcessingLingjianActivityTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ixtanex.cnx.Backend;
import com.ixtanex.cnx.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class HandWritingActivityTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theSignatureIsUploadedRecordedAndShownNextTime() throws Exception {
        final HandWritingActivity pad = Robolectric.buildActivity(HandWritingActivity.class,
                express("CN2026002", 2)).setup().get();
        // Lets the pad's start-up work run before the empty submit.
        Backend.idleFor(100);
        View hint = pad.findViewById(R.id.layout_hint);
        pad.findViewById(R.id.btn_ok).performClick();
        assertEquals("请签名！", ShadowToast.getTextOfLatestToast());

        View writing = pad.findViewById(R.id.handWritingView);
        // An 80-pixel drag down the pad counts as writing and hides the hint.
        Backend.drag(writing, 80);
        assertEquals(View.GONE, hint.getVisibility());
        pad.findViewById(R.id.btn_clear).performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        pad.findViewById(R.id.btn_ok).performClick();
        assertEquals("请签名！", ShadowToast.getTextOfLatestToast());

        Backend.drag(writing, 80);
        pad.findViewById(R.id.btn_ok).performClick();
        // The upload answers asynchronously, so the test waits for the pad to finish.
        Backend.waitFor(() -> pad.isFinishing());
        assertEquals(204, shadowOf(pad).getResultCode());
        String url = shadowOf(pad).getResultIntent().getStringExtra("singUrl");
        assertTrue(url.startsWith("http://cdn.courier.example/"));
        JSONObject signed = order("CN2026002");
        assertEquals("1", signed.getString("is_signature"));
        assertEquals(url, signed.getString("signature_pic"));
        // Read back as UTF-8, the first byte of the PNG signature is not valid UTF-8 and becomes
        // U+FFFD, followed by PNG.
        assertTrue(Backend.get(url).startsWith("\ufffdPNG"));

        final HandWritingActivity again = Robolectric.buildActivity(HandWritingActivity.class,
                express("CN2026002", 2)).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_signature).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.handWritingView).getVisibility());
        final ImageView stored = (ImageView) again.findViewById(R.id.iv_signature);
        // The stored image is fetched in the background, so the test waits until it is set as a
        // bitmap.
        Backend.waitFor(() -> stored.getDrawable() instanceof BitmapDrawable);
    }
}
