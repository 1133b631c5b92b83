/*
 * Lists groups (GroupListBean.DataBean) in a BaseQuickAdapter, each with an avatar and a title
 * made of the grade name followed by the class name. It also filters them by that title. dataList
 * holds the list given to the constructor and is scanned on each filter pass. publishResults
 * replaces the shown rows with the matches through setNewData.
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
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.GlideHelper;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.entity.GroupListBean;

/*
* 群组适配器
* */
public class GroupListAdapter extends BaseQuickAdapter implements Filterable {
    /**
     * Refers to the list given to the constructor, and is the source the filter reads from.
     */
    private List<GroupListBean.DataBean> dataList = new ArrayList<>();

    public GroupListAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
        dataList = data;
    }

    protected void bindItem(BaseViewHolder helper, GroupListBean.DataBean dataBean) {
        // 本地图片直接加载，否则拼接完整地址
        String url = dataBean.isLocalPath ? dataBean.remark2 : CommonUtils.resolveUrl(TextUtils.isEmpty(dataBean.remark2) ? "" : dataBean.remark2);
        // A null or empty remark2 is turned into "" before resolveUrl, and grouphead_defaultbg is
        // passed as both drawables to the center-crop options.
        Glide.with(mContext).load(url).apply(GlideHelper.getCenterCropOptions(R.drawable.grouphead_defaultbg, R.drawable.grouphead_defaultbg)).into((ImageView) helper.getView(R.id.iv_profile));
        helper.setText(R.id.tv_title, dataBean.gradename + dataBean.classname);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (GroupListBean.DataBean) item);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String s = charSequence.toString();
                FilterResults results = new FilterResults();
                List<GroupListBean.DataBean> contacts = new ArrayList<>();
                // An empty query copies all groups into a new list. Otherwise a case-sensitive
                // substring match runs on gradename + classname, e.g. the query "3Class" matches
                // "Grade 3" with "Class 1".
                if (TextUtils.isEmpty(s)) {
                    contacts.addAll(dataList);
                } else {
                    for (GroupListBean.DataBean bean : dataList) {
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
                setNewData((List<GroupListBean.DataBean>) filterResults.values);
            }
        };
    }
}
