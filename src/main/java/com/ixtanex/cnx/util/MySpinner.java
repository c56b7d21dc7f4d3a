/*
 * Each tap opens a new dialog listing the adapter's views. The chosen position indexes the plain
 * string list for the text and is kept as the scroll position for the next opening.
 */
package com.ixtanex.cnx.util;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixtanex.cnx.R;

import java.util.List;

/**
 * A text field that lists its items in a dialog when tapped; the item chosen becomes its text.
 */
public class MySpinner extends TextView implements View.OnClickListener {
    private List<String> list;
    private SpinnerAdapter adapter;
    private int selection;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setAdapter(SpinnerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSelection(int position) {
        selection = position;
    }

    @Override
    public String getText() {
        // Returns the text as a String, so callers get the chosen item directly.
        return super.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Both setList and setAdapter must have been called, or taps do nothing.
        if (adapter == null || list == null) {
            return;
        }
        final Dialog dialog = new Dialog(getContext(), R.style.dialog);
        dialog.setContentView(R.layout.myspinner);
        ListView listView = (ListView) dialog.findViewById(R.id.formcustomspinner_list);
        // The adapter must also be a ListAdapter, and its rows must follow the list's order, since
        // a row's position indexes the list.
        listView.setAdapter((ListAdapter) adapter);
        // Scrolls to the last chosen row.
        listView.setSelection(selection);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
                setText(list.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
