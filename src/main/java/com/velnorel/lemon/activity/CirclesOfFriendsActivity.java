/*
 * Shows a paged list of class or public notices and lets the user open, confirm, edit or remove
 * them. Intent extras choose between a class group (groupData) and a public notice source
 * (serverId). Loading is chained: the class-master request's callback creates GroupNoticePresenter
 * and fetches the first page. For class groups, a parallel member load sets the user's role, which
 * controls the edit button and the adapter's role flags. pageIndex is shared by the load-more
 * listener, the failure handler and the refresh event, and sticky EventBus events from other
 * screens refresh, replace or remove list rows.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.GroupNoticeAdapter;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.GroupMemberBean;
import com.velnorel.lemon.bean.GroupMembersBean;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.velnorel.lemon.bean.NoticeListRefresh;
import com.velnorel.lemon.bean.RefreshNoticeItem;
import com.velnorel.lemon.bean.RemoveEvent;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.GroupMembersPresenter;
import com.velnorel.lemon.presenter.GroupNoticePresenter;
import com.velnorel.lemon.presenter.NoticeConfirmPresenter;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.EditMorePopWindow;

import java.util.List;

import jiguang.chat.api2.ClassMasterRequest;
import jiguang.chat.decoration.ItemSpacingDecoration;
import jiguang.chat.entity.CheckUserIdBean;
import jiguang.chat.entity.GroupListBean;
import jiguang.chat.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//班级通知 朋友圈详情界面
public class CirclesOfFriendsActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, GroupMembersPresenter.GroupMembersCallback, GroupNoticePresenter.GroupNoticeCallback, NoticeConfirmPresenter.NoticeConfirmCallback, EditMorePopWindow.OnRemoveClickListener, ClassMasterRequest.Callback2 {
    @BindView(R.id.header_left_btn)
    ImageView headerLeftBtn;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_sub_layout)
    RelativeLayout headerSubLayout;
    @BindView(R.id.header_right_layout)
    RelativeLayout headerRightLayout;
    @BindView(R.id.rcy_messages)
    RecyclerView rcyMessages;
    @BindView(R.id.tv_edit_notice)
    ImageView tvEditNotice;
    @BindView(R.id.tv_update_group)
    ImageView tvUpdateGroup;
    private Unbinder unbinder;
    /**
     * Class group passed in arguments_one; may be null, and then empty strings are used for its id
     * and title.
     */
    private GroupListBean.DataBean groupData;
    /**
     * True for public notices: members are not loaded, the group-details button is hidden and
     * notices are fetched by serverId.
     */
    private boolean isPublicNotice;
    private String serverId;
    private String groupName;
    private GroupNoticeAdapter noticeAdapter;
    /**
     * One-based page requested next; it is rolled back after a failure or a short page.
     */
    private int pageIndex = 1;
    private long groupId;
    private UserInfoBean userInfo;
    private CheckUserIdBean checkUserId;
    private GroupNoticePresenter noticePresenter;
    private EditMorePopWindow editMorePopWindow;
    private GroupMembersBean groupMembers;
    private String tag = this.getClass().getSimpleName();
    private GroupMembersPresenter noticeListPresenter;
    private ClassMasterRequest userPresenter;
    /**
     * Set from the stored group-administrator check in initIntentData; it decides the edit button
     * at start and is handed to the public-notice adapter and the details screen.
     */
    private boolean isAdmin;
    private final int defaultRole = 0;
    /**
     * -1 until the member list names the current user; roles 0 and 1 both show the edit button,
     * and the adapter and detail screen receive them as two separate flags.
     */
    private int role = -1;
    private NoticeConfirmPresenter confirmPresenter;

    /**
     * Finds the current user by user id in the member list and takes that member's role; if the
     * user is not in the list, role keeps its previous value. The edit button is then shown only
     * for roles 0 and 1, which overrides the administrator-based visibility set at start.
     */
    private void updateRole(GroupMembersBean members) {
        if (members.data == null) {
            return;
        }
        for (GroupMemberBean member : members.data) {
            if (member.userid.equals(userInfo.getUserId())) {
                setRole(member.role);
                break;
            }
        }
        if (tvEditNotice != null) {
            tvEditNotice.setVisibility(getRole() == 0 || getRole() == 1 ? View.VISIBLE : View.GONE);
        }
        // The notice list may have come first and been built with no role.
        if (noticeAdapter != null) {
            noticeAdapter.setRole(getRole() == 0, getRole() == 1);
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        groupData = (GroupListBean.DataBean) intent.getSerializableExtra("arguments_one");
        isPublicNotice = intent.getBooleanExtra("arguments_two", false);
        serverId = intent.getStringExtra("server_id");
        groupName = intent.getStringExtra("arguments_three");
        groupId = intent.getLongExtra("groupId", -1L);
        userInfo = SpHelper.getInstance().getUserInfo();
        // The class-master result, delivered to getResult, starts the notice load, so no notices
        // are fetched until that request succeeds.
        if (userPresenter == null) {
            userPresenter = new ClassMasterRequest(CirclesOfFriendsActivity.this, userInfo.getUserId());
        }
        userPresenter.setCallback(this);
        userPresenter.requestClassMaster();
        isAdmin = UserInfoBean.currentUserIsImGroupAdminstrator(groupId, CirclesOfFriendsActivity.this);
        tvEditNotice.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        tvUpdateGroup.setVisibility(isPublicNotice ? View.GONE : View.VISIBLE);
        if (!isPublicNotice) {
            // Members are loaded only for class groups; with no group data, an empty string is
            // passed as the id.
            noticeListPresenter = new GroupMembersPresenter(CirclesOfFriendsActivity.this, groupData == null ? "" : groupData.id, false);
            noticeListPresenter.setCallback(this);
            noticeListPresenter.loadMembers();
        }

    }

    private void initView() {
        // Public notices use the passed group name; class groups join grade and class names
        // without a separator.
        headerTitle.setText(isPublicNotice ? groupName : groupData == null ? "" : groupData.gradename + groupData.classname);
        ItemSpacingDecoration decoration = new ItemSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.m7dp));
        decoration.setBottomEnabled(true);

        rcyMessages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcyMessages.addItemDecoration(decoration);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circels_of_friends);
        unbinder = ButterKnife.bind(this);
        initIntentData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the notice-details screen started from onItemChildClick; the returned
        // notice replaces the row at the returned position only when it comes back marked read
        // (read == 1).
        if (requestCode == 0) {
            if (data != null) {
                GroupNoticeBean.DataBean dataBean = (GroupNoticeBean.DataBean) data.getSerializableExtra("arguments_one");
                int position = data.getIntExtra("arguments_two", 0);
                if (dataBean.read == 1) {
                    noticeAdapter.setData(position, dataBean);
                }
            }
        }
    }

    @OnClick(R.id.header_left_btn)
    public void onHeaderLeftBtnClicked() {
        finish();
    }

    private void loadMoreFailed() {
        // Undoes the page step made by the load-more listener, so the next attempt repeats the
        // same page; page 1 is never decremented.
        if (pageIndex > 1) {
            --pageIndex;
        }
        if (noticeAdapter != null) {
            noticeAdapter.loadMoreFail();
        }
    }

    @Override
    public void onLoaded(GroupNoticeBean bean) {
        // Page 1 builds the adapter once. It uses the public constructor (isPublicNotice, isAdmin)
        // or the class constructor with role flags taken from the role known at that moment. Later
        // page-1 loads, such as after a refresh event, replace the data, and other pages append to
        // it.
        if (bean == null) {
            String msg = "获取消息列表失败";
            ToastUtils.showToast(this, msg);
            loadMoreFailed();

        } else {
            if (!bean.sign) {
                String msg = "获取班级群列表失败";
                ToastUtils.showToast(this, msg);
                loadMoreFailed();

            } else {
                if (bean.sign) {
                    if (pageIndex == 1) {
                        if (noticeAdapter == null) {

                            noticeAdapter = isPublicNotice ? new GroupNoticeAdapter(R.layout.circles_of_friends_item, isPublicNotice, isAdmin, bean.data) : new GroupNoticeAdapter(R.layout.circles_of_friends_item, bean.data, getRole() == 0, getRole() == 1);
                            if (rcyMessages != null) {
                                rcyMessages.setAdapter(noticeAdapter);
                            }
                            noticeAdapter.setOnItemChildClickListener(this);
                            noticeAdapter.setEnableLoadMore(true);
                            // Each load-more trigger advances the page and fetches it; the result
                            // comes back into this method.
                            noticeAdapter.setOnLoadMoreListener(() -> {
                                pageIndex++;
                                noticePresenter.setOffset(pageIndex);
                                noticePresenter.loadNotices();
                            }, rcyMessages);

                        } else {
                            noticeAdapter.setNewData(bean.data);
                        }
                    } else {
                        noticeAdapter.addData(bean.data);
                    }
                    // a page with fewer than 10 items is the last one
                    if (bean.data.size() < 10) {
                        // The page counter is also stepped back, so a short page 3 leaves
                        // pageIndex at 2, while page 1 stays at 1.
                        if (pageIndex > 1) {
                            --pageIndex;
                        }
                        noticeAdapter.loadMoreEnd(false);

                    } else {
                        noticeAdapter.loadMoreComplete();

                    }

                }
            }
        }

    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public void onLoaded(GroupMembersBean members) {
        // Members arrive independently of notices; a null or failed response is ignored, which
        // leaves role at -1 and the edit button as set from isAdmin.
        if (members == null) {
            return;
        } else {

            if (!members.sign) {

                return;
            } else {
                if (members.sign) {
                    setGroupMembers(members);
                    updateRole(members);
                }
            }

        }


    }

    @Override
    public void onConfirmed(BaseResponse response, int position) {
        // A null or failed response shows a toast; on success the row at position is marked read
        // and redrawn, where position is the one given to the presenter in onItemChildClick.
        if (response == null) {
            String msg = "确认消息失败";
            ToastUtils.showToast(this, msg);
        } else {
            if (!response.sign) {
                String msg = "确认消息失败";
                ToastUtils.showToast(this, msg);
            } else {
                if (response.sign) {
                    GroupNoticeBean.DataBean dataBean = (GroupNoticeBean.DataBean) noticeAdapter.getData().get(position);
                    dataBean.read = 1;
                    noticeAdapter.setData(position, dataBean);

                }
            }
        }

    }

    public GroupMembersBean getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(GroupMembersBean groupMembers) {
        this.groupMembers = groupMembers;
    }

    @Override
    public void getResult(CheckUserIdBean bean) {
        // Identity check result. Success stores the bean, which the group-details flag needs
        // later, and loads the current page of notices; the presenter is created on first use with
        // serverId for public notices or the group id otherwise. Failure only shows a toast, so no
        // notices load.
        if (bean == null) {
            String msg = "获取当前用户身份失败";
            ToastUtils.showToast(this, msg);
        } else {
            if (!bean.sign) {
                String msg = "获取当前用户身份失败";
                ToastUtils.showToast(this, msg);
            } else {
                if (bean.sign) {
                    checkUserId = bean;

                    if (noticePresenter == null) {
                        noticePresenter = new GroupNoticePresenter(CirclesOfFriendsActivity.this, isPublicNotice ? serverId : groupData.id, isPublicNotice);
                        noticePresenter.setCallback(this);
                    }
                    noticePresenter.setOffset(pageIndex);
                    noticePresenter.loadNotices();

                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeListRefresh event) {
        // Posted by other screens to reload from page 1; the result goes through the page-1 branch
        // of onLoaded and replaces the list. Because the event is sticky, one posted while this
        // screen was not registered is delivered when it registers.
        pageIndex = 1;
        noticePresenter.setOffset(pageIndex);
        noticePresenter.loadNotices();
    }

    @Override
    public void onRemoveNoticeClicked(int position) {
        // The popup reports -1 when removal failed; otherwise the row is removed locally and the
        // popup is closed.
        if (position != -1) {
            noticeAdapter.remove(position);
            if (editMorePopWindow.isShowing()) {
                editMorePopWindow.dismiss();
            }
        } else {
            String msg = "删除失败";
            ToastUtils.showToast(this, msg);

        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshNoticeItem event) {
        // Replaces the row at the event's position with the first notice in the event's data, then
        // drops the sticky event so a later registration does not receive it again; while there is
        // no adapter, the event stays pending.
        if (noticeAdapter != null) {
            noticeAdapter.getData().set(event.position, event.data.data.get(0));
            noticeAdapter.notifyDataSetChanged();
            EventBus.getDefault().removeStickyEvent(event);
        }


    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RemoveEvent event) {
        // Removes the row at the event's position; unlike RefreshNoticeItem, this sticky event
        // stays in place until onDestroy clears it.
        if (noticeAdapter != null)
            noticeAdapter.remove(event.position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Dispatches on the clicked child view: the more button toggles the edit popup for that
        // row, the content opens details for a result, the confirm button sends a confirmation,
        // and the status view opens read/unread feedback.
        List<GroupNoticeBean.DataBean> dataBeans = noticeAdapter.getData();
        int viewId = view.getId();
        GroupNoticeBean.DataBean item = dataBeans.get(position);

        if (viewId == R.id.iv_edit_more) {
            if (editMorePopWindow == null) {

                editMorePopWindow = new EditMorePopWindow(getResources().getDimensionPixelSize(R.dimen.m100dp), ViewGroup.LayoutParams.WRAP_CONTENT, this, isPublicNotice);
            }
            editMorePopWindow.setExtraData(item);
            editMorePopWindow.setPosition(position);
            editMorePopWindow.setOnRemoveClickListener(this);
            if (!editMorePopWindow.isShowing()) {
                editMorePopWindow.showPop(view);
            } else {
                editMorePopWindow.dismiss();
            }
        } else if (viewId == R.id.ll_content) {
            Intent intent = new Intent(CirclesOfFriendsActivity.this, NoticeDetailsActivity.class);
            intent.putExtra("arguments_two", item.id);
            intent.putExtra("arguments_three", position);
            intent.putExtra("arguments_five", item);
            // Roles 0 and 1 are passed as two separate booleans, the same split the adapter
            // receives.
            intent.putExtra("arguments_four", getRole() == 0);
            intent.putExtra("arguments_six", getRole() == 1);
            intent.putExtra("arguments_seven", isPublicNotice);
            intent.putExtra("arguments_eight", isAdmin);
            // Request code 0 matches the check in onActivityResult.
            startActivityForResult(intent, 0);
        } else if (viewId == R.id.tv_confirm) {

            if (confirmPresenter == null) {
                confirmPresenter = new NoticeConfirmPresenter(CirclesOfFriendsActivity.this, isPublicNotice);
                confirmPresenter.setCallback(CirclesOfFriendsActivity.this);
            }
            confirmPresenter.setNotice(item);
            confirmPresenter.setPosition(position);
            confirmPresenter.confirmNotice();
        } else if (viewId == R.id.status_of_confirm) {
            Intent intent = new Intent(CirclesOfFriendsActivity.this, StateFeedBackActivity.class);
            intent.putExtra("arguments_one", item.id);

            // The read and unread values are passed as a two-element array in that order.
            String[] infos = {item.readed, item.unread};
            intent.putExtra("arguments_two", infos);
            intent.putExtra("arguments_three", isPublicNotice);

            startActivity(intent);
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times for one instance, and EventBus rejects a second
        // registration of the same subscriber with an exception, so this check avoids it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // All three sticky event types are cleared so that a later instance of this screen does
        // not receive events meant for this one.
        NoticeListRefresh event1 = EventBus.getDefault().getStickyEvent(NoticeListRefresh.class);
        RefreshNoticeItem event2 = EventBus.getDefault().getStickyEvent(RefreshNoticeItem.class);
        RemoveEvent event3 = EventBus.getDefault().getStickyEvent(RemoveEvent.class);
        if (event1 != null)
            EventBus.getDefault().removeStickyEvent(event1);
        if (event2 != null)
            EventBus.getDefault().removeStickyEvent(event2);
        if (event3 != null)
            EventBus.getDefault().removeStickyEvent(event3);

        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.tv_edit_notice)
    public void onTvEditNoticeClicked() {
        // Public notices open PublicNoticeActivity with the server id; class groups open
        // UpdateGroupNoticeActivity with the group id.
        if (isPublicNotice) {
            Intent intent = new Intent(CirclesOfFriendsActivity.this, PublicNoticeActivity.class);
            intent.putExtra("arguments_one", serverId);
            intent.putExtra("arguments_three", isPublicNotice);

            startActivity(intent);

        } else {
            Intent intent = new Intent(CirclesOfFriendsActivity.this, UpdateGroupNoticeActivity.class);
            intent.putExtra("arguments_one", groupData.id);
            startActivity(intent);


        }
    }

    @OnClick(R.id.tv_update_group)
    public void onTvUpdateGroupClicked() {
        Intent intent = new Intent(CirclesOfFriendsActivity.this, GroupDetailsActivity.class);
        intent.putExtra("arguments_one", groupData);
        // True only when the identity check succeeded and the member list gave role 0; the member
        // bean passed next is null if members never loaded.
        intent.putExtra("arguments_two", checkUserId != null && getRole() == 0);
        intent.putExtra("arguments_three", getGroupMembers());
        startActivity(intent);

    }
}
