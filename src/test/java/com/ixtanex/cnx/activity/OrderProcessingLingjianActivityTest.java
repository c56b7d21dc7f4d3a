/*
 * Tests the parts pickup screen (deal_order_type 1). It also hosts two static helpers that other
 * tests import: order finds an order in the backend's JSON state by number, and express turns it
 * into the intent extras the list screens pass on. The test waits for the single timeline row and
 * the button's listener, then opens the pickup dialog listing the order's goods. After confirming,
 * it checks that the screen finishes and the backend records the pickup.
 */
package com.ixtanex.cnx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanex.cnx.Backend;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.entity.ExpressInfo;
import com.ixtanex.cnx.util.CommUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderProcessingLingjianActivityTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Scans the backend's orders array in order. An unknown number throws AssertionError carrying
     * that number instead of returning null, so the failure names the missing order.
     */
    static JSONObject order(String orderSn) throws Exception {
        JSONArray orders = Backend.state().getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("order_sn").equals(orderSn)) {
                return orders.getJSONObject(i);
            }
        }
        throw new AssertionError(orderSn);
    }

    /** The order as the lists hand it on. */
    static Intent express(String orderSn, int dealOrderType) throws Exception {
        // Round-trips the stored JSON through ExpressInfo, so the intent carries only the fields
        // the entity maps. This is the same extra the list screen sends on a row click.
        ExpressInfo info = CommUtils.fromJson(order(orderSn).toString(), ExpressInfo.class);
        return new Intent().putExtra("expressInfo", CommUtils.toJson(info)).putExtra("deal_order_type", dealOrderType);
    }

    @Test
    public void partsLeaveTheStoreAndArePickedUp() throws Exception {
        CnxGlobal.write(RuntimeEnvironment.getApplication(), "name", "张师傅");
        Backend.blockCleartext();
        final OrderProcessingLingjianActivity screen = Robolectric.buildActivity(OrderProcessingLingjianActivity.class,
                express("CN2026001", 1)).setup().get();
        final ListView steps = (ListView) screen.findViewById(R.id.lv_order_state);
        final Button operate = (Button) screen.findViewById(R.id.btn_operate);
        // The listener check keeps the click below from landing before the screen has wired the
        // button.
        Backend.waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 1 && operate.hasOnClickListeners());
        // Merely loading the screen already leaves goods_out at "1" in the backend.
        assertEquals("1", order("CN2026001").getString("goods_out"));
        assertEquals("领取配件", operate.getText().toString());

        operate.performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("张师傅您辛苦啦！", ((TextView) hint.findViewById(R.id.tv_title)).getText().toString());
        ListView parts = (ListView) hint.findViewById(R.id.tv_hint_list);
        // The dialog shows one row per entry in the order's goods array.
        assertEquals(order("CN2026001").getJSONArray("goods").length(), parts.getAdapter().getCount());
        assertTrue(parts.getAdapter().getItem(0).toString().contains("JY-5W30"));
        Button pickUp = (Button) hint.findViewById(R.id.btn_hint_submit);
        assertEquals("马上领取", pickUp.getText().toString());
        pickUp.performClick();
        Backend.waitFor(() -> screen.isFinishing());
        JSONObject taken = order("CN2026001");
        assertEquals(1, taken.getInt("parent_status"));
        JSONArray records = taken.getJSONArray("records");
        // The pickup appends a timeline record with num 2 and sets parent_status to 1.
        assertEquals(2, records.getJSONObject(records.length() - 1).getInt("num"));
    }
}
