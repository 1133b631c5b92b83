/*
 * Hosts the add-role flow: on first creation it injects the layout through xUtils and puts the
 * role-type fragment in the container, passing on the caller's role list.
 */
package com.velnorel.lemon.activity;

import android.os.Bundle;

import com.velnorel.lemon.R;
import com.velnorel.lemon.fragment.AddNewRoleFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 添加新角色：先选择角色类型（AddNewRoleFragment），再填写注册信息（CommitNewRoleFragment），成功后进入主页。
 * 由 SelectRolePopWindow 打开：arguments_one 为当前手机号下的角色列表（List&lt;CheckVertifyCodeResponse.DataBean&gt;）。
 */
@ContentView(R.layout.activity_add_new_role)
public class AddNewRoleActivity extends BaseActivity {

    @Override
    protected void setIsFullScreen() {
        // The title bars sit below the status bar.
        setNoFullScreen(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Only on first creation; after a recreate the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            AddNewRoleFragment fragment = new AddNewRoleFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("arguments_one", getIntent().getSerializableExtra("arguments_one"));
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
