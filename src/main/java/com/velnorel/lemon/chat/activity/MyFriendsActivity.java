/*
 * Shows the signed-in user's friend list with a quick-index bar and keyword search, and lets the
 * user open a friend's profile, start an IM conversation, or delete a friend. onCreate injects the
 * views, builds the adapter, reads the forward flag and area code, then loads the full list from
 * phone/findMyFriends; on success the list is sorted into friends and rebound. A keyword search
 * calls phone/searchFromFriendsByNo and passes the result to the handler through searchFriends;
 * the handler converts, sorts and shows it in place of the full list. Both loads write friends,
 * and the click and long-click listeners index into it, so a row tap resolves against whichever
 * list was loaded last.
 */
package com.velnorel.lemon.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.lemon.R;
import jiguang.chat.utils.ToastUtils;
import com.velnorel.lemon.activity.BaseActivity;
import com.velnorel.lemon.activity.UserInfoActivity;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResult;
import com.velnorel.lemon.bean.ContactsSearchListBean;
import com.velnorel.lemon.bean.FriendsListBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.chat.adapter.MessageContactsListAdapter;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.ScreenUtils;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.CommonDialogFragment;
import com.velnorel.lemon.widget.PullListQuickSearchBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.views.HeaderView;

import jiguang.chat.utils.ConversationLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.message_my_friends)
public class MyFriendsActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.header_view)
    HeaderView headerView;
    @ViewInject(R.id.search_keyword)
    EditText search_keyword;
    @ViewInject(R.id.search_btn)
    TextView search_btn;
    @ViewInject(R.id.contacts_search_listview)
    PullToRefreshListView listView;
    @ViewInject(R.id.contacts_quick_bar)
    PullListQuickSearchBar bar;
    @ViewInject(R.id.contact_layout)
    View contact_layout;
    @ViewInject(R.id.first_divider_line)
    View first_divider_line;

    @ViewInject(R.id.empty_view)
    TextView emptyView;

    /**
     * Text taken from the search box when the search button was last pressed.
     */
    private String searchString;
    private MessageContactsListAdapter adapter;
    /**
     * Rows currently bound to the adapter, either the full friend list or the converted search
     * results. Row clicks index into this list, and a full load may set it to null.
     */
    private List<FriendsListBean.FriendsBean> friends;

    /**
     * Raw search results handed from the HTTP callback to the handler, which reads them on message
     * 0x01.
     */
    List<ContactsSearchListBean.FriendsBean> searchFriends;
    /**
     * Prefix for the IM user name built on a forward tap: areaCode + "_" + friendId, so area "x"
     * and friend "42" give "x_42".
     */
    private String areaCode;
    /**
     * Set from the "argument_one" intent extra. When true, row taps open a conversation instead of
     * the friend's profile.
     */
    private boolean forTransmitMsg;
    /**
     * 屏幕宽度
     */
    private int mWidth;

    /**
     * Applies search results to the list on the main thread. Only message 0x01 is handled, and any
     * exception is logged and swallowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                if (msg.what == 0x01) {
                    // friends is null if the last full load returned no data, so it is recreated
                    // before it is cleared.
                    if (friends == null) {
                        friends = new ArrayList<>();
                    }
                    // Each search bean is converted with genFriendsBean into the friend-list type,
                    // so the adapter and click listeners handle a single type.
                    if (searchFriends != null && searchFriends.size() > 0) {
                        List<FriendsListBean.FriendsBean> constractsList = new ArrayList<>();
                        for (ContactsSearchListBean.FriendsBean friendsBean : searchFriends) {
                            FriendsListBean.FriendsBean newFriendsBean = new FriendsListBean.FriendsBean();
                            newFriendsBean.genFriendsBean(friendsBean);
                            constractsList.add(newFriendsBean);
                        }

                        // The list instance is kept and its contents are replaced, then sorted
                        // before rebinding.
                        friends.clear();
                        friends.addAll(constractsList);
                        CommonUtils.sortFriends(friends);
                        adapter.bindData(friends, bar);
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                    } else {
                        // With no hits, an empty list is bound so the adapter and quick bar are
                        // cleared, and the empty view replaces the list.
                        friends.clear();
                        adapter.bindData(friends, bar);
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Public hook that reloads the full list without a dialog. Passing false does nothing.
     */
    public void freshUI(boolean freshUI) {
        try {
            if (freshUI) {
                getMyContactsList(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //删除好友
    private void deleteFriend(FriendsListBean.FriendsBean friend, int position) {
        // Returns silently for a null friend or an empty id. The request sends the current user id
        // with the friend's friendId, and a result with sign true reloads the list so the removed
        // row disappears.
        if (friend != null) {
            if (TextUtils.isEmpty(friend.getId())) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("userId", UserInfoBean.getInstance(activity).getUserId());
            params.put("id", friend.getFriendId());
            String url = ApiUrls.appendParams("phone/delFriend", null);
            HttpRequest.send(url, params, new HttpRequest.JsonResponseCallback<BaseResult>(activity, BaseResult.class) {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    BaseResult baseResult = getResult();
                    if (baseResult != null && baseResult.sign) {
                        getMyContactsList(true);
                    }
                }
            });
        }
    }

    /**
     * Fetches the full friend list. Failure only stops the refresh indicator. Success is ignored
     * once the activity is finishing or destroyed, and a null result leaves the rows unchanged.
     * The empty view is not touched here.
     */
    private void getMyContactsList(final boolean isShowDialog) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserInfoBean.getInstance(this).getUserId());
        String url = ApiUrls.appendParams("phone/findMyFriends", null);
        HttpRequest.send(url, params, new HttpRequest.JsonResponseCallback<BaseResult.FriendListInfo>(activity, BaseResult.FriendListInfo.class) {

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (MyFriendsActivity.this == null || MyFriendsActivity.this.isFinishing()) {
                    return;
                }
                if (MyFriendsActivity.this.isDestroyed())
                    return;

                listView.onRefreshComplete();
                BaseResult.FriendListInfo baseResult = getResult();
                if (baseResult == null) {
                    return;
                }

                // The reference is replaced rather than copied, so friends can become null here.
                // The handler and the click listeners guard against that.
                friends = baseResult.data;
                if (friends != null && friends.size() > 0) {
                    CommonUtils.sortFriends(friends);
                    adapter.bindData(friends, bar);
                } else {
                    adapter.bindData(null, bar);
                }
            }
        });
    }

    /**
     * Sets up the search box. The keyboard's search action hides the keyboard and searches with
     * the current text, and unlike the button it does not reject empty text.
     */
    private void initSearchData() {
        if (search_btn != null) {
            search_btn.setText(getString(R.string.search));
            search_btn.setVisibility(View.VISIBLE);
        }

        if (search_keyword != null) {
            search_keyword.setHint(getString(R.string.pls_enter_keyword));
            search_keyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            search_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean flag = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        hideSoftKeyboard(MyFriendsActivity.this);
                        searchMyContactsList(search_keyword.getText().toString(), true);
                        flag = true;
                    }
                    return flag;
                }
            });

            // Plain text input with keyboard suggestions turned off.
            search_keyword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    /**
     * Sends the user id and keyword. A null result leaves the shown list unchanged, and otherwise
     * the data goes to the handler instead of being bound here.
     */
    private void searchMyContactsList(String keyWord, final boolean isShowDialog) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserInfoBean.getInstance(this).getUserId());
        params.put("content", keyWord);
        String url = ApiUrls.appendParams("phone/searchFromFriendsByNo", null);
        HttpRequest.send(url, params, new HttpRequest.JsonResponseCallback<ContactsSearchListBean>(activity, ContactsSearchListBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listView.onRefreshComplete();
                try {
                    ContactsSearchListBean baseResult = getResult();
                    if (baseResult == null) {
                        return;
                    }

                    searchFriends = baseResult.getData();
                    // The results travel through the searchFriends field, so the handler must read
                    // that field after this assignment.
                    handler.sendEmptyMessage(0x01);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Wires the search button, the refresh callbacks, the row taps and the long presses. It must
     * run after view injection.
     */
    private void setListener() {
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchString = search_keyword.getText().toString();
                if (!CommonUtils.isEmpty(searchString)) {
                    searchMyContactsList(searchString, true);
                } else {
                    ToastUtils.show(activity, "请输入关键字");
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Both pulls reload the full friend list.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
                getMyContactsList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
                getMyContactsList(false);
            }
        });

        // Row positions are one greater than indices in friends, so position 1 maps to
        // friends.get(0).
        listView.setOnItemClickListener((parent, view, poisition, id) -> {
            if (friends != null && friends.size() > 0) {
                if (poisition - 1 < friends.size()) {
                    FriendsListBean.FriendsBean f = friends.get(poisition - 1);
                    final String friendId = f.getFriendId();
                    if (forTransmitMsg) {
                        // Forward mode resolves the IM user areaCode_friendId. A nonzero status or
                        // null user shows the returned message; otherwise a conversation opens
                        // with that user and the screen width.
                        JMessageClient.getUserInfo(areaCode + "_" + friendId, new GetUserInfoCallback() {
                            @Override
                            public void gotResult(int i, String s, UserInfo userInfo) {
                                if (i != 0 || userInfo == null) {
                                    ToastUtils.show(activity, s);
                                    return;
                                }
                                ConversationLauncher.launch(MyFriendsActivity.this, mWidth, true, null
                                        , null, null, userInfo);
                            }
                        });
                    } else {
                        if (f != null) {
                            // Outside forward mode, the tap opens the friend's profile.
                            UserInfoActivity.startUserInfo(this, friendId, true);
                        }
                    }
                }
            }
        });

        // A long press opens the delete confirmation. It returns true only when a row was matched,
        // so the event is consumed just in that case.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            boolean isLongClick = false;
            if (friends != null && friends.size() > 0) {
                if (position - 1 < friends.size()) {
                    FriendsListBean.FriendsBean f = friends.get(position - 1);
                    showDeleteFriendDialog(f, position);
                    isLongClick = true;
                }
            }

            return isLongClick;
        });

    }

    /**
     * Attaches the bar to the anchor and the list. Each global layout of the anchor schedules a
     * read of the bar's height 300 ms later and feeds it back through setHight.
     */
    private void setQucikSearchBar(final View anchor) {
        bar.init(anchor);
        bar.setListView(listView);
        bar.setVisibility(View.VISIBLE);
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bar.setHight(bar.getHeight());
                    }
                }, 300);
            }
        });
    }

    private void showDeleteFriendDialog(final FriendsListBean.FriendsBean f, final int position) {
        if (f == null) {
            return;
        }

        CommonDialogFragment dialog = CommonDialogFragment.newInstance(getString(R.string.delete_friend_info,
                f.getFriendName()), getString(R.string.cancel), getString(R.string.delete), "");
        // Confirming the dialog runs deleteFriend, which reloads the list on success.
        dialog.setOnConfirmListener(confirmed -> deleteFriend(f, position));

        dialog.show(getFragmentManager(), "");
    }


    /**
     * Order matters: injection fills every view field before use, and the adapter is created while
     * friends is still null. Pull gestures are disabled, the first load starts, and then the
     * listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ViewUtils.inject(activity);
        Intent intent = getIntent();
        forTransmitMsg = intent.getBooleanExtra("argument_one", false);

        if (adapter == null) {
            adapter = new MessageContactsListAdapter(friends, this, bar, null);
        }

        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Read once here, it serves every later forward tap.
        areaCode = SpHelper.getInstance().getUserInfo().getAreaCode();

        // init must run before getScreenWidth to give a measured width.
        ScreenUtils.init(MyFriendsActivity.this);
        mWidth = ScreenUtils.getScreenWidth();

        headerView.setVisible(R.id.header_right_btn, View.VISIBLE).setImageResource(R.id.header_right_btn, R.drawable.add_friend)
                .setText(R.id.header_title, R.string.my_friends).setOnClickListener(R.id.header_left_btn, this)
                .setOnClickListener(R.id.header_right_btn, this);

        initSearchData();

        setQucikSearchBar(contact_layout);
        first_divider_line.setVisibility(View.VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        getMyContactsList(true);
        setListener();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The left header button closes the screen. The right one opens AddFriendActivity only when a
     * user id is stored, and otherwise shows a not-logged-in toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_btn:
                finish();
                break;

            case R.id.header_right_btn:
                if (!CommonUtils.isEmpty(UserInfoBean.getInstance(this).getUserId())) {
                    startActivity(new Intent(this, AddFriendActivity.class));
                } else {
                    ToastUtils.show(activity, "用户未登录");
                }
                break;
        }
    }
}
