package com.velnorel.lemon.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.velnorel.lemon.R;

/**
 * 手机验证码登录：登录页打开在"手机验证码登录"一栏（LoginByPhoneFragment 需要 PersonalLoginActivity 作宿主）。
 * 由 LoginFragment（arguments_one = true，arguments_two = 手机号）和 ThirdPartyLoginView（无参数）打开；
 * 带来的手机号填入手机号输入框。
 */
public class LoginByMobileNumActivity extends PersonalLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneRadio.setChecked(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // By now the phone page, the last one added to the container, has its views.
        String mobile = getIntent().getStringExtra("arguments_two");
        Fragment phonePage = getFragmentManager().findFragmentById(R.id.activity_personal_contains);
        if (!TextUtils.isEmpty(mobile) && phonePage != null && phonePage.getView() != null) {
            EditText phoneNumber = (EditText) phonePage.getView().findViewById(R.id.login_phone_number);
            if (phoneNumber != null) {
                phoneNumber.setText(mobile);
            }
        }
    }
}
