/*
 * Builds the teacher's list of taught classes: subjects and grades load into spinners, choosing a
 * grade loads its classes into a third spinner, and add appends the chosen subject, grade and
 * class to commitTeacherInfoBean.dataList. teachingNames holds each item's label at the same
 * index, so the list view, removal by tap and the duplicate check stay in step. Next step needs at
 * least one item and hands the same bean, list included, to ImproveSectionInfoFragment.
 */
package com.velnorel.lemon.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.ClassResponse;
import com.velnorel.lemon.bean.CommitTeacherInfoBean;
import com.velnorel.lemon.bean.GradeListResponse;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.ClassListPresenter;
import com.velnorel.lemon.presenter.GradeListPresenter;
import com.velnorel.lemon.presenter.SubjectListPresenter;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Edited in place: the items added here ride on this same bean to the section page.
     */
    private CommitTeacherInfoBean commitTeacherInfoBean;
    private List<GradeListResponse.DataBean> subjects = new ArrayList<>();
    private List<GradeListResponse.DataBean> grades = new ArrayList<>();
    private List<ClassResponse.DataBean> classes = new ArrayList<>();
    /**
     * The grade whose classes are loading or shown; addTeaching reads grade and section from it.
     */
    private GradeListResponse.DataBean currentGrade;
    /**
     * Kept index-for-index with dataList; every add and remove touches both.
     */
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
        // Made non-null so add, remove and the duplicate loop never meet a null list.
        if (commitTeacherInfoBean.dataList == null) {
            commitTeacherInfoBean.dataList = new ArrayList<>();
        }
        teachingNames.clear();
        // Rebuilt from dataList each time init runs, so the rows match whatever the bean already
        // holds.
        for (CommitTeacherInfoBean.DataListBean item : commitTeacherInfoBean.dataList) {
            teachingNames.add(label(item));
        }
        teachingAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, teachingNames);
        teachingList.setAdapter(teachingAdapter);
        teachingList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // Tapping a row deletes it; the same position is removed from both lists to keep them
            // aligned.
            commitTeacherInfoBean.dataList.remove(position);
            teachingNames.remove(position);
            teachingAdapter.notifyDataSetChanged();
        });
        gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting the grade adapter selects the first grade and reports it here, so its
                // classes load with no tap.
                loadClasses(grades.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        UserInfoBean user = SpHelper.getInstance().getUserInfo();
        SubjectListPresenter subjectPresenter = new SubjectListPresenter(getActivity());
        subjectPresenter.setSchoolId(commitTeacherInfoBean.schoolId);
        subjectPresenter.setToken(user.getToken());
        subjectPresenter.setUcId(user.getUcId());
        subjectPresenter.setListener(response -> {
            // Drops failed replies and those arriving after the fragment left its activity;
            // subjects is replaced whole so spinner positions index it.
            if (getActivity() == null || response == null || !response.sign || response.data == null) return;
            subjects = response.data;
            List<String> names = new ArrayList<>();
            for (GradeListResponse.DataBean subject : subjects) names.add(subject.subjectName);
            // The spinner gets names in subjects order, so its selected position indexes subjects.
            subjectSpinner.setAdapter(spinnerAdapter(names));
        });
        subjectPresenter.loadSubjects();
        GradeListPresenter gradePresenter = new GradeListPresenter(getActivity());
        gradePresenter.setSchoolId(commitTeacherInfoBean.schoolId);
        gradePresenter.setToken(user.getToken());
        gradePresenter.setUserCenterId(user.getUcId());
        gradePresenter.setCallback(response -> {
            // Same rule as for subjects; the two requests run independently and either may answer
            // first.
            if (getActivity() == null || response == null || !response.sign || response.data == null) return;
            grades = response.data;
            List<String> names = new ArrayList<>();
            for (GradeListResponse.DataBean grade : grades) names.add(grade.gradeName);
            gradeSpinner.setAdapter(spinnerAdapter(names));
        });
        gradePresenter.loadGradeList();
    }

    private ArrayAdapter<String> spinnerAdapter(List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names);
        // Closed spinners use simple_spinner_item, open ones the dropdown row.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void loadClasses(final GradeListResponse.DataBean grade) {
        currentGrade = grade;
        // Classes are emptied at once, so until the new reply lands addTeaching finds no class and
        // cannot pair an old grade's class with the new grade.
        classes = new ArrayList<>();
        classSpinner.setAdapter(spinnerAdapter(new ArrayList<>()));
        UserInfoBean user = SpHelper.getInstance().getUserInfo();
        ClassListPresenter presenter = new ClassListPresenter(getActivity());
        presenter.setSchoolId(commitTeacherInfoBean.schoolId);
        presenter.setToken(user.getToken());
        presenter.setUcId(user.getUcId());
        presenter.setGradeId(grade.gradeId);
        presenter.setCallback(response -> {
            // A reply for a grade that is no longer chosen is dropped.
            if (getActivity() == null || response == null || !response.sign || response.data == null || grade != currentGrade) return;
            classes = response.data;
            List<String> names = new ArrayList<>();
            for (ClassResponse.DataBean clazz : classes) names.add(clazz.className);
            classSpinner.setAdapter(spinnerAdapter(names));
        });
        presenter.loadClassList();
    }

    /**
     * Subject "数学", grade "三年级" and class "2班" give "数学  三年级2班".
     */
    private String label(CommitTeacherInfoBean.DataListBean item) {
        // Also the duplicate key; a missing name shows as "null" in it.
        return item.subjectName + "  " + item.gradeName + item.className;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_back) {
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.tv_add) {
            addTeaching();
        } else if (v.getId() == R.id.next_step) {
            // At least one item is required before the section page.
            if (commitTeacherInfoBean.dataList.isEmpty()) {
                ToastUtils.showToast(getActivity(), "请添加任课信息");
                return;
            }
            ImproveSectionInfoFragment sectionInfoFragment = new ImproveSectionInfoFragment();
            Bundle bundle = new Bundle();
            // The same bean goes on with its dataList; back returns here through the back stack.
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
        // Nothing selected reports -1; the size checks also catch the empty class list between a
        // grade change and its reply.
        if (subject < 0 || subject >= subjects.size() || currentGrade == null || clazz < 0 || clazz >= classes.size()) {
            ToastUtils.showToast(getActivity(), "请选择科目、年级和班级");
            return;
        }
        // Subjects arrive as GradeListResponse.DataBean rows, read here for their subject fields.
        GradeListResponse.DataBean subjectRow = subjects.get(subject);
        ClassResponse.DataBean classRow = classes.get(clazz);
        CommitTeacherInfoBean.DataListBean item = new CommitTeacherInfoBean.DataListBean();
        item.subjectId = subjectRow.subjectId;
        item.subjectName = subjectRow.subjectName;
        // Grade and section come from currentGrade, which matches the class spinner because stale
        // class replies are dropped.
        item.gradeId = currentGrade.gradeId;
        item.gradeName = currentGrade.gradeName;
        item.sectionId = currentGrade.sectionId;
        item.sectionName = currentGrade.sectionName;
        item.classId = classRow.classId;
        item.className = classRow.className;
        item.intoSchoolYear = classRow.intoSchoolYear;
        // Duplicates are found by label text: 数学 with 三年级2班 already listed is refused even if the
        // chosen ids differ.
        for (CommitTeacherInfoBean.DataListBean added : commitTeacherInfoBean.dataList) {
            if (label(added).equals(label(item))) {
                ToastUtils.showToast(getActivity(), "该任课信息已添加");
                return;
            }
        }
        // Appended to both lists at the end, so indexes stay matched.
        commitTeacherInfoBean.dataList.add(item);
        teachingNames.add(label(item));
        teachingAdapter.notifyDataSetChanged();
    }
}
