/*
 * Searches users by keyword and shows the matches in a list. A search starts from the IME search
 * key or the search button, and empty input only raises a toast. The `fromType` intent extra
 * chooses both the endpoint and the result class to parse. Each successful response replaces
 * `userList` and rebuilds the adapter. The list's click handler reads `userList` by position, so
 * it and the adapter always reflect the same response. Tapping a match either opens an IM
 * conversation (forward mode) or the user's profile page.
 */
package com.velnorel.lemon.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.BaseActivity;
import com.velnorel.lemon.activity.UserInfoActivity;
import com.velnorel.lemon.adapter.SearchResultAdapter;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResult;
import com.velnorel.lemon.bean.SearchBean;
import com.velnorel.lemon.bean.SearchUsersResult;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.ScreenUtils;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.views.HeaderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.utils.ConversationLauncher;
import jiguang.chat.utils.ToastUtils;

/**
 * 搜索用户
 */
@ContentView(R.layout.activity_search_user)
public class SearchUserActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Filled by `ViewUtils.inject` in `onCreate`, which must run before `initSearchData` and
     * `setListener`, because both dereference these views.
     */
    @ViewInject(R.id.header_view)
    HeaderView headerView;
    @ViewInject(R.id.search_btn)
    TextView search_btn;
    @ViewInject(R.id.search_keyword)
    EditText search_keyword;
    @ViewInject(R.id.search_listView)
    ListView listView;
    @ViewInject(R.id.empty_view)
    TextView emptyView;
    private String searchString;

    private SearchResultAdapter adapter;
    /**
     * Set only by the search callbacks. It stays null until the first non-null result, so a tap
     * cannot reach it before then because the list has no adapter.
     */
    private List<SearchBean> userList;

    /**
     * One of the `FROM_*` codes, or 0 when the extra is absent.
     */
    private int fromType;
    private String deptId;//小组Id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = SearchUserActivity.this;
        ViewUtils.inject(activity);
        // With no extra, `fromType` is 0, which matches no `FROM_*` constant, so searches fall
        // through to the organisation endpoint and the `SearchUsersResult` callback.
        fromType=getIntent().getIntExtra(FROM_TYPE,0);
        deptId=getIntent().getStringExtra(DEPT_ID);
        initSearchData();
        setListener();
        currentUserInfo = SpHelper.getInstance().getUserInfo();
        ScreenUtils.init(this);
        mWidth = ScreenUtils.getScreenWidth();
        headerView.setText(R.id.header_title, "搜索用户")
                .setOnClickListener(R.id.header_left_btn, view -> finish());
    }

    /**
     * 初始化
     */
    private void initSearchData() {
        if (search_btn != null) {
            search_btn.setText(getString(R.string.search));
            search_btn.setVisibility(View.VISIBLE);
        }

        if (search_keyword != null) {
            search_keyword.setHint(this.getString(R.string.pls_enter_keyword));
            search_keyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // Lets the keyboard's search key run the same search as the search button.
            search_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        hideSoftKeyboard(SearchUserActivity.this);

                        searchString = search_keyword.getText().toString();
                        if (!CommonUtils.isEmpty(searchString)) {

                            //请求接口数据
                            searchMyContactsList(searchString, true);

                        } else {
                            showToast("请输入关键字");
                        }
                        // Returning true consumes the search action; any other action returns
                        // false and keeps the default editor handling.
                        return true;
                    }
                    return false;
                }
            });
            search_keyword.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

    }

    /**
     * 请求搜索接口
     */
    private void searchMyContactsList(String searchString, final boolean showDialog) {
        // Every search sends the same four fields: the current login user id and role type, the
        // keyword, and `deptId`, which is null when the `DEPT_ID` extra was not passed.
        Map<String, String> params = new HashMap<>();
        UserInfoBean userInfo = UserInfoBean.getInstance(SearchUserActivity.this);

        params.put("deptId", deptId);
        params.put("userId", userInfo.getUserId());
        params.put("content", searchString);
        params.put("type", userInfo.getLoginUserType());//获取当前登陆角色

        // Endpoint by mode: `FROM_MAIN` (1) uses `findUserListInIndex`, `FROM_LOCAL` (2) uses
        // `findUsersByDeptIdName`, and every other value, including 3, 4 and 0, uses
        // `getOrgUsersListByUserIdName`.
        String url=ApiUrls.appendParams(fromType == FROM_MAIN ? "phone/findUserListInIndex" : fromType == FROM_LOCAL ? "phone/findUsersByDeptIdName" : "phone/getOrgUsersListByUserIdName", null);

        // The two branches build callbacks with different type arguments, so the ternary is cast
        // to the raw `JsonResponseCallback` type that both share.
        HttpRequest.post(url, params, (HttpRequest.JsonResponseCallback) (fromType == FROM_MAIN ?
                new HttpRequest.JsonResponseCallback<BaseResult.SearchListBean>(activity, BaseResult.SearchListBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // A null parsed result leaves the previous list and adapter on screen.
                        if (getResult() != null) {
                            userList = getResult().userList;
                            updateview();
                        }
                    }
                } : new HttpRequest.JsonResponseCallback<SearchUsersResult>(activity, SearchUsersResult.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // In this branch a response that arrives after the activity is finishing
                        // or destroyed is dropped before the views are touched.
                        if (SearchUserActivity.this == null || SearchUserActivity.this.isFinishing()) {
                            return;
                        }
                        if (SearchUserActivity.this.isDestroyed()) {
                            return;
                        }
                        if (getResult() != null) {
                            userList = getResult().getSearchBean();
                            updateview();
                        }
                    }
                }));
    }

    private void setListener() {
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchString = search_keyword.getText().toString();
                if (!CommonUtils.isEmpty(searchString)) {

                    //请求接口数据
                    searchMyContactsList(searchString, true);

                } else {
                    showToast("请输入关键字");
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position `i` indexes `userList` directly, which holds because `updateview`
                // builds the adapter from this same list.
                SearchBean searchBean = userList.get(i);

                if (fromType == FROM_TRANSMIT) {
                    // The IM user name is the current user's area code and the result's user id
                    // joined by an underscore; for example, area code "10" and user id "88" give
                    // "10_88". Status 0 with a user means success.
                    JMessageClient.getUserInfo(currentUserInfo.getAreaCode() + "_" + searchBean.getUserId(), new GetUserInfoCallback() {
                        @Override
                        public void gotResult(int status, String desc, final UserInfo userInfo) {
                            if (status == 0 && userInfo != null) {
                                ConversationLauncher.launch(SearchUserActivity.this, mWidth, true, null, null, null, userInfo);
                            } else {
                                showToast("获取用户信息失败");
                            }
                        }
                    });
                    // Forward mode stops here, so it never opens the profile page.
                    return;
                }


                if (searchBean != null) {
                    UserInfoActivity.startUserInfo(SearchUserActivity.this,searchBean.getUserId(),true);
                }
            }
        });
    }

    /**
     * Builds a fresh adapter for every response instead of updating the old one. The empty view
     * shows when the list is null or has no rows.
     */
    private void updateview() {


        adapter = new SearchResultAdapter(this, userList);
        listView.setAdapter(adapter);
        emptyView.setVisibility(userList == null || userList.size() <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_btn:
                finish();
                break;
            case R.id.header_right_btn:
                // Adding friends needs a stored user id; an empty id shows a toast instead of
                // opening `AddFriendActivity`.
                if (!CommonUtils.isEmpty(UserInfoBean.getInstance(SearchUserActivity.this).getUserId())) {
                    Intent intent = new Intent(this, AddFriendActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.show(activity, "用户未登录");
                }
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void freshUI(boolean isBackGround) {

    }



    private UserInfoBean currentUserInfo;
    private int mWidth;
    /**
     * Intent extra keys that callers use to pass the mode and group id into this screen.
     */
    public static final String FROM_TYPE = "from_type";
    public static final String DEPT_ID = "dept_id";
    public static final int FROM_MAIN = 1;//主页
    public static final int FROM_LOCAL = 2;//本地
    public static final int FROM_OTHER = 3;//其他
    public static final int FROM_TRANSMIT = 4;//转发
}
