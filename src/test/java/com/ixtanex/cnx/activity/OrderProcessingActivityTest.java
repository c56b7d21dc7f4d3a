/*
 * Drives the on-site processing screen (deal_order_type 2) through its step timeline against the
 * test backend. It borrows the order lookup and intent builder from the parts test. open builds
 * the screen and caches the timeline and both buttons in fields that waitForSteps and
 * chooseFirstStep read, so each test calls open first. Each step is a click on the operate button,
 * sometimes through a dialog, followed by a wait until the timeline has the expected row count and
 * the button shows the next label. Results are checked both on screen and in the backend's stored
 * order.
 */
package com.ixtanex.cnx.activity;

import static com.ixtanex.cnx.activity.OrderProcessingLingjianActivityTest.express;
import static com.ixtanex.cnx.activity.OrderProcessingLingjianActivityTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanex.cnx.Backend;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.util.MySpinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderProcessingActivityTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * JUnit creates a new instance for each test, so these fields never carry over from one test
     * to the next.
     */
    private ListView timeline;
    private Button operate;
    private Button explain;

    private OrderProcessingActivity open(String orderSn) throws Exception {
        // The 2 passed to express is the deal_order_type. The no-type test passes 0 instead.
        OrderProcessingActivity screen = Robolectric.buildActivity(OrderProcessingActivity.class,
                express(orderSn, 2)).setup().get();
        timeline = (ListView) screen.findViewById(R.id.lv_order_state);
        operate = (Button) screen.findViewById(R.id.btn_operate);
        explain = (Button) screen.findViewById(R.id.btn_explain);
        return screen;
    }

    private void waitForSteps(final int count, final String button) {
        // The row count and the button label are waited on together, so no assertion runs against
        // a half-updated screen. The null check covers the time before the first load sets an
        // adapter.
        Backend.waitFor(() -> timeline.getAdapter() != null && timeline.getAdapter().getCount() == count
                && button.equals(operate.getText().toString()));
    }

    /** The operate button's list of middle steps: the first one chosen and confirmed. */
    private void chooseFirstStep() {
        operate.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView steps = (ListView) choice.findViewById(R.id.tv_hint_list);
        // The null view with position 0 marks the first entry. The submit click that follows is
        // required, because submitting with nothing chosen only raises a toast.
        steps.performItemClick(null, 0, 0);
        choice.findViewById(R.id.btn_hint_submit).performClick();
    }

    @Test
    public void operateWalksTheStepsToTheInspectionReport() throws Exception {
        // This stored name is what the departure dialog's title is built from.
        CnxGlobal.write(RuntimeEnvironment.getApplication(), "name", "张师傅");
        Backend.blockCleartext();
        OrderProcessingActivity screen = open("CN2026002");
        waitForSteps(2, "技师出发");
        assertEquals("异常", explain.getText().toString());

        operate.performClick();
        Dialog departure = ShadowDialog.getLatestDialog();
        assertEquals("张师傅您辛苦啦！", ((TextView) departure.findViewById(R.id.tv_title)).getText().toString());
        departure.findViewById(R.id.btn_hint_submit).performClick();
        waitForSteps(3, "到达现场");
        operate.performClick();
        waitForSteps(4, "开始保养");
        operate.performClick();
        waitForSteps(5, "下一步");

        operate.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // The middle-step dialog offers three choices. Submitting with none picked is refused with
        // a toast and leaves the dialog open, so the test dismisses it by hand before the loop.
        assertEquals(3, ((ListView) choice.findViewById(R.id.tv_hint_list)).getAdapter().getCount());
        choice.findViewById(R.id.btn_hint_submit).performClick();
        assertEquals("请先选择操作步骤!", ShadowToast.getTextOfLatestToast());
        choice.dismiss();
        // Each pass picks the first offered step and adds one timeline row. Rows 6, 7 and 8 keep
        // the "下一步" label; at row 9 the button switches to the report upload.
        for (int done = 6; done <= 9; done++) {
            chooseFirstStep();
            waitForSteps(done, done < 9 ? "下一步" : "上传检测报告");
        }
        assertEquals(View.GONE, explain.getVisibility());
        assertEquals(5, order("CN2026002").getInt("parent_status"));

        operate.performClick();
        Intent report = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UploadDetectReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("2", report.getStringExtra("orderId"));
        assertEquals("CN2026002", report.getStringExtra("order_sn"));
        // 202 is the result code the upload screen sets on a successful submit, as its own test
        // asserts. Receiving it relabels both buttons.
        shadowOf(screen).receiveResult(report, 202, new Intent());
        assertEquals("查看检测报告", operate.getText().toString());
        assertEquals("客户签名", explain.getText().toString());
        operate.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), view.getComponent().getClassName());
        // Only the path and order id suffix are compared, so the base host can change without
        // breaking this check.
        assertTrue(view.getStringExtra("url").endsWith("/mobile/user/getReport?order_id=2"));
    }

    @Test
    public void troubleIsReportedWithItsReasonAndNote() throws Exception {
        // Order CN2026004 opens with three timeline rows and arrival as the pending step.
        open("CN2026004");
        waitForSteps(3, "到达现场");
        explain.performClick();
        Dialog trouble = ShadowDialog.getLatestDialog();
        MySpinner reason = (MySpinner) trouble.findViewById(R.id.myspinner_reason_type);
        assertEquals("路况情况", reason.getText());
        reason.performClick();
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list);
        // Position 1 of the reason list replaces the default first reason that the spinner showed.
        reasons.performItemClick(null, 1, 1);
        assertEquals("车辆故障", reason.getText());
        ((EditText) trouble.findViewById(R.id.edt_reason_info)).setText("轮胎漏气");
        trouble.findViewById(R.id.btn_submit).performClick();
        // The trouble report adds a timeline row without advancing the step: the button still
        // offers arrival.
        waitForSteps(4, "到达现场");
        assertEquals("异常报告上传成功！", ShadowToast.getTextOfLatestToast());
        JSONArray records = order("CN2026004").getJSONArray("records");
        JSONObject last = records.getJSONObject(records.length() - 1);
        // The backend stores reason and note joined by a hyphen with code "0" and num 3, and
        // leaves parent_status at 2.
        assertEquals("车辆故障-轮胎漏气", last.getString("order_state_name"));
        assertEquals("0", last.getString("order_state_code"));
        assertEquals(3, last.getInt("num"));
        assertEquals(2, order("CN2026004").getInt("parent_status"));
    }

    @Test
    public void anOrderOfNoTypeClosesTheScreenAndFetchesNothing() throws Exception {
        // An exception on a background thread does not fail the test by itself. The default
        // handler therefore collects such exceptions so the list can be asserted empty, and the
        // finally block restores the previous handler so later tests are unaffected.
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            OrderProcessingActivity screen = Robolectric.buildActivity(OrderProcessingActivity.class,
                    express("CN2026004", 0)).setup().get();
            // A fixed idle is used instead of a wait, because the test must also show that no late
            // fetch crashes.
            Backend.idleFor(300);
            assertTrue(screen.isFinishing());
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
