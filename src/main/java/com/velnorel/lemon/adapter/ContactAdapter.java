/*
 * Binds contact rows of CommonContactDataBean.DataBean into the institution_item layout. It keeps
 * a ViewHolder in each view's tag so recycled rows skip the findViewById lookups. Department rows
 * show the right-hand layout and hide the avatar and the description. Person rows show an avatar
 * and, for the Guardian and Teacher types, a description line. Each row shows the name cut at its
 * first space and a child count that is blank when it is zero.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.ImageLoader;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;
import jiguang.chat.entity.CommonContactDataBean;

/*
* 联系人适配器
* */
public class ContactAdapter extends AppBaseAdapter<CommonContactDataBean.DataBean> {

    public ContactAdapter(List<CommonContactDataBean.DataBean> list, Context context) {
        super(context, list);
    }

    @Override
    public View createView(int position, View view, ViewGroup viewGroup) {

        // A view is inflated and its holder stored only when convertView is null; otherwise the
        // holder from the tag is reused, so each branch below sets the visibilities again to clear
        // what the previous row left.
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.institution_item, null);
            vh.itemLay = view.findViewById(R.id.institution_item_lay);
            vh.rightLay = view.findViewById(R.id.right_lay);
            vh.headIcon = (ImageView) view.findViewById(R.id.head_icon);
            vh.nameText = (TextView) view.findViewById(R.id.tv_name);
            vh.countText = (TextView) view.findViewById(R.id.tv_child_count);
            vh.descriptionText = (TextView) view.findViewById(R.id.tv_description);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        CommonContactDataBean.DataBean item = getData(position);
        if (item != null) {
            // Only the part before the first space is shown, e.g. "Wang Li" becomes "Wang"; a name
            // with no space passes through unchanged.
            String names = item.getName();
            if (names != null && names.contains(" ")) {
                names = names.substring(0, names.indexOf(" "));
            }
            if (item.isDepartment()) {
                vh.headIcon.setVisibility(View.GONE);
                vh.rightLay.setVisibility(View.VISIBLE);
                vh.descriptionText.setVisibility(View.GONE);

            } else {
                vh.rightLay.setVisibility(View.GONE);
                vh.headIcon.setVisibility(View.VISIBLE);
                // A teacher's description prefers the course text built from subName. Without a
                // subName it falls back to the student-parent text from stuName, and with neither
                // the line is hidden.
                if ("Guardian".equals(item.type) || "Teacher".equals(item.type)) {
                    vh.descriptionText.setVisibility(View.VISIBLE);
                    if ("Teacher".equals(item.type)) {
                        if (!TextUtils.isEmpty(item.getSubName())) {
                            vh.descriptionText.setText(context.getString(R.string.n_course_teacher, item.getSubName()));
                        } else {
                            if (!TextUtils.isEmpty(item.getStuName())) {
                                vh.descriptionText.setText(item.getStuName() + "的家长");
                            } else {
                                vh.descriptionText.setVisibility(View.GONE);
                            }
                        }
                    } else if ("Guardian".equals(item.type)) {
                        // Guardians always get the parent text built from stuName.
                        vh.descriptionText.setText(item.getStuName() + "的家长");
                    }
                } else {
                    vh.descriptionText.setVisibility(View.GONE);
                }
                String headIcon = item.getHeadIcon();
                // A missing type becomes "" before the role placeholder image is looked up; the
                // avatar URL itself goes through CommonUtils.resolveUrl.
                String userRole = TextUtils.isEmpty(item.type) ? "" : item.type;
                ImageLoader.with(context).display(vh.headIcon, CommonUtils.resolveUrl(headIcon), UserInfoBean.getSelectedRoleImg(userRole));
            }

            vh.nameText.setText(names);
            // A count of 0 shows as empty text, and a count of 7 shows as "7".
            vh.countText.setText(item.getCount() == 0 ? "" : item.getCount() + "");

        }

        return view;
    }


    public class ViewHolder {
        View itemLay;
        ImageView headIcon;
        TextView nameText;
        TextView countText;
        TextView descriptionText;
        View rightLay;
    }
}
