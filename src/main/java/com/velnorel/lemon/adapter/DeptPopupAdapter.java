/*
 * Shows department rows. Each row opens a drop-down list of selectable departments and carries a
 * plus or minus icon for adding or removing rows. Callers must call initPopup before any row is
 * tapped, and must supply the choices with setDeptList and the target record with setTeacherInfo,
 * because the row and popup handlers use all three. Tapping a row records its position and toggles
 * the popup under it. Picking a department writes its name to that row's text and to the row's
 * item, and writes its id into the teacher info.
 */
package com.velnorel.lemon.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.CommitTeacherInfoBean;
import com.velnorel.lemon.bean.DeptBean;
import com.velnorel.lemon.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;
import jiguang.chat.utils.ToastUtils;

/**
 * 部门适配器
 */
public class DeptPopupAdapter extends AppBaseAdapter<DeptBean.DataBean> implements AdapterView.OnItemClickListener {
    private PopupWindow popupWindow;
    private DeptAdapter deptAdapter;
    private View popupView;
    private ListView deptListView;
    /**
     * Position of the row whose popup was last opened; onItemClick writes the chosen name back
     * into list at this index.
     */
    private int selectedPosition;
    /**
     * The choices shown in the popup, not the rows; setDeptList replaces it wholesale.
     */
    private List<DeptBean.DataBean> deptList = new ArrayList<>();
    private Activity activity;
    private CommitTeacherInfoBean teacherInfo;
    private String tag = getClass().getSimpleName();

    /**
     * The context is cast to Activity, so it must be one; its layout inflater builds the popup
     * view.
     */
    public DeptPopupAdapter(Context context, List mTeacherList) {
        super(context, mTeacherList);
        activity = (Activity) context;
    }

    class DeptViewHolder {
        LinearLayout genderLayout;
        TextView genderText;
        ImageView addOrCancelIcon;
    }

    /**
     * 移除某个数据项
     */
    private void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 显示弹窗
     */
    private void showDeptPopup(View parent, TextView tv) {
        // The popup's adapter is made on first open and rebound to deptList afterwards, so a list
        // set later through setDeptList still shows.
        if (deptAdapter == null) {
            deptAdapter = new DeptAdapter(activity, deptList);
            deptListView.setAdapter(deptAdapter);
        } else {
            deptAdapter.bindData(deptList);
        }
        // Tells the popup adapter which row's text view the pick should update; onItemClick reads
        // it back.
        deptAdapter.setSelectedView(tv);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(parent);
        }
    }

    /**
     * 添加“其他部门”项
     */
    private void addOtherDept() {
        // DataBean is an inner class of DeptBean, so an enclosing DeptBean instance is needed to
        // create it.
        DeptBean.DataBean deptBean = new DeptBean().new DataBean();
        deptBean.deptName = "其他部门";
        list.add(deptBean);
        notifyDataSetChanged();
    }

    /**
     * 初始化PopupWindow对应的View信息
     */
    public void initPopup() {
        popupView = activity.getLayoutInflater().inflate(R.layout.pop_item, null);
        deptListView = (ListView) popupView.findViewById(R.id.lv_pop);
        ScreenUtils.init(context);
        // Popup width is the screen width minus the m40dp dimension; a 1080-pixel screen and a
        // 120-pixel dimension give 960 pixels.
        int width = ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.m40dp);
        popupWindow = new PopupWindow(popupView, width, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(deptListView);
        popupWindow.setBackgroundDrawable(null);
        deptListView.setOnItemClickListener(this);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        final DeptViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DeptViewHolder();
            convertView = inflater.inflate(R.layout.section_item, parent, false);
            viewHolder.genderLayout = (LinearLayout) convertView.findViewById(R.id.ll_choose_gender);
            viewHolder.genderText = (TextView) convertView.findViewById(R.id.tv_gender);
            viewHolder.addOrCancelIcon = (ImageView) convertView.findViewById(R.id.iv_add_or_cancel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeptViewHolder) convertView.getTag();
        }
        // Only the first row shows the plus icon and adds an "其他部门" row; every other row shows
        // minus and removes itself.
        int addCancelBackgroundRes = position == 0 ? R.drawable.plus : R.drawable.menus;
        viewHolder.addOrCancelIcon.setBackgroundResource(addCancelBackgroundRes);
        viewHolder.genderText.setText(list.get(position).deptName);


        viewHolder.genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no choices there is nothing to pick, so a toast is shown instead of the
                // popup.
                if (deptList.isEmpty()) {
                    ToastUtils.showToast(context, "无可选部门");
                    return;
                }
                selectedPosition = position;
                showDeptPopup(v, viewHolder.genderText);
            }
        });

        viewHolder.addOrCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    addOtherDept();
                } else {
                    removeItem(position);
                }
            }
        });
        return convertView;
    }

    public void setTeacherInfo(CommitTeacherInfoBean teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public void setDeptList(List<DeptBean.DataBean> deptList) {
        this.deptList = deptList;
    }

    public CommitTeacherInfoBean getTeacherInfo() {
        return teacherInfo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeptAdapter adapter = (DeptAdapter) parent.getAdapter();
        TextView selectedView = adapter.getSelectedView();
        selectedView.setText(deptList.get(position).deptName);
        // Both the displayed text and the backing item change, so a rebind keeps the chosen name;
        // the department id goes to the single teacher info, not to the row.
        list.get(selectedPosition).deptName = deptList.get(position).deptName;
        teacherInfo.deptId = deptList.get(position).deptId;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
