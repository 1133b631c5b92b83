/*
 * Lets the user pick contacts by department and then either adds them to an existing work group or
 * creates a new one. onCreate reads the current user and intent extras, then loads the department
 * list through a presenter chosen by login type. Each department row can load its users into a
 * second list or tick all of them at once. Both paths share selectedKeys, which holds
 * "areaCode_userId" strings and drives the counter. Confirm either invites the selection into the
 * group named by serverId, or asks for a name, creates a group and opens ChatActivity.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.InvitingUserAdapter;
import com.velnorel.lemon.adapter.LowDepartmentAdapter;
import jiguang.chat.entity.AllDeptResult;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.CreateWorkGroupResponse;
import jiguang.chat.entity.DepartmentInfoBean;
import com.velnorel.lemon.bean.InvitingUserBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.DeptListPresenter;
import com.velnorel.lemon.presenter.DeptListPresenter2;
import com.velnorel.lemon.presenter.DeptUsersPresenter;
import com.velnorel.lemon.presenter.WorkGroupAddUsersPresenter;
import com.velnorel.lemon.presenter.WorkGroupCreatePresenter;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.InputGroupNameDialog;
import com.velnorel.lemon.widget.InputMobileDialog;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jiguang.chat.activity.ChatActivity;
import jiguang.chat.entity.Event;
import jiguang.chat.entity.EventType;
import jiguang.chat.entity.InvitingUserBeanDataBean;
import jiguang.chat.utils.AccountUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择邀请用户进工作组
 */
public class InvitingUserIntoWorkGroupActivity extends BaseActivity
    implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener,
    DeptListPresenter2.DeptCallback, WorkGroupAddUsersPresenter.AddUsersCallback,
    WorkGroupCreatePresenter.CreateGroupCallback, DeptUsersPresenter.DeptUsersCallback,
    InputMobileDialog.ConfirmClicked {
  @BindView(R.id.header_view)
  HeaderView headerView;

  @BindView(R.id.rcy_dept_list)
  RecyclerView lvDeptList;

  @BindView(R.id.rcy_user_list)
  RecyclerView lvUserList;

  @BindView(R.id.tv_no_user_tip)
  TextView tvNoUserTip;

  @BindView(R.id.selected_num)
  TextView selectedNum;

  @BindView(R.id.selected_confirm)
  TextView selectedConfirm;

  private boolean fromGroup; // 群组成员过来添加成员
  private String areaCode;
  private UserInfoBean currentUser;
  /**
   * Stays -1 when the intent has no group id; any other value makes loadIntentData load the
   * group's members.
   */
  private long groupId;
  private String serverId;
  private Unbinder unbinder;
  private WorkGroupAddUsersPresenter addMembersPresenter;

  private LowDepartmentAdapter deptAdapter;
  private InvitingUserAdapter selectedUserAdapter;
  private WorkGroupCreatePresenter createGroupPresenter; // 创建工作群组
  private InputGroupNameDialog groupNameDialog; // 创建群组
  /**
   * Null when no groupId was given, so isNotInGroup then treats every key as new.
   */
  private List<UserInfo> groupMembers;
  /**
   * Users cached per department, keyed by the row's position in deptAdapter and filled by
   * onUsersLoaded.
   */
  private SparseArray<List<InvitingUserBeanDataBean>> usersByDept = new SparseArray<>();
  /**
   * Its size sets the counter text and, plus one, the type of a newly created group.
   */
  private List<String> selectedKeys = new ArrayList<>();
  private DeptUsersPresenter deptUsersPresenter;
  /**
   * Position of the department whose users the user list shows.
   */
  private int shownDept;
  private String tag = this.getClass().getSimpleName();

  /**
   * Clears the tick on the department row after its users could not be loaded, and redraws that
   * row.
   */
  private void onDeptLoadFailed(int position) {
    DepartmentInfoBean.LowDepartmentListBean bean = (DepartmentInfoBean.LowDepartmentListBean) deptAdapter.getData().get(position);
    bean.selected = false;
    RxToast.error(InvitingUserIntoWorkGroupActivity.this, "无法获取该部门组织内的人员数据").show();
    deptAdapter.setData(position, bean);
  }

  //开始创建群组
  private void startCreateGroup(int groupType, String groupName) {
    createGroupPresenter = new WorkGroupCreatePresenter(this);
    createGroupPresenter.setGroupName(groupName);
    createGroupPresenter.setMasterId(currentUser.getUserId());
    createGroupPresenter.setMasterName(currentUser.getUserName());
    // The id list comes from buildInviteString, which puts the current user first.
    createGroupPresenter.setUserIds(buildInviteString());
    createGroupPresenter.setGroupType(groupType);
    createGroupPresenter.setListener(this);
    createGroupPresenter.createWorkGroup();
  }

  private void selectDeptUsers(int position, boolean isSelected) {
    // The department's users must already be cached; both callers check or fill usersByDept first,
    // because a null list would throw in the loop.
    List<InvitingUserBeanDataBean> users = usersByDept.get(position);
    for (InvitingUserBeanDataBean b : users) {
      if (isSelected) {
        // Skipping keys that are already present avoids duplicates when a department is ticked
        // after some of its users were picked one by one.
        if (selectedKeys.contains(areaCode + "_" + b.userId)) {
          continue;
        }
        selectedKeys.add(areaCode + "_" + b.userId);
      } else {
        selectedKeys.remove(areaCode + "_" + b.userId);
      }
      b.isSelected = isSelected;
    }
    selectedNum.setText("已选择: " + selectedKeys.size() + "人");
  }

  /**
   * shownDept holds the department position, set when its users are shown. The department is
   * ticked only when every shown user is selected; an empty list counts as all selected.
   */
  private void updateDeptSelected(InvitingUserAdapter adapter) {
    int total = shownDept;
    int n = 0;
    for (InvitingUserBeanDataBean b : (List<InvitingUserBeanDataBean>) adapter.getData()) {
      if (b.isSelected) {
        n++;
      }
    }
    // The row is found by shownDept, so shownDept must point at the department whose users the
    // adapter holds.
    DepartmentInfoBean.LowDepartmentListBean bean = (DepartmentInfoBean.LowDepartmentListBean) deptAdapter.getData().get(total);
    // For example, 3 of 3 selected ticks the row, while 2 of 3 clears it.
    bean.selected = n == adapter.getData().size();
    deptAdapter.setData(total, bean);
  }

  // 显示部门列表
  private void showDepartments(AllDeptResult deptResult, String type) {
    // The adapter and its child-click listener are set up on the first result; later results
    // replace the data with getDepartmentList.
    if (deptAdapter == null) {
      deptAdapter = new LowDepartmentAdapter(R.layout.label_select_level_one_item,
          "Executive".equals(type) ? deptResult.getData() : deptResult.getDepartmentList());
      deptAdapter.setOnItemChildClickListener(this);
      lvDeptList.setAdapter(deptAdapter);
    } else {
      deptAdapter.setNewData(deptResult.getDepartmentList());
    }
  }

  // 加载部门内的用户
  private void requestDeptMembers(String deptId, int position, int index) {
    // One presenter serves every department, and onUsersLoaded reads its index when results
    // arrive, so the index of the latest request applies.
    if (deptUsersPresenter == null) {
      deptUsersPresenter = new DeptUsersPresenter(this);
      deptUsersPresenter.setCallback(this);
    }
    // Index 1 shows the users in the list; index 2 applies the department tick to them.
    deptUsersPresenter.setIndex(index);
    deptUsersPresenter.setTotal(position);
    deptUsersPresenter.setDeptId(deptId);
    deptUsersPresenter.loadUsers();
  }

  // 显示部门中的用户
  private void showSelectedUsers(List<InvitingUserBeanDataBean> userList) {
    for (InvitingUserBeanDataBean b : userList) {
      // Removes the current user so they cannot pick themselves. The break matters, because
      // continuing a for-each loop after a removal would throw ConcurrentModificationException.
      // The list is changed in place, so the cached copy in usersByDept loses that user too.
      if (currentUser.getUserId().equals(b.userId)) {
        userList.remove(b);
        break;
      }
    }
    if (selectedUserAdapter == null) {
      selectedUserAdapter = new InvitingUserAdapter(R.layout.selected_user_item, userList);
      selectedUserAdapter.setOnItemClickListener(this);
      lvUserList.setAdapter(selectedUserAdapter);
    } else {
      selectedUserAdapter.setNewData(userList);
    }
  }

  private boolean isNotInGroup(String key) {
    if (groupMembers != null) {
      for (UserInfo in : groupMembers) {
        // A key counts as in the group when it equals a member's IM user name.
        if (in.getUserName().equals(key)) {
          return false;
        }
      }
    }
    return true;
  }

  private void initViews() {
    // The back arrow first hides the user list if it is showing, and finishes the activity only
    // when it is not, as onBackPressed does.
    headerView.setOnClickListener(R.id.header_left_btn, v -> {
      if (lvUserList.getVisibility() == View.VISIBLE) {
        lvUserList.setVisibility(View.GONE);
        return;
      }
      finish();
    }).setText(R.id.header_title, "选择联系人");

    lvDeptList.setLayoutManager(new LinearLayoutManager(InvitingUserIntoWorkGroupActivity.this));
    lvUserList.setLayoutManager(new LinearLayoutManager(InvitingUserIntoWorkGroupActivity.this));
  }

  private void loadIntentData() {
    currentUser = SpHelper.getInstance().getUserInfo();
    areaCode = currentUser.getAreaCode();
    Intent intent = getIntent();
    fromGroup = intent.getBooleanExtra("arg1", false);
    groupId = intent.getLongExtra("groupId", -1);
    serverId = intent.getStringExtra("server_id");
    if (groupId != -1) {
      Conversation conversation = JMessageClient.getGroupConversation(groupId);
      GroupInfo groupInfo = (GroupInfo) conversation.getTargetInfo();
      groupMembers = groupInfo.getGroupMembers();
    }
    // Teachers load departments through DeptListPresenter2, whose result arrives in getResult.
    // Executives load through DeptListPresenter, whose callback shows the departments directly.
    // Other login types load none.
    if ("Teacher".equals(currentUser.getLoginUserType())) {
      DeptListPresenter2 presenter = new DeptListPresenter2(this);
      presenter.setOrgId(currentUser.getOrgId());
      presenter.setListener(this);
      presenter.loadDepartments();
    } else if ("Executive".equals(currentUser.getLoginUserType())) {
      DeptListPresenter presenter = new DeptListPresenter(this);
      presenter.setCallback(t -> InvitingUserIntoWorkGroupActivity.this.showDepartments(t, "Executive"));
      presenter.loadDepartments();
    }
  }

  private void submitInvite() {
    // Keys of users already in the group are dropped, using the iterator so that removal during
    // the walk is allowed.
    Iterator<String> keyIter = selectedKeys.iterator();
    while (keyIter.hasNext()) {
      String k = keyIter.next();
      if (!isNotInGroup(k)) {
        keyIter.remove();
      }
    }
    String sb = "";
    // Joins the account ids with commas and no trailing comma, so keys for a and b give "a,b". If
    // every key was dropped, the string is empty and is still sent.
    for (int i = 0; i < selectedKeys.size(); i++) {
      String key = AccountUtils.getAccountId(selectedKeys.get(i));
      sb = (i == selectedKeys.size() - 1) ? sb + key : sb + key + ",";
    }
    // Created once and bound to serverId; only the user list changes between submits.
    if (addMembersPresenter == null) {
      addMembersPresenter = new WorkGroupAddUsersPresenter(this);
      addMembersPresenter.setListener(this);
      addMembersPresenter.setWorkGroupId(serverId);
    }
    addMembersPresenter.setUserIds(sb);
    addMembersPresenter.addUsersToWorkGroup();
  }

  private void submitSelection() {
    if (selectedKeys.isEmpty()) {
      RxToast.error(InvitingUserIntoWorkGroupActivity.this, "请选择邀请人").show();
      return;
    } else {
      for (String s : selectedKeys) {
        // Removes the current user's IM id if it was selected; break stops the for-each right
        // after the removal.
        if (s.equals(currentUser.getImUserId())) {
          selectedKeys.remove(s);
          break;
        }
      }
    }
    showGroupNameDialog();
  }

  private void showGroupNameDialog() {
    if (groupNameDialog == null) {
      groupNameDialog = new InputGroupNameDialog(this);
      groupNameDialog.setConfirmClicked(this);
    }
    if (!groupNameDialog.isShowing()) {
      groupNameDialog.show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_inviting_user_into_workshop);

    // Binding comes first because initViews and the list callbacks use the bound views.
    unbinder = ButterKnife.bind(this);
    loadIntentData();
    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
  }

  @OnClick(R.id.selected_confirm)
  public void onViewClicked() {
    if (fromGroup) {
      submitInvite();
    } else {
      submitSelection();
    }
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    InvitingUserAdapter userAdapter = (InvitingUserAdapter) adapter;
    InvitingUserBeanDataBean bean = (InvitingUserBeanDataBean) userAdapter.getData().get(position);
    // When inviting into an existing group, its members cannot be toggled.
    if (fromGroup && !isNotInGroup(currentUser.getAreaCode() + "_" + bean.userId)) {
      RxToast.error(InvitingUserIntoWorkGroupActivity.this, "该用户已在此群组中").show();
      return;
    }
    bean.isSelected = !bean.isSelected;
    userAdapter.setData(position, bean);
    if (bean.isSelected) {
      selectedKeys.add(areaCode + "_" + bean.userId);
    } else {
      selectedKeys.remove(areaCode + "_" + bean.userId);
    }
    selectedNum.setText("已选择: " + selectedKeys.size() + "人");
    updateDeptSelected(userAdapter);
  }

  public String buildInviteString() {
    // Starts with the current user, then adds each selected account id, each followed by "-2" and
    // separated by commas. For example, current user u1 with keys for a and b gives
    // "u1-2,a-2,b-2", and with no keys the result is just "u1-2".
    String sb = currentUser.getUserId() + "-2" + (selectedKeys.isEmpty() ? "" : ",");
    for (int i = 0; i < selectedKeys.size(); i++) {
      String key = selectedKeys.get(i);
      sb = (i == selectedKeys.size() - 1) ? sb + AccountUtils.getAccountId(key) + "-2"
          : sb + AccountUtils.getAccountId(key) + "-2,";
    }
    return sb;
  }

  @Override
  public void onUsersAdded(BaseResponse response, int size) {
    // A null response means the request itself failed; otherwise a false sign shows the server's
    // message.
    if (response == null) {
      RxToast.error(this, "请求服务器失败").show();
      return;
    }
    if (!response.sign) {
      RxToast.error(this, response.msg).show();
      return;
    }
    if (response.sign) {
      RxToast.success(this, "添加成功").show();
      com.galtalin.baselib.AppManager.getInstance().finishAllExcept(MainActivity.class, ChatActivity.class);
    }
  }

  @Override
  public void onGroupCreated(CreateWorkGroupResponse response) {
    if (response == null) {
      return;
    }
    if (response.sign) {
      // Reuses the local group conversation if one exists; otherwise one is created and a
      // createGroupConversation event is posted on the EventBus.
      Conversation conversation = JMessageClient.getGroupConversation(response.jggroupid);
      if (conversation == null) {
        conversation = Conversation.createGroupConversation(response.jggroupid);
        EventBus.getDefault().post(new Event.Builder()
            .setType(EventType.createGroupConversation)
            .setConversation(conversation)
            .build());
      }
      if (conversation == null) {
        return;
      }
      // The group type set in startCreateGroup is the selection count plus one, and it is passed
      // on here as the members count.
      int size = createGroupPresenter.getGroupType();
      String con_title = createGroupPresenter.getGroupName();
      Intent intent = new Intent();
      intent.putExtra("fromGroup", true);
      intent.putExtra("conv_title", con_title);
      intent.putExtra("membersCount", size);
      intent.putExtra("groupId", response.jggroupid);
      intent.putExtra("server_id", response.workgroupid);
      intent.setClass(this, ChatActivity.class);
      startActivity(intent);
      finish();
    }
  }

  @Override
  public void onUsersLoaded(InvitingUserBean response, int deviated) {
    if (response == null || !response.sign) {
      onDeptLoadFailed(deviated);
      return;
    }
    if (response.sign) {
      usersByDept.put(deviated, response.data);
      // Index 1 means the user list is being shown; otherwise the users follow the department tick.
      if (deptUsersPresenter.getIndex() == 1) { // 1 显示部门人员，否则全选部门人员
        shownDept = deviated;
        showSelectedUsers(response.data);
      } else {
        // Applies the department's current tick to all its users, so a tick made while the load
        // was running takes effect now.
        selectDeptUsers(deviated, ((DepartmentInfoBean.LowDepartmentListBean) deptAdapter.getData().get(deviated)).selected);
      }
    }
  }

  @Override
  public void getResult(AllDeptResult deptResult) {
    // No UI is updated once the activity is finishing or destroyed.
    if (InvitingUserIntoWorkGroupActivity.this == null
        || InvitingUserIntoWorkGroupActivity.this.isFinishing()) {
      return;
    }
    if (isDestroyed()) {
      return;
    }
    if (deptResult == null) {
      RxToast.error(this, "请求服务器失败").show();
      return;
    }
    if (!deptResult.sign) {
      RxToast.error(this, "获取邀请列表失败").show();
      return;
    }
    showDepartments(deptResult, "Teacher");
  }

  @Override
  public void onBackPressed() {
    if (lvUserList.getVisibility() == View.VISIBLE) {
      lvUserList.setVisibility(View.GONE);
      return;
    }
    finish();
  }

  @Override
  public void onConfirmClicked(String name) {
    groupNameDialog.dismiss();
    // The type counts the picked users plus the creator, so 3 selected gives 4.
    startCreateGroup(selectedKeys.size() + 1, name);
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
    DepartmentInfoBean.LowDepartmentListBean b = (DepartmentInfoBean.LowDepartmentListBean) ((LowDepartmentAdapter) adapter).getData()
        .get(position);
    List<InvitingUserBeanDataBean> users = usersByDept.get(position);
    if (v.getId() == R.id.right_lay) {  // 查看该部门下所有人员
      lvUserList.setVisibility(View.VISIBLE);
      // An empty cached list is requested again too, so a department with no users is fetched on
      // every tap.
      if (users == null || users.isEmpty()) {
        requestDeptMembers(b.getDepartmentId(), position, 1);
      } else {
        // Later ticks in the user list update this department.
        shownDept = position;
        showSelectedUsers(users);
      }
    } else if (v.getId() == R.id.contact_item_lay) { // 选中部门下所有人员
      b.selected = !b.selected;
      deptAdapter.setData(position, b);
      // A tick with nothing cached loads the users, and onUsersLoaded then selects them. With a
      // cache, the tick or untick applies at once. An untick with nothing cached changes only the
      // row.
      if (b.selected && (users == null || users.isEmpty())) {
        requestDeptMembers(b.getDepartmentId(), position, 2);
      } else if (users != null) {
        selectDeptUsers(position, b.selected);
      }
    }
  }
}
