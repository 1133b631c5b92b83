/*
 * Shows a list of affairs by name, each with a delete icon that appears only while the adapter is
 * in edit mode. Rows are built and recycled through a holder kept in the view tag. The host
 * registers an AffairDeleteListener through setListener and switches modes through setEditable,
 * which redraws every visible row. Tapping the icon passes that row's affair to the listener; the
 * adapter does not remove anything itself.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.NewAffair;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class AffairEditAdapter extends AppBaseAdapter<NewAffair> {

    /**
     * Receives delete taps. It is a public field, so it can be set directly or through
     * setListener.
     */
    public AffairDeleteListener listener;
    private boolean editable;

    public AffairEditAdapter(Context context, List<NewAffair> list) {
        super(context, list);
    }

    public void setListener(AffairDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Changing the mode calls notifyDataSetChanged, so every visible row is rebound and the icon
     * state updates at once.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        AffairEditHolder holder;
        if (convertView == null) {
            holder = new AffairEditHolder();
            convertView = inflater.inflate(R.layout.affair_edit_item, parent, false);
            holder.nameView = convertView.findViewById(R.id.name_id);
            holder.deleteIcon = convertView.findViewById(R.id.delete_img);
            convertView.setTag(holder);
        } else {
            holder = (AffairEditHolder) convertView.getTag();
        }
        final NewAffair affair = getData(position);
        if (affair != null) {
            holder.nameView.setText(affair.getAffairsname());
            if (editable) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setBackgroundResource(R.drawable.tag_icon_delect);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the name does not shift
                // when edit mode is toggled.
                holder.deleteIcon.setVisibility(View.INVISIBLE);
            }
            // The affair is captured per bind, so a recycled view always reports the item it
            // currently shows.
            holder.deleteIcon.setOnClickListener(v -> listener.onAffairDelete(affair));
        }
        return convertView;
    }

    class AffairEditHolder {
        TextView nameView;
        ImageView deleteIcon;
    }

    public interface AffairDeleteListener {
        void onAffairDelete(NewAffair affair);
    }
}
