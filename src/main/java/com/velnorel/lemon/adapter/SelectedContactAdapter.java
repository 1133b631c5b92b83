/*
 * Lists the contacts picked so far. Only items whose isSeclect flag is set are shown, each as a
 * name with its count plus a delete button, and unselected rows are collapsed with GONE. Delete
 * clears the selection both on the shown item and in the list persisted under
 * "total_selected_contacts_onetime". It then notifies the DeleteListener and saves that list back.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.lemon.R;
import jiguang.chat.utils.ToastUtils;
import com.velnorel.lemon.util.SpHelper;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;
import jiguang.chat.entity.CommonContactDataBean;

/*
* 已经选中的联系人
* */
public class SelectedContactAdapter extends AppBaseAdapter<CommonContactDataBean.DataBean> {
    private DeleteListener listener;

    public SelectedContactAdapter(List<CommonContactDataBean.DataBean> list, Context context) {
        super(context, list);
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener {
        void onDeleted(CommonContactDataBean.DataBean dataBean);
    }

    @Override
    public void bindData(List<CommonContactDataBean.DataBean> datalist) {
        super.bindData(datalist);
    }

    @Override
    public View createView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View itemView;
        if (view == null) {
            itemView = inflater.inflate(R.layout.label_selected_list_item, null);
            holder = new ViewHolder();

            holder.itemLay = itemView.findViewById(R.id.item_lay);
            holder.itemName = (TextView) itemView.findViewById(R.id.item_name);
            holder.deleteBtn = (TextView) itemView.findViewById(R.id.delete_id);

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            itemView = view;
        }

        // Rows for unselected items still exist but their layout is GONE, so they take no space.
        CommonContactDataBean.DataBean data = getData(position);
        if (data != null) {
            if (data.isSeclect()) {
                holder.itemLay.setVisibility(View.VISIBLE);
                String name = data.getName();
                // The label_list_name format receives the name and the count turned into a string.
                holder.itemName.setText(context.getString(R.string.label_list_name, name, data.getCount() + ""));
                // Delete loads the stored list, clears isSeclect on the first entry with the same
                // id and on the shown item, calls the listener, and only then writes the list
                // back. The listener therefore runs before the change is saved.
                holder.deleteBtn.setOnClickListener(view1 -> {
                    ToastUtils.show(context, "删除联系人" + data.getName());
                    List<CommonContactDataBean.DataBean> datalist = SpHelper.getInstance().loadCommonContacts("total_selected_contacts_onetime");
                    for (CommonContactDataBean.DataBean item : datalist) {

                        // The loop stops at the first matching id, so a duplicate id further down
                        // the stored list keeps its selection.
                        if (data.getId().equals(item.getId())) {
                            item.setSeclect(false);
                            data.setSeclect(false);
                            break;
                        }
                    }

                    if (listener != null)
                        listener.onDeleted(data);
                    SpHelper.getInstance().saveCommonContacts("total_selected_contacts_onetime", datalist);
                });
            } else {
                String name = data.getName();
                holder.itemLay.setVisibility(View.GONE);
            }
        }

        return itemView;
    }

    private static class ViewHolder {
        View itemLay;
        TextView itemName;
        TextView deleteBtn;
    }

}
