/*
 * Loads and shows the messages of one affairs channel, chosen by the "index" argument, and keeps
 * the unread count in sync. init builds the adapter once, and loadData asks the server for the
 * list with the stored user id and the channel title. A good reply replaces the rows, stores
 * waitCheckCount and posts MsgNumEvent. A failure shows the error view, from which reLoad retries.
 * The EventBus registration in onCreate, paired with the unregister in onDestroy, lets every
 * AffairPageFresh event trigger a fresh load once init has run.
 */
package com.velnorel.lemon.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;
import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.AppDetailActivity;
import com.velnorel.lemon.adapter.AffairsMsgAdapter;
import com.velnorel.lemon.adapter.MyPagerAdapter;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.AffairsBean;
import com.velnorel.lemon.util.SpHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jiguang.chat.model.MessageEvents;
import jiguang.chat.model.MsgNumEvent;

/**
 * One affair tab: the messages of the channel MyPagerAdapter.titles[index]; each load stores the
 * server's count of unread messages for the home's 事务 badge. A tap opens the message's web page,
 * which marks it read (AffairPageFresh).
 */
public class AffairsPageFragment extends BaseFragmentV4WithLoading {

    /**
     * Null until init runs; onEvent reads this to tell whether the list exists yet.
     */
    private AffairsMsgAdapter adapter;

    /**
     * Fragment arguments are kept when the system recreates a fragment, so the channel index
     * survives that.
     */
    public static AffairsPageFragment newInstance(int index) {
        AffairsPageFragment fragment = new AffairsPageFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so the read mark from the web page arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_affairs_page;
    }

    @Override
    protected void init() {
        // A second call returns at once, keeping the first adapter and the rows it already holds.
        if (adapter != null) return;
        adapter = new AffairsMsgAdapter(R.layout.item_affairs_msg, new ArrayList<AffairsBean.ClientMsgsBean>());
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // The tapped row's message supplies the page URL, the title and the id passed to
            // AppDetailActivity.
            AffairsBean.ClientMsgsBean msg = (AffairsBean.ClientMsgsBean) adapter.getItem(position);
            AppDetailActivity.start(getActivity(), msg.getJumpUrl(), msg.getClientName(), msg.getClientMsgId());
        });
        RecyclerView list = (RecyclerView) mRootView.findViewById(R.id.affairs_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        int index = getArguments().getInt("index");
        // With 4 titles, index 4 or above sends no request and never shows the loading state.
        if (index >= MyPagerAdapter.titles.length) return;
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpHelper.getInstance().getUserInfo().getUserId());
        params.put("affairsName", MyPagerAdapter.titles[index]);
        HttpRequest.JsonResponseCallback<AffairsBean> callback = new HttpRequest.JsonResponseCallback<AffairsBean>(getActivity(), AffairsBean.class) {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // Leaves the error state up; reLoad from there runs loadData again.
                showError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                AffairsBean data = getData();
                // A reply with sign false counts as a failure, exactly like a missing body.
                if (data == null || !data.isSign()) {
                    showError();
                    return;
                }
                showSuccess();
                // A null list becomes an empty one, so the old rows are cleared and not left on
                // screen.
                adapter.setNewData(data.getClientMsgs() == null ? new ArrayList<>() : data.getClientMsgs());
                // The count is stored first so that listeners of MsgNumEvent read the new value.
                SpHelper.getInstance().setSingleChatUnreadCount(data.getWaitCheckCount());
                EventBus.getDefault().post(new MsgNumEvent());
            }
        };
        // No dialog is shown, because the fragment's own loading view is already up from
        // showLoading.
        callback.setShowDialog(false);
        HttpRequest.request(ApiUrls.appendParams("phone/getClientMsgs", null), params, callback);
    }

    @Override
    protected void reLoad() {
        // A retry is a full request with the same channel and user.
        loadData();
    }

    /**
     * A new message was pushed, or the web page of a message marked it read: the list and the
     * unread count reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvents.AffairPageFresh event) {
        // Before init the adapter is null, and a load then would reach adapter.setNewData on null
        // in onSuccess.
        if (adapter != null) loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the destroyed fragment gets no more events.
        EventBus.getDefault().unregister(this);
    }
}
