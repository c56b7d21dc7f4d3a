/*
 * Stand-in for the Android-PullToRefresh library's list: a ListView whose first row (position 0)
 * is the loading layout, so the adapter's items start at position 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * Only the layout-file constructor exists here; the library can also build the list from a
     * context alone or with a mode.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, LoadingLayout loadingLayout) {
        ListView listView = new ListView(context);
        listView.addHeaderView(loadingLayout, null, false);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public int getLastVisiblePosition() {
        return getRefreshableView().getLastVisiblePosition();
    }
}
