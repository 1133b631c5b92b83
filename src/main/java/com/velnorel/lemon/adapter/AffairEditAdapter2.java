/*
 * Binds a list of NewAffair items to rows that show the affair name and a delete icon. The icon
 * appears only while editing is switched on through setEditable, and never for the codes "all" and
 * "oa". Tapping it hands the row's item to the listener registered with setOnDeleteListener, which
 * does the actual removal.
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

/**
 * 事务编辑列表适配器
 */
public class AffairEditAdapter2 extends AppBaseAdapter<NewAffair> {


    /**
     * 删除监听接口
     */
    public interface OnAffairDeleteListener {
        void onDelete(NewAffair data);
    }

    /**
     * Read on every bind, and changed only through setEditable, which also redraws the rows.
     */
    private boolean editable;
    public OnAffairDeleteListener deleteListener;

    public AffairEditAdapter2(Context context, List<NewAffair> list) {
        super(context, list);
    }

    class ViewHolder {
        TextView nameView;
        ImageView deleteView;
    }

    public void setOnDeleteListener(OnAffairDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * 设置是否可编辑
     */
    public void setEditable(boolean edit) {
        editable = edit;
        notifyDataSetChanged();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.affair_edit_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_id);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.delete_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewAffair data = getData(position);
        if (null != data) {
            // For example, with editing on, an item coded "oa" still gets an invisible icon, while
            // any other code gets the visible delete drawable.
            if (editable && !data.getAffairscode().equals("all") && !data.getAffairscode().equals("oa")) {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.deleteView.setBackgroundResource(R.drawable.tag_icon_delect);
            } else {
                holder.deleteView.setVisibility(View.INVISIBLE);
            }
            // The listener is set on every bind, whether the icon is visible or not, so a recycled
            // row always reports its current item.
            holder.deleteView.setOnClickListener(view -> deleteListener.onDelete(data));

            String nameValue = data.getAffairsname();
            holder.nameView.setText(nameValue);
        }
        return convertView;
    }
}
