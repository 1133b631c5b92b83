/*
 * Lists group chat entries (GroupChatBean.DataBean) in a BaseQuickAdapter, each with an avatar and
 * a title made of the grade name followed by the class name. It also adds a text filter over that
 * title. dataList holds the list given to the constructor, and each filter pass scans it.
 * publishResults then swaps the shown data through setNewData and reports the result to the
 * listener.
 */
package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.galtalin.baselib.image.GlideHelper;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.event.OnItemClickListener;
import jiguang.chat.entity.GroupChatBean;
import jiguang.chat.pickerimage.utils.AvatarUrlUtils;

public class GroupChatAdapter extends BaseQuickAdapter implements Filterable {
    private jiguang.chat.event.OnItemClickListener listener;
    /**
     * Refers to the list given to the constructor, and is the source that every filter pass reads
     * from.
     */
    private List<GroupChatBean.DataBean> dataList = new ArrayList<>();

    public GroupChatAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
        dataList = data;
    }

    protected void bindItem(BaseViewHolder helper, GroupChatBean.DataBean dataBean) {
        // The avatar URL is built from extra by AvatarUrlUtils and loaded at size 300, with
        // grouphead_defaultbg passed as both option drawables.
        Glide.with(mContext).load(AvatarUrlUtils.getUrl(dataBean.extra))
                .apply(GlideHelper.getSizedOptions(R.drawable.grouphead_defaultbg, R.drawable.grouphead_defaultbg, 300)).into((ImageView) helper.getView(R.id.iv_profile));
        helper.setText(R.id.tv_title, dataBean.gradename + dataBean.classname);
    }

    public void setListener(jiguang.chat.event.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (GroupChatBean.DataBean) item);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query copies every entry into a new list. Otherwise the match is a
                // case-sensitive substring test on the joined title: "Grade 2" plus "Class 3"
                // gives "Grade 2Class 3", so the query "2Class" matches.
                String s = charSequence.toString();
                FilterResults results = new FilterResults();
                List<GroupChatBean.DataBean> contacts = new ArrayList<>();
                if (TextUtils.isEmpty(s)) {
                    contacts.addAll(dataList);
                } else {
                    for (GroupChatBean.DataBean bean : dataList) {
                        String classname = bean.gradename + bean.classname;
                        if (classname.contains(s)) {
                            contacts.add(bean);
                        }
                    }
                }

                results.values = contacts;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                setNewData((List<GroupChatBean.DataBean>) filterResults.values);
                if (listener != null) {
                    // The listener gets the filtered list as its first argument and the list size
                    // as its second, or 0 when the values are null.
                    listener.onItemClick(filterResults.values, filterResults.values == null ? 0 : ((List) filterResults.values).size());
                }
            }
        };
    }
}
