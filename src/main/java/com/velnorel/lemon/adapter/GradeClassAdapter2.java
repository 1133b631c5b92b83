/*
 * Backs a list of grade and class rows, where each row's grade and class are picked from one
 * shared drop-down popup. A tap on a row's grade or class area stores that row in currentPosition
 * and opens the popup with either the grade adapter or the class adapter; onItemClick then writes
 * the pick back into that row. Class lists are cached per grade id in classesByGrade and fetched
 * through ClassListPresenter when absent, and the chosen class index is kept in
 * selectedClassIndex. setGradeList and initPopup must run before rows are tapped, and setSaveBean
 * must run before buildSaveBean.
 */
package com.velnorel.lemon.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.ClassResponse;
import com.velnorel.lemon.bean.GradeAndClassBean2;
import com.velnorel.lemon.bean.GradeListResponse;
import com.velnorel.lemon.bean.SaveMangerClassesBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.ClassListPresenter;
import com.velnorel.lemon.util.ScreenUtils;
import com.velnorel.lemon.util.SpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.adapter.AppBaseAdapter;
import jiguang.chat.utils.ToastUtils;

public class GradeClassAdapter2 extends AppBaseAdapter<GradeAndClassBean2> implements AdapterView.OnItemClickListener {


    /**
     * One popup and one list view serve both the grade and the class choice; showPopup swaps the
     * list's adapter before showing it.
     */
    private PopupWindow popupWindow;
    private View popView;
    private List<GradeListResponse.DataBean> gradeList;
    private GradeListAdapter gradeAdapter;

    /**
     * Row whose popup is open; each click listener sets it before acting, and onItemClick reads it
     * to know which row to update.
     */
    private int currentPosition;
    /**
     * Class lists by grade id, seeded in the constructor from the first row and filled from
     * presenter replies.
     */
    private Map<String, List<ClassResponse.DataBean>> classesByGrade = new HashMap<>();
    // key: gradeId + "_" + row position, value: index of the selected class
    private Map<String, Integer> selectedClassIndex = new HashMap<>();
    private ListView popListView;
    private ClassListAdapter classAdapter;
    /**
     * Last grade picked in the grade popup; the presenter callback caches classes only while it is
     * non-null.
     */
    private String selectedGradeId;
    private String logTag = getClass().getSimpleName();
    private SaveMangerClassesBean saveBean;
    /**
     * Rebuilt by buildSaveBean with one gradeId-plus-classId string per row, in row order.
     */
    private List<String> selectedKeys = new ArrayList<>();

    /**
     * The list must hold at least one row, since its first row seeds the class cache.
     */
    public GradeClassAdapter2(Context context, List<GradeAndClassBean2> list ) {
        super(context, list);
        classesByGrade.put(list.get(0).gradeData.gradeId,list.get(0).classesData);
    }

    /**
     * Removes a row and re-keys the selections so they follow their rows: with keys 12_0, 7_1 and
     * 9_2, removing row 1 drops 7_1, renames 9_2 to 9_1 and keeps 12_0.
     */
    private void removeItem(int position) {
        list.remove(position);
        Map<String, Integer> shifted = new HashMap<>();
        for (Map.Entry<String, Integer> e : selectedClassIndex.entrySet()) {
            int sep = e.getKey().lastIndexOf('_');
            int row = Integer.parseInt(e.getKey().substring(sep + 1));
            if (row != position) {
                shifted.put(e.getKey().substring(0, sep + 1) + (row > position ? row - 1 : row), e.getValue());
            }
        }
        selectedClassIndex = shifted;
        notifyDataSetChanged();

    }

    /**
     * A null tvGrade selects class mode. The first class adapter is built from the row's own
     * classes, and later taps rebind it to the cached classes of the row's grade. The grade
     * adapter is built once and reused. Tapping while the popup is showing closes it instead.
     */
    private void showPopup(View parent, TextView tvGrade, TextView tvClass,int position) {
        if (tvGrade == null) {
            if(classAdapter==null) {
                classAdapter = new ClassListAdapter(context, list.get(position).classesData);
            } else {
                 String gradeId = list.get(position).gradeData.gradeId;
                 classAdapter.bindData(classesByGrade.get(gradeId));
            }
            popListView.setAdapter(classAdapter);
            classAdapter.setClassTextView(tvClass);
        } else {

            if(gradeAdapter==null) {
                gradeAdapter = new GradeListAdapter(context, gradeList);
            }


            popListView.setAdapter(gradeAdapter);
            gradeAdapter.setGradeTextView(tvGrade);
            gradeAdapter.setClassTextView(tvClass);

        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(parent);
        }
    }

    /**
     * New rows start on the first grade and reuse that grade's cached classes; if none are cached,
     * the row shows an empty class and its class tap only shows a toast.
     */
    private void addRow() {
        GradeAndClassBean2 gcb = new GradeAndClassBean2();
        gcb.gradeData = gradeList.get(0);
        gcb.classesData = classesByGrade.get(gcb.gradeData.gradeId);
        list.add(gcb);
        notifyDataSetChanged();
    }


    /**
     * Clears and refills the list of the bean given to setSaveBean, one entry per row. A row's
     * class is the one at its stored index, or index 0 when nothing is stored; a row without
     * classes yields an entry with only grade and section ids.
     */
    public SaveMangerClassesBean buildSaveBean(){
        saveBean.mangerList.clear();
        selectedKeys.clear();
        for (int i=0;i<list.size();i++) {
            SaveMangerClassesBean.MangerListBean mangerListBean = new SaveMangerClassesBean.MangerListBean();
            GradeListResponse.DataBean currentGrade = list.get(i).gradeData;
            mangerListBean.mangerGradeId = currentGrade.gradeId;
            mangerListBean.sectionId = currentGrade.sectionId;
            if (list.get(i).classesData != null && !list.get(i).classesData.isEmpty()) {
                // Selections are keyed by gradeId plus row position, e.g. grade "12" at row 3
                // gives "12_3".
                ClassResponse.DataBean currentClass = list.get(i).classesData.get(selectedClassIndex.get(currentGrade.gradeId + "_" + i) == null ? 0 : selectedClassIndex.get(currentGrade.gradeId + "_" + i));
                mangerListBean.mangerClassId = currentClass.classId;
                mangerListBean.intoSchoolYear = currentClass.intoSchoolYear;
            }
            saveBean.mangerList.add(mangerListBean);
            selectedKeys.add(mangerListBean.mangerGradeId+mangerListBean.mangerClassId);
        }
        return saveBean;
    }

    public void setSaveBean(SaveMangerClassesBean saveBean) {
        this.saveBean = saveBean;
    }

    public void setGradeList(List<GradeListResponse.DataBean> gradeList) {
        this.gradeList = gradeList;
    }

    public List<String> getSelectedKeys() {
        return selectedKeys;
    }

    /**
     * Holds a recycled row's views so createView looks them up only when inflating.
     */
    public class ViewHolder {
        TextView gradeText;
        LinearLayout gradeLayout;
        TextView classText;
        LinearLayout classLayout;
        ImageView actionIcon;
    }

    /**
     * Sizes the popup at half of the screen width less the m110dp dimension: a 1080 px screen with
     * that dimension at 330 px gives 375 px. The popup closes on outside touches.
     */
    public void initPopup() {
        popView = inflater.inflate(R.layout.pop_item, null);
        popListView = popView.findViewById(R.id.lv_pop);
        int mx = context.getResources().getDimensionPixelOffset(R.dimen.m110dp);
        ScreenUtils.init(context);
        int width = ScreenUtils.getScreenWidth() - mx;
        popupWindow = new PopupWindow(popView, width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popListView);
        popupWindow.setBackgroundDrawable(null);
        popListView.setOnItemClickListener(this);
    }


    /**
     * Listeners capture position, so they are set again on every bind. Row 0 shows the plus icon
     * and adds rows; every other row shows the menus icon and removes itself.
     */
    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        View root;
        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            root = inflater.inflate(R.layout.grade_list_item, parent, false);
            holder.gradeText = root.findViewById(R.id.tv_grade);
            holder.gradeLayout = root.findViewById(R.id.ll_grade);
            holder.classText = root.findViewById(R.id.tv_class);
            holder.classLayout = root.findViewById(R.id.ll_class);
            holder.actionIcon = root.findViewById(R.id.tv_add_or_cancel);
            root.setTag(holder);

        } else {
            root = convertView;
            holder = (ViewHolder) root.getTag();
        }

        final GradeAndClassBean2 bean = list.get(position);
        holder.gradeText.setText(bean.gradeData.gradeName);
        if (bean.classesData != null && !bean.classesData.isEmpty()) {
            // Shows the class at the row's stored index for its current grade, falling back to
            // index 0.
            holder.classText.setText(bean.classesData.get(selectedClassIndex.get(bean.gradeData.gradeId+"_"+position)!=null?selectedClassIndex.get(bean.gradeData.gradeId+"_"+position):0).className);
        } else {
            holder.classText.setText("");
        }
        holder.actionIcon.setBackgroundResource(position == 0 ? R.drawable.plus : R.drawable.menus);
        holder.classLayout.setOnClickListener(v -> {
            // An empty class label means the row has no classes, so a toast replaces the popup.
            if(TextUtils.isEmpty(holder.classText.getText().toString())){
                ToastUtils.showToast(context,"无班级数据");
                return;
            }
            currentPosition = position;
            showPopup(holder.classLayout, null, holder.classText,position);
        });
        holder.gradeLayout.setOnClickListener(v -> {
            currentPosition = position;
            showPopup(holder.gradeLayout, holder.gradeText, holder.classText,position);
        });
        holder.actionIcon.setOnClickListener(v -> {
            currentPosition = position;
            if (position == 0) {
                addRow();
            } else {
                removeItem(position);
            }

        });
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        // The adapter behind the tapped list tells a grade pick from a class pick.
        if (parent.getAdapter() instanceof GradeListAdapter) {
            GradeListResponse.DataBean dataBean = ((GradeListAdapter) parent.getAdapter()).list.get(position);
            final GradeAndClassBean2 row = list.get(currentPosition);
            row.gradeData = dataBean;
            // Classes are cleared before the new grade's list is attached, from the cache or after
            // the reply.
            row.classesData = null;
            notifyDataSetChanged();
            selectedGradeId = dataBean.gradeId;
            List<ClassResponse.DataBean> classesDataList = classesByGrade.get(dataBean.gradeId);
            if (classesDataList == null || classesDataList.isEmpty()) {
                // The adapter's context must be an Activity here, because of this cast.
                ClassListPresenter presenter = new ClassListPresenter((Activity) context);
                UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfo();
                presenter.setUcId(userInfoBean.getUcId());
                presenter.setGradeId(dataBean.gradeId);
                presenter.setToken(userInfoBean.getToken());
                presenter.setSchoolId(userInfoBean.schoolId);
                presenter.setCallback(new ClassListPresenter.ClassListCallback() {
                    @Override
                    public void onClassesLoaded(ClassResponse data) {
                        // Null or unsigned replies leave the row without classes. The reply goes
                        // to the captured row object, so a later tap on another row does not
                        // redirect it.
                        if(data==null){
                            return;
                        }
                        if((!data.sign)){
                            return;
                        }
                        if (data.data != null) {
                            if(selectedGradeId!=null){
                                classesByGrade.put(dataBean.gradeId, data.data);
                            }
                        }
                        // Applied to the row whose grade was picked.
                        row.classesData = data.data;
                        notifyDataSetChanged();
                    }
                });
                presenter.loadClassList();

            }else{
                list.get(currentPosition).classesData = classesDataList;
                notifyDataSetChanged();
            }

        } else {
            // The index is stored under the row's current grade and position, so switching back to
            // a grade restores the class chosen for it at that row.
            String gradeId = list.get(currentPosition).gradeData.gradeId;
            list.get(currentPosition).classesData = classesByGrade.get(gradeId);
            Log.e(logTag, "onItemClick:gradeId " + gradeId + currentPosition);
            selectedClassIndex.put(gradeId+"_"+currentPosition, position);
            notifyDataSetChanged();
        }


    }
}
