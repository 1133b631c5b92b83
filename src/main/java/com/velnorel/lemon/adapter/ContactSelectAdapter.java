/*
 * Binds contact rows for a selection screen into label_select_contact_item, keeping a ViewHolder
 * in each view's tag. Department rows show a count as "(total)" or "(selected/total)" and a
 * next-level label, and get a checkbox only for certain ids. Person rows show a checkbox, an
 * avatar and, for teacher ids, a course line. The checked state and check-mark drawable follow the
 * item's isSeclect flag. A tap on the row reports the item to the ItemClickListener and then flips
 * the checkbox.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.SpHelper;
import com.galtalin.baselib.image.GlideHelper;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;
import jiguang.chat.entity.CommonContactDataBean;

/*
* 选择联系人适配器
* */
public class ContactSelectAdapter extends AppBaseAdapter<CommonContactDataBean.DataBean> {

    SelectionListener selectionListener;
    ItemClickListener itemClickListener;
    private String className = getClass().getSimpleName();

    public interface SelectionListener {

    }

    public interface ItemClickListener {
        void OnItemClickListener(CommonContactDataBean.DataBean dataBean, int position);
    }

    public ContactSelectAdapter(List<CommonContactDataBean.DataBean> list, Context context) {
        super(context, list);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public View createView(int position, View view, ViewGroup viewGroup) {

        // Recycled views reuse the holder from the tag, so visibility, text, colour and checked
        // state are set on every bind to clear the previous row.
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.label_select_contact_item, null);
            vh.contactItem = view.findViewById(R.id.contact_item_lay);
            vh.rightLay = view.findViewById(R.id.right_lay);
            vh.checkBox = (CheckBox) view.findViewById(R.id.checkbox_id);
            vh.nameText = (TextView) view.findViewById(R.id.tv_name);
            vh.descText = (TextView) view.findViewById(R.id.tv_description);
            vh.countText = (TextView) view.findViewById(R.id.num);
            vh.departmentType = (TextView) view.findViewById(R.id.department_type);
            vh.userIcon = (ImageView) view.findViewById(R.id.user_icon);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        CommonContactDataBean.DataBean item = getData(position);
        if (item != null) {
            String names = item.getName();
            if (names != null && names.contains(" ")) {
                names = names.substring(0, names.indexOf(" "));
            }
            vh.nameText.setText(names);
            // The count view is hidden when the total is zero, though its text is still set below.
            vh.countText.setVisibility(item.getCount() == 0 ? View.GONE : View.VISIBLE);
            // With selectedCount 0 and a count of 12 the text is "(12)"; with 3 of 12 selected it
            // is "(3/12)".
            vh.countText.setText(item.selectedCount == 0 ? "(" + item.getCount() + ")" : "(" + item.selectedCount + "/" + item.getCount() + ")");
            vh.departmentType.setText(context.getString(R.string.lower_level));
            if (item.isDepartment()) {
                vh.descText.setVisibility(View.GONE);

                // A department gets a checkbox only if its id contains "cls_" and also "stu" or
                // "guard"; e.g. "cls_5_stu" qualifies and "cls_5" does not.
                if (!TextUtils.isEmpty(item.getId()) && item.getId().contains("cls_") && (item.getId().contains("stu") || item.getId().contains("guard"))) {
                    vh.checkBox.setVisibility(View.VISIBLE);
                } else {
                    vh.checkBox.setVisibility(View.GONE);
                }

                vh.rightLay.setVisibility(View.VISIBLE);
                vh.userIcon.setVisibility(View.GONE);
                // Selected departments draw their count and level label in grey_1, and the others
                // use chat_bg.
                vh.countText.setTextColor(item.isSeclect() ? context.getResources().getColor(R.color.grey_1) : context.getResources().getColor(R.color.chat_bg));
                vh.departmentType.setTextColor(item.isSeclect() ? context.getResources().getColor(R.color.grey_1) : context.getResources().getColor(R.color.chat_bg));
            } else {
                vh.checkBox.setVisibility(View.VISIBLE);
                vh.userIcon.setVisibility(View.VISIBLE);
                vh.rightLay.setVisibility(View.GONE);


                // The avatar placeholder comes from the logged-in user's role held by SpHelper,
                // not from the item's own type. That drawable is passed as both arguments to the
                // center-crop options.
                String role = SpHelper.getInstance().getUserInfo().getLoginUserType();
                int headId = UserInfoBean.getSelectedRoleImg(role);
                Glide.with(context).load(CommonUtils.resolveUrl(item.getHeadIcon())).apply(GlideHelper.getCenterCropOptions(headId, headId)).into(vh.userIcon);

                // The course line appears only for ids starting with "teac_" that also have a
                // non-empty subName.
                if (!TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getSubName()) && item.getId().startsWith("teac_")) {
                    vh.descText.setVisibility(View.VISIBLE);
                    vh.descText.setText(context.getString(R.string.n_course_teacher, item.getSubName()));
                } else {
                    vh.descText.setVisibility(View.GONE);
                }
            }

            // The checked state is always reset from isSeclect because a recycled checkbox keeps
            // its last state.
            if (item.isSeclect()) {
                vh.checkBox.setChecked(true);
            } else {
                vh.checkBox.setChecked(false);
            }

            // The click listener is attached again on each bind so it captures this row's
            // position. The listener receives list.get(position), and the checkbox is flipped only
            // on screen afterwards, so isSeclect changes only if the listener changes it.
            vh.contactItem.setOnClickListener(view12 -> {
                if (itemClickListener != null) {
                    itemClickListener.OnItemClickListener(list.get(position), position);
                }
                vh.checkBox.setChecked(!vh.checkBox.isChecked());
            });

            // The drawable is picked from isSeclect at bind time, so a tap that only flips the
            // checkbox keeps the old drawable until the row is bound again.
            vh.checkBox.setBackgroundResource(item.isSeclect() ? R.drawable.check_mark_blue : R.drawable.check_mark_gray);
        }

        return view;
    }


    public class ViewHolder {
        View contactItem;
        CheckBox checkBox;
        ImageView userIcon;
        TextView nameText;
        TextView countText;
        TextView descText;
        View rightLay;
        TextView departmentType;
    }

}
