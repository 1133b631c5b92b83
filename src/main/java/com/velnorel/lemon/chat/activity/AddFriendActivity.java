/*
 * Screen for finding another user by number and sending a friend request, or for opening the code
 * scanner. onCreate binds the views, reads the cached user, creates the result list and then calls
 * initData, which wires the listeners. A search from the keyboard or from the search row posts
 * phone/searchByNo. The first hit opens UserInfoActivity; no hit shows the empty text. The scan
 * row checks the permissions in PERMISSIONS_REQ_CODE_10 under request code 10, then opens
 * CaptureActivity. AddFriendAdapter calls back onAddFriend, which posts phone/applyFriend.
 */
package com.velnorel.lemon.chat.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnorel.lemon.R;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.activity.BaseActivity;
import com.velnorel.lemon.activity.CaptureActivity;
import com.velnorel.lemon.activity.UserInfoActivity;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BasicInfoBean;
import com.velnorel.lemon.bean.ContactsListBean;
import com.velnorel.lemon.bean.ContactsSearchResult;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.chat.adapter.AddFriendAdapter;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.PermissionChecker;
import com.velnorel.lemon.util.PermissionUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.utils.ToastUtils;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener,AddFriendAdapter.AddFriendListener {


    @BindView(R.id.friend_circle_back)
    ImageView friend_circle_back;
    @BindView(R.id.friends_listview)
    ListView friends_listview;
    @BindView(R.id.friends_null_text)
    TextView nullTxt;
    @BindView(R.id.search_and_scan_lay)
    View search_and_scan_lay;
    @BindView(R.id.my_login_name)
    TextView my_login_name;

    @BindView(R.id.header_view)
    HeaderView headerView;

    /* 搜索功能 */
    @BindView(R.id.search_layout_rl)
    RelativeLayout search_layout_rl;
    @BindView(R.id.contact_search_et)
    EditText search_et;
    @BindView(R.id.scan_lay)
    View scan_lay;
    
    /**
     * Created once in onCreate and handed to the adapter; each new search clears it before the
     * request.
     */
    private List<ContactsListBean> datas;
    private AddFriendAdapter addFriendAdapter;
    private String searchString;
    /**
     * Read once in onCreate, so a later change of user in SpHelper is not seen by searches or
     * scanning.
     */
    private UserInfoBean userInfo;
    private PermissionChecker mPermissionsChecker;

    /**
     * Must run after ButterKnife.bind, datas creation and the activity assignment in onCreate,
     * because it uses all three.
     */
    private void initData() {
        /*** 设置login_name ***/
        my_login_name.setText(getString(R.string.my_login_name, UserInfoBean.getInstance(this).getLoginName()));
        addFriendAdapter = new AddFriendAdapter(datas, activity);
        friends_listview.setAdapter(addFriendAdapter);
        addFriendAdapter.setAddFriendListener(this);
        search_and_scan_lay.setVisibility(View.VISIBLE);

        friend_circle_back.setOnClickListener(this);
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Treats both the IME search action and a hardware Enter key as submit. It returns
                // true so the editor does not also apply its default action; other actions return
                // false and are left to the framework.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchString = search_et.getText().toString();
                    // Blank input only shows a prompt and sends no request.
                    if (!CommonUtils.isEmpty(searchString)) {
                        datas.clear();
                        searchFirendsList(searchString);
                    } else {
                        showToast("请输入关键字");
                    }
                    return true;
                }
                return false;
            }
        });
        // Same submit logic as the keyboard action, for a tap on the search row.
        search_layout_rl.setOnClickListener(v -> {
            searchString = search_et.getText().toString();
            if (!CommonUtils.isEmpty(searchString)) {
                datas.clear();
                searchFirendsList(searchString);
            } else {
                showToast("请输入关键字");
            }
        });
        scan_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions();
            }
            
        });

    }
    /**
     * The checker is created lazily and reused on later taps.
     */
    private void checkPermissions() {
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionChecker(this);
        }
        // 缺少权限时, 请求权限
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(PermissionConstants.PERMISSIONS_REQ_CODE_10)) {
                // The answer arrives in onRequestPermissionsResult with request code 10.
                ActivityCompat.requestPermissions(this, PermissionConstants.PERMISSIONS_REQ_CODE_10, 10);
            } else {
                sacnCard();
            }
        } else {
            sacnCard();
        }
    }


    /**
     * Requires a logged-in user id. The screen finishes after starting CaptureActivity, so leaving
     * the scanner does not return here.
     */
    private void sacnCard() {
        if (!CommonUtils.isEmpty(userInfo.getUserId())) {
            Intent intent = new Intent(activity, CaptureActivity.class);
            startActivity(intent);
            finish();
        } else {
            ToastUtils.show(activity, "用户未登录");
        }
    }


    /**
     * 搜索好友
     */
    private void searchFirendsList(String searchNo) {
        // The server matches searchNo on behalf of the current userId.
        Map<String, String> params = new HashMap<>();
        params.put("searchNo", searchNo);
        params.put("userId", userInfo.getUserId());
        HttpRequest.post(ApiUrls.appendParams("phone/searchByNo", null), params, new HttpRequest.JsonResponseCallback<ContactsSearchResult>(activity, ContactsSearchResult.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                ContactsSearchResult result = getResult();
                // No further UI change happens when the response could not be turned into a
                // result.
                if (result == null) return;
                List<ContactsListBean> uListBean = result.getuList();
                if (uListBean != null && uListBean.size() != 0 ) {
                    // Only the first hit is used, and only when it carries a non-empty id.
                    ContactsListBean listBean = uListBean.get(0);
                    if(null!=listBean && !TextUtils.isEmpty(listBean.getId())){
                        // 跳转到详情页

                        UserInfoActivity.startUserInfoFromAddFriend(
                                AddFriendActivity.this, listBean.getId(),
                                false, true);

                    }
                } else {
                    // No match shows the empty-result text and keeps the search and scan row
                    // visible.
                    search_and_scan_lay.setVisibility(View.VISIBLE);
                    nullTxt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Any transport failure is reported as "no contact found", with no distinction by
                // cause.
                super.onFailure(e, s);
                ToastUtils.show(AddFriendActivity.this,"未找到相关联系人");
                search_and_scan_lay.setVisibility(View.VISIBLE);
                
            }
        });

    }


    /**
     * The id is turned into a String by concatenation, and the request type is always 0 from this
     * path.
     */
    @Override
    public void onAddFriend(ContactsListBean friend, String hello) {
        addFriend(friend.getId() + "", hello,0);
    }
    /**
     * 申请添加好友
     */
    private void addFriend(String friendId, String message,int type) {
        Map<String, String> params = new HashMap<>();
        params.put("friendId", friendId);
        // Reads the user from SpHelper again rather than using the userInfo field.
        params.put("userId", UserInfoBean.getInstance(activity).getUserId());
        params.put("content", message);
        params.put("type", type + "");
        HttpRequest.post(ApiUrls.appendParams("phone/applyFriend", null), params, new HttpRequest.JsonResponseCallback<BasicInfoBean>(activity, BasicInfoBean.class) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                BasicInfoBean basicInfoResult = getResult();
                if (basicInfoResult == null) return;
                // isSign marks success: a tip is shown and the screen closes. Otherwise the
                // server's message is shown and the screen stays open.
                if (basicInfoResult.isSign()) {
                    ToastUtils.show(AddFriendActivity.this, R.string.send_request_tips);
                    finish();
                } else {
                    showToast(basicInfoResult.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener; the header's left button has its
        // own lambda.
        switch (v.getId()) {
            case R.id.friend_circle_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_message_new_friend_lay);
        ButterKnife.bind(this);
        // Set before initData, because the adapter, requests and toasts all use activity.
        activity = this;
        userInfo = UserInfoBean.getInstance(this);
        // datas is null on every fresh creation, so this always yields an empty list before the
        // adapter is built.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        headerView.setText(R.id.header_title, R.string.add_friends)
                .setOnClickListener(R.id.header_left_btn, v -> {
                    finish();
                });
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 请求相机的权限
        if (requestCode == 10 && PermissionUtils.isGranted(grantResults)) {
            sacnCard();
        } else {
            RxToast.info(this, "您拒绝了授予调用相机的权限！").show();
        }
    }
}
