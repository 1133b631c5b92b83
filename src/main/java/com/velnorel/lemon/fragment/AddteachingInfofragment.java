package com.velnorel.lemon.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.CommitTeacherInfoBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jiguang.chat.utils.ToastUtils;

/**
 * 老师完善信息--任课信息：选科目、年级、班级，逐条添加（点一条可删除），再进入选择部门页 ImproveSectionInfoFragment 保存。
 * 参数 arguments_one：CommitTeacherInfoBean（isTeacherCourse = 1）。
 */
public class AddteachingInfofragment extends FragmentBase implements View.OnClickListener {

    @ViewInject(R.id.sp_subject)
    Spinner subjectSpinner;
    @ViewInject(R.id.sp_grade)
    Spinner gradeSpinner;
    @ViewInject(R.id.sp_class)
    Spinner classSpinner;
    @ViewInject(R.id.lv_teaching)
    ListView teachingList;

    private CommitTeacherInfoBean commitTeacherInfoBean;
    private JSONArray subjects = new JSONArray();
    private JSONArray grades = new JSONArray();
    private JSONArray classes = new JSONArray();
    private JSONObject currentGrade;
    private final List<String> teachingNames = new ArrayList<>();
    private ArrayAdapter<String> teachingAdapter;

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_addteaching_info;
    }

    @Override
    protected void init() {
        super.init();
        ViewUtils.inject(this, getView());
        getView().findViewById(R.id.fl_back).setOnClickListener(this);
        getView().findViewById(R.id.tv_add).setOnClickListener(this);
        getView().findViewById(R.id.next_step).setOnClickListener(this);
        commitTeacherInfoBean = (CommitTeacherInfoBean) getArguments().getSerializable("arguments_one");
        if (commitTeacherInfoBean.dataList == null) {
            commitTeacherInfoBean.dataList = new ArrayList<>();
        }
        teachingNames.clear();
        for (CommitTeacherInfoBean.DataListBean item : commitTeacherInfoBean.dataList) {
            teachingNames.add(label(item));
        }
        teachingAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, teachingNames);
        teachingList.setAdapter(teachingAdapter);
        teachingList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            commitTeacherInfoBean.dataList.remove(position);
            teachingNames.remove(position);
            teachingAdapter.notifyDataSetChanged();
        });
        gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadClasses(grades.getJSONObject(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Map<String, String> params = AddClassListFragment.schoolParams(commitTeacherInfoBean.schoolId);
        AddClassListFragment.loadList(getActivity(), "phone/getSubjectsBySchoolId", params, data -> {
            if (getActivity() == null || data == null) return;
            subjects = data;
            subjectSpinner.setAdapter(spinnerAdapter(AddClassListFragment.names(subjects, "subjectName")));
        });
        AddClassListFragment.loadList(getActivity(), "phone/getGradeList", params, data -> {
            if (getActivity() == null || data == null) return;
            grades = data;
            gradeSpinner.setAdapter(spinnerAdapter(AddClassListFragment.names(grades, "gradeName")));
        });
    }

    private ArrayAdapter<String> spinnerAdapter(List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void loadClasses(final JSONObject grade) {
        currentGrade = grade;
        classes = new JSONArray();
        classSpinner.setAdapter(spinnerAdapter(new ArrayList<>()));
        Map<String, String> params = AddClassListFragment.schoolParams(commitTeacherInfoBean.schoolId);
        params.put("gradeId", grade.getString("gradeId"));
        AddClassListFragment.loadList(getActivity(), "phone/getClassList", params, data -> {
            // A reply for a grade that is no longer chosen is dropped.
            if (getActivity() == null || data == null || grade != currentGrade) return;
            classes = data;
            classSpinner.setAdapter(spinnerAdapter(AddClassListFragment.names(classes, "className")));
        });
    }

    /**
     * Subject "数学", grade "三年级" and class "2班" give "数学  三年级2班".
     */
    private String label(CommitTeacherInfoBean.DataListBean item) {
        return item.subjectName + "  " + item.gradeName + item.className;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_back) {
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.tv_add) {
            addTeaching();
        } else if (v.getId() == R.id.next_step) {
            if (commitTeacherInfoBean.dataList.isEmpty()) {
                ToastUtils.showToast(getActivity(), "请添加任课信息");
                return;
            }
            ImproveSectionInfoFragment sectionInfoFragment = new ImproveSectionInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("arguments_one", commitTeacherInfoBean);
            sectionInfoFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, sectionInfoFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * 添加一条任课信息：所选科目、年级、班级
     */
    private void addTeaching() {
        int subject = subjectSpinner.getSelectedItemPosition();
        int clazz = classSpinner.getSelectedItemPosition();
        if (subject < 0 || subject >= subjects.size() || currentGrade == null || clazz < 0 || clazz >= classes.size()) {
            ToastUtils.showToast(getActivity(), "请选择科目、年级和班级");
            return;
        }
        JSONObject subjectRow = subjects.getJSONObject(subject);
        JSONObject classRow = classes.getJSONObject(clazz);
        CommitTeacherInfoBean.DataListBean item = new CommitTeacherInfoBean.DataListBean();
        item.subjectId = subjectRow.getString("subjectId");
        item.subjectName = subjectRow.getString("subjectName");
        item.gradeId = currentGrade.getString("gradeId");
        item.gradeName = currentGrade.getString("gradeName");
        item.sectionId = currentGrade.getString("sectionId");
        item.sectionName = currentGrade.getString("sectionName");
        item.classId = classRow.getString("classId");
        item.className = classRow.getString("className");
        item.intoSchoolYear = classRow.getString("intoSchoolYear");
        for (CommitTeacherInfoBean.DataListBean added : commitTeacherInfoBean.dataList) {
            if (label(added).equals(label(item))) {
                ToastUtils.showToast(getActivity(), "该任课信息已添加");
                return;
            }
        }
        commitTeacherInfoBean.dataList.add(item);
        teachingNames.add(label(item));
        teachingAdapter.notifyDataSetChanged();
    }
}
