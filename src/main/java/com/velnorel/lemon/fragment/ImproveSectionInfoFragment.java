/*
 * Collects a teacher's department and submits it with the earlier profile data. init reads the
 * CommitTeacherInfoBean from the arguments and loads the school's departments into a single-choice
 * list. On complete, the checked row's deptId goes into that bean, which TeacherCourseSaver sends.
 * A successful save opens MainActivity and closes this screen.
 */
package com.velnorel.lemon.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.MainActivity;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.CommitTeacherInfoBean;
import com.velnorel.lemon.bean.DeptBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.DeptPresenter;
import com.velnorel.lemon.presenter.TeacherCourseSaver;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.utils.ToastUtils;

/**
 * 老师完善信息--所在部门：选择部门，连同任课信息一起保存（TeacherCourseSaver），完成后进入主页。
 * 参数 arguments_one：CommitTeacherInfoBean（isTeacherCourse 为 0 时不带任课信息，为 1 时带 dataList）。
 */
public class ImproveSectionInfoFragment extends FragmentBase implements View.OnClickListener, TeacherCourseSaver.SaveListener {

    @ViewInject(R.id.lv_dept)
    ListView deptList;

    private CommitTeacherInfoBean commitTeacherInfoBean;
    /**
     * Empty until the load succeeds; its order matches the list rows, so a checked position
     * indexes it directly.
     */
    private List<DeptBean.DataBean> depts = new ArrayList<>();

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
        UserInfoBean user = SpHelper.getInstance().getUserInfo();
        DeptPresenter presenter = new DeptPresenter(getActivity());
        presenter.setSchoolId(commitTeacherInfoBean.schoolId);
        presenter.setToken(user.getToken());
        presenter.setUcId(user.getUcId());
        presenter.setCallback(response -> {
            // A failed or empty load leaves the list blank, and complete then asks for a
            // department.
            if (getActivity() == null || response == null || !response.sign || response.data == null) return;
            depts = response.data;
            List<String> names = new ArrayList<>();
            for (DeptBean.DataBean dept : depts) names.add(dept.deptName);
            deptList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        });
        presenter.loadDeptList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_back) {
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.complete) {
            int position = deptList.getCheckedItemPosition();
            // Nothing checked gives -1; a position past depts is also refused.
            if (position < 0 || position >= depts.size()) {
                ToastUtils.showToast(getActivity(), "请选择您所在的部门");
                return;
            }
            // The bean passed in is changed in place, then handed to the saver.
            commitTeacherInfoBean.deptId = depts.get(position).deptId;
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
            // A rejection with no msg falls back to "保存失败"; the form stays open for another try.
            ToastUtils.showToast(getActivity(), response.msg == null ? "保存失败" : response.msg);
            return;
        }
        ToastUtils.showToast(getActivity(), "信息已完善");
        getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }
}
