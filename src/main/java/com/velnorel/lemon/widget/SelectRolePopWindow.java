/*
 * Shows a popup grid of the user's roles, where switching role means logging in as another
 * account. showPop dims the activity and asks MobileCheckPresenter for the roles tied to the
 * stored mobile. getResult marks the current role, appends an "add_role" entry last and drops the
 * window below the anchor kept by that presenter. Tapping the last cell opens AddNewRoleActivity.
 * Tapping another role logs in through TypeChooseLoginPresenter, saves the account, logs the IM
 * client in again, re-registers push, may switch the server domain and posts refresh events. Only
 * after all that is the pick marked selected and its name written into the header view.
 */
package com.velnorel.lemon.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.jpush.im.android.api.JMessageClient;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.AddNewRoleActivity;
import com.velnorel.lemon.adapter.SwiftRoleAdapter;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse;
import com.velnorel.lemon.bean.DomainShortBean;
import com.velnorel.lemon.bean.UpdateImageBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.MobileCheckPresenter;
import com.velnorel.lemon.presenter.ParamHolder;
import com.velnorel.lemon.presenter.TypeChooseLoginPresenter;
import com.velnorel.lemon.push.JPushRegistrar;
import com.velnorel.lemon.util.ImAccountHelper;
import com.velnorel.lemon.util.SpHelper;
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
 * @各种角色切换窗口
 * 这里的角色切换本质是切换账号
 */
public class SelectRolePopWindow extends BasePopupWindow implements AdapterView.OnItemClickListener, MobileCheckPresenter.MobileCheckCallback {

    /**
     * Index into the adapter list of the entry currently marked selected. It starts at 0 and is
     * updated when the add entry is picked or a role is applied.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Built once, on the first showPop, with this window as its callback. The anchor view given on
     * that first call is the one every later showing drops under.
     */
    private MobileCheckPresenter getRolesListPresenter;
    private GridView roleList;
    private SwiftRoleAdapter roleSwiftAdapter;
    /**
     * May hold a position from an earlier, longer list, so selectRole checks it against the
     * current list size before using it.
     */
    private int lastSelectedPos;
    /**
     * Replaced by a new instance on each role pick that needs a login.
     */
    private TypeChooseLoginPresenter selectRoleAndLoginPresenter;
    private HeaderView headView;
    /**
     * Same list object as the adapter's data, so it also holds the trailing "add_role" entry
     * appended after it is assigned.
     */
    private List<CheckVertifyCodeResponse.DataBean> currentUserRolesList;

    public SelectRolePopWindow(int height, int weight, Context context) {
        super(height, weight, context);
    }

    @Override
    public void setViewBehavior(View view) {
        view.findViewById(R.id.close_popwindow).setOnClickListener(v -> {
            dismiss();
            setAlpha(1f);
        });
        roleList = (GridView) view.findViewById(R.id.role_list);
        roleList.setOnItemClickListener(this);
        // Restores the activity's brightness on every way the window closes, including outside
        // touches and item clicks, not just the close button.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1f);
            }
        });
    }

    /**
     * Extra data is ignored by this window.
     */
    @Override
    public void setExtraData(Object data) {

    }

    @Override
    public int generateContentViewId() {
        return R.layout.select_role_popwindow;
    }

    /**
     * 显示弹窗
     */
    public void showPop(View view) {
        if (getRolesListPresenter == null) {
            getRolesListPresenter = new MobileCheckPresenter((Activity) context);
            getRolesListPresenter.setListener(this);
            getRolesListPresenter.setView(view);
        }
        UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfo();
        String mobile = userInfoBean.getMobile();
        // Without a mobile number no request is made and the activity is not dimmed.
        if(TextUtils.isEmpty(mobile)){
            ToastUtils.show(context, "缺少用户手机号码，无法获取角色列表");
            return;
        }
        getRolesListPresenter.setMobile(mobile);
        getRolesListPresenter.checkUserTypeByMobile();

        // The activity is dimmed now, but the window itself appears only when getResult runs. A
        // null result undoes the dimming instead.
        setAlpha(0.7f);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Marks the role matching the logged-in type, appends an "add_role" entry as the last item,
     * then shows the window under the anchor. A null response only restores the window alpha. Null
     * data becomes an empty list, so only the add entry appears.
     */
    @Override
    public void getResult(CheckVertifyCodeResponse data) {
        if (data == null) {
            setAlpha(1f);
            return;
        }
        if (data.data == null) {
            data.data = new ArrayList<>();
        }
        UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfo();
        String loginUserType = userInfoBean.getLoginUserType();
        // Only the first role whose type equals the logged-in type is marked. If none matches,
        // lastSelectedPos keeps its earlier value, which starts at 0.
        for (int i = 0; i < data.data.size(); i++) {
            if (loginUserType.equals(data.data.get(i).type)) {
                data.data.get(i).isSelected = true;
                lastSelectedPos = i;
                break;
            }
        }
        currentUserRolesList = data.data;
        // DataBean is an inner class, so a throwaway response instance is needed to construct it.
        CheckVertifyCodeResponse.DataBean addRoleIcon = new CheckVertifyCodeResponse().new DataBean();
        addRoleIcon.type = "add_role";
        // Being last, the add entry is what onItemClick recognises by position size minus one.
        data.data.add(addRoleIcon);
        // The adapter is made on the first result and only refilled afterwards.
        if (roleSwiftAdapter == null) {
            roleSwiftAdapter = new SwiftRoleAdapter(context, data.data);
            roleList.setAdapter(roleSwiftAdapter);
        } else {
            roleSwiftAdapter.bindData(data.data);
        }
        showAsDropDown(getRolesListPresenter.getView());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing fires the dismiss listener, which restores the activity's alpha.
        dismiss();
        SwiftRoleAdapter adapter = (SwiftRoleAdapter) parent.getAdapter();
        if (position == adapter.list.size() - 1) {
            selectRole(adapter, position);
            addRole();
            return;
        }
        refreshRoleInfo(adapter.list.get(position));
    }

    private void selectRole(SwiftRoleAdapter adapter, int position) {
        // The add entry is never flagged as selected; only its position is recorded.
        if (position != (adapter.list.size() - 1)) {
            adapter.list.get(position).isSelected = true;
        }
        // Example: lastSelectedPos is 3, left over from a four-entry list, and the new list has
        // two entries. The old flag is then not cleared, rather than indexing past the end.
        if (lastSelectedPos != position && lastSelectedPos < adapter.list.size()) {
            adapter.list.get(lastSelectedPos).isSelected = false;
        }
        // Also records the add entry's position when that entry is picked.
        lastSelectedPos = position;
    }

    private void applyRole(CheckVertifyCodeResponse.DataBean roleBean) {
        // A role missing from the adapter list leaves the selection and the header untouched.
        int position = roleSwiftAdapter.list.indexOf(roleBean);
        if (position < 0) {
            return;
        }
        selectRole(roleSwiftAdapter, position);
        headView.setText(R.id.role_name, UserInfoBean.getRoleName(roleBean.type));
        // Rebinding the same list redraws the cells with the changed selection flags.
        roleSwiftAdapter.bindData(roleSwiftAdapter.list);
    }

    private void addRole() {

        // The list always ends with the add entry, so the toast shows once it holds two or more
        // real roles. Two roles plus the add entry give size 3, which is over 2. One role plus the
        // add entry gives size 2 and lets the activity open.
        for (CheckVertifyCodeResponse.DataBean roleBean : currentUserRolesList) {
            if(roleBean.type.equals("add_role") && currentUserRolesList.size() > 2){
                ToastUtils.show(context, "无可加角色");
                return;
            }
        }
        // The adapter exists only after a role list has arrived, so nothing opens before that.
        if (roleSwiftAdapter != null) {
            dismiss();
            final Intent intent = new Intent(context, AddNewRoleActivity.class);
            // The whole current list, add entry included, goes to the new activity under
            // "arguments_one".
            intent.putExtra("arguments_one",(Serializable)currentUserRolesList);
            context.startActivity(intent);
        }
    }

    private void refreshRoleInfo(CheckVertifyCodeResponse.DataBean roleBean) {
        final UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfo();
        String loginUserType = userInfoBean.getLoginUserType();
        // Picking the role already logged in only moves the selection mark; no login happens.
        if (roleBean.type.equals(loginUserType)) {
            applyRole(roleBean);
            dismiss();
            return;
        }
        selectRoleAndLoginPresenter = new TypeChooseLoginPresenter((Activity) context);
        selectRoleAndLoginPresenter.setType(roleBean.type);
        selectRoleAndLoginPresenter.setMobile(roleBean.mobile);

        // Everything below runs only when the login for the picked role reports back. Both failure
        // cases leave the current account and the selection as they were.
        selectRoleAndLoginPresenter.setListener(new TypeChooseLoginPresenter.LoginListener() {
            @Override
            public void getResult(UserInfoBean data) {
                if (data == null) {
                    ToastUtils.show(context, "获取角色信息失败");
                    return;
                }
                if (TextUtils.isEmpty(data.getUserId())) {
                    ToastUtils.show(context, "获取角色信息失败");
                    return;
                }
                // Hands the role type and the returned ucId to a ParamHolder whose listener
                // overrides nothing.
                ParamHolder paramHolder = new ParamHolder((Activity) context);
                paramHolder.setFirstValue(roleBean.type);
                paramHolder.setSecondValue(data.getUcId());
                paramHolder.setListener(new ParamHolder.HolderListener() {});
                boolean exits = false;
                // Saved accounts are matched by ucId. Every entry with the same ucId is replaced
                // by the fresh data, and if none matches the account is appended; then the list is
                // written back.
                List<UserInfoBean> list = SpHelper.getInstance().getList("account", UserInfoBean.class);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUcId().equals(data.getUcId())) {
                        list.set(i, data);
                        exits = true;
                    }
                }
                if (!exits) {
                    list.add(data);
                }
                SpHelper.getInstance().putList("account", list);
                // The old account's IM session is closed before logging in as the new account's IM
                // user.
                JMessageClient.logout();
                ImAccountHelper.login(data.getImUserId(), data.getUserName(), null);
                //重新注册极光
                JPushRegistrar.registerDevice((Activity) context, data.getUserId());
                SpHelper.getInstance().setUserInfo(data);

                if (!TextUtils.isEmpty(data.getUserId())) {
                    String oldBaseApi = AppConfig.getDomainName();
                    DomainShortBean domainShortBeanByUserId = DomainShortBean.getDomainShortBeanByUserId(data.getUserId());
                    // The domain and both base URLs change only when a mapping exists for the user
                    // id and either no domain is set yet or the set one differs from the mapped
                    // one.
                    if (domainShortBeanByUserId != null && (TextUtils.isEmpty(oldBaseApi) ||
                            !oldBaseApi.equals(domainShortBeanByUserId.getDomainName()))) {
                        AppConfig.setDomainName(domainShortBeanByUserId.getDomainName());
                        AppConfig.setBaseUrl(domainShortBeanByUserId.getBaseUrl());
                        AppConfig.setAppBaseUrl(domainShortBeanByUserId.getAppBaseUrl());
                    }
                }
                //通知消息页面刷新
                EventBus.getDefault().post(new NotifyRefreshEevent(true));
                EventBus.getDefault().post(new MessageEvents.AffairFresh());
                EventBus.getDefault().post(new MessageEvents.MsgFresh());
                EventBus.getDefault().post(new MessageEvents.NoticeFresh());
                //通知个人中心修改用户头像，昵称
                EventBus.getDefault().post(new UpdateImageBean());
                // Runs last, so the grid and the header change only after the account switch has
                // been stored and announced.
                applyRole(roleBean);
            }
        });
        // Sends the login request; its outcome reaches the listener set above.
        selectRoleAndLoginPresenter.login();
    }

    /**
     * Changes the alpha of the whole activity window behind the popup: 0.7 dims it while the role
     * list loads, and 1 restores it.
     */
    private void setAlpha(float alpha) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    /**
     * Must be set before a role is picked, because the new role name is written into it once applied.
     */
    public void setHeadView(HeaderView headView) {
        this.headView = headView;
    }
}
