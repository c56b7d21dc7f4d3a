/*
 * Stand-in for the Android-PullToRefresh library's scroll view: the loading layout above a
 * ScrollView that holds the content given in the layout file.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, LoadingLayout loadingLayout) {
        addView(loadingLayout);
        return new ScrollView(context);
    }
}
