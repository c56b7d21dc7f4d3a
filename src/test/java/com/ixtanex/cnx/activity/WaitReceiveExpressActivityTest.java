/*
 * Tests the order list screen in two modes. Type "1" lists parts orders to pick up; type "2" lists
 * a day's orders, for today or for a given date. The list is a pull-to-refresh view whose inner
 * ListView has a header row, so rows and row shift positions by the header count. Pulling up at
 * the bottom loads another page and pulling down at the top reloads the first. Row clicks open the
 * processing screen for the type, refuse orders already picked up, or start dialing and map
 * intents.
 */
package com.ixtanex.cnx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanex.cnx.Backend;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.entity.ExpressInfo;
import com.ixtanex.cnx.util.CommUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaitReceiveExpressActivityTest {
    @Rule
    public final Backend backend = new Backend();

    private static WaitReceiveExpressActivity open(String type, String date) {
        // The type travels both as a string extra and as the parsed int deal_order_type. A
        // non-numeric type would throw NumberFormatException here.
        Intent intent = new Intent().putExtra("userId", "1001").putExtra("type", type)
                .putExtra("deal_order_type", Integer.parseInt(type));
        if (date != null) {
            intent.putExtra("date", date);
        }
        return Robolectric.buildActivity(WaitReceiveExpressActivity.class, intent).setup().get();
    }

    /** The adapter's rows, without the pull header. */
    private static int rows(ListView list) {
        // Returns 0 before the first load sets an adapter, so waits can start polling at once. For
        // example, 11 adapter items with 1 header gives 10 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static ExpressInfo row(ListView list, int index) {
        // Index 0 is the first data row, which sits at adapter position 1 when there is one
        // header.
        return (ExpressInfo) list.getAdapter().getItem(index + list.getHeaderViewsCount());
    }

    /** Scrolls the list to its end: its bottom (1) or its top (-1). */
    private static void scroll(final ListView list, final int direction) {
        // Each poll scrolls one list height, and the wait ends once the list cannot move further
        // that way.
        Backend.waitFor(() -> {
            list.scrollListBy(direction * list.getHeight());
            return !list.canScrollVertically(direction);
        });
    }

    private static void pullUp(final PullToRefreshListView pull) {
        scroll(pull.getRefreshableView(), 1);
        // A negative drag pulls up from the bottom; the positive drag used later pulls down from
        // the top.
        Backend.drag(pull, -300);
    }

    @Test
    public void partsListPagesUpAndStopsAtTheEnd() {
        Backend.blockCleartext();
        WaitReceiveExpressActivity parts = open("1", null);
        assertEquals("领件", ((TextView) parts.findViewById(R.id.tv_title)).getText().toString());
        final PullToRefreshListView pull = (PullToRefreshListView) parts.findViewById(R.id.pull_lv_express);
        final ListView list = pull.getRefreshableView();
        Backend.waitFor(() -> rows(list) == 10);
        pullUp(pull);
        // The first page holds 10 rows and the next adds 1. Further pulls add nothing, which is
        // why a fixed idle and a count check follow instead of a wait.
        Backend.waitFor(() -> rows(list) == 11);
        pullUp(pull);
        Backend.idleFor(500);
        pullUp(pull);
        Backend.idleFor(500);
        assertEquals(11, rows(list));

        scroll(list, -1);
        Backend.drag(pull, 300);
        // The pull-down replaces the list with the first page rather than appending to it.
        Backend.waitFor(() -> rows(list) == 10);
    }

    @Test
    public void rowsOpenTheirScreenOrSayTheyArePickedUp() {
        WaitReceiveExpressActivity parts = open("1", null);
        final ListView list = ((PullToRefreshListView) parts.findViewById(R.id.pull_lv_express)).getRefreshableView();
        Backend.waitFor(() -> rows(list) == 10);
        assertEquals(0, row(list, 0).parent_status);
        // Adapter position 1 is the first data row, just below the header.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.jb_dlj, shadowOf(first.findViewById(R.id.iv_order_state).getBackground()).getCreatedFromResId());
        assertEquals("订单编号：" + row(list, 0).order_sn, ((TextView) first.findViewById(R.id.tv_order_id)).getText().toString());

        int taken = 0;
        // Finds the first row with parent_status 1. If no row has it, the search runs off the end
        // and throws.
        while (row(list, taken).parent_status != 1) {
            taken++;
        }
        // The +1 skips the header row.
        list.performItemClick(null, taken + 1, 0);
        assertEquals("该工单已领取！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(parts).getNextStartedActivity());

        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(parts).getNextStartedActivity();
        assertEquals(OrderProcessingLingjianActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("deal_order_type", 0));
        assertEquals(row(list, 0).order_sn, CommUtils.fromJson(open.getStringExtra("expressInfo"), ExpressInfo.class).order_sn);

        first.findViewById(R.id.rl_call_phone).performClick();
        Dialog dial = ShadowDialog.getLatestDialog();
        assertEquals(row(list, 0).mobile, ((TextView) dial.findViewById(R.id.tv_hint_content)).getText().toString());
        // The dial dialog shows the row's mobile number; confirming starts a tel: intent for it.
        dial.findViewById(R.id.btn_ok).performClick();
        assertEquals("tel:" + row(list, 0).mobile, shadowOf(parts).getNextStartedActivity().getDataString());

        first.findViewById(R.id.rl_map).performClick();
        Intent map = shadowOf(parts).getNextStartedActivity();
        assertEquals(ShowLocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(row(list, 0).address, map.getStringExtra("address"));
    }

    @Test
    public void todaysOrdersOpenTheStepsAndAnEmptyDayShowsTheHint() {
        WaitReceiveExpressActivity today = open("2", null);
        assertEquals("今日订单", ((TextView) today.findViewById(R.id.tv_title)).getText().toString());
        final ListView list = ((PullToRefreshListView) today.findViewById(R.id.pull_lv_express)).getRefreshableView();
        Backend.waitFor(() -> rows(list) == 6);
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(today).getNextStartedActivity();
        assertEquals(OrderProcessingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("deal_order_type", 0));

        // A date with no orders puts that date in the title, shows tv_hint and hides the list.
        final WaitReceiveExpressActivity empty = open("2", "2000-01-01");
        assertEquals("2000-01-01", ((TextView) empty.findViewById(R.id.tv_title)).getText().toString());
        Backend.waitFor(() -> empty.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE);
        assertTrue(empty.findViewById(R.id.pull_lv_express).getVisibility() == View.GONE);
    }
}
