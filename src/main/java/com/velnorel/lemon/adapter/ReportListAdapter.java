/*
 * Lists plain string options, one per report_list_item row, using a ViewHolder kept in each view's
 * tag. A row whose text is the delete label gets the btn_press_pink background, and every other
 * row gets the translate colour.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.lemon.R;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class ReportListAdapter extends AppBaseAdapter<String> {
    public ReportListAdapter(List<String> list, Context context) {
        super(context, list);
    }

    @Override
    public View createView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View itemView;
        if (view == null) {
            itemView = inflater.inflate(R.layout.report_list_item, null);
            holder = new ViewHolder();

            holder.reportText = (TextView) itemView.findViewById(R.id.report_item_txt);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            itemView = view;
        }

        String data = getData(position);
        // A null or empty string skips binding, so a recycled row keeps its previous text and
        // background.
        if (!TextUtils.isEmpty(data)) {
            holder.reportText.setText(data);
            // Background is reset on every bind because recycled rows keep the last one set.
            holder.reportText.setBackgroundResource(data.equals("删除") ? R.drawable.btn_press_pink : R.color.translate);
        }
        return itemView;
    }

    private static class ViewHolder {
        TextView reportText;
    }
}
