/*
 * Shows the given strings as a list in a plain dialog and reports the tapped row's index to the
 * listener.
 */
package com.velnorel.lemon.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.velnorel.lemon.adapter.ReportListAdapter;
import com.velnorel.lemon.listener.ReportItemListener;

import java.util.List;

/**
 * A menu of entries (e.g. "保存到本地", "删除"); picking one closes it and tells the listener.
 */
public class ReportDialog extends Dialog {

    public ReportDialog(Activity activity, ReportItemListener listener, List<String> items) {
        super(activity);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ReportListAdapter(items, activity));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog closes first, then the listener gets the tapped index, which follows the
            // order of items.
            dismiss();
            listener.onItemSelected(position);
        });
        setContentView(listView);
    }
}
