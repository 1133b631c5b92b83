/*
 * Shows a group's member list from the parcelable extra "arguments_one" and lets an administrator
 * remove members who are not administrators. initList builds the adapter and the administrator
 * flag from that extra. A row's child click checks permissions, records the member under a fresh
 * removal id and asks ClassGroupUserDeleter to delete it. The deleter reports back through
 * onDeleted with that id, which finds the member in pendingRemovals and, on success, removes its
 * row and posts a RemoveMemberEvent on EventBus.
 */
package com.velnorel.lemon.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.MultiTypeMemberAdapter;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.GroupMemberBean;
import com.velnorel.lemon.bean.GroupMembersBean;
import com.velnorel.lemon.presenter.ClassGroupUserDeleter;
import com.velnorel.lemon.presenter.GroupMembersPresenter;
import com.galtalin.baselib.views.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 群成员
 **/
public class GroupMemberActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener,
        GroupMembersPresenter.GroupMembersCallback, ClassGroupUserDeleter.UserDeleteListener {
    private String tag = getClass().getSimpleName();
    private Unbinder unbinder;

    @BindView(R.id.header_view)
    HeaderView headerView;
    @BindView(R.id.rcy_members)
    RecyclerView rcyMembers;

    private ClassGroupUserDeleter removeMemberPresenter;
    private MultiTypeMemberAdapter adapter;
    private boolean isAdministrator;
    /**
     * Maps each in-flight removal id to the member it targets, so a response finds its member by
     * identity rather than by an adapter position that may have shifted; an entry is dropped when
     * its response arrives, whether the removal succeeded or not.
     */
    private final Map<Integer, GroupMemberBean> pendingRemovals = new HashMap<>();
    /**
     * Counter for removal ids: each click takes the current value and then increments it, so ids
     * run 0, 1, 2 and are not reused within one activity instance.
     */
    private int nextRemovalId;

    private void initList() {
        ArrayList parcelableMembers = new ArrayList<>();
        // Any exception while reading the extra leaves the empty list created above in place.
        try {
            parcelableMembers = getIntent().getParcelableArrayListExtra("arguments_one");
        } catch (Exception e) {
        }

        List<GroupMemberBean> data = GroupMembersBean.generateData(parcelableMembers);
        // The administrator flag is fixed here for the life of the screen and controls both the
        // adapter's layout and every removal attempt.
        isAdministrator = GroupMembersBean.getAdministratorlist(parcelableMembers);

        headerView.setText(R.id.header_title, "群成员")
                .setOnClickListener(R.id.header_left_btn, view -> finish());
        adapter = new MultiTypeMemberAdapter(data, isAdministrator);
        adapter.setOnItemChildClickListener(this);
        rcyMembers.setLayoutManager(new LinearLayoutManager(this));
        rcyMembers.setAdapter(adapter);
    }

    @Override
    public void onLoaded(GroupMembersBean bean) {

    }

    @Override
    public void onDeleted(BaseResponse response, int position) {
        // The entry is taken out before the success check, so a failed request does not leave it
        // behind in the map.
        GroupMemberBean member = pendingRemovals.remove(position);
        if (response == null || !response.sign) {
            ToastUtils.showToast(this, "移除失败");
            return;
        }
        ToastUtils.showToast(this, "移除成功");
        EventBus.getDefault().post(new RemoveMemberEvent());
        // The row is removed only after a successful response, at the current index of the
        // member recorded for that request before delete() was called.
        int index = adapter.getData().indexOf(member);
        if (index >= 0) {
            adapter.remove(index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        unbinder = ButterKnife.bind(this);
        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (!isAdministrator) {
            ToastUtils.showToast(this, "您不是管理员，无此操作权限");
            return;
        }

        List data = adapter.getData();
        // A member whose role is 0 counts as an administrator and cannot be removed.
        if (((GroupMemberBean) data.get(position)).role == 0) {
            ToastUtils.showToast(this, "无法移除管理员");
            return;
        }

        // The deleter is created on the first removal and then reused; its user id and position
        // are overwritten before each delete() call.
        if (removeMemberPresenter == null) {
            removeMemberPresenter = new ClassGroupUserDeleter(this);
            removeMemberPresenter.setListener(this);
        }
        removeMemberPresenter.setUserFkId(((GroupMemberBean) data.get(position)).id);
        int removalId = nextRemovalId++;
        pendingRemovals.put(removalId, (GroupMemberBean) data.get(position));
        // The removal id, not the adapter position, is passed as the position, so onDeleted
        // receives it back as its map key.
        removeMemberPresenter.setPosition(removalId);
        removeMemberPresenter.delete();
    }
}
