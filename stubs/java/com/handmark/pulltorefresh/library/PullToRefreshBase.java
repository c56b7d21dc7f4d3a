/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
 * registry here serves: a vertical pull on the wrapped view, at its top or bottom, calls the
 * refresh listener as the mode allows. Only the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Pull from the top only. */
        PULL_DOWN_TO_REFRESH,
        /** Pull from the top and from the bottom. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_THRESHOLD_DP = 50;

    private final LoadingLayout loadingLayout;
    private final T refreshableView;
    private final float pullThreshold;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener2<T> onRefreshListener;
    private float initialY;
    /** 1 while pulling down from the top, -1 while pulling up from the bottom, 0 otherwise. */
    private int pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
        loadingLayout = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, loadingLayout);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** The wrapped view; the loading layout goes above it, or into it as its first row. */
    protected abstract T createRefreshableView(Context context, LoadingLayout loadingLayout);

    /** Views given in the layout file go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public void setLoadingDrawable(Drawable drawable) {
        loadingLayout.setLoadingDrawable(drawable);
    }

    /** The labels shown while pulling, on release and while refreshing. */
    public LoadingLayout getLoadingLayoutProxy() {
        return loadingLayout;
    }

    public void onRefreshComplete() {
        refreshing = false;
        loadingLayout.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            pulling = 0;
            return false;
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && startPull(event.getY() - initialY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - initialY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling != 0 || startPull(dy)) {
                    loadingLayout.pull(dy * pulling >= pullThreshold);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling != 0 && dy * pulling >= pullThreshold) {
                    refresh();
                } else if (!refreshing) {
                    loadingLayout.reset();
                }
                pulling = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                if (!refreshing) {
                    loadingLayout.reset();
                }
                return true;
            default:
                return false;
        }
    }

    /** Starts a pull when the move goes past the touch slop at an end the mode allows. */
    private boolean startPull(float dy) {
        if (refreshing || Math.abs(dy) < pullThreshold / 5) {
            return false;
        }
        if (dy > 0 && !refreshableView.canScrollVertically(-1)) {
            pulling = 1;
        } else if (dy < 0 && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
            pulling = -1;
        }
        return pulling != 0;
    }

    private void refresh() {
        refreshing = true;
        loadingLayout.refreshing();
        if (onRefreshListener != null) {
            if (pulling > 0) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
