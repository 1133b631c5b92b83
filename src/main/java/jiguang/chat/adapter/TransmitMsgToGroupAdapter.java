package jiguang.chat.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.model.Conversation;
import jiguang.chat.R;
import jiguang.chat.entity.ImGroupListBean;

/**
 * 工作群列表适配器：one row per group conversation, its title (the group's name). The map of work
 * groups, keyed by JMessage group id, is the one the rows were filtered by.
 */
public class TransmitMsgToGroupAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    public TransmitMsgToGroupAdapter(int layoutResId, List<Conversation> data, Map<Long, ImGroupListBean.DataBean> groups) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {
        helper.setText(R.id.tv_name, item.getTitle());
    }
}
