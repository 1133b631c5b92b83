/*
 * Shows the members of one contact label, followed by two extra tiles (add and delete) that
 * addExtraItems appends to the end of the list and removeExtraItems takes off again. editMode
 * switches between normal display and delete mode, in which the extra tiles are hidden and each
 * member shows a delete badge. A tap on the delete tile enters delete mode, and a tap on the add
 * tile leaves it and opens SelectContactsActivity for a result. A tap on a member in delete mode
 * goes to the registered OnLabelItemClickListener. The extra tiles must stay last, because
 * removeExtraItems simply drops the final two entries.
 */
package com.velnorel.lemon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.SelectContactsActivity;
import com.velnorel.lemon.bean.ContactLabelDetailBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.ImageLoader;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class ContactLabelDetailAdapter extends AppBaseAdapter<ContactLabelDetailBean.DataBean> {

    /**
     * Reset to 0 by createView whenever only the two extra tiles are left in the list.
     */
    int editMode = 0;  // 0:默认模式,1:删除模式

    /**
     * Appends the add tile (flag 5) and then the delete tile (flag 6) as placeholder beans. There
     * is no notifyDataSetChanged here, so the caller must refresh the view.
     */
    public void addExtraItems() {
        ContactLabelDetailBean.DataBean dataBean = new ContactLabelDetailBean.DataBean();
        dataBean.setExtraItemFlag(5);
        list.add(dataBean);

        dataBean = new ContactLabelDetailBean.DataBean();
        dataBean.setExtraItemFlag(6);
        list.add(dataBean);
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;

        // Redraws every row so that each one re-evaluates badge and tile visibility for the new
        // mode.
        notifyDataSetChanged();
    }

    public interface OnLabelItemClickListener {
        public void onItemClick(ContactLabelDetailBean.DataBean dataBean);
    }

    public void setOnItemClickListener(OnLabelItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Duplicates are judged by DataBean.equals through contains. New items go after whatever is
     * currently last, so they land behind the extra tiles if those are already present.
     */
    public void appendData(List<ContactLabelDetailBean.DataBean> list) {
        for (ContactLabelDetailBean.DataBean item : list) {
            if (this.list.contains(item)) {
                continue;
            }
            this.list.add(item);
        }

        notifyDataSetChanged();
    }

    /**
     * Removes the last two entries without checking their flags. A list with fewer than two
     * entries makes remove(-1) throw IndexOutOfBoundsException. It does not refresh the view.
     */
    public void removeExtraItems() {
        for (int i = 0; i < 2; ++i) {
            list.remove(list.size() - 1);
        }
    }

    private OnLabelItemClickListener itemClickListener;

    public ContactLabelDetailAdapter(List<ContactLabelDetailBean.DataBean> list, Context context) {
        super(context, list);
    }

    @Override
    public void bindData(List<ContactLabelDetailBean.DataBean> list) {
        super.bindData(list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        // A size of two or less means only the extra tiles remain, so delete mode is dropped.
        // This is checked on every bind.
        if (list.size() <= 2) {
            editMode = 0;
        }
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_label_detail_item, null);
            holder = new DetailViewHolder();
            holder.labelItem = convertView.findViewById(R.id.label_item);
            holder.headImage = convertView.findViewById(R.id.head);
            holder.deleteImage = convertView.findViewById(R.id.delete_img);
            holder.nameText = convertView.findViewById(R.id.item_name);

            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }

        holder.item = getData(position);
        // A null item leaves the recycled row exactly as it was last bound.
        if (holder.item != null) {

            if (editMode == 0) {
                holder.deleteImage.setVisibility(View.GONE);
                holder.labelItem.setVisibility(View.VISIBLE);

                if (holder.item.getExtraItemFlag() == 5) {  // 添加按钮
                    holder.nameText.setText("");
                    holder.headImage.setImageResource(R.drawable.add_icon);
                } else if (holder.item.getExtraItemFlag() == 6) { // 删除按钮
                    holder.nameText.setText("");
                    holder.headImage.setImageResource(R.drawable.delete_icon);
                } else {
                    // With a null user name the text and avatar keep whatever the recycled view
                    // last showed.
                    if (holder.item.getUserName() != null) {
                        String name = holder.item.getUserName();
                        holder.nameText.setText(name);

                        // A null or empty type is passed to getSelectedRoleImg as "".
                        ImageLoader.with(context).display(holder.headImage, CommonUtils.resolveUrl(holder.item.getHeader()),
                                UserInfoBean.getSelectedRoleImg(TextUtils.isEmpty(holder.item.type) ? "" : holder.item.type));
                    }
                }

            } else {  // 删除模式
                // Both extra tiles are hidden in delete mode, so only members can be tapped there.
                if (holder.item.getExtraItemFlag() == 5 || holder.item.getExtraItemFlag() == 6) {
                    holder.labelItem.setVisibility(View.GONE);
                } else {
                    holder.labelItem.setVisibility(View.VISIBLE);
                    holder.deleteImage.setVisibility(View.VISIBLE);
                    if (holder.item.getUserName() != null) {
                        String name = holder.item.getUserName();
                        holder.nameText.setText(name);

                        ImageLoader.with(context).display(holder.headImage, CommonUtils.resolveUrl(holder.item.getHeader()),
                                UserInfoBean.getSelectedRoleImg(TextUtils.isEmpty(holder.item.type) ? "" : holder.item.type));
                    }
                }

            }

            // The item is captured for this bind, so the listener acts on this row's bean even
            // after the holder is reused for another position.
            ContactLabelDetailBean.DataBean dataBean = holder.item;
            holder.labelItem.setOnClickListener(view -> {
                if (editMode == 1 && list.size() <= 2) {
                    return;  // 删除模式，如果里面只剩下两个元素，点击事件不生效
                }

                // If only the two tiles remain there is nothing to delete, so the tap is ignored.
                // Otherwise the mode switches to 1 and the shared notifyDataSetChanged at the end
                // redraws the rows.
                if (dataBean.getExtraItemFlag() == 6) { // 删除按钮,点击进入到删除模式
                    if (list.size() <= 2) {
                        return;
                    }
                    editMode = 1;

                } else if (dataBean.getExtraItemFlag() == 5) { // 添加按钮,跳转到添加成员界面
                    // The add tile leaves delete mode first. It then starts SelectContactsActivity
                    // with request code 1, which requires context to be an Activity; otherwise the
                    // cast fails.
                    editMode = 0;
                    notifyDataSetChanged();
                    Intent intent = new Intent(context, SelectContactsActivity.class);
                    ((Activity) context).startActivityForResult(intent, 1);
                    return;

                } else {
                    if (editMode != 1) {  // 其他模式，不响应item点击事件
                        return;
                    }
                    // This throws NullPointerException if setOnItemClickListener was never called
                    // before delete mode is used.
                    itemClickListener.onItemClick(dataBean);
                }
                notifyDataSetChanged();
            });
        }

        return convertView;
    }

    private static class DetailViewHolder {
        ImageView headImage;
        View labelItem;
        ImageView deleteImage;
        TextView nameText;

        ContactLabelDetailBean.DataBean item;
    }

}
