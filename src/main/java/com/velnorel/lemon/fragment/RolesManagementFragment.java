/*
 * Lists every role tied to the stored user's mobile number and switches the logged-in account to
 * the role the user taps. onResume asks a MobileCheckPresenter for the roles. Its reply arrives in
 * getResult, which marks the role matching the stored login type and fills or refreshes the
 * StudentListAdapter. A row tap moves the selection mark and calls refreshRoleInfo, which logs in
 * as that role through a TypeChooseLoginPresenter. The login callback updates the cached account
 * list and the stored user, re-registers push and chat, may switch server addresses, and opens
 * MainActivity. The callbacks and the add-role button share currentUserRolesList and
 * lastSelectedPostion.
 */
package com.velnorel.lemon.fragment;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.MainActivity;
import com.velnorel.lemon.adapter.StudentListAdapter;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse.DataBean;
import com.velnorel.lemon.bean.DomainShortBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.ImAccountHelper;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.presenter.MobileCheckPresenter;
import com.velnorel.lemon.presenter.TypeChooseLoginPresenter;
import com.velnorel.lemon.presenter.ParamHolder;
import com.velnorel.lemon.push.JPushRegistrar;
import com.galtalin.baselib.views.HeaderView;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jiguang.chat.entity.NotifyRefreshEevent;
import jiguang.chat.model.MessageEvents;
import jiguang.chat.utils.AppConfig;
import jiguang.chat.utils.ToastUtils;

/**
 * 角色管理
 */

public class RolesManagementFragment extends FragmentBase implements StudentListAdapter.StudentItemClickListener, MobileCheckPresenter.MobileCheckCallback {

    @BindView(R.id.header_view)
    HeaderView headerView;
    @BindView(R.id.lv_roles_list)
    ListView lvRolesList;
    @BindView(R.id.fl_loading)
    View loadingView;

    private MobileCheckPresenter getRolesListPresenter;
    private StudentListAdapter rolesAdapter;


    /**
     * Starts empty, so onViewClicked can loop over it before any response arrives; getResult
     * replaces it with the response's own list.
     */
    private List<DataBean> currentUserRolesList = new ArrayList<>();
    /**
     * Row that carries the selection mark; it is 0 until getResult finds the stored login type,
     * and onItemClickListener clears the mark here before moving it.
     */
    private int lastSelectedPostion;
    private String TAG = getClass().getSimpleName();

    /**
     * @param dataBean
     * 选中角色之后查询该角色对应的学生(老师)详细信息

     */
    private void refreshRoleInfo(final DataBean dataBean) {
        showLoading();
        // A fresh presenter is built for each tap and set up with the tapped role's type and
        // mobile; the login() call at the end of this method starts the request.
        selectRoleAndLoginPresenter = new TypeChooseLoginPresenter(getActivity());
        selectRoleAndLoginPresenter.setType(dataBean.type);
        selectRoleAndLoginPresenter.setMobile(dataBean.mobile);
        selectRoleAndLoginPresenter.setListener(new TypeChooseLoginPresenter.LoginListener() {

            @Override
            public void getResult(UserInfoBean bean) {
                // The overlay shown at the start of refreshRoleInfo is hidden before any check, so
                // it also disappears on failure.
                hideLoading();
                if (getActivity() == null)
                    return;
                // A null bean and a bean without a user id are both treated as a failed lookup,
                // and the fragment stays on the list.
                if (bean == null) {
                    ToastUtils.show(getActivity(), "获取角色信息失败");
                    return;
                }
                if (TextUtils.isEmpty(bean.getUserId())) {
                    ToastUtils.show(getActivity(), "获取角色信息失败");
                    return;
                }

                ParamHolder paramHolder = new ParamHolder(getActivity());
                paramHolder.setFirstValue(dataBean.type);
                paramHolder.setSecondValue(bean.getUcId());
                paramHolder.setListener(new ParamHolder.HolderListener() {
                });
                // Updates the cached "account" list keyed by ucId: every entry with the same ucId
                // is overwritten, and the bean is appended only when none matched, so [A, B] with
                // B's ucId returned becomes [A, new B].
                boolean hasCached = false;
                List<UserInfoBean> list = SpHelper.getInstance().getList("account", UserInfoBean.class);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUcId().equals(bean.getUcId())) {
                        list.set(i, bean);
                        hasCached = true;
                    }
                }
                if (!hasCached) {
                    list.add(bean);
                }
                SpHelper.getInstance().putList("account", list);

                // The old chat session is logged out before push registration and chat login run
                // for the new user id; then the bean becomes the stored current user.
                JMessageClient.logout();
                JPushRegistrar.registerDevice(getActivity(), bean.getUserId());
                ImAccountHelper.login(bean.getImUserId(), bean.getUserName(), null);
                SpHelper.getInstance().setUserInfo(bean);
                // Server addresses saved for this user id are applied only when an entry exists
                // and the current domain name is empty or different, so a matching domain leaves
                // all three URLs untouched.
                if (!TextUtils.isEmpty(bean.getUserId())){
                    String domainName = AppConfig.getDomainName();
                    DomainShortBean domainShortBean = DomainShortBean.getDomainShortBeanByUserId(bean.getUserId());
                    if (domainShortBean != null && (TextUtils.isEmpty(domainName) || !domainName.equals(domainShortBean.getDomainName()))) {
                        AppConfig.setDomainName(domainShortBean.getDomainName());
                        AppConfig.setBaseUrl(domainShortBean.getBaseUrl());
                        AppConfig.setAppBaseUrl(domainShortBean.getAppBaseUrl());
                    }
                }
                // Opens the main screen, then posts two events so subscribers refresh for the new
                // account.
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                EventBus.getDefault().post(new NotifyRefreshEevent(true));
                EventBus.getDefault().post(new MessageEvents.NoticeFresh());

            }
        });
        selectRoleAndLoginPresenter.login();
    }

    private TypeChooseLoginPresenter selectRoleAndLoginPresenter;

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_roles_management;
    }

    /**
     * 获取用户角色列表的回调
     */
    @Override
    public void getResult(CheckVertifyCodeResponse responseBean) {
        // Drops replies that arrive after the fragment has left its activity.
        if (getActivity() == null)
            return;
        if (responseBean == null) {
            ToastUtils.show(getActivity(), "获取角色列表失败");
            return;
        }
        // A null data list keeps the previous roles; the assignment runs before the sign check, so
        // a failed reply that carries data still replaces the list without redrawing it.
        if (responseBean.data != null) {
            currentUserRolesList = responseBean.data;
        }
        if (!responseBean.sign) {
            ToastUtils.show(getActivity(), responseBean.msg);
            return;
        }
        // Marks each role whose type equals the stored login type; with types [Teacher, Guardian]
        // and login type Guardian, lastSelectedPostion becomes 1.
        final UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfo();
        for (int i = 0; i < currentUserRolesList.size(); i++) {
            DataBean dataBean = currentUserRolesList.get(i);
            if (dataBean.type.equals(userInfoBean.getLoginUserType())) {
                dataBean.isSelected = true;
                lastSelectedPostion = i;
            }
        }
        // The first reply creates the adapter and registers this fragment for row clicks; later
        // replies (one per onResume) only rebind.
        if (rolesAdapter == null) {
            rolesAdapter = new StudentListAdapter(getActivity(), currentUserRolesList);
            lvRolesList.setAdapter(rolesAdapter);

            rolesAdapter.setListener(this);
        } else {

            rolesAdapter.bindData(currentUserRolesList);
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void init() {

        headerView.setText(R.id.header_title, "角色管理")
                .setOnClickListener(R.id.header_left_btn, v -> getActivity().finish());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().finish();
    }

    /***
     * ListView的Item点击监听，切换角色
     */
    @Override
    public void onItemClickListener(int position) {
        // The bounds check below skips clearing an index from an earlier, longer list, e.g.
        // lastSelectedPostion 3 after the list shrank to 2 entries.
        final DataBean dataBean = rolesAdapter.list.get(position);
        dataBean.isSelected = true;
        if (lastSelectedPostion != position && lastSelectedPostion < rolesAdapter.list.size()) {
            rolesAdapter.list.get(lastSelectedPostion).isSelected = false;
        }
        lastSelectedPostion = position;
        // Rebinding redraws the moved mark before the login request starts.
        rolesAdapter.bindData(rolesAdapter.list);
        refreshRoleInfo(dataBean);
    }

    @Override
    public void onRemoveItemClicked(int position) {

    }

    /**
     * 初始化
     */
    @Override
    public void onResume() {
        super.onResume();
        // Roles are fetched again on every resume, so coming back from the add-role screen reloads
        // the list; an empty stored mobile stops with a toast.
        getRolesListPresenter = new MobileCheckPresenter(getActivity());
        final UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfo();
        String userMobile = userInfoBean.getMobile();
        if (TextUtils.isEmpty(userMobile)) {
            ToastUtils.show(getActivity(), "缺少用户手机号，无法获取用户角色列表");
            return;
        }
        getRolesListPresenter.setMobile(SpHelper.getInstance().getUserInfo().getMobile());
        getRolesListPresenter.setListener(this);
        getRolesListPresenter.checkUserTypeByMobile();
    }

    @OnClick(R.id.add_new_role)
    public void onViewClicked() {

        // If a Guardian role exists and the list holds more than one role, nothing more can be
        // added; a list of just [Guardian] still opens the add screen.
        for (DataBean dataBean : currentUserRolesList) {
            if (TextUtils.equals(dataBean.type, "Guardian")) {
                if (currentUserRolesList.size() > 1) {
                    ToastUtils.show(getActivity(), "无可加角色");
                    return;
                }
            }
        }
        // The add screen opens only once a reply has created the adapter. It receives the current
        // roles under "arguments_one" and goes on the back stack, so Back returns here.
        if (rolesAdapter != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            AddNewRoleFragment addNewRoleFragment = new AddNewRoleFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("arguments_one", (Serializable) currentUserRolesList);
            addNewRoleFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.container, addNewRoleFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
