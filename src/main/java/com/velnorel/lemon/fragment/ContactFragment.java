/*
 * Builds the contacts tab: it inflates the layout, binds views through ButterKnife and finds the
 * views inside included layouts by hand, then sends three HTTP requests for the new-friend count,
 * the recent contacts and the organization and department list. Each response updates its own part
 * of the screen: the red badge and a posted MsgNumEvent, the contact ListView adapter, and the
 * organization texts with the class RecyclerView. The first organization entry is kept in
 * dataBean, and the organization and department click handlers read it later. onCreateView runs
 * the steps in a fixed order, because updateView and the listeners use views that are only found
 * earlier in that method.
 */
package com.velnorel.lemon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.BasicDeptActivity;
import com.velnorel.lemon.activity.InstitutionListActivity;
import com.velnorel.lemon.activity.LabelMainListActivity;
import com.velnorel.lemon.activity.MyGroupActivity;
import com.velnorel.lemon.adapter.CommonContactAdapter;
import com.velnorel.lemon.adapter.InstitutionAdapter;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.CommonContactBean;
import com.velnorel.lemon.bean.InstitutionCommonBean;
import com.velnorel.lemon.bean.NewFriendCountBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.chat.activity.AddFriendActivity;
import com.velnorel.lemon.chat.activity.MyFriendsActivity;
import com.velnorel.lemon.chat.activity.NewFriendsActivity;
import com.velnorel.lemon.chat.activity.SearchUserActivity;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.GsonUtils;
import com.galtalin.baselib.views.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.decoration.ItemSpacingDecoration;
import jiguang.chat.model.MsgNumEvent;
import jiguang.chat.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles clicks for every clickable row itself through onClick, which switches on the view id.
 */
public class ContactFragment extends Fragment implements View.OnClickListener {
    /**
     * Passed to enterInstitutionList to pick the organization id; any other value, such as
     * TYPE_LOCAL, sends the department id instead.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_LOCAL = 1;
    @BindView(R.id.header_view)
    HeaderView headerView;
    @BindView(R.id.common_search_layout)
    FrameLayout common_search_layout;
    @BindView(R.id.search_tips)
    TextView search_tips;
    @BindView(R.id.contact_main_lay)
    View contact_main_lay;
    @BindView(R.id.search_btn)
    View searchBtn;
    /**
     * Shared with contactAdapter. After each successful contact response it holds exactly one
     * bean. freshUI also reads its size: an empty list forces the organization request.
     */
    private List<CommonContactBean> frequentContactBeanList = new ArrayList<>();
    @BindView(R.id.contact_list_view)
    ListView contact_list_view;
    private CommonContactAdapter contactAdapter;
    @BindView(R.id.scroll_list_view)
    PullToRefreshScrollView freshScrollListView;
    @BindView(R.id.new_friend_id)
    View new_friend_id;
    @BindView(R.id.new_friends_count_red)
    TextView new_friends_count_red;
    @BindView(R.id.my_friend_id)
    View my_friend_id;
    @BindView(R.id.label_id)
    View label_id;
    @BindView(R.id.group_id)
    View group_id;
    @BindView(R.id.class_in_charge)
    RecyclerView class_in_charge;
    private InstitutionAdapter classInChargeAdapter;
    /**
     * The first entry of the last organization response that had data; null until then.
     * enterInstitutionList does nothing while it is null, and enterBasicDept sends empty strings
     * instead.
     */
    private InstitutionCommonBean.DataBean dataBean;
    /**
     * These views sit inside included layouts, and two of them reuse the same title_id, so
     * onCreateView finds them through their container rather than by ButterKnife.
     */
    private RelativeLayout frameworkLayout;
    private RelativeLayout deptLayout;
    private TextView orgNameTxt;
    private TextView deptNameTxt;
    private TextView organizationTitleTxt;
    private String TAG = this.getClass().getSimpleName();

    /**
     * freshUI(true) sends all three requests. The adapter is created only once, so the same
     * instance and list are reused if the view is created again.
     */
    private void initData() {
        freshUI(true);
        if (contactAdapter == null) {
            contactAdapter = new CommonContactAdapter(frequentContactBeanList, getActivity());
        }
        contact_list_view.setAdapter(contactAdapter);
        // setListener runs after this in onCreateView and sets the mode to DISABLED, so that is
        // the mode the view ends up with.
        freshScrollListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Sets the organization row and title by the user's role straight away, before any
        // organization response arrives.
        updateView();
    }

    private void initHeader() {
        // Hides the left button and sets the title and the right button image; no listener is
        // attached to the right button here.
        headerView.setVisible(R.id.header_left_btn, View.INVISIBLE).setText(R.id.header_title, R.string.tab_contact).setImageResource(R.id.header_right_btn, R.drawable.add_friend);
    }

    private void setListener() {
        common_search_layout.setOnClickListener(this);
        frameworkLayout.setOnClickListener(this);
        deptLayout.setOnClickListener(this);
        new_friend_id.setOnClickListener(this);
        my_friend_id.setOnClickListener(this);
        label_id.setOnClickListener(this);
        group_id.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        freshScrollListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Always refreshes the new-friend badge and the frequent contacts. The org/department request
     * runs when isGetOnline is true or the frequent contact list is empty.
     */
    public void freshUI(boolean isGetOnline) {
        // An exception thrown while a request is being built or sent skips the requests after it.
        // For example, a failure in getNewFriendCount means neither of the other two requests is
        // sent.
        try {
            getNewFriendCount();
            getContactData();
            if (isGetOnline || frequentContactBeanList.size() == 0) {
                getInstitutionData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user id. When the response is signed, it sets the badge and posts a MsgNumEvent of
     * type 1 carrying the same count, so EventBus subscribers elsewhere can show it too.
     */
    private void getNewFriendCount() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserInfoBean.getInstance(getActivity()).getUserId());
        // No extra query parameters are appended; the user id travels in the params map.
        String url = ApiUrls.appendParams("phone/getapplyNum", null);
        HttpRequest.JsonResponseCallback<NewFriendCountBean> requestCallback = new HttpRequest.JsonResponseCallback<NewFriendCountBean>(getActivity(), NewFriendCountBean.class) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                NewFriendCountBean bean1 = getResult();
                if (bean1 != null && bean1.isSign()) {
                    setUnreadFriendsFlag(bean1.getData());
                    MsgNumEvent msgNumEvent = new MsgNumEvent();
                    msgNumEvent.setType(1);
                    msgNumEvent.setNum(bean1.getData());
                    EventBus.getDefault().post(msgNumEvent);
                }
            }
        };
        // Turns off the loading display for this request.
        requestCallback.setShowLoading(false);
        HttpRequest.request(url, params, requestCallback);
    }

    /**
     * A count above zero is shown as text; zero or a negative count hides the badge. INVISIBLE
     * keeps its layout space, so the row does not shift. For example, 3 shows "3", and 0 hides the
     * badge.
     */
    private void setUnreadFriendsFlag(int number) {
        if (number > 0) {
            new_friends_count_red.setText(String.valueOf(number));
            new_friends_count_red.setVisibility(View.VISIBLE);
        } else {
            new_friends_count_red.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 获取用户机构信息
     */
    private void getInstitutionData() {
        Map<String, String> params = new HashMap<>();
        UserInfoBean userInfoBean = UserInfoBean.getInstance(getActivity());
        params.put("userId", userInfoBean.getUserId());
        params.put("type", userInfoBean.getLoginUserType());
        String url = ApiUrls.appendParams("phone/getOrgAndDepartList", null);
        HttpRequest.JsonResponseCallback<InstitutionCommonBean> requestCallback = new HttpRequest.JsonResponseCallback<InstitutionCommonBean>(getActivity(), InstitutionCommonBean.class) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);

                // Parses the raw response body with GsonUtils, and only a non-null, signed result
                // updates the screen.
                InstitutionCommonBean bean = GsonUtils.fromJson(responseInfo.result, InstitutionCommonBean.class);
                if (bean != null && bean.isSign()) {
                    // Reapplies the role-based layout first, then fills in the organization data.
                    updateView();
                    updateView(bean);
                }
            }
        };
        requestCallback.setShowLoading(false);
        HttpRequest.request(url, params, requestCallback);

    }

    private void updateView(InstitutionCommonBean beans) {
        final List<InstitutionCommonBean.DataBean> data = beans.getData();
        // Set before the empty check, so even a response with no data shows or hides the class
        // list. For example, isheaderteacher 0 gives GONE.
        class_in_charge.setVisibility(beans.isheaderteacher == 1 ? View.VISIBLE : View.GONE);
        // An empty or missing list returns here and keeps the previous dataBean and texts.
        if (data == null || data.isEmpty()) return;
        // Only the first entry supplies the stored orgId and the organization and department
        // names; the whole list goes to the class adapter.
        dataBean = data.get(0);
        if (dataBean != null) {
            SpHelper.getInstance().putString("orgId", dataBean.getOrgId());
            orgNameTxt.setText(dataBean.getOrgName());
            deptNameTxt.setText(dataBean.getDepartmentName());
        }
        // The adapter and click listener are created once; later responses swap the data through
        // setNewData and give the adapter to a recreated RecyclerView.
        if (classInChargeAdapter == null) {
            classInChargeAdapter = new InstitutionAdapter(R.layout.class_structure, data);
            class_in_charge.setAdapter(classInChargeAdapter);
            classInChargeAdapter.setOnItemClickListener((adapter, view, position) -> {
                Intent intent = new Intent(getActivity(), BasicDeptActivity.class);
                // The item is read from the adapter's current data when it is clicked, so after
                // setNewData a position maps to the new list.
                final InstitutionCommonBean.DataBean item = (InstitutionCommonBean.DataBean) classInChargeAdapter.getData().get(position);
                // Uses the same extra keys as enterBasicDept, so BasicDeptActivity receives an id
                // and a display name either way.
                intent.putExtra("arguments_one", item.classId);
                intent.putExtra("arguments_two", item.className);
                getActivity().startActivity(intent);
            });
        } else {
            classInChargeAdapter.setNewData(data);
            if (class_in_charge.getAdapter() != classInChargeAdapter) {
                class_in_charge.setAdapter(classInChargeAdapter);
            }
        }
    }

    /**
     * The whole response is one CommonContactBean. A non-null result replaces the list's contents
     * and rebinds the adapter; a null result leaves the old contacts on screen.
     */
    private void getContactData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserInfoBean.getInstance(getActivity()).getUserId());
        String url = ApiUrls.appendParams("phone/getinitRecentChatPeople", null);
        HttpRequest.JsonResponseCallback<CommonContactBean> requestCallback = new HttpRequest.JsonResponseCallback<CommonContactBean>(getActivity(), CommonContactBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                CommonContactBean bean1 = getResult();
                if (bean1 != null) {
                    frequentContactBeanList.clear();
                    frequentContactBeanList.add(bean1);
                    contactAdapter.bindData(frequentContactBeanList);
                }
            }
        };
        requestCallback.setShowLoading(false);
        HttpRequest.request(url, params, requestCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        // Must come before any use of the annotated fields below, because they are null until
        // binding.
        ButterKnife.bind(this, rootView);
        // organization_title and contact_title include the same layout, which has its own
        // title_id, so the lookup goes through each container first.
        organizationTitleTxt = rootView.findViewById(R.id.organization_title).findViewById(R.id.title_id);
        organizationTitleTxt.setTextColor(getResources().getColor(R.color.text_dark_gray));
        View framework_layout = rootView.findViewById(R.id.framework_layout);
        // frameworkLayout and organizationTitleTxt must be found before initData, because initData
        // calls updateView, which uses both.
        frameworkLayout = framework_layout.findViewById(R.id.rl_framework);
        deptLayout = framework_layout.findViewById(R.id.rl_dept);
        orgNameTxt = framework_layout.findViewById(R.id.tv_organization_name);
        deptNameTxt = framework_layout.findViewById(R.id.tv_dept_name);
        ((TextView) rootView.findViewById(R.id.contact_title).findViewById(R.id.title_id)).setText("常用联系人");
        // Hidden until the new-friend count response sets it.
        new_friends_count_red.setVisibility(View.INVISIBLE);
        search_tips.setText("搜索");
        // The layout manager is set here, before updateView(InstitutionCommonBean) can attach the
        // adapter.
        class_in_charge.setLayoutManager(new LinearLayoutManager(getActivity()));
        ItemSpacingDecoration decoration = new ItemSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.m0_5dp));
        decoration.setBottomEnabled(true);
        class_in_charge.addItemDecoration(decoration);
        // Sends the requests and sets up the list before setListener attaches the click handlers.
        initData();
        initHeader();
        setListener();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_search_layout:
                enterSearch();
                break;
            case R.id.rl_framework:
                enterInstitutionList(TYPE_ALL);
                break;
            case R.id.rl_dept:
                // Passes rl_dept's own id, which makes enterBasicDept take its department branch.
                enterBasicDept(v.getId());
                break;
            case R.id.new_friend_id:
                startActivity(new Intent(getActivity(), NewFriendsActivity.class));
                break;
            case R.id.my_friend_id:
                startActivity(new Intent(getActivity(), MyFriendsActivity.class));
                break;
            case R.id.label_id:
                startActivity(new Intent(getActivity(), LabelMainListActivity.class));
                break;
            case R.id.group_id:
                startActivity(new Intent(getActivity(), MyGroupActivity.class));
                break;
            case R.id.organization_title:
                break;
            case R.id.search_btn:
                // Opens the add-friend screen only when a user id is stored; otherwise it shows a
                // toast.
                if (!CommonUtils.isEmpty(UserInfoBean.getInstance(getActivity()).getUserId())) {
                    Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.show(getActivity(), "用户未登录");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Does nothing until an organization response has set dataBean.
     */
    private void enterInstitutionList(int fromType) {
        if (null == dataBean) {
            return;
        }
        Intent intent = new Intent(getActivity(), InstitutionListActivity.class);
        // For example, TYPE_ALL (0) sends dataBean.getOrgId(); any other type sends the department
        // id.
        intent.putExtra("institution_id", fromType == TYPE_ALL ? dataBean.getOrgId() : dataBean.getDepartmentId());
        intent.putExtra("from_type", fromType);
        intent.putExtra("user_dept_id", dataBean.getDepartmentId());
        intent.putExtra("institution_name", dataBean.getOrgName());
        intent.putExtra("org_name", dataBean.getDepartmentName());
        startActivity(intent);
    }

    /**
     * Nested choice for both extras: with no dataBean both are empty strings; with type rl_dept
     * they are the department id and a fixed label; with any other type they are the class id and
     * class name.
     */
    private void enterBasicDept(int type) {
        Intent intent = new Intent(getActivity(), BasicDeptActivity.class);
        intent.putExtra("arguments_one", null == dataBean ? "" : type == R.id.rl_dept ? dataBean.getDepartmentId() : dataBean.classId);
        intent.putExtra("arguments_two", null == dataBean ? "" : type == R.id.rl_dept ? "本级部门" : dataBean.className);
        getActivity().startActivity(intent);
    }

    private void enterSearch() {
        Intent intent = new Intent(getActivity(), SearchUserActivity.class);
        intent.putExtra("from_type", SearchUserActivity.FROM_MAIN);
        startActivity(intent);
    }

    /**
     * Shows the framework row and one title only when generateRoleType maps the stored type to
     * "Teacher". An empty type or any other role hides the row and uses the other title. It is
     * called from initData and again on each signed organization response.
     */
    public void updateView() {
        final UserInfoBean userInfoBean = UserInfoBean.getInstance(getActivity());
        String userType = userInfoBean.getLoginUserType();
        if (TextUtils.isEmpty(userType) || !TextUtils.equals(UserInfoBean.generateRoleType(userType), "Teacher")) {
            frameworkLayout.setVisibility(View.GONE);
            organizationTitleTxt.setText("班级组织机构");
        } else {
            frameworkLayout.setVisibility(View.VISIBLE);
            organizationTitleTxt.setText("工作单位组织机构");
        }

    }

}
