/*
 * Lists IM groups (GroupInfo), each with a title from the group name and an icon whose URL comes
 * from a separate map of group data keyed by group id. The map can arrive after the list and is
 * supplied through setGroupDataMap, which rebinds every row. A text filter matches on the group
 * name, then publishResults swaps the shown rows through setNewData and reports the result list
 * and its size to the listener.
 */
package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import cn.jpush.im.android.api.model.GroupInfo;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.galtalin.baselib.image.GlideHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.event.OnItemClickListener;
import jiguang.chat.entity.ImGroupListBean;
import jiguang.chat.pickerimage.utils.AvatarUrlUtils;

/*
* 群组适配器
* */
public class ImGroupListAdapter extends BaseQuickAdapter implements Filterable {
    private jiguang.chat.event.OnItemClickListener listener;
    /**
     * Maps a group id to its data bean. bindItem reads remark2 from it to build the icon URL.
     */
    private Map<Long, ImGroupListBean.DataBean> groupDataMap = new HashMap<>();

    public Map<Long, ImGroupListBean.DataBean> getGroupDataMap() {
        return groupDataMap;
    }

    /**
     * Holds the list given to the constructor, and is scanned by the filter.
     */
    private List<GroupInfo> groups = new ArrayList<>();

    public ImGroupListAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
        groups = data;
    }

    protected void bindItem(BaseViewHolder helper, GroupInfo dataBean) {

        helper.setText(R.id.tv_title, dataBean.getGroupName());
        String iconUrl = "";
        // When the map is null or has no entry for this group id the URL stays empty, and the
        // image comes from the group drawable placeholder options.
        if (groupDataMap != null && groupDataMap.get(dataBean.getGroupID()) != null) {
            iconUrl = AvatarUrlUtils.getUrl(groupDataMap.get(dataBean.getGroupID()).remark2);
        }
        Glide.with(mContext)
                .load(iconUrl)
                .apply(GlideHelper.getPlaceholderOptions(R.drawable.group, R.drawable.group))
                .into((ImageView) helper.getView(R.id.iv_profile));
    }

    public void setGroupDataMap(Map<Long, ImGroupListBean.DataBean> groupDataMap) {
        this.groupDataMap = groupDataMap;
        // Rebinds all rows so that rows already on screen pick up the icons from the new map.
        notifyDataSetChanged();
    }

    public void setListener(jiguang.chat.event.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (GroupInfo) item);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String s = charSequence.toString();
                List<GroupInfo> contacts = new ArrayList<>();
                FilterResults results = new FilterResults();
                // An empty query passes the groups list itself rather than a copy. Otherwise
                // matches are gathered into a new list by a case-sensitive substring test on the
                // group name.
                if (TextUtils.isEmpty(s)) {
                    contacts = groups;
                } else {
                    for (GroupInfo contact : groups) {
                        if (contact.getGroupName().contains(s)) {
                            contacts.add(contact);
                        }
                    }
                }
                results.values = contacts;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                setNewData((List<GroupInfo>) filterResults.values);
                if (listener != null) {
                    // The listener gets the filtered list as its first argument and the list size
                    // as its second, or 0 when the values are null.
                    listener.onItemClick(filterResults.values, filterResults.values == null ? 0 : ((List) filterResults.values).size());
                }
            }
        };
    }
}
