package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.ImAccountHelper;
import com.velnorel.lemon.util.SpHelper;

/**
 * 账号在其他设备上登录之后的去向（由 BaseActivity 的提示框打开，IM 已退出）：
 * actionType 1（确定）以保存的用户重新登录 IM 并回到主页；actionType 0（取消）回到登录页。
 * 本页不显示界面，打开后即关闭。
 */
public class LoginStateChangeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfoBean user = SpHelper.getInstance().getUserInfo();
        Intent intent;
        if (getIntent().getIntExtra("actionType", 0) == 1 && user != null) {
            ImAccountHelper.login(user.getImUserId(), user.getUserName(), null);
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, PersonalLoginActivity.class);
        }
        // The screens left below the prompt are closed; the chosen one starts afresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
