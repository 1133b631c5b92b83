package com.velnorel.lemon.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.MainActivity;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.CommitTeacherInfoBean;
import com.velnorel.lemon.presenter.TeacherCourseSaver;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import jiguang.chat.utils.ToastUtils;

/**
 * 老师完善信息--所在部门：选择部门，连同任课信息一起保存（TeacherCourseSaver），完成后进入主页。
 * 参数 arguments_one：CommitTeacherInfoBean（isTeacherCourse 为 0 时不带任课信息，为 1 时带 dataList）。
 */
public class ImproveSectionInfoFragment extends FragmentBase implements View.OnClickListener, TeacherCourseSaver.SaveListener {

    @ViewInject(R.id.lv_dept)
    ListView deptList;

    private CommitTeacherInfoBean commitTeacherInfoBean;
    private JSONArray depts = new JSONArray();

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_improve_section_info;
    }

    @Override
    protected void init() {
        super.init();
        ViewUtils.inject(this, getView());
        getView().findViewById(R.id.fl_back).setOnClickListener(this);
        getView().findViewById(R.id.complete).setOnClickListener(this);
        commitTeacherInfoBean = (CommitTeacherInfoBean) getArguments().getSerializable("arguments_one");
        deptList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        AddClassListFragment.loadList(getActivity(), "phone/getDeptList",
                AddClassListFragment.schoolParams(commitTeacherInfoBean.schoolId), data -> {
                    if (getActivity() == null || data == null) return;
                    depts = data;
                    deptList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice,
                            AddClassListFragment.names(depts, "deptName")));
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_back) {
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.complete) {
            int position = deptList.getCheckedItemPosition();
            if (position < 0 || position >= depts.size()) {
                ToastUtils.showToast(getActivity(), "请选择您所在的部门");
                return;
            }
            commitTeacherInfoBean.deptId = depts.getJSONObject(position).getString("deptId");
            if (commitTeacherInfoBean.isTeacherCourse == 0) {
                // No course info was chosen: nothing from an earlier visit to the courses page goes.
                commitTeacherInfoBean.dataList = null;
            }
            TeacherCourseSaver saver = new TeacherCourseSaver(getActivity());
            saver.setData(commitTeacherInfoBean);
            saver.setListener(this);
            saver.save();
        }
    }

    @Override
    public void getResult(BaseResponse response) {
        if (response == null || getActivity() == null) {
            return;
        }
        if (!response.sign) {
            ToastUtils.showToast(getActivity(), response.msg == null ? "保存失败" : response.msg);
            return;
        }
        ToastUtils.showToast(getActivity(), "信息已完善");
        getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }
}
