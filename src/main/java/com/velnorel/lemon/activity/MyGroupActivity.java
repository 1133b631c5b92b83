/*
 * Shows the signed-in user's IM groups in a tabbed pager: fragment 0 lists groups the user owns,
 * fragment 1 lists groups the user only joined, and a search box filters both. Loading runs in two
 * stages. First the presenter fetches the server's group list, whose entries are indexed by IM
 * group id in groupHeaderMap. Then the IM client is asked for the user's group ids and for each
 * group's details, which are sorted by owner into the two lists. Only after the last details
 * callback are the lists and the shared map handed to the fragments, and a sticky
 * createGroupConversation bus event starts a fresh load.
 */
package com.velnorel.lemon.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;

import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.GroupChatAdapter;
import com.velnorel.lemon.adapter.ImGroupListAdapter;
import com.velnorel.lemon.adapter.MyGroupsAdapter;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.fragment.UserGroupListFragment;
import com.velnorel.lemon.util.KeyboardUtil;
import com.velnorel.lemon.util.SpHelper;
import com.galtalin.baselib.views.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.entity.Event;
import jiguang.chat.entity.ImGroupListBean;
import jiguang.chat.presenter.GroupListPresenter;
import jiguang.chat.view.ConversationPopWindow;
import jiguang.chat.view.CusSearchView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class MyGroupActivity extends BaseActivity implements GroupListPresenter.GroupListCallback
    , CusSearchView.OnQueryTextListener, CusSearchView.SetOnEditorActionListener {
    /**
     * Read again from SpHelper on each loadGroups call; its IM user id decides ownership in
     * onLoaded, and a null value stops the load after the group id query.
     */
    private UserInfoBean userInfo;
    private Unbinder unbinder;

    @BindView(R.id.header_view)
    HeaderView headerView;

    @BindView(R.id.search_view)
    CusSearchView searchView;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp_group)
    ViewPager vpGroup;
    /**
     * One fragment per MyGroupsAdapter title, built in initView; load results are written only to
     * indexes 0 and 1.
     */
    private List<UserGroupListFragment> fragments;

    /**
     * Refilled on every successful onLoaded; the same list objects are handed to fragments 0 and 1
     * once every group lookup has answered.
     */
    private List<GroupInfo> ownedGroups = new ArrayList<>();
    private List<GroupInfo> joinedGroups = new ArrayList<>();
    private List<Long> groupIds = new ArrayList<>();

    /**
     * Server group entries keyed by their jggroupid; a later entry with the same id replaces an
     * earlier one. Cleared and rebuilt on each onLoaded and shared by both fragments.
     */
    private Map<Long, ImGroupListBean.DataBean> groupHeaderMap = new HashMap<>();

    /**
     * Expects initView to have filled the list already, as List.get throws for an index past its
     * end.
     */
    private UserGroupListFragment getFragment(int index) {
        UserGroupListFragment fragment = fragments.get(index);
        if (fragment == null) {
            fragment = new UserGroupListFragment();
            fragments.add(fragment);
        }
        return fragment;
    }
    private String tag = getClass().getSimpleName();

    /**
     * Creates the presenter once and registers this activity as its callback, so repeated calls,
     * such as the one from the bus event, reuse it; results arrive in onLoaded.
     */
    private void loadGroups() {
        userInfo = SpHelper.getInstance().getUserInfo();
        if (presenter == null) {
            presenter = new GroupListPresenter(this);
            presenter.setGroupListCallback(this);
        }
        presenter.loadGroups();
    }

    private void initView() {
        int padding = getResources().getDimensionPixelSize(R.dimen.m10dp);
        headerView.getRightBtn().setPadding(padding, padding, padding, padding);
        // The right header button opens the conversation popup, which is built on the first tap; a
        // tap while it is showing is ignored rather than reopening it.
        headerView.setText(R.id.header_title, "我的群组")
                .setVisible(R.id.header_right_btn, View.VISIBLE)
                .setImageResource(R.id.header_right_btn, R.drawable.msg_titlebar_right_btn)
                .setOnClickListener(R.id.header_right_btn, v -> {
                    if (popWindow == null) {
                        popWindow = new ConversationPopWindow(getResources().getDimensionPixelSize(R.dimen.m112dp), ViewGroup.LayoutParams.WRAP_CONTENT, this, null);
                    } else if (popWindow.isShowing()) {
                        return;
                    }
                    popWindow.showPop(headerView.getRightBtn());
                })
                .setOnClickListener(R.id.header_left_btn, v -> {
                    finish();
                });
        searchView.setHint("请输入群组名称");
        searchView.setOnQueryTextListener(this);
        searchView.setSetOnEditorActionListener(this);

        // Each fragment gets its tab index under arguments_one, so with two titles fragment 0 and
        // fragment 1 receive 0 and 1.
        fragments = new ArrayList<>();
        for (int i = 0; i < MyGroupsAdapter.titles.length; i++) {
            UserGroupListFragment f = new UserGroupListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("arguments_one", i);
            f.setArguments(bundle);
            fragments.add(f);
        }
        MyGroupsAdapter adapter = new MyGroupsAdapter(getSupportFragmentManager(), fragments);
        vpGroup.setAdapter(adapter);
        tabLayout.setupWithViewPager(vpGroup);
        // Runs last because onLoaded writes into the fragments built above.
        loadGroups();
    }

    private GroupListPresenter presenter;
    private ConversationPopWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_my_group_list);
        // Binding must come before initView, which reads the bound header, search, tab and pager
        // views.
        unbinder = ButterKnife.bind(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields. The bus registration made in onStart is dropped here, not
        // in onStop, so events still arrive while the activity is stopped.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a createGroupConversation event posted before registration in onStart is
     * delivered on registering and reloads the groups; presenter exists by then because onCreate
     * runs initView first.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        switch (event.getType()) {
            case createGroupConversation:
                presenter.loadGroups();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters both adapters of every fragment with the same text. An adapter is null until its
        // fragment has built it, and such fragments are skipped; returning true marks the change
        // as handled.
        for (UserGroupListFragment fragment : fragments) {
            ImGroupListAdapter groupItemAdapter = fragment.getGroupItemAdapter();
            if (groupItemAdapter != null) {
                groupItemAdapter.getFilter().filter(newText);
            }

            GroupChatAdapter groupAdapter = fragment.getGroupAdapter();
            if (groupAdapter != null) {
                groupAdapter.getFilter().filter(newText);
            }
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, while registration lasts until
        // onDestroy, so the check avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Number of group detail callbacks received in the current load; reset in onLoaded and
     * compared with the id count.
     */
    private int loadedCount;

    public EditText getSearchEditText() {
        return searchView.getEtSearch();
    }

    @Override
    public void onLoaded(ImGroupListBean imGroupListBean, int requestId) {
        // An absent or unsuccessful response, or one without data, leaves the lists, the map and
        // the tabs as they were.
        if (imGroupListBean == null || !imGroupListBean.sign) {
            return;
        }
        List<ImGroupListBean.DataBean> data = imGroupListBean.data;
        if (data == null) {
            return;
        }
        // Reset before the IM queries so a repeated load starts counting and sorting from zero.
        groupHeaderMap.clear();
        ownedGroups.clear();
        joinedGroups.clear();
        loadedCount = 0;
        for (ImGroupListBean.DataBean datum : data) {
            groupHeaderMap.put(datum.jggroupid, datum);
        }

        JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, final List<Long> longs) {
                if (responseCode == 0) {//success
                    // Without a cached user there is no id to compare with group owners, so no
                    // details are requested.
                    if (userInfo == null) return;
                    final String userId = userInfo.getImUserId();
                    // One asynchronous details lookup per group id. Callbacks may return in any
                    // order, so ownership is decided separately in each callback.
                    for (final Long id : longs) {
                        JMessageClient.getGroupInfo(id, new GetGroupInfoCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                                if (responseCode == 0) {//success
                                    String groupOwner = groupInfo.getGroupOwner();
                                    // A group counts as owned only when the IM user id is
                                    // non-empty and equals the group's owner. For example, user a
                                    // with groups owned by a and b gets one group in each list,
                                    // while an empty id puts every group into joinedGroups.
                                    boolean isOwner = !TextUtils.isEmpty(userId) && userId.equals(groupOwner);
                                    (isOwner ? ownedGroups : joinedGroups).add(groupInfo);
                                }
                                // One callback arrives per group. The tabs are filled only when
                                // the number of answered lookups, failed ones included, reaches
                                // the number of IDs. An empty ID list fires no callback, so the
                                // tabs keep their old content.
                                loadedCount++;
                                if (loadedCount == longs.size()) {
                                    // Fragment 0 gets the owned groups and fragment 1 the joined
                                    // groups; both receive the same header map for looking up
                                    // server data by group id.
                                    getFragment(0).setGroupInfos(ownedGroups);
                                    getFragment(1).setGroupInfos(joinedGroups);
                                    getFragment(0).setGroupHeaderMap(groupHeaderMap);
                                    getFragment(1).setGroupHeaderMap(groupHeaderMap);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void setOnEditorActionListener(View v) {
        // Pressing the keyboard action in the search box only hides the keyboard; filtering
        // already happens as the text changes.
        KeyboardUtil.hideKeyboard(MyGroupActivity.this, getSearchEditText());
    }
}
