/*
 * Opens the details screen for order id "3" and checks every text field, both lists and the totals
 * against that order's data from the test backend rule. The screen fills its views after an
 * asynchronous load, so nothing is asserted until the order number appears.
 */
package com.ixtanex.cnx.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanex.cnx.Backend;
import com.ixtanex.cnx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * A ClassCastException here means the id no longer names a TextView.
     */
    private static String text(OrderDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEveryFieldTheListsAndTheTotals() {
        final OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("orderId", "3")).setup().get();
        // The order number is the signal that the loaded order has been bound. The other fields
        // are asserted right after on the assumption that they fill in the same update.
        Backend.waitFor(() -> !text(details, R.id.tv_order_num).isEmpty());
        assertEquals("CN2026003", text(details, R.id.tv_order_num));
        assertEquals("M0303", text(details, R.id.tv_members));
        assertEquals("赵先生", text(details, R.id.tv_contact_person));
        assertEquals("13800000003", text(details, R.id.tv_contact_phonenum));
        assertEquals("本田 雅阁", text(details, R.id.tv_car_moder));
        assertEquals("京C10021", text(details, R.id.tv_car_license_num));
        assertEquals("LSVAM4187C2184003", text(details, R.id.tv_frame_num));
        assertEquals("在线支付", text(details, R.id.tv_pay_type));
        assertEquals("个人发票", text(details, R.id.tv_invoice_type));
        assertEquals("新客户立减20元", text(details, R.id.tv_preferential_information));
        // Traced: the parts come to 466, plus 120 labour is 586, less the 20 shown in tv_reduce
        // gives the 566 below.
        assertEquals("120.00", text(details, R.id.tv_total_str));
        assertEquals("20.00", text(details, R.id.tv_reduce));
        // parts 298 + 45 + 68 + 55, labour 120, less 20
        assertEquals("实付金额：￥566.00", text(details, R.id.tv_really_payment));

        ListView services = (ListView) details.findViewById(R.id.lv_service_information);
        assertEquals(1, services.getAdapter().getCount());
        ListView goods = (ListView) details.findViewById(R.id.lv_accessory_information);
        assertEquals(4, goods.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row for position 0. The "￥" and
        // two-decimal price format is therefore checked on the adapter's own binding rather than
        // on a row that happens to be on screen.
        TextView price = (TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.goods_price);
        assertEquals("￥298.00", price.getText().toString());
    }
}
