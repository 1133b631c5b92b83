/*
 * Offers the roles the current phone number does not hold yet: each of Teacher, Executive and
 * Guardian that no entry of the passed role list has becomes a single-choice row labelled by
 * UserInfoBean.getRoleName. Next step builds a role from the checked row and the current user's
 * mobile and opens CommitNewRoleFragment with it on the back stack.
 */
package com.velnorel.lemon.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse.DataBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.utils.ToastUtils;

/**
 * 添加新角色：从当前手机号还没有的角色（教师、教育机构人员、家长）中选一个，进入 CommitNewRoleFragment 填写注册信息。
 * 参数 arguments_one：当前手机号下已有的角色列表（List&lt;DataBean&gt;，可含 "add_role" 一项）。
 */
public class AddNewRoleFragment extends FragmentBase implements View.OnClickListener {

    /**
     * Fixed order of the offered rows; anything else in the held list, such as an "add_role"
     * entry, hides nothing.
     */
    private static final String[] ROLE_TYPES = {"Teacher", "Executive", "Guardian"};

    @ViewInject(R.id.lv_role)
    ListView roleList;

    /**
     * Role types that can still be added, in the order shown.
     */
    private final List<String> types = new ArrayList<>();

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_add_new_role;
    }

    @Override
    protected void init() {
        super.init();
        ViewUtils.inject(this, getView());
        getView().findViewById(R.id.fl_back).setOnClickListener(this);
        getView().findViewById(R.id.next_step).setOnClickListener(this);
        // A missing list counts as no held roles, since hasRole returns false for null, so all
        // three rows show.
        List<DataBean> heldRoles = (List<DataBean>) getArguments().getSerializable("arguments_one");
        types.clear();
        List<String> names = new ArrayList<>();
        // Held Teacher and add_role give types [Executive, Guardian], and names in the same order,
        // so a row position indexes types.
        for (String type : ROLE_TYPES) {
            if (!hasRole(heldRoles, type)) {
                types.add(type);
                names.add(UserInfoBean.getRoleName(type));
            }
        }
        roleList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        roleList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        if (types.isEmpty()) {
            ToastUtils.show(getActivity(), "无可加角色");
        } else {
            // Preselects the first row so next works without a tap; with nothing left the toast
            // warns and no row is checked.
            roleList.setItemChecked(0, true);
        }
    }

    private boolean hasRole(List<DataBean> roles, String type) {
        if (roles != null) {
            for (DataBean role : roles) {
                // TextUtils.equals tolerates a null type on either side.
                if (TextUtils.equals(role.type, type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_back) {
            // Opened from the role list this pops back to it; as the first page of its screen it
            // closes the screen.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.next_step) {
            int position = roleList.getCheckedItemPosition();
            // Nothing checked gives -1, caught here along with the empty case.
            if (types.isEmpty() || position < 0) {
                ToastUtils.show(getActivity(), "无可加角色");
                return;
            }
            // DataBean is an inner class of the response, so it needs a response instance to
            // exist; the new role carries only type, its name and the user's mobile.
            DataBean role = new CheckVertifyCodeResponse().new DataBean();
            role.type = types.get(position);
            role.typeName = UserInfoBean.getRoleName(role.type);
            role.mobile = SpHelper.getInstance().getUserInfo().getMobile();
            CommitNewRoleFragment commitNewRoleFragment = new CommitNewRoleFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("arguments_one", role);
            commitNewRoleFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, commitNewRoleFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Back from the form returns to this choice.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
