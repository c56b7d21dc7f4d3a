/*
 * Stand-in for the Android-PullToRefresh library's loading layout: an icon and the label of the
 * pull's state, hidden while no pull is under way.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {
    private final ImageView image;
    private final TextView text;
    /**
     * The default labels are fixed strings here, while the library takes them from its string
     * resources, so they follow the device locale there.
     */
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "释放立即刷新";
    private CharSequence refreshingLabel = "正在刷新...";

    LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        image = new ImageView(context);
        image.setVisibility(GONE);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(image);
        addView(text);
        reset();
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    void setLoadingDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
        image.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    void pull(boolean farEnough) {
        text.setText(farEnough ? releaseLabel : pullLabel);
        setVisibility(VISIBLE);
    }

    void refreshing() {
        text.setText(refreshingLabel);
        setVisibility(VISIBLE);
    }

    void reset() {
        text.setText(pullLabel);
        setVisibility(GONE);
    }
}
