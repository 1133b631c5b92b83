/*
 * First step of a teacher's profile completion, asking whether the teacher is a class head. init
 * prepares a SaveMangerClassesBean with the stored user id and school id. Yes sets isClassManger
 * to 1 and opens AddClassListFragment; No builds a CommitTeacherInfoBean holding the school id and
 * opens TeacherImproveInfoFragmentTwo. nextStep uses that flag to pick which bean goes under
 * "arguments_one", then replaces the container in a transaction added to the back stack.
 */
package com.velnorel.lemon.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.CommitTeacherInfoBean;
import com.velnorel.lemon.bean.ImproveInfoBean;
import com.velnorel.lemon.bean.SaveMangerClassesBean;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.presenter.ManagerClassesSaver;

/**
 * Des:老师权限--完善信息
 */
public class TeacherImproveInfoFragment extends FragmentBase  {
    @BindView(R.id.fl_back)
    FrameLayout flBack;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.tv_page_index)
    TextView tvPageIndex;
    private String schoolId;

    private ImproveInfoBean improveInfoBean;

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_teacher_improve_info;
    }

    @Override
    protected void init() {
        /**
         * 完善老师信息
         */
        flBack.setVisibility(View.VISIBLE);
        tvPageIndex.setText("1");
        tvRole.setText("是否添加班主任信息");
        // The school id is read once here and copied into whichever bean the user's choice
        // produces.
        schoolId = SpHelper.getInstance().getUserInfo().schoolId;
        saveMangerClassesBean = new SaveMangerClassesBean();
        saveMangerClassesBean.userId = SpHelper.getInstance().getUserInfo().getUserId();
        saveMangerClassesBean.schoolId = schoolId;
        // The back button ends up invisible on this first step while still taking its space in the
        // layout.
        flBack.setVisibility(View.INVISIBLE);
    }


    private SaveMangerClassesBean saveMangerClassesBean;
    private CommitTeacherInfoBean commitTeacherInfoBean;



    private ManagerClassesSaver saveMangerClassessPresenter;

    private void nextStep(Fragment fragmentTwo) {
        FragmentManager supportFragmentManager = getFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // The flag picks the bean: 1 sends the class-head bean, and any other value sends the bean
        // built in onTvNoClicked.
        bundle.putSerializable("arguments_one", saveMangerClassesBean.isClassManger == 1?saveMangerClassesBean:commitTeacherInfoBean);
        fragmentTwo.setArguments(bundle);
        transaction.replace(R.id.container, fragmentTwo);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }



    @OnClick(R.id.fl_back)
    public void onViewClicked() {
        // Back closes the whole hosting activity instead of popping a fragment.
        getActivity().finish();
    }

    @OnClick(R.id.tv_no)
    public void onTvNoClicked() {
        //不是班主任，进入是否添加任课信息界面
        TeacherImproveInfoFragmentTwo infoFragmentTwo = new TeacherImproveInfoFragmentTwo();
        // Each No tap makes a new teacher bean carrying only the school id; the next step fills in
        // the user fields.
        commitTeacherInfoBean = new CommitTeacherInfoBean();
        commitTeacherInfoBean.schoolId = schoolId;
        nextStep(infoFragmentTwo);
    }

    @OnClick(R.id.tv_yes)
    public void onTvYesClicked() {
        //是班主任， 添加班级信息
        //进入班级列表界面
        AddClassListFragment classListFragment = new AddClassListFragment();
        saveMangerClassesBean.isClassManger = 1;//用来区分是否为班主任
        nextStep(classListFragment);

    }

}
