/*
 * Paints a wheel of adapter views directly onto its own canvas and steps it with vertical drags.
 * onDraw draws up to five items around currentItem in rows of itemHeight, dimming all but the
 * middle one. onTouchEvent turns finger travel into whole-item steps through setCurrentItem, which
 * clamps the index and notifies listeners only on a real change.
 */
package com.ixtanex.cnx.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtanex.cnx.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the current one in the middle, its neighbours above and below. A drag of one
 * item's height moves it by one item.
 */
public class WheelView extends View {
    /**
     * Rows on screen and the divisor for itemHeight; being odd leaves one row in the middle.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /**
     * Only passed to the adapter as the parent for the item views it builds; it is never drawn
     * itself.
     */
    private final FrameLayout itemParent;
    private float lastY;
    /**
     * Upward finger travel in pixels since the last whole step; reset on each ACTION_DOWN.
     */
    private float dragged;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemParent = new FrameLayout(context);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Re-clamps the kept index against the new adapter's count.
        setCurrentItem(currentItem);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index, kept within the adapter's items, and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // With no adapter or no items the count is 0, so min gives -1 and max lifts it to 0.
        int item = Math.max(0, Math.min(index, count - 1));
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemHeight() {
        // At least 1, so the division in onTouchEvent is never by zero while the view has no
        // height.
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Upward motion (y falling) adds, so dragging up moves to higher indexes;
                // ACTION_UP counts the last stretch too.
                dragged += lastY - event.getY();
                lastY = event.getY();
                // The cast truncates toward zero: with itemHeight 100, dragged 250 gives 2 steps
                // and leaves 50, while -80 gives none.
                int steps = (int) (dragged / itemHeight());
                if (steps != 0) {
                    dragged -= steps * itemHeight();
                    setCurrentItem(currentItem + steps);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null) {
            return;
        }
        int height = itemHeight();
        // 2 with five rows, so i runs from -2 to 2 and row i + middle puts the current item in row
        // 2.
        int middle = VISIBLE_ITEMS / 2;
        for (int i = -middle; i <= middle; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= viewAdapter.getItemsCount()) {
                continue;
            }
            // No view to reuse is passed; each item is measured and laid out exactly at width by
            // itemHeight before drawing.
            View item = viewAdapter.getItem(index, null, itemParent);
            item.setLayoutParams(new ViewGroup.LayoutParams(getWidth(), height));
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), height);
            item.setAlpha(i == 0 ? 1f : 0.4f);
            // save and restore keep each row's translate from adding onto the next row's.
            canvas.save();
            canvas.translate(0, (i + middle) * height);
            item.draw(canvas);
            canvas.restore();
        }
    }
}
