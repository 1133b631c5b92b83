/*
 * Searches sign-in records by keyword. Pressing the keyboard's search action in searchKeyword
 * calls searchSignIn, which builds a UserSignInRequest on first use, sets the keyword and the
 * stored user's id, and loads. onLoaded fills or refreshes the list adapter and shows an empty
 * view when there are no rows. Tapping a row opens StaffSignInListActivity for that row's user.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.UserSignInAdapter;
import com.velnorel.lemon.bean.UserInfoBean;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.view.RxToast;

import jiguang.chat.api2.UserSignInRequest;
import jiguang.chat.entity.UserSignInBean;
import jiguang.chat.utils.ConversationSettingsStore;

public class SearchUserSignInActivity extends jiguang.chat.activity.BaseActivity implements BaseQuickAdapter.OnItemClickListener, UserSignInRequest.SignInCallback {
    @BindView(R.id.search_keyword)
    EditText searchKeyword;
    @BindView(R.id.rcy_user_checkin)
    RecyclerView rcyUserCheckin;
    @BindView(R.id.header_view)
    HeaderView headerView;

    private Unbinder unbinder;
    private UserSignInAdapter signInAdapter;
    private UserSignInRequest searchPresenter;
    /**
     * Read once in initView from ConversationSettingsStore. If it is null, searches send an empty
     * user id.
     */
    private UserInfoBean currentUser;

    private View emptyView;

    private void initView() {
        headerView.setText(R.id.header_title, "搜索")
                .setOnClickListener(R.id.header_left_btn, v -> finish());
        // Inflated once with no parent and reused as the adapter's empty view whenever a search
        // returns no rows.
        emptyView = LayoutInflater.from(this).inflate(R.layout.search_empty_view, null);
        currentUser = ConversationSettingsStore.getInstance(this).getUserInfo();
        rcyUserCheckin.setLayoutManager(new LinearLayoutManager(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            searchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME search action triggers a search; other actions return false and
                    // keep their default handling.
                    if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                        return false;
                    }
                    hideSoftKeyboard(SearchUserSignInActivity.this);
                    searchSignIn();
                    return true;
                }
            });
        }
    }

    @OnClick(R.id.search_btn)
    public void onViewClicked() {

    }

    @Override
    protected void initStatusBar() {
        setStatusBarEnabled(true);
    }

    private void searchSignIn() {
        // The keyword is trimmed, so a blank or whitespace-only entry sends nothing.
        final String keyword = searchKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Created on the first search and reused. Content and user id are overwritten before each
        // load, and results arrive in onLoaded.
        if (searchPresenter == null) {
            searchPresenter = new UserSignInRequest(this);
            searchPresenter.setListener(this);
        }
        searchPresenter.setContent(keyword);
        searchPresenter.setUserId(currentUser == null ? "" : currentUser.getUserId());
        searchPresenter.loadSignInUsers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_search_user_sign_in);
        unbinder = ButterKnife.bind(this);

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onLoaded(UserSignInBean response) {
        // A null response shows a failure toast, and sign false shows the server's msg. Otherwise
        // data goes into the adapter, which is created on the first success and given new data
        // after that.
        if (response == null) {
            RxToast.error(this, "请求数据失败").show();
            return;
        }
        if (!response.sign) {
            RxToast.error(this, response.msg).show();
            return;
        }
        if (response.sign) {
            if (signInAdapter == null) {
                signInAdapter = new UserSignInAdapter(R.layout.user_sign_in_item, response.data);
                signInAdapter.setOnItemClickListener(this);
                rcyUserCheckin.setAdapter(signInAdapter);
            } else {
                signInAdapter.setNewData(response.data);
            }

            // Assumes response.data is non-null. An empty list attaches the shared empty view.
            if (response.data.isEmpty()) {
                signInAdapter.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UserSignInBean.DataBean bean = (UserSignInBean.DataBean) adapter.getItem(position);
        Intent intent = new Intent(this, StaffSignInListActivity.class);
        // StaffSignInListActivity receives true as argument_one and the tapped row's userId as
        // argument_two.
        intent.putExtra("argument_one", true);
        intent.putExtra("argument_two", bean.userId);
        startActivity(intent);
    }
}
