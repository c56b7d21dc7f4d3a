/*
 * Tests the inspection report form for order 2. It checks the order in which required fields are
 * enforced, the date chooser, the toggling of check items and the stored score. It also checks
 * that a failed upload is kept locally and restored on the next opening, then removed once sent.
 * The @Before stores the name that, together with the order id, keys the local copy. open waits
 * until the latest dialog, shown while the screen loads, is gone before the form is used.
 */
package com.ixtanex.cnx.activity;

import static com.ixtanex.cnx.activity.OrderProcessingLingjianActivityTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanex.cnx.Backend;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.database.DetectReportInfoDao;
import com.ixtanex.cnx.util.MySpinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UploadDetectReportActivityTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void loggedIn() {
        // The DetectReportInfoDao lookups below pass this same name.
        CnxGlobal.write(RuntimeEnvironment.getApplication(), "name", "张师傅");
    }

    private static UploadDetectReportActivity open() {
        final UploadDetectReportActivity report = Robolectric.buildActivity(UploadDetectReportActivity.class,
                new Intent().putExtra("orderId", "2").putExtra("order_sn", "CN2026002").putExtra("isEditable", true))
                .setup().get();
        // getLatestDialog returns null if no dialog was ever shown, and the wait would then throw.
        // The screen therefore must show a dialog while it loads.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return report;
    }

    private static MySpinner nextPackage(Activity report) {
        return (MySpinner) report.findViewById(R.id.myspinner_next_accessory_progect);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Each refusal names the first empty required field. That is why the test fills the fields in
     * this order: advice, driving range, next range, next date.
     */
    private static void submitRefused(Activity report, String toast) {
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFilledReportIsSubmitted() throws Exception {
        final UploadDetectReportActivity report = open();
        assertEquals("基础保养套餐", nextPackage(report).getText());
        submitRefused(report, "保养意见不能为空！");
        type(report, R.id.et_advice, "一切正常");
        submitRefused(report, "当前行驶里程为空");
        type(report, R.id.et_driving_range, "35000");
        submitRefused(report, "下次保养里程为空");
        type(report, R.id.et_next_accessory_range, "40000");
        submitRefused(report, "下次保养时间为空");

        report.findViewById(R.id.tv_next_accessory_time).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The idle lets the chooser lay out. The -30 drag on the year wheel then selects one year
        // later, matching the expected date: today's year plus one, with month and day not
        // zero-padded.
        Backend.idleFor(100);
        Backend.drag(chooser.findViewById(R.id.year), -30);
        chooser.findViewById(R.id.tv_sure).performClick();
        Calendar today = Calendar.getInstance();
        String date = (today.get(Calendar.YEAR) + 1) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
                + today.get(Calendar.DAY_OF_MONTH);
        assertEquals(date, ((TextView) report.findViewById(R.id.tv_next_accessory_time)).getText().toString());

        // light_reset is clicked twice, so it ends unselected and is stored as "0".
        // iv_driving_system_one leads to drive_tp "1". With these choices the stored score is
        // 91.6.
        for (int id : new int[] {R.id.iv_driving_system_one, R.id.horn, R.id.safety_belt, R.id.light_reset, R.id.light_reset}) {
            report.findViewById(id).performClick();
        }
        assertTrue(report.findViewById(R.id.horn).isSelected());
        report.findViewById(R.id.btn_submit).performClick();
        Backend.waitFor(() -> report.isFinishing());
        assertEquals(202, shadowOf(report).getResultCode());
        // The backend flags the order as reported and keeps the content as a JSON string under
        // reports, keyed by order id.
        assertEquals("1", order("CN2026002").getString("is_report"));
        JSONObject content = new JSONObject(Backend.state().getJSONObject("reports").getJSONObject("2").getString("content"));
        assertEquals("1", content.getString("drive_tp"));
        assertEquals("0", content.getString("mainte_ilight"));
        assertEquals("91.6", content.getString("score"));
        assertEquals(date, content.getString("next_maintain_time"));
        assertEquals("基础保养套餐", content.getString("next_maintain_project"));
    }

    @Test
    public void aFailedSubmitIsKeptAndComesBackUntilItIsSent() throws Exception {
        UploadDetectReportActivity report = open();
        type(report, R.id.et_advice, "刹车片偏薄");
        type(report, R.id.et_driving_range, "52000");
        type(report, R.id.et_next_accessory_range, "57000");
        ((TextView) report.findViewById(R.id.tv_next_accessory_time)).setText("2027-6-1");
        report.findViewById(R.id.brake_system_three).performClick();
        nextPackage(report).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list)).performItemClick(null, 2, 2);
        // With the backend stopped, the submit ends in the network error toast, and a local copy
        // remains for order 2 under the stored name.
        backend.stop();
        report.findViewById(R.id.btn_submit).performClick();
        Backend.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(DetectReportInfoDao.getDetectReportInfo("2", "张师傅", report));

        backend.start();
        // A fresh screen for the same order comes back filled from that copy, including the
        // package picked at position 2.
        final UploadDetectReportActivity again = open();
        assertEquals("刹车片偏薄", ((EditText) again.findViewById(R.id.et_advice)).getText().toString());
        assertEquals("52000", ((EditText) again.findViewById(R.id.et_driving_range)).getText().toString());
        assertEquals("2027-6-1", ((TextView) again.findViewById(R.id.tv_next_accessory_time)).getText().toString());
        assertTrue(again.findViewById(R.id.brake_system_three).isSelected());
        assertEquals("大保养套餐", nextPackage(again).getText());
        again.findViewById(R.id.btn_submit).performClick();
        Backend.waitFor(() -> again.isFinishing());
        // A successful submit deletes the local copy.
        assertNull(DetectReportInfoDao.getDetectReportInfo("2", "张师傅", again));
        JSONObject content = new JSONObject(Backend.state().getJSONObject("reports").getJSONObject("2").getString("content"));
        assertEquals("1", content.getString("brake_pads"));
        // With brake_system_three selected and the other items at their defaults, the stored score
        // is 97.2.
        assertEquals("97.2", content.getString("score"));
        assertEquals("大保养套餐", content.getString("next_maintain_project"));
    }

    @Test
    public void aReadOnlyReportHasNoSubmit() {
        // Without the isEditable extra, the form opens with no submit button.
        Activity report = Robolectric.buildActivity(UploadDetectReportActivity.class,
                new Intent().putExtra("orderId", "2").putExtra("order_sn", "CN2026002")).setup().get();
        assertEquals(View.GONE, report.findViewById(R.id.btn_submit).getVisibility());
    }
}
