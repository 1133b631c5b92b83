/*
 * Lets the user pick one of the roles passed in for a mobile number and log in as it. init reads
 * the mobile and role list from the arguments, preselects the first role and prepares a
 * TypeChooseLoginPresenter with it. Row taps change the presenter's type and the check mark, and
 * the next-step button starts login. getResult stores the returned user in the cached account list
 * and as current user, logs into chat and push, saves the server addresses under the user id, and
 * opens MainActivity.
 */
package com.velnorel.lemon.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.MainActivity;
import com.velnorel.lemon.activity.ShowFragmentActivity;
import com.velnorel.lemon.adapter.RoleAdapter;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse.DataBean;
import com.velnorel.lemon.bean.DomainShortBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.ImAccountHelper;
import com.velnorel.lemon.util.DbHelper;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.presenter.TypeChooseLoginPresenter;
import com.velnorel.lemon.push.JPushRegistrar;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import jiguang.chat.utils.AppConfig;
import jiguang.chat.utils.ToastUtils;

/**
 * 选择角色
 */
public class SelectedRoleFragment extends FragmentBase implements AdapterView.OnItemClickListener, TypeChooseLoginPresenter.LoginListener {
    @BindView(R.id.lv_role)
    ListView lvRole;
    private DataBean dataBean;
    private List<DataBean> roleList;
    private TypeChooseLoginPresenter selectRoleAndLoginPresenter;
    private String type = "Teacher";

    /***
     * 保存域名,以用户名id为键
     */
    private void saveDomain(UserInfoBean userInfoBean) throws DbException {
        // Saves the current domain and both base URLs as one record keyed by user id, inserting or
        // updating; an empty user id saves nothing.
        if (!TextUtils.isEmpty(userInfoBean.getUserId())) {
            DomainShortBean domainShortBean = new DomainShortBean(userInfoBean.getUserId(),
                    AppConfig.getDomainName(), AppConfig.getBaseUrl(), AppConfig.getAppBaseUrl());
            DbHelper.getDbUtils().saveOrUpdate(domainShortBean);
        }
    }

    private RoleAdapter roleListAdapter;
    /**
     * Defaults to 0, which matches the first row preselected in init.
     */
    private int lastPosition;

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_selected_role;
    }

    @Override
    protected void init() {
        super.init();


        // "arguments_one" holds the mobile and "arguments_two" the roles; with no roles init
        // returns early, the presenter stays null, and the next-step guard ignores clicks.
        final String mobile = getArguments().getString("arguments_one");
        List<DataBean> roleList = (List<DataBean>) getArguments().getSerializable("arguments_two");
        if (roleList == null || roleList.size() == 0)
            return;
        // The presenter's type follows this preselection, so pressing next without tapping logs in
        // as the first role.
        roleList.get(0).isSelected = true;
        selectRoleAndLoginPresenter = new TypeChooseLoginPresenter(getActivity());

        selectRoleAndLoginPresenter.setListener(this);
        selectRoleAndLoginPresenter.setMobile(mobile);
        selectRoleAndLoginPresenter.setType(roleList.get(0).type);
        roleListAdapter = new RoleAdapter(getActivity(), roleList);
        lvRole.setAdapter(roleListAdapter);
        lvRole.setOnItemClickListener(this);
    }

    /**
     * 获取人详细信息的回调
     */
    @Override
    public void getResult(UserInfoBean userInfoBean) {
        if (getActivity() == null) return;
        if (userInfoBean == null) {
            ToastUtils.show(getActivity(), "用户信息获取失败");
            return;
        }
        if (TextUtils.isEmpty(userInfoBean.getUserId())) {
            // Shows the server's message when the bean carries one, otherwise a generic failure
            // text.
            ToastUtils.show(getActivity(), TextUtils.isEmpty(userInfoBean.msg) ? "用户信息获取失败" : userInfoBean.msg);
            return;
        }
        // Updates the cached "account" list keyed by ucId, stopping at the first match; the bean
        // is flagged isSelect before it is stored.
        boolean hasCached = false;
        List<UserInfoBean> list = SpHelper.getInstance().getList("account", UserInfoBean.class);
        userInfoBean.isSelect = true;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUcId().equals(userInfoBean.getUcId())) {
                list.set(i, userInfoBean);
                hasCached = true;
                break;
            }
        }
        if (!hasCached) {
            list.add(userInfoBean);
        }
        SpHelper.getInstance().putList("account", list);
        SpHelper.getInstance().setUserInfo(userInfoBean);
        ImAccountHelper.login(userInfoBean.getImUserId(), userInfoBean.getUserName(), null);
        JPushRegistrar.registerDevice(getActivity(), userInfoBean.getUserId());
        // A database error is only printed, and login still continues to MainActivity.
        try {
            saveDomain(userInfoBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the host only when it is a ShowFragmentActivity.
        if (getActivity() instanceof ShowFragmentActivity)
            getActivity().finish();
    }

    @OnClick(R.id.next_step)
    public void onViewClicked() {
        if (selectRoleAndLoginPresenter == null)
            return;
        selectRoleAndLoginPresenter.login();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Moves the mark from lastPosition to the tapped row; tapping the marked row clears and
        // sets it again, so it stays selected.
        List<DataBean> dataBeanList = roleListAdapter.list;
        selectRoleAndLoginPresenter.setType(dataBeanList.get(position).type);
        dataBeanList.get(lastPosition).isSelected = false;
        dataBeanList.get(position).isSelected = true;
        lastPosition = position;
        roleListAdapter.bindData(dataBeanList);
    }
}
