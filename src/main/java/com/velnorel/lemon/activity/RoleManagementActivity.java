package com.velnorel.lemon.activity;

import android.os.Bundle;

import com.velnorel.lemon.R;
import com.velnorel.lemon.fragment.RolesManagementFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 角色管理：查看、切换、添加角色（RolesManagementFragment）。由个人中心打开，无参数。
 */
@ContentView(R.layout.activity_role_management)
public class RoleManagementActivity extends BaseActivity {

    @Override
    protected void setIsFullScreen() {
        // The title bars sit below the status bar.
        setNoFullScreen(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        if (savedInstanceState == null) {
            // The entry is named after the fragment: after a role is added, CommitNewRoleFragment and
            // RecordParentsInfoFragment pop back to it by that name.
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new RolesManagementFragment())
                    .addToBackStack(RolesManagementFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The role list is the bottom entry of the stack; back from it leaves the screen.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
