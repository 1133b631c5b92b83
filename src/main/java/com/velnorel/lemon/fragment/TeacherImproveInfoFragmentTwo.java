/*
 * Second step of profile completion, asking whether to add teaching-course info. init takes the
 * CommitTeacherInfoBean passed under "arguments_one" and fills its user id, token and ucId from
 * stored user info. The Yes and No handlers set isTeacherCourse to 1 or 0, and nextStep forwards
 * the same bean to AddteachingInfofragment or ImproveSectionInfoFragment.
 */
package com.velnorel.lemon.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.CommitTeacherInfoBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;

/**
 * Des:老师权限--完善信息、任课信息
 */
public class TeacherImproveInfoFragmentTwo extends FragmentBase  {

    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.tv_page_index)
    TextView tvPageIndex;

    private String schoolId;

    //完善信息主界面传过来的数据模型
    private CommitTeacherInfoBean commitTeacherInfoBean;

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_teacher_improve_info;
    }

    @Override
    protected void init() {
        /**
         * 是否添加老师的任课信息
         */
        tvPageIndex.setText("2");
        tvRole.setText("是否添加任课信息");
        Bundle arguments = getArguments();
        // The cast requires the previous step to have sent a CommitTeacherInfoBean under this key
        // before the fragment is shown.
        commitTeacherInfoBean = (CommitTeacherInfoBean) arguments.getSerializable("arguments_one");
        UserInfoBean userById = SpHelper.getInstance().getUserInfo();
        commitTeacherInfoBean.userId = userById.getUserId();
        commitTeacherInfoBean.token = userById.getToken();
        commitTeacherInfoBean.ucId = userById.getUcId();
    }

    private void nextStep(Fragment fragmentTwo) {
        FragmentManager supportFragmentManager = getFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // The same bean instance moves on, so later steps see the user fields set in init and the
        // course flag.
        bundle.putSerializable("arguments_one", commitTeacherInfoBean);
        fragmentTwo.setArguments(bundle);
        transaction.replace(R.id.container, fragmentTwo);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @OnClick(R.id.fl_back)
    public void onViewClicked() {

        // Pops this step off the back stack, returning to the first step, unlike the first step's
        // back, which finishes the activity.
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.tv_no)
    public void onTvNoClicked() {
        //不添加任课信息，直接进入完善信息需要的界面
        ImproveSectionInfoFragment infoFragmentTwo = new ImproveSectionInfoFragment();
        // 0 marks that no teaching courses are added; Yes sets 1 before opening the course screen.
        commitTeacherInfoBean.isTeacherCourse = 0;
        nextStep(infoFragmentTwo);
    }

    @OnClick(R.id.tv_yes)
    public void onTvYesClicked() {
        //添加任课信息
        //进入任课信息界面
        AddteachingInfofragment infofragment = new AddteachingInfofragment();
        commitTeacherInfoBean.isTeacherCourse = 1;
        nextStep(infofragment);
    }

}
