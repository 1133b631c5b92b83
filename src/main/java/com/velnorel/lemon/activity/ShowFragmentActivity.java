package com.velnorel.lemon.activity;

import android.os.Bundle;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse;
import com.velnorel.lemon.fragment.FragmentBase;
import com.velnorel.lemon.fragment.ImproveIdentityInformation;
import com.velnorel.lemon.fragment.SelectedRoleFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

import java.io.Serializable;

/**
 * 手机验证码登录之后的页面：按验证结果的 code 显示
 * "0"（新用户）完善身份信息页 ImproveIdentityInformation，"1" 选择角色页 SelectedRoleFragment。
 * 由 LoginByPhoneFragment 打开：arguments_one 为验证结果 CheckVertifyCodeResponse，arguments_two 为手机号。
 */
@ContentView(R.layout.activity_show_fragment)
public class ShowFragmentActivity extends BaseActivity {

    @Override
    protected void setIsFullScreen() {
        // The title bars sit below the status bar.
        setNoFullScreen(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        if (savedInstanceState != null) {
            return;
        }
        CheckVertifyCodeResponse response = (CheckVertifyCodeResponse) getIntent().getSerializableExtra("arguments_one");
        String mobile = getIntent().getStringExtra("arguments_two");
        String code = response == null ? null : response.code;
        FragmentBase fragment;
        Bundle bundle = new Bundle();
        // The pages read the phone as "arguments_one"; the role page also reads the roles as
        // "arguments_two", the same bundle NewRegisterFragment builds.
        bundle.putString("arguments_one", mobile);
        if ("0".equals(code)) {
            fragment = new ImproveIdentityInformation();
        } else if ("1".equals(code)) {
            fragment = new SelectedRoleFragment();
            bundle.putSerializable("arguments_two", (Serializable) response.data);
        } else {
            finish();
            return;
        }
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }
}
