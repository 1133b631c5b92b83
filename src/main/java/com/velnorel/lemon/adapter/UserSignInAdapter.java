/*
 * Binds UserSignInBean.DataBean items to rows showing an avatar, the real name and the number of
 * check-ins; convert casts every item to that type.
 */
package com.velnorel.lemon.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.galtalin.baselib.image.GlideHelper;

import java.util.List;

import jiguang.chat.entity.UserSignInBean;
import jiguang.chat.pickerimage.utils.AvatarUrlUtils;
import jiguang.chat.utils.ChatIdUtils;

/**
 * 签到人列表适配器
 */
public class UserSignInAdapter extends BaseQuickAdapter {

    public UserSignInAdapter(int layoutId, List dates) {
        super(layoutId, dates);
    }

    protected void convertUserSignIn(BaseViewHolder helper, UserSignInBean.DataBean item) {
        // The user id picks a placeholder, which goes as both arguments of getPlaceholderOptions.
        int chatId = ChatIdUtils.getPlaceholderResourceId(ChatIdUtils.getIdIndex(item.userId));
        // AvatarUrlUtils turns the header into a URL before Glide loads it into user_profile.
        Glide.with(mContext)
                .load(AvatarUrlUtils.getAvatarUrl(item.header))
                .apply(GlideHelper.getPlaceholderOptions(chatId, chatId))
                .into((ImageView) helper.getView(R.id.user_profile));
        helper.setText(R.id.user_name, item.realName);
        // Appending "" turns the count into text, so 5 check-ins show as "5"; setText with a bare
        // int would be read as a string resource id.
        helper.setText(R.id.times_of_checkin, item.checkins + "");
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertUserSignIn(helper, (UserSignInBean.DataBean) item);
    }
}
