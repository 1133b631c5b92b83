/*
 * Checks the typed passwords locally, then posts the user id with the MD5 of the old and new text,
 * and on a signed reply saves the changed user. onCreate must inject the views before it touches
 * headerView. commit runs only from the submit button, and the screen closes only after a
 * successful reply. The same UserInfoBean taken before the request is the one updated and saved in
 * the callback.
 */
package com.velnorel.lemon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.views.HeaderView;
import com.velnorel.lemon.R;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.PasswordBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.SpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the current user's password: the old one (checked by the server) and the new one typed
 * twice. Passwords go out as MD5, like the login's; the stored user keeps the new one.
 */
@ContentView(R.layout.activity_modify_password)
public class ModifyPasswordActivity extends BaseActivity {

    @ViewInject(R.id.header_view)
    private HeaderView headerView;
    @ViewInject(R.id.old_password)
    private EditText oldPassword;
    @ViewInject(R.id.new_password)
    private EditText newPassword;
    @ViewInject(R.id.confirm_password)
    private EditText confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        headerView.setText(R.id.header_title, R.string.p1_modify_password)
                .setOnClickListener(R.id.header_left_btn, v -> finish());
        findViewById(R.id.modify_password_commit).setOnClickListener(v -> commit());
    }

    private void commit() {
        String oldText = oldPassword.getText().toString();
        String newText = newPassword.getText().toString();
        // TextUtils.isEmpty tests only for null or length zero, so a password of spaces passes and
        // is hashed as typed.
        if (TextUtils.isEmpty(oldText) || TextUtils.isEmpty(newText)) {
            showToast("密码不能为空");
            return;
        }
        // Runs after the emptiness check, so an empty confirm field with a filled new password is
        // reported as a mismatch.
        if (!newText.equals(confirmPassword.getText().toString())) {
            showToast("两次输入的新密码不一致");
            return;
        }
        // Read before the request and captured by the callback, so the object updated on success
        // is this instance.
        final UserInfoBean user = UserInfoBean.getInstance(this);
        Map<String, String> params = new HashMap<>();
        params.put("userId", user.getUserId());
        params.put("oldPassword", CommonUtils.md5(oldText));
        params.put("newPassword", CommonUtils.md5(newText));
        HttpRequest.post(ApiUrls.appendParams("phone/updatePassword", null), params,
                new HttpRequest.JsonResponseCallback<PasswordBean>(activity, PasswordBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        // The base callback's handling runs first; getData is read only after it.
                        super.onSuccess(info);
                        PasswordBean bean = getData();
                        // No body gives a generic failure; a body with sign false shows the
                        // server's own message. Either way the screen stays open.
                        if (bean == null || !bean.isSign()) {
                            showToast(bean == null ? "修改失败" : bean.getMsg());
                            return;
                        }
                        // The stored password is the one the server returns, not the typed text.
                        // It is persisted through SpHelper before the screen closes.
                        user.setPassword(bean.getPassword());
                        SpHelper.getInstance().setUserInfo(user);
                        showToast("密码修改成功");
                        finish();
                    }
                });
    }
}
