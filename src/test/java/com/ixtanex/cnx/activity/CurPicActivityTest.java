/*
 * Exercises the order photo flow against the Backend rule. takePhoto plays the camera screen for
 * any caller: it builds the CurPicActivity the caller started for a result and answers its camera
 * request with a small bitmap. It then submits and hands the 302 result back to the caller. The
 * tests check what the backend recorded and what the order and browse screens show.
 */
package com.ixtanex.cnx.activity;

import static com.ixtanex.cnx.activity.OrderProcessingLingjianActivityTest.express;
import static com.ixtanex.cnx.activity.OrderProcessingLingjianActivityTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanex.cnx.Backend;
import com.ixtanex.cnx.R;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CurPicActivityTest {
    @Rule
    public final Backend backend = new Backend();

    /** Runs the photo screen its caller started: the camera hands back a picture, it is uploaded. */
    private static void takePhoto(Activity caller) {
        // Must run right after the click that started the photo screen, since it takes the
        // caller's next started-for-result intent.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        final CurPicActivity photo = Robolectric.buildActivity(CurPicActivity.class, started.intent).setup().get();
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // A 40 by 30 blue bitmap in the data extra, the way a capture intent returns a thumbnail.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        photo.findViewById(R.id.btn_02).performClick();
        // btn_02 uploads, and the screen finishes only after the answer, so the looper is idled
        // until then.
        Backend.waitFor(() -> photo.isFinishing());
        assertEquals(302, shadowOf(photo).getResultCode());
        // Passes the photo screen's result back to the caller under the same request intent and
        // code.
        shadowOf(caller).receiveResult(started.intent, 302, shadowOf(photo).getResultIntent());
    }

    @Test
    public void stepPhotosAreRecordedShownAndBrowsed() throws Exception {
        OrderProcessingActivity steps = Robolectric.buildActivity(OrderProcessingActivity.class,
                express("CN2026004", 2)).setup().get();
        final ListView timeline = (ListView) steps.findViewById(R.id.lv_order_state);
        // The step list loads asynchronously; this order has three steps, and the photo is
        // recorded on the one at index 2.
        Backend.waitFor(() -> timeline.getAdapter() != null && timeline.getAdapter().getCount() == 3);
        steps.findViewById(R.id.iv_state_photo).performClick();
        takePhoto(steps);
        JSONArray records = order("CN2026004").getJSONArray("records");
        assertTrue(records.getJSONObject(2).getString("picurl").startsWith("http://images.example/"));
        // A newly built row for index 2 is checked repeatedly until its photo view becomes
        // visible.
        Backend.waitFor(() -> timeline.getAdapter().getView(2, null, timeline).findViewById(R.id.iv_photo).getVisibility() == View.VISIBLE);

        View photo = timeline.getAdapter().getView(2, null, timeline).findViewById(R.id.iv_photo);
        photo.performClick();
        // Tapping the photo starts the browser, which shows 1/1 for a single picture.
        Intent browse = shadowOf(steps).getNextStartedActivity();
        BrowsePicActivity pictures = Robolectric.buildActivity(BrowsePicActivity.class, browse).setup().get();
        assertEquals("1/1", ((TextView) pictures.findViewById(R.id.tv_picnum)).getText().toString());
    }

    @Test
    public void theVinPhotoIsRecordedShownAndRetaken() throws Exception {
        OrderProcessingActivity steps = Robolectric.buildActivity(OrderProcessingActivity.class,
                express("CN2026002", 2)).setup().get();
        View vin = steps.findViewById(R.id.iv_win_photo);
        // Before the photo the VIN icon is built from vin_blue; after it, from winkan.
        assertEquals(R.drawable.vin_blue, shadowOf(vin.getBackground()).getCreatedFromResId());
        steps.findViewById(R.id.rl_take_photo).performClick();
        takePhoto(steps);
        assertEquals(R.drawable.winkan, shadowOf(vin.getBackground()).getCreatedFromResId());
        String first = order("CN2026002").getString("vin_pic");
        assertEquals("1", order("CN2026002").getString("is_vin_pic"));

        steps.findViewById(R.id.rl_take_photo).performClick();
        // With a VIN photo on record, a second tap opens the viewer with the stored URL instead of
        // the camera.
        Intent show = shadowOf(steps).getNextStartedActivityForResult().intent;
        assertEquals(first, show.getStringExtra("picUrl"));
        ShowPhotoAcitivy shown = Robolectric.buildActivity(ShowPhotoAcitivy.class, show).setup().get();
        assertEquals("Win图片", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        shown.findViewById(R.id.tv_photo_reset).performClick();
        // Here the viewer is the caller: its reset button starts the photo screen, and the new
        // result finishes it.
        takePhoto(shown);
        assertTrue(shown.isFinishing());
        String retaken = shadowOf(shown).getResultIntent().getStringExtra("winUrl");
        assertEquals(retaken, order("CN2026002").getString("vin_pic"));
        // The retake is stored on the order and replaces the first URL.
        assertTrue(!retaken.equals(first));
    }

    @Test
    public void browsingPagesThroughThePhotosFromTheOneTapped() {
        // itemNum is zero-based: 1 opens the second of three pictures, shown as 2/3.
        Intent browse = new Intent().putExtra("itemList_pic", new String[] {"http://images.example/a", "http://images.example/b",
                "http://images.example/c"}).putExtra("itemNum", 1);
        BrowsePicActivity pictures = Robolectric.buildActivity(BrowsePicActivity.class, browse).setup().get();
        TextView num = (TextView) pictures.findViewById(R.id.tv_picnum);
        assertEquals("2/3", num.getText().toString());
        ((ViewPager) pictures.findViewById(R.id.vp_cartypepic_browse)).setCurrentItem(2);
        assertEquals("3/3", num.getText().toString());
    }
}
