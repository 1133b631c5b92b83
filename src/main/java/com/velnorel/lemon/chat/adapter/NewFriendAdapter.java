/*
 * Binds incoming friend requests into list items, reusing each recycled view through a
 * `ViewHolder` kept in its tag. Each row shows the avatar, the first part of the name, and an
 * optional "current" or "recent" date title. A request's status decides whether the row shows
 * agree and refuse buttons or a result text. Taps on agree or refuse go to the
 * `AddFriendsListener` with the request, the row's two views and an operate code. The receiver can
 * then call `switchView` with those views to show the outcome.
 */
package com.velnorel.lemon.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.FriendsRequestResult;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.ImageLoader;
import com.galtalin.baselib.views.DebouncedClickListener;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class NewFriendAdapter extends AppBaseAdapter<FriendsRequestResult.DataBean> {

    private AddFriendsListener addFriendsListener;



    public NewFriendAdapter(List<FriendsRequestResult.DataBean> list, Context context) {
        super(context, list);

    }

    @Override
    public View createView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.message_new_friend_list_item, null);
            holder.dateTitle = view.findViewById(R.id.dateTitle);
            holder.logoIv = view.findViewById(R.id.item_logo);
            holder.agreeFriend = view.findViewById(R.id.agree_friend);
            holder.refuseFriend = view.findViewById(R.id.refuse_friend);
            holder.agreeState = view.findViewById(R.id.agree_state);
            holder.agreeOrRefuseLay = view.findViewById(R.id.agree_or_refuse_lay);
            holder.titleTv = view.findViewById(R.id.item_title);
            holder.descriptionTv = view.findViewById(R.id.item_description);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FriendsRequestResult.DataBean contactsBean = getData(i);
        if (contactsBean != null) {
            String my_header_url = CommonUtils.resolveUrl(contactsBean.getFriAppZPZHeader());
            ImageLoader.with(context).display(holder.logoIv, my_header_url,
                    UserInfoBean.getSelectedRoleImg(TextUtils.isEmpty(contactsBean.friAppType) ? "" : contactsBean.friAppType));
            String real_name = "";
            String name = contactsBean.getFriAppUserRealName();
            // Keeps only the text before the first space: "Wang Fang" shows "Wang"; a null name is
            // shown as null text.
            if (name != null && name.contains(" ")) {
                real_name = name.substring(0, name.indexOf(" "));
            } else {
                real_name = name;
            }
            // Date flag 1 gives the "current" title and 2 the "recent" title; any other flag hides
            // the title.
            if (contactsBean.getDateFlag() == 1) {
                holder.dateTitle.setVisibility(View.VISIBLE);
                holder.dateTitle.setText("当前");
            } else if (contactsBean.getDateFlag() == 2) {
                holder.dateTitle.setVisibility(View.VISIBLE);
                holder.dateTitle.setText("最近");
            } else {
                holder.dateTitle.setVisibility(View.GONE);
            }
            holder.titleTv.setText(real_name);

            // These views come from this row's holder, so a later `switchView` call from the
            // listener changes this row only.
            final View agreeOrRefuseLay = holder.agreeOrRefuseLay;
            final View agreeState = holder.agreeState;
            // The status must be non-null. "1" shows the row as agreed and "2" as refused; other
            // statuses show the buttons and hide the state text.
            if (contactsBean.getFriAppUserStatus().equals("1")) {
                // The status codes and `switchView` codes differ: status "1" maps to operate code
                // "0" (agreed text) and status "2" maps to "1" (refused text).
                switchView(agreeOrRefuseLay, agreeState, "0");
            } else if (contactsBean.getFriAppUserStatus().equals("2")) {
                switchView(agreeOrRefuseLay, agreeState, "1");
            } else {
                agreeOrRefuseLay.setVisibility(View.VISIBLE);
                agreeState.setVisibility(View.GONE);
            }
            // Listeners are rebound on every bind, so a recycled view reports its current request;
            // `addFriendsListener` must be set before either button is tapped.
            holder.agreeFriend.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    // "0" asks to agree and "1" to refuse, the same codes `switchView` takes for
                    // the result text.
                    addFriendsListener.onOperate(contactsBean, agreeOrRefuseLay, agreeState, "0");
                }
            });
            holder.refuseFriend.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    addFriendsListener.onOperate(contactsBean, agreeOrRefuseLay, agreeState, "1");
                }
            });
        }
        return view;
    }

    public void setAddFriendListener(AddFriendsListener addFriendsListener) {
        this.addFriendsListener = addFriendsListener;
    }

    public class ViewHolder {
        TextView dateTitle;
        ImageView logoIv;
        TextView titleTv;
        TextView descriptionTv;
        TextView agreeFriend;
        TextView refuseFriend;
        TextView agreeState;
        View agreeOrRefuseLay;
    }

    public interface AddFriendsListener {
        void onOperate(FriendsRequestResult.DataBean contactsBean, View agreeOrRefuse, View agreeState, String operateType);
    }

    /**
     * Hides the buttons and shows the result text; `agreeState` must be a `TextView`, and a null
     * `operateType` throws.
     */
    public void switchView(View agreeOrRefuse, View agreeState, String operateType) {
        // `INVISIBLE`, not `GONE`, keeps the buttons' space, so the row's height does not change.
        agreeOrRefuse.setVisibility(View.INVISIBLE);
        TextView view = (TextView) agreeState;
        agreeState.setVisibility(View.VISIBLE);
        // "0" shows the agreed text; any other non-null code shows the refused text.
        if (operateType.equals("0")) {
            view.setText(context.getString(R.string.agree_succeful));
        } else {
            view.setText(context.getString(R.string.refuse_succeful));
        }
    }
}
