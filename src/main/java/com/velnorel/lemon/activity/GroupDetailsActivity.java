/*
 * Shows one group's details in one of two modes, chosen by whether arguments_one holds class-group
 * data. A class group shows its members and, for a manager, the transfer entry, while a work group
 * can be renamed and can have members added. Member and album data come from the intent or from
 * two presenters whose callbacks fill members and banners; those fields are then handed to the
 * member and album screens on click. EventBus keeps the screen current: a member removal reloads
 * members, and a group header update swaps the banner image. Registration lasts from onCreate to
 * onDestroy.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.GroupBannerListBean;
import com.velnorel.lemon.bean.GroupMembersBean;
import com.velnorel.lemon.bean.UpdateGroupHeader;
import com.velnorel.lemon.presenter.GroupBannerPresenter;
import com.velnorel.lemon.presenter.GroupMembersPresenter;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.widget.InputGroupNameDialog;
import com.galtalin.baselib.views.HeaderView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import jiguang.chat.api2.GroupUpdateRequest;
import jiguang.chat.entity.GroupListBean;
import jiguang.chat.utils.ToastUtils;

/**
 * 群资料: a class group's details (opened from its notice board with arguments_one the class
 * group, arguments_two whether I manage it, arguments_three its members): members, album and,
 * for its manager, the administrator transfer. A work group (opened with groupId, its jggroupid,
 * server_id and conv_title) shows its name, which can be changed, and its album.
 */
public class GroupDetailsActivity extends BaseActivity implements GroupMembersPresenter.GroupMembersCallback,
        GroupBannerPresenter.GroupBannerCallback, GroupUpdateRequest.GroupUpdateCallback {
    /**
     * Request code for the album screen; its return, whatever the result, reloads the banners.
     */
    private static final int REQUEST_CODE_ALBUM = 1;

    private GroupListBean.DataBean groupData;
    private boolean isManager;
    private GroupMembersBean members;
    /**
     * Derived, not passed: true exactly when arguments_one is absent.
     */
    private boolean isWorkGroup;
    private long jgGroupId;
    /**
     * Server-side id used by both presenters and passed to the album and invite screens. For a
     * class group it is the group's id field; for a work group it is the server_id extra.
     */
    private String serverGroupId;
    private GroupBannerListBean banners;
    private GroupMembersPresenter membersPresenter;
    private GroupBannerPresenter bannerPresenter;
    /**
     * Name sent in the last rename request, shown only once onUpdated reports success.
     */
    private String newName;

    private TextView tvGroupName;
    private TextView tvMemberCount;
    private ImageView ivGroupBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        Intent intent = getIntent();
        groupData = (GroupListBean.DataBean) intent.getSerializableExtra("arguments_one");
        isManager = intent.getBooleanExtra("arguments_two", false);
        members = (GroupMembersBean) intent.getSerializableExtra("arguments_three");
        isWorkGroup = groupData == null;
        jgGroupId = intent.getLongExtra("groupId", 0);
        serverGroupId = isWorkGroup ? intent.getStringExtra("server_id") : groupData.id;

        ((HeaderView) findViewById(R.id.header_view)).setText(R.id.header_title, "群资料")
                .setOnClickListener(R.id.header_left_btn, v -> finish());
        tvGroupName = findViewById(R.id.tv_group_name);
        tvMemberCount = findViewById(R.id.tv_member_count);
        ivGroupBanner = findViewById(R.id.iv_group_banner);
        // A class group's title joins the grade and class names with no separator, e.g. grade
        // "三年级" and class "2班" give "三年级2班".
        tvGroupName.setText(isWorkGroup ? intent.getStringExtra("conv_title") : groupData.gradename + groupData.classname);
        findViewById(R.id.ll_group_members).setVisibility(isWorkGroup ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_transfer_admin).setVisibility(!isWorkGroup && isManager ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_add_members).setVisibility(isWorkGroup ? View.VISIBLE : View.GONE);

        // The name row is clickable in both modes, but only a work group opens the rename dialog.
        findViewById(R.id.ll_group_name).setOnClickListener(v -> {
            if (isWorkGroup) {
                showRenameDialog();
            }
        });
        findViewById(R.id.ll_group_members).setOnClickListener(v -> {
            Intent i = new Intent(this, GroupMemberActivity.class);
            // A copy is sent, or an empty list when members have not loaded, so the member screen
            // always gets a list.
            i.putParcelableArrayListExtra("arguments_one", members == null || members.data == null
                    ? new ArrayList<>() : new ArrayList<>(members.data));
            startActivity(i);
        });
        findViewById(R.id.ll_group_album).setOnClickListener(v -> {
            Intent i = new Intent(this, GroupAlbumActivity.class);
            i.putExtra("arguments_one", banners == null || banners.data == null
                    ? new ArrayList<>() : new ArrayList<>(banners.data));
            i.putExtra("arguments_two", serverGroupId);
            i.putExtra("arguments_three", isWorkGroup);
            i.putExtra("arguments_four", jgGroupId);
            startActivityForResult(i, REQUEST_CODE_ALBUM);
        });
        findViewById(R.id.ll_add_members).setOnClickListener(v -> {
            Intent i = new Intent(this, InvitingUserIntoWorkGroupActivity.class);
            i.putExtra("arg1", true);
            i.putExtra("groupId", jgGroupId);
            i.putExtra("server_id", serverGroupId);
            startActivity(i);
        });
        // Reachable only for a class group's manager, since the row is hidden otherwise; groupData
        // is therefore non-null here.
        findViewById(R.id.ll_transfer_admin).setOnClickListener(v -> {
            Intent i = new Intent(this, TransferManagmentRightActivity.class);
            i.putExtra("arguments_one", groupData.id);
            i.putExtra("arguments_two", groupData.classid);
            startActivity(i);
        });

        membersPresenter = new GroupMembersPresenter(this, serverGroupId, isWorkGroup);
        membersPresenter.setCallback(this);
        // Members are fetched only for a class group that arrived without them. Otherwise the
        // count comes from what was passed, which shows 0 when none were passed.
        if (members == null && !isWorkGroup) {
            membersPresenter.loadMembers();
        } else {
            showMemberCount();
        }
        bannerPresenter = new GroupBannerPresenter(this, serverGroupId, isWorkGroup);
        bannerPresenter.setCallback(this);
        bannerPresenter.loadBanners();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showMemberCount() {
        // Shows e.g. "12人" for twelve members, and "0人" while no list is known.
        tvMemberCount.setText((members == null || members.data == null ? 0 : members.data.size()) + "人");
    }

    private void showRenameDialog() {
        InputGroupNameDialog dialog = new InputGroupNameDialog(this);
        dialog.setConfirmClicked(name -> {
            dialog.dismiss();
            newName = name;
            GroupUpdateRequest request = new GroupUpdateRequest(this);
            // The rename is addressed by the groupId extra (jgGroupId), not by the server id.
            request.setGroupId(String.valueOf(jgGroupId));
            request.setGroupName(name);
            request.setListener(this);
            request.updateGroup();
        });
        dialog.show();
    }

    @Override
    public void onUpdated(BaseResponse response) {
        // On failure the displayed name stays unchanged.
        if (response == null || !response.sign) {
            ToastUtils.showToast(this, "修改群名称失败");
            return;
        }
        tvGroupName.setText(newName);
        ToastUtils.showToast(this, "修改成功");
    }

    @Override
    public void onLoaded(GroupMembersBean bean) {
        // A reply without sign true is ignored, keeping whatever list was shown before.
        if (bean != null && bean.sign) {
            members = bean;
            showMemberCount();
        }
    }

    @Override
    public void onLoaded(GroupBannerListBean bean) {
        if (bean != null && bean.sign) {
            banners = bean;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ALBUM) {
            bannerPresenter.loadBanners();
        }
    }

    /**
     * Any removal event reloads the member list through the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoveMemberEvent event) {
        membersPresenter.loadMembers();
    }

    /**
     * Sticky, so an update posted before registration is delivered right after register in
     * onCreate. Only an event for this group's server id changes the banner; a local path is
     * loaded directly and a remote one through resolveUrl.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateGroupHeader event) {
        if (serverGroupId != null && serverGroupId.equals(event.id)) {
            Glide.with(this).load(event.isLocalPath ? event.path : CommonUtils.resolveUrl(event.path)).into(ivGroupBanner);
        }
    }
}
