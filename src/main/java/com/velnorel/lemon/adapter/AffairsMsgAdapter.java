package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.AffairsBean;

import java.util.List;

public class AffairsMsgAdapter extends BaseQuickAdapter {

    public AffairsMsgAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, AffairsBean.ClientMsgsBean item) {
        helper.setText(R.id.affair_name2, item.getClientName());
        String msgTime = item.getMsgTime();
        if (!TextUtils.isEmpty(msgTime)) {
            // Keeps only the first two colon-separated parts, e.g. "08:15:30" gives "08:15". With
            // fewer than two parts, tv_time is not touched for this item.
            String[] dateStr = msgTime.split(":");
            if (dateStr.length >= 2)
                helper.setText(R.id.tv_time, dateStr[0] + ":" + dateStr[1]);
        }
        helper.setText(R.id.tv_msg, item.getMsg());
        // readFlag is parsed with Integer.valueOf, so a null or non-numeric flag throws
        // NumberFormatException. 0 means unread and red; any other value means read and grey.
        helper.setText(R.id.is_read, Integer.valueOf(item.getReadFlag()) == 0 ? "未读" : "已读");
        helper.setTextColor(R.id.is_read, mContext.getResources().getColor(Integer.valueOf(item.getReadFlag()) == 0 ? R.color.red : R.color.color_grey_999999));
        //设置不可侧滑
        helper.itemView.setTag(R.id.BaseQuickAdapter_swiping_support, false);

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (AffairsBean.ClientMsgsBean) item);
    }
}
