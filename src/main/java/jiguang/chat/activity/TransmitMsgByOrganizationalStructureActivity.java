/*
 * Forwards a message by letting the user browse the organization and pick a recipient. initView
 * loads the current user's departments through DeptInfoRequest, and onLoaded shows them in the
 * list. Tapping a department asks DeptUserRequest for its members, and onResult replaces the list
 * adapter with them. onItemClick tells the two stages apart by adapter type; tapping a member
 * resolves that member's chat account before ConversationLauncher opens the conversation. The
 * search bar instead opens the user search route in forward mode.
 */
package jiguang.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.view.RxToast;

import jiguang.chat.R;
import jiguang.chat.adapter.InstitutionListAdapter;
import jiguang.chat.adapter.TransmitMsgByOrganizationAdapter;
import jiguang.chat.api2.DeptInfoRequest;
import jiguang.chat.api2.DeptUserRequest;
import jiguang.chat.entity.AllDeptResult;
import jiguang.chat.entity.DepartmentInfoBean;
import jiguang.chat.entity.DeptUserBean;
import jiguang.chat.entity.InvitingUserBeanDataBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.chat.activity.SearchUserActivity;
import jiguang.chat.utils.ConversationLauncher;
import jiguang.chat.utils.ConversationSettingsStore;

/**
 * 组织结构消息转发界面
 */
public class TransmitMsgByOrganizationalStructureActivity extends BaseActivity implements AdapterView.OnItemClickListener, DeptUserRequest.Callback2, DeptInfoRequest.DeptInfoCallback {


    private Unbinder unbinder;
    @BindView(R.id.lv_orgnization)
    ListView lvOrgnization;
    @BindView(R.id.header_view)
    HeaderView headerView;

    /**
     * Each adapter is rebuilt on every load; whichever one is installed decides how onItemClick
     * treats a tap.
     */
    private InstitutionListAdapter institutionAdapter;
    private TransmitMsgByOrganizationAdapter userAdapter;


    /**
     * Read once in initView; its user and org ids drive the department load, and its area code
     * builds member account names.
     */
    private UserInfoBean currentUser;
    /**
     * Both requests are created lazily once and reused, with their parameters set before each
     * load.
     */
    private DeptUserRequest deptPresenter;
    private DeptInfoRequest userPresenter;


    private void initView() {
        headerView.setText(R.id.header_title, "消息转发")
                .setOnClickListener(R.id.header_left_btn, v -> finish());

        lvOrgnization.setOnItemClickListener(this);


        // currentUser must be non-null here, because its getters run right below.
        currentUser = ConversationSettingsStore.getInstance(this).getUserInfo();

        if (userPresenter == null) {
            userPresenter = new DeptInfoRequest(this);
            userPresenter.setListener(this);
        }

        userPresenter.setUserId(currentUser.getUserId());
        userPresenter.setOrgId(currentUser.getOrgId());
        userPresenter.loadDeptInfo();

    }

    @Override
    protected void initStatusBar() {
        setStatusBarEnabled(true);
    }

    @Override
    public void onLoaded(AllDeptResult result) {
        // A null result means no server reply, and a false sign means the server refused; either
        // way the list keeps its current adapter.
        if (result == null) {
            RxToast.error(this, "请求服务器失败").show();
            return;
        }

        if (!result.sign) {
            RxToast.error(this, "组织结构列表失败").show();
            return;
        }

        institutionAdapter = new InstitutionListAdapter(result.getDepartmentList(), this);
        lvOrgnization.setAdapter(institutionAdapter);
    }

    @Override
    public void onResult(DeptUserBean deptUserBean) {
        if (deptUserBean == null) {
            RxToast.error(this, "请求服务器失败").show();
            return;
        }
        if (!deptUserBean.sign) {
            // Unlike onLoaded, this shows the server's own message.
            RxToast.error(this, deptUserBean.msg).show();
            return;
        }
        // Replaces the department adapter in the same ListView, so later taps are treated as
        // member picks.
        userAdapter = new TransmitMsgByOrganizationAdapter(deptUserBean.data, this);
        lvOrgnization.setAdapter(userAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_transmit_msg_by_organizational_structure);
        unbinder = ButterKnife.bind(this);
        initView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the fields and click listeners that ButterKnife.bind set up in onCreate.
        unbinder.unbind();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The installed adapter's type, not the position, decides whether the row is a department
        // or a member.
        if (parent.getAdapter() instanceof InstitutionListAdapter) {
            DepartmentInfoBean.LowDepartmentListBean item = (DepartmentInfoBean.LowDepartmentListBean) parent.getItemAtPosition(position);
            if(deptPresenter == null){
                deptPresenter = new DeptUserRequest(this);
                deptPresenter.setCallback(this);
            }
            // Each tap reuses the same request with the new department id.
            deptPresenter.setDeptId(item.getDepartmentId());
            deptPresenter.requestDeptUsers();
        } else {
            InvitingUserBeanDataBean item = (InvitingUserBeanDataBean) parent.getItemAtPosition(position);

            // 组织机构成员的用户名为 areaCode_userId
            String targetId = currentUser.getAreaCode() + "_" + item.userId;
            JMessageClient.getUserInfo(targetId, new GetUserInfoCallback() {
                @Override
                public void gotResult(int responseCode, String responseDesc, UserInfo userInfo) {
                    // A failed lookup has no user to open a chat with.
                    if (responseCode != 0) {
                        RxToast.error(TransmitMsgByOrganizationalStructureActivity.this, responseDesc).show();
                        return;
                    }
                    ConversationLauncher.launch(TransmitMsgByOrganizationalStructureActivity.this, mContext, true, null, null, null, userInfo);
                }
            });


        }
    }


    @OnClick(R.id.common_search_layout)
    public void onViewClicked() {
        // Opens the user search route with from_type FROM_TRANSMIT.
        com.velnorel.route.Router.getInstance()
                .build("velnorel://www.velnorel.cn/lemon/search_user")
                .withInt("from_type", SearchUserActivity.FROM_TRANSMIT)
                .navigation(this);
    }

    @OnClick(R.id.each_grade_group)
    public void onViewGradeClicked() {
    }
}
