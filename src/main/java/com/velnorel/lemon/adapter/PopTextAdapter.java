/*
 * Supplies the rows of a popup list from an array of CharSequence, one TextView row per item. Rows
 * are inflated with the owning activity's inflater and recycled through a holder in the view tag.
 * The array can be replaced through setItems or the public field.
 */
package com.velnorel.lemon.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.lemon.R;

/**
 * PopWindow中显示的TextView内容
 */
public class PopTextAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * This array is the only item source; getItem does not expose entries.
     */
    public CharSequence[] items;
    private String tag = this.getClass().getSimpleName();

    public PopTextAdapter(Activity activity, CharSequence[] items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * The list is not notified here, so callers must call notifyDataSetChanged for the popup to
     * show the new items.
     */
    public void setItems(CharSequence[] items) {
        this.items = items;
    }

    /**
     * For example, three items give true and two give false. The array must not be null here,
     * unlike in getCount.
     */
    public boolean hasManyItems() {
        //Item的内容超过两条数据
        return items.length > 2;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows.
        if (items == null) {
            return 0;
        } else {
            return items.length;
        }
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers read items[position] directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopTextHolder holder;
        if (convertView == null) {
            holder = new PopTextHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.pop_textview, parent, false);
            holder.textView = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (PopTextHolder) convertView.getTag();
        }
        // The CharSequence is set as is, so any spans it carries are shown.
        holder.textView.setText(items[position]);
        return convertView;
    }

    class PopTextHolder {
        TextView textView;
    }

}
