/*
 * A dialog of three wheels whose item indexes map to a date: year index plus the current year,
 * month index plus one, day index plus one. onCreate fills the wheels and moves them to today.
 * Each year or month change rebuilds the day wheel for that month's length, and the OK click
 * converts the indexes and passes the date to the listener.
 */
package com.ixtanex.cnx.activity;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanex.cnx.R;
import com.ixtanex.cnx.wheelview.OnWheelChangedListener;
import com.ixtanex.cnx.wheelview.WheelView;
import com.ixtanex.cnx.wheelview.adapter.WheelViewAdapter;

import java.util.Calendar;

/**
 * The date chooser: year, month and day wheels, starting at today; OK hands the date on.
 */
public class TimeChooseActivity extends Dialog implements OnWheelChangedListener, View.OnClickListener {

    public interface DialogListeren {
        void setTimer(int year, int month, int day);
    }

    /**
     * The year wheel offers this many years from the current one onward; with a current year Y it
     * lists Y to Y+9.
     */
    private static final int YEARS = 10;

    private final DialogListeren listeren;
    private final int firstYear;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    public TimeChooseActivity(Context context, DialogListeren listeren) {
        super(context, R.style.dialog);
        this.listeren = listeren;
        firstYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_choose);
        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);
        Calendar today = Calendar.getInstance();
        yearWheel.setViewAdapter(new NumberAdapter(firstYear, YEARS));
        monthWheel.setViewAdapter(new NumberAdapter(1, 12));
        // Calendar months count from 0, matching the wheel index, so March (2) selects the item
        // showing 3.
        monthWheel.setCurrentItem(today.get(Calendar.MONTH));
        // Must run before the day is set, so the day wheel already holds the current month's
        // count.
        updateDays();
        dayWheel.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
        // Listeners are added only after the start positions are set, so setup does not trigger
        // onChanged.
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    /** The day wheel holds the days of the chosen month. */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        // clear drops the time fields so only year, month and day 1 are set; February gives 29
        // items in a leap year and 28 otherwise.
        month.set(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        dayWheel.setViewAdapter(new NumberAdapter(1, month.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        updateDays();
    }

    @Override
    public void onClick(View v) {
        // Only the OK view has this listener, so any click confirms; months go out as 1 to 12.
        listeren.setTimer(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem() + 1,
                dayWheel.getCurrentItem() + 1);
        dismiss();
    }

    /** The numbers first, first + 1, ... as text items. */
    private class NumberAdapter implements WheelViewAdapter {
        private final int first;
        private final int count;

        NumberAdapter(int first, int count) {
            this.first = first;
            this.count = count;
        }

        @Override
        public int getItemsCount() {
            return count;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // A recycled TextView is reused; anything else gets a new one.
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextColor(getContext().getResources().getColor(R.color.order_text_color));
            text.setText(String.valueOf(first + index));
            return text;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}
