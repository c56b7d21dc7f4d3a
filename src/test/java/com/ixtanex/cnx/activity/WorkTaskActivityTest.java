/*
 * Tests the monthly task summary, an expandable list with months as groups and days as children;
 * the first group is the current month in yyyy-MM. Opening one month collapses the one that was
 * open, and only the first day row of a month shows the title block. Clicking a day opens the list
 * screen in type 2 for that day's date, with the same userId passed through.
 */
package com.ixtanex.cnx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixtanex.cnx.Backend;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.entity.TaskStaticInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WorkTaskActivityTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * A negative child means the group row itself. Flat positions shift as groups expand, so this
     * is recomputed right before each click.
     */
    private static int flat(ExpandableListView list, int group, int child) {
        return list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child));
    }

    @Test
    public void monthsOpenOneAtATimeAndADayOpensItsOrders() {
        WorkTaskActivity task = Robolectric.buildActivity(WorkTaskActivity.class,
                new Intent().putExtra("userId", "1001")).setup().get();
        final ExpandableListView list = (ExpandableListView) task.findViewById(R.id.elv_tast_info);
        Backend.waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals(month, ((TextView) adapter.getGroupView(0, false, null, list).findViewById(R.id.tv_time)).getText().toString());

        // Clicking a group row through performItemClick expands it the way a tap would.
        list.performItemClick(null, flat(list, 0, -1), 0);
        assertTrue(list.isGroupExpanded(0));
        View firstDay = adapter.getChildView(0, 0, false, null, list);
        assertEquals(View.VISIBLE, firstDay.findViewById(R.id.layout_title).getVisibility());
        // The second day row has its title block hidden.
        assertEquals(View.GONE, adapter.getChildView(0, 1, false, null, list).findViewById(R.id.layout_title).getVisibility());

        list.performItemClick(null, flat(list, 1, -1), 1);
        assertTrue(list.isGroupExpanded(1));
        // Expanding month 1 collapses month 0, so only one month is open at a time.
        assertFalse(list.isGroupExpanded(0));

        list.performItemClick(null, flat(list, 1, 0), 0);
        Intent day = shadowOf(task).getNextStartedActivity();
        assertEquals(WaitReceiveExpressActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("2", day.getStringExtra("type"));
        assertEquals(2, day.getIntExtra("deal_order_type", 0));
        assertEquals("1001", day.getStringExtra("userId"));
        // The date extra is the clicked child's own date field, read back from the adapter.
        assertEquals(((TaskStaticInfo.Data.EachDayInfoList) adapter.getChild(1, 0)).date, day.getStringExtra("date"));
    }
}
