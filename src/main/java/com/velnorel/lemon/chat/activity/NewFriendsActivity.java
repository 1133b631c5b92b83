/*
 * Lists incoming friend requests, marks where requests from the last two hours and older ones
 * begin, and sends accept or refuse decisions. onResume fetches phone/showApplyList each time;
 * success copies the data into datas, convertData stamps date flags, and the adapter is rebound.
 * The adapter calls back into onOperate through AddFriendsListener, and a successful decision
 * swaps the row's views and lowers the stored pending-request count behind the launcher badge.
 * onCreate creates datas and convertDatas before initData hands datas to the adapter.
 */
package com.velnorel.lemon.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.lemon.R;
import com.velnorel.lemon.util.DateUtils;
import jiguang.chat.utils.ToastUtils;
import com.velnorel.lemon.activity.BaseActivity;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.CreateGroupBean;
import com.velnorel.lemon.bean.FriendsRequestResult;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.chat.adapter.NewFriendAdapter;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.views.HeaderView;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.message_new_friend_lay)
public class NewFriendsActivity extends BaseActivity implements View.OnClickListener, NewFriendAdapter.AddFriendsListener {
    @ViewInject(R.id.header_view)
    private HeaderView headerView;
    @ViewInject(R.id.new_friends_listview)
    private PullToRefreshListView new_friends_listview;
    @ViewInject(R.id.friends_null_text)
    private TextView nullTxt;

    /**
     * The list the adapter shows. The instance is kept and its contents are replaced on each load.
     */
    private List<FriendsRequestResult.DataBean> datas;
    /**
     * Scratch list used only inside convertData.
     */
    private List<FriendsRequestResult.DataBean> convertDatas;

    private NewFriendAdapter newFriendAdapter;

    /**
     * Values sent as the "type" parameter of a decision. Any value other than AGREE gets the
     * refuse toast.
     */
    public static final String AGREE = "0";
    public static final String REFUSE = "1";
    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7200000.
     */
    public final int TWO_HOURS = 7200000;

    /**
     * Binds the adapter to datas and registers this activity for accept and refuse callbacks. Both
     * pull directions reload the request list.
     */
    private void initData() {
        newFriendAdapter = new NewFriendAdapter(datas, activity);
        new_friends_listview.setAdapter(newFriendAdapter);
        newFriendAdapter.setAddFriendListener(this);
        new_friends_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
                getNewFriendsRequestList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
                getNewFriendsRequestList();
            }
        });

        new_friends_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    /**
     * Failure only stops the refresh indicator. Success is ignored once the activity is finishing
     * or destroyed, and a null result or null data leaves the rows and the empty text as they
     * were.
     */
    private void getNewFriendsRequestList() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserInfoBean.getInstance(this).getUserId());
        String url = ApiUrls.appendParams("phone/showApplyList", null);
        HttpRequest.send(url, params, new HttpRequest.JsonResponseCallback<FriendsRequestResult>(activity, FriendsRequestResult.class) {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                new_friends_listview.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (NewFriendsActivity.this == null || NewFriendsActivity.this.isFinishing()) {
                    return;
                }
                if (NewFriendsActivity.this.isDestroyed())
                    return;

                new_friends_listview.onRefreshComplete();
                FriendsRequestResult baseResult = getResult();
                if (baseResult == null) {
                    return;
                }
                if (baseResult.getData() == null) {
                    return;
                }
                List<FriendsRequestResult.DataBean> datas1 = baseResult.getData();
                // The response, even an empty one, replaces the shown entries. nullTxt then reflects
                // whatever datas holds.
                if (datas1 != null) {
                    datas.clear();
                    datas.addAll(datas1);
                    convertData();
                    newFriendAdapter.bindData(datas);
                }

                if (datas.size() == 0) {
                    nullTxt.setVisibility(View.VISIBLE);
                } else {
                    nullTxt.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Flags the first entry no older than two hours with 1, the first older entry with 2, and all
     * others with 0, scanning in server order. Entries 30 min, 1 h, 3 h and 5 h old get 1, 0, 2,
     * 0. An empty list is left untouched.
     */
    private void convertData() {
        if (datas.size() > 0) {
            convertDatas.clear();
            long currentTime = System.currentTimeMillis();
            boolean isToday = false;
            boolean isBefore = false;
            for (FriendsRequestResult.DataBean data : datas) {
                String time = data.getApplyTime();
                // The age is now minus the parsed apply time, so an entry exactly two hours old
                // counts as recent.
                long applyTime = DateUtils.toMillis(time);
                long offsetTime = currentTime - applyTime;
                if (offsetTime <= TWO_HOURS && !isToday) {
                    isToday = true;
                    data.setDateFlag(1);
                } else if (offsetTime > TWO_HOURS && !isBefore) {
                    isBefore = true;
                    data.setDateFlag(2);
                } else {
                    data.setDateFlag(0);
                }

                convertDatas.add(data);
            }

            // The same objects are copied back in order, so datas keeps its instance for the
            // adapter.
            datas.clear();
            datas.addAll(convertDatas);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ViewUtils.inject(activity);
        new_friends_listview.setMode(PullToRefreshBase.Mode.DISABLED);

        // The lists must exist before initData hands datas to the adapter and before any load
        // fills it.
        if (datas == null) {
            datas = new ArrayList<>();
        }

        if (convertDatas == null) {
            convertDatas = new ArrayList<>();
        }

        headerView.setVisible(R.id.header_right_btn, View.VISIBLE).setImageResource(R.id.header_right_btn, R.drawable.add_friend)
                .setText(R.id.header_title, R.string.new_friends).setOnClickListener(R.id.header_left_btn, this)
                .setOnClickListener(R.id.header_right_btn, this);

        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads on every return to the screen, including after AddFriendActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        getNewFriendsRequestList();
    }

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

    /**
     * Sends the request's user id and the operation code. The result is read only for its sign and
     * message.
     */
    @Override
    public void onOperate(FriendsRequestResult.DataBean data, final View v1, final View v2, final String operation) {
        Map<String, String> params = new HashMap<>();
        params.put("id", data.getFriAppUserId());
        params.put("type", operation);
        String url = ApiUrls.appendParams("phone/doFriendApply", null);
        HttpRequest.send(url, params, new HttpRequest.JsonResponseCallback<CreateGroupBean>(activity, CreateGroupBean.class) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                CreateGroupBean groupBean = getResult();
                if (groupBean == null) {
                    return;
                }
                if (groupBean.isSign()) {
                    ToastUtils.show(NewFriendsActivity.this, operation.equals(AGREE) ? "你添加了新朋友" : "你已拒绝了新朋友");
                    newFriendAdapter.switchView(v1, v2, operation);

                    // The stored pending count drops by one and the badge is set to pending plus
                    // single-chat unread: 3 pending and 5 unread give a stored 2 and a badge of 7.
                    // A count of zero leaves both unchanged.
                    int noAddedFriendNum = SpHelper.getInstance().getPutNotAddedNum();
                    int pushMsgUnreadCount = SpHelper.getInstance().getSingleChatUnreadCount();
                    if (noAddedFriendNum > 0) {
                        noAddedFriendNum--;
                        SpHelper.getInstance().setPutNotAddedNum(noAddedFriendNum);
                        ShortcutBadger.applyCount(NewFriendsActivity.this, noAddedFriendNum + pushMsgUnreadCount);
                    }
                } else {
                    // On a rejected decision the server's message is shown and the row keeps its
                    // views.
                    showToast(groupBean.getMsg());
                }
            }
        });
    }
}
