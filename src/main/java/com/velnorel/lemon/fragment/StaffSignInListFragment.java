/*
 * Shows a school's departments for sign-in checking, lets the user drill into one department's
 * signed-in users, and opens a statistics page for one user. init asks DeptListPresenter2 for the
 * departments of the user's org, and getResult(AllDeptResult) fills the RecyclerView with a
 * LowDepartmentAdapter. Tapping a row's right_lay, or the fixed own-department header, goes
 * through getUserWithCheckInByDeptId to SignUserPresenter. Its getResult(SignUserBean) switches
 * the same RecyclerView to a SignUserAdapter and appends a breadcrumb label to the
 * LineBreakLayout. Tapping a breadcrumb calls backToIndexPage, which restores the department
 * adapter; createPresenter must run before any user lookup.
 */
package com.velnorel.lemon.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.SearchUserSignInActivity;
import com.velnorel.lemon.adapter.LowDepartmentAdapter;
import com.velnorel.lemon.adapter.SignUserAdapter;
import com.velnorel.lemon.bean.InstitutionCommonBean;
import com.velnorel.lemon.bean.SignUserBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.presenter.PlaceholderPresenter;
import com.velnorel.lemon.presenter.DeptListPresenter2;
import com.velnorel.lemon.presenter.SignUserPresenter;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.decoration.ItemSpacingDecoration;
import jiguang.chat.entity.AllDeptResult;
import jiguang.chat.entity.DepartmentInfoBean;
import jiguang.chat.view.LineBreakLayout;

/**
 * Des:全员签到
 */
public class StaffSignInListFragment extends FragmentBase implements BaseQuickAdapter
        .OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener,
        PlaceholderPresenter.PlaceholderCallback, DeptListPresenter2.DeptCallback, SignUserPresenter.SignUsersCallback, LineBreakLayout.OnTableItemClickListener {


    @BindView(R.id.lineBreakLayout)
    LineBreakLayout lineBreakLayout;
    @BindView(R.id.rcy_dept_list)
    RecyclerView rcyDeptList;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.item_root)
    FrameLayout itemRoot;
    /**
     * Count view on the own-department header row; init hides it.
     */
    @BindView(R.id.num)
    TextView num;
    private DeptListPresenter2 getOrgAndDepartListPresenter;//获取学校的班级、部门信息
    private LowDepartmentAdapter invitingUserIntoWorkshopAdapter;
    private SignInStatisticFragment signInStatisticFragment;
    private SignUserAdapter userSignInfoAdapter;
    /**
     * True only when the stored login user type equals "Executive"; it decides whether the
     * own-department header row shows on the department list.
     */
    private boolean isExecutive;
    private PlaceholderPresenter orgAndDepartListPresenter;
    //顶级标签的集合
    private List<String> topLables = new ArrayList<>();
    //签到人信息接口逻辑层
    private SignUserPresenter getUsersWithCheckInsByDeptIdPresenter;
    //上次加载的页码
    public int pageIndex;

    /**
     * Set once the department list has loaded; init returns at once while it is true, skipping
     * view setup and the department request.
     */
    private boolean isLoaded;

    /**
     * Creates the SignUserPresenter lazily and registers this fragment as its callback; later
     * calls reuse it, so the dept id and keyword set before a load stay on one object.
     */
    private void createPresenter() {
        if (getUsersWithCheckInsByDeptIdPresenter == null) {
            getUsersWithCheckInsByDeptIdPresenter = new SignUserPresenter(getActivity());
            getUsersWithCheckInsByDeptIdPresenter.setListener(this);
        }
    }

    /**
     * 获取某个部门下的所有签到人员
     *
     * @param deptClassId
     * @param deptClassName
     */
    private void getUserWithCheckInByDeptId(String deptClassId, String deptClassName) {
        // getUserWithCheckInByDeptId uses the presenter field without a null check, so callers run
        // createPresenter first. The keyword is stored on the presenter, not returned with the
        // result; getResult(SignUserBean) reads it back to name the new breadcrumb label.
        getUsersWithCheckInsByDeptIdPresenter.setDeptId(deptClassId);
        getUsersWithCheckInsByDeptIdPresenter.setKeyword(deptClassName);
        getUsersWithCheckInsByDeptIdPresenter.loadSignUsers();
    }

    /**
     * 根据id进入签到统计页
     *
     * @param bean
     */
    private void intoStatisticPage(SignUserBean.DatasBean bean) {
        // One statistics fragment is reused; each tap replaces its arguments with the tapped
        // user's id under "argument_one".
        if (signInStatisticFragment == null) {
            signInStatisticFragment = new SignInStatisticFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("argument_one", bean.userId);
        signInStatisticFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.container, signInStatisticFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding to the back stack lets the back key return to this list instead of leaving the
        // activity.
        transaction.addToBackStack(null);
        transaction.commit();


    }

    /**
     * 根据name返回首页标签布局
     *
     * @param keywords
     */
    public void backToIndexPage(String keywords) {
        // Clear then add leaves only the tapped label, e.g. labels [全部, X] with 全部 tapped become
        // [全部].
        topLables.clear();
        topLables.add(keywords);
        lineBreakLayout.setLables(topLables, true);
        itemRoot.setVisibility(isExecutive ? View.VISIBLE : View.GONE);
        // Reattaches the department adapter built on first load without requesting the departments
        // again.
        rcyDeptList.setAdapter(invitingUserIntoWorkshopAdapter);
        pageIndex = 0;

    }

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_staff_sign_in_list;
    }

    /**
     * 全员签到列表页
     *
     * @param result
     */
    @Override
    public void getResult(AllDeptResult result) {

        // A null result counts as a failed request and only shows an error toast.
        if (result == null) {
            RxToast.error(getActivity(), "请求服务器失败").show();
            return;
        }

        if (result.sign) {
            // The adapter is built only on the first successful result; later successful results
            // leave its data unchanged.
            if (invitingUserIntoWorkshopAdapter == null) {
                invitingUserIntoWorkshopAdapter = new LowDepartmentAdapter(R.layout.label_select_level_one_item, result.getDepartmentList(), true);
                invitingUserIntoWorkshopAdapter.setOnItemChildClickListener(this);
                rcyDeptList.setAdapter(invitingUserIntoWorkshopAdapter);
            }
            isLoaded = true;
        } else {
            RxToast.error(getActivity(), "获取全员签到列表失败").show();
        }
    }

    /**
     * When the list is non-empty, the first entry's department id is loaded under the "本级部门"
     * keyword; a null bean is ignored without a toast.
     */
    public void getResult(InstitutionCommonBean bean) {
        if (bean != null) {
            if (bean.isSign()) {
                List<InstitutionCommonBean.DataBean> data = bean.getData();
                if (!data.isEmpty()) {
                    getUserWithCheckInByDeptId(data.get(0).getDepartmentId(), "本级部门");
                }

            } else {
                RxToast.error(getActivity(), bean.msg).show();
            }
        }


    }

    /**
     * 获取某个部门下的所有签到人员
     *
     * @param result
     */
    @Override
    public void getResult(SignUserBean result) {
        if (result == null) {
            RxToast.error(getActivity(), "从服务器获取数据失败").show();
            return;
        }
        if (result.sign) {
            if (result.sign) {

                // The keyword set before the request becomes a new breadcrumb, so repeated drills
                // append: [全部] then a department named X gives [全部, X].
                String keywords = getUsersWithCheckInsByDeptIdPresenter.getKeyword();
                topLables.add(keywords);
                // The own-department header is hidden when the user list is the own department
                // itself (keyword 本级部门) and shown for any other department, whatever isExecutive
                // is.
                itemRoot.setVisibility(!"本级部门".equals(keywords) ? View.VISIBLE : View.GONE);
                lineBreakLayout.setLables(topLables, true);
                // The first load creates the user adapter and its item click listener. Later loads
                // reattach it, because the RecyclerView may be showing the department adapter, and
                // then replace its data.
                if (userSignInfoAdapter == null) {
                    userSignInfoAdapter = new SignUserAdapter(R.layout.user_sign_in_item, result.datas);
                    userSignInfoAdapter.setOnItemClickListener(this);
                    rcyDeptList.setAdapter(userSignInfoAdapter);
                } else {
                    rcyDeptList.setAdapter(userSignInfoAdapter);
                    userSignInfoAdapter.setNewData(result.datas);

                }
                pageIndex = 1;
            }

        } else {
            RxToast.error(getActivity(), result.msg).show();

        }
    }

    @Override
    protected void init() {
        if (isLoaded) {
            return;
        }
        tvName.setText("本级部门");
        num.setVisibility(View.GONE);
        UserInfoBean userInfo = SpHelper.getInstance().getUserInfo();
        // Only the exact string "Executive" matches; any other type, including null, gives false
        // because equals is called on the literal.
        isExecutive = "Executive".equals(userInfo.getLoginUserType());
        itemRoot.setVisibility(isExecutive ? View.VISIBLE : View.GONE);
        rcyDeptList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.m1dp));
        itemSpacingDecoration.setBottomEnabled(true);
        rcyDeptList.addItemDecoration(itemSpacingDecoration);
        //顶级标签的集合
        topLables.add("全部");
        lineBreakLayout.setLables(topLables, true);
        lineBreakLayout.setListener(this);
        if (getOrgAndDepartListPresenter == null) {
            getOrgAndDepartListPresenter = new DeptListPresenter2(getActivity());
            getOrgAndDepartListPresenter.setListener(this);
        }

        getOrgAndDepartListPresenter.setOrgId(userInfo.getOrgId());//设置当前用户的orgid
        getOrgAndDepartListPresenter.loadDepartments();//全员签到列表
    }

    /**
     * 选择班级和部门之后获取相关的人员的userId和Name
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // The cast holds because this child-click listener is registered only on the
        // LowDepartmentAdapter.
        LowDepartmentAdapter departmentAdapter = (LowDepartmentAdapter) adapter;
        switch (view.getId()) {
            case R.id.right_lay:
                // Must run before getUserWithCheckInByDeptId, which uses the presenter without a
                // null check.
                createPresenter();//创建presenter
                DepartmentInfoBean.LowDepartmentListBean bean= (DepartmentInfoBean.LowDepartmentListBean) departmentAdapter.getItem(position);
                getUserWithCheckInByDeptId(bean.getDepartmentId(), bean.getDepartmentName());
                break;
        }


    }


    /**
     * 根据id进入签到统计页
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the SignUserAdapter registers this item listener, so the cast matches each call.
        SignUserAdapter infoAdapter = (SignUserAdapter) adapter;
        SignUserBean.DatasBean item = (SignUserBean.DatasBean) infoAdapter.getItem(position);
        intoStatisticPage(item);
    }


    @Override
    public void onTableItemClickListener(String keywords, int position) {
        // Any breadcrumb tap returns to the department list with that label alone; the position
        // argument is ignored.
        backToIndexPage(keywords);
    }


    /**
     * 根据姓名来查询某个学生、老师
     */
    @OnClick(R.id.common_search_layout)
    public void onViewClicked() {
        // Searching by name happens in a separate activity, not in this list.
        startActivity(new Intent(getActivity(), SearchUserSignInActivity.class));
    }

    @OnClick(R.id.right_lay)
    public void onViewNextClicked() {
        /**
         * 进入下一级
         */

        createPresenter();//创建presenter
        // The user's own department id comes from stored user info, not from the loaded department
        // list.
        String depId = SpHelper.getInstance().getUserInfo().getDeptId();
        // When that id is null or empty, the method returns without loading any users.
        if (TextUtils.isEmpty(depId)) {
            if (orgAndDepartListPresenter == null) {
                orgAndDepartListPresenter = new PlaceholderPresenter(getActivity());
                orgAndDepartListPresenter.setCallback(this);//设置层级的回调
            }
            return;
        } else {
            // Passing 本级部门 as the keyword makes getResult(SignUserBean) hide the own-department
            // header while this list shows.
            getUserWithCheckInByDeptId(depId, "本级部门");//获取本级部门的所有人员的签到信息
        }

    }


}
