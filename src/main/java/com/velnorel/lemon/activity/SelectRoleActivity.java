/*
 * Lists the roles passed from login as single-choice rows and turns the chosen one into the
 * signed-in user. enterHome runs the steps in order: it saves the user and the account list,
 * stores the domain, logs into IM and registers for push. It then posts a sticky refresh event and
 * starts MainActivity in a cleared task. onCreate closes the screen when no roles arrive, so roles
 * is non-empty whenever a click can reach enterHome.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.push.JPushRegistrar;
import com.velnorel.lemon.util.DbHelper;
import com.velnorel.lemon.util.ImAccountHelper;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.entity.NotifyRefreshEevent;

/**
 * 账号登录后选择角色：同一账号有多个角色时，选一个角色进入主页。
 * 由 LoginFragment 打开：arguments_one 为登录返回的角色列表（List&lt;UserInfoBean&gt;，已带未加密密码）。
 */
@ContentView(R.layout.activity_select_role)
public class SelectRoleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private and filled by ViewUtils.inject; null until then.
     */
    @ViewInject(R.id.lv_role)
    ListView roleList;

    @ViewInject(R.id.next_step)
    View nextStep;

    @ViewInject(R.id.fl_back)
    View back;

    /**
     * Non-empty once onCreate passes its check; the click handler indexes into it.
     */
    private List<UserInfoBean> roles;

    @Override
    protected void setIsFullScreen() {
        // The title bars sit below the status bar.
        setNoFullScreen(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Unchecked cast of the serialized extra; a missing or empty list closes the screen at
        // once.
        roles = (List<UserInfoBean>) getIntent().getSerializableExtra("arguments_one");
        if (roles == null || roles.isEmpty()) {
            finish();
            return;
        }
        List<String> names = new ArrayList<>();
        for (UserInfoBean role : roles) {
            String type = role.getLoginUserType();
            // The label prefers the mapped role name and falls back to the raw type. For example,
            // an empty type with user name "A" gives "  A", and a null user name adds nothing.
            String roleName = TextUtils.isEmpty(type) ? "" : UserInfoBean.getRoleName(UserInfoBean.generateRoleType(type));
            names.add((TextUtils.isEmpty(roleName) ? type : roleName) + "  " + (role.getUserName() == null ? "" : role.getUserName()));
        }
        // Single choice makes getCheckedItemPosition return one index, or a negative value when
        // nothing is checked.
        roleList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        roleList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // The first role is preselected, so "next" without a tap enters as that role.
        roleList.setItemChecked(0, true);
        nextStep.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_back) {
            finish();
        } else if (v.getId() == R.id.next_step) {
            int position = roleList.getCheckedItemPosition();
            // A negative position falls back to the first role.
            enterHome(roles.get(position < 0 ? 0 : position));
        }
    }

    /**
     * 保存所选角色为当前用户，登录 IM、绑定推送设备，进入主页
     */
    private void enterHome(UserInfoBean userInfoBean) {
        // Set before both saves, so the current user and the account-list entry both carry it.
        userInfoBean.isSelect = true;
        SpHelper.getInstance().setUserInfo(userInfoBean);
        saveAccount(userInfoBean);
        // A failed domain save is only logged; the login goes on.
        try {
            DbHelper.saveDomain(userInfoBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Logs into IM with the role's IM user id and user name; the third argument is null.
        ImAccountHelper.login(userInfoBean.getImUserId(), userInfoBean.getUserName(), null);
        JPushRegistrar.registerDevice(this, userInfoBean.getUserId());
        // Sticky, so a subscriber that registers later still receives the refresh.
        EventBus.getDefault().postSticky(new NotifyRefreshEevent(true));
        // The login screens below are closed too, as LoginFragment does for a single role.
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK removes every screen of the task, including this one, before
        // MainActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The stored "account" list stays unique by ucId: a matching entry is replaced, otherwise the
     * role is appended.
     */
    private void saveAccount(UserInfoBean userInfoBean) {
        List<UserInfoBean> accounts = SpHelper.getInstance().getList("account", UserInfoBean.class);
        boolean isExist = false;
        for (int i = 0; i < accounts.size(); i++) {
            // TextUtils.equals treats two null ucIds as equal, so a role with a null ucId replaces
            // the first stored entry whose ucId is also null.
            if (TextUtils.equals(accounts.get(i).getUcId(), userInfoBean.getUcId())) {
                accounts.set(i, userInfoBean);
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            accounts.add(userInfoBean);
        }
        // The whole list is written back under "account".
        SpHelper.getInstance().putList("account", accounts);
    }
}
