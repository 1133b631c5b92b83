/*
 * Shows two group lists in one fragment: class groups fetched from the server through
 * GroupChatRequest, and IM work groups handed in from outside through setGroupInfos. loadData
 * requests class groups only when the argument type is 1, and the reply arrives in getResult,
 * which builds or refreshes the class adapter. Both adapters share onItemClick: a work group opens
 * a chat, creating its group conversation first if needed, and a class group opens the
 * circle-of-friends screen. Each adapter reports a count through searchResult, which shows the
 * no-data text when a round's total is zero.
 */
package com.velnorel.lemon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.CirclesOfFriendsActivity;
import com.velnorel.lemon.adapter.GroupChatAdapter;
import com.velnorel.lemon.adapter.ImGroupListAdapter;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.vondear.rxtool.view.RxToast;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import jiguang.chat.activity.ChatActivity;
import jiguang.chat.api2.GroupChatRequest;
import jiguang.chat.entity.Event;
import jiguang.chat.entity.EventType;
import jiguang.chat.entity.GroupChatBean;
import jiguang.chat.entity.GroupListBean;
import jiguang.chat.entity.ImGroupListBean;

import org.greenrobot.eventbus.EventBus;

//列表显示
public class UserGroupListFragment extends FragmentBaseV4 implements BaseQuickAdapter.OnItemClickListener,GroupChatRequest.GroupChatCallback{

    /**
     * Class group list, filled in getResult.
     */
    @BindView(R.id.rcy_group_for_class)
    RecyclerView rcyGroupForClass;
    /**
     * Work group list, filled by setGroupInfos.
     */
    @BindView(R.id.rcy_group_for_work)
    RecyclerView rcyGroupForWork;

    /**
     * Visible while the counts reported in the current searchResult round add up to zero.
     */
    @BindView(R.id.tv_no_data)
    TextView noData;

    /**
     * Stays -1 until loadData reads the argument; only the value 1 makes loadData request class
     * groups.
     */
    private int groupType = -1;


    private UserInfoBean currentUserInfo;
    private GroupChatRequest getGroupListPresenter;
    /**
     * Set by setGroupInfos and combined with non-null class data in getResult to decide whether
     * the fragment counts as loaded.
     */
    private boolean isWorkGroupLoaded;
    //头像
    private Map<Long, ImGroupListBean.DataBean> groupHeaderMap;
    //工作群信息列表
    private List<GroupInfo> groupInfos;
    //班级群适配器
    private GroupChatAdapter groupAdapter;
    //工作群适配器
    private ImGroupListAdapter groupItemAdapter;
    private String TAG = getClass().getSimpleName();
    /**
     * Sum of the counts reported through searchResult in the current round.
     */
    private int resultCount;
    /**
     * Number of reports in the current round. Both counters reset once each adapter there is has reported.
     */
    private int searchCount;

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_user_group;
    }

    public GroupChatAdapter getGroupAdapter() {
        return groupAdapter;
    }

    public ImGroupListAdapter getGroupItemAdapter() {
        return groupItemAdapter;
    }

    //获取到结果,刷新适配器
    @Override
    public void getResult(GroupChatBean response) {
        // A null or unsuccessful reply shows an error toast and returns, leaving the adapters and
        // the loaded flag unchanged.
        if (response == null || !response.sign) {
            RxToast.error(getActivity(), "获取班级群列表失败").show();
            return;
        }
        List<GroupChatBean.DataBean> responseData = response.data;
        // Loaded becomes true only if work groups were already set and class data arrived. If
        // class data comes before setGroupInfos, the flag stays false, so the next loadData call
        // passes its isLoaded check and requests again.
        setLoaded(isWorkGroupLoaded && responseData != null);
        if (responseData != null) {
            // The adapter is built once; later replies only swap its data with setNewData, so the
            // click and count listeners stay attached.
            if (groupAdapter == null) {
                if (rcyGroupForClass != null) {
                    rcyGroupForClass.setLayoutManager(new LinearLayoutManager(getActivity()));
                }
                groupAdapter = new GroupChatAdapter(R.layout.round_imag_just_text, response.data);
                groupAdapter.setOnItemClickListener(this);
                // Each count the class adapter reports goes into the shared round in searchResult.
                groupAdapter.setListener((view, i) -> searchResult(i));
                rcyGroupForClass.setAdapter(groupAdapter);
            } else {
                groupAdapter.setNewData(response.data);
            }
        }

    }

    @Override
    protected void init() {
        rcyGroupForClass.setNestedScrollingEnabled(false);
        rcyGroupForWork.setNestedScrollingEnabled(false);
    }

    @Override
    protected void loadData() {
        // Once the fragment is marked loaded, no further request is made.
        if (isLoaded()) return;
        Bundle bundle = getArguments();
        // The group type comes from the "arguments_one" int argument.
        groupType = bundle.getInt("arguments_one");
        //班级群
        if (groupType == 1) {
            currentUserInfo = SpHelper.getInstance().getUserInfo();

            // The request object is created on first use with this fragment as its callback, and
            // later calls reuse it.
            if (getGroupListPresenter == null) {
                getGroupListPresenter = new GroupChatRequest(getActivity());
                getGroupListPresenter.setListener(this);
            }
            getGroupListPresenter.loadGroupChat();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = null;
        // Both adapters use this fragment as click listener, so the adapter type decides which
        // screen opens.
        if (adapter instanceof ImGroupListAdapter) {
            ImGroupListAdapter imGroupAdapter = (ImGroupListAdapter) adapter;
            GroupInfo item = (GroupInfo) imGroupAdapter.getItem(position);
            long groupId = item.getGroupID();
            Conversation conversation = JMessageClient.getGroupConversation(groupId);
            // If the JMessage client has no conversation for this group, one is created and an
            // event carrying it is posted on EventBus for other subscribers.
            if (conversation == null) {
                conversation = Conversation.createGroupConversation(groupId);
                EventBus.getDefault().post(new Event.Builder()
                        .setType(EventType.createGroupConversation)
                        .setConversation(conversation)
                        .build());
            }
            intent = new Intent();
            // Server-side group data is looked up by group id in the adapter's map. It may be
            // null, in which case server_id is sent as an empty string.
            ImGroupListBean.DataBean dataBean = imGroupAdapter.getGroupDataMap().get(groupId);
            Log.e(TAG, "onItemClick: " + groupId);
            intent.putExtra("groupId", groupId);
            intent.setClass(getActivity(), ChatActivity.class);
            intent.putExtra("conv_title", item.getGroupName());
            intent.putExtra("server_id", dataBean == null ? "" : dataBean.id);
            intent.putExtra("server_group_info", dataBean);
            // The adapter's whole group-data map is passed along as a Serializable extra.
            intent.putExtra("conversation_list", (Serializable) imGroupAdapter.getGroupDataMap());
        } else if (adapter instanceof GroupChatAdapter) {
            intent = new Intent(getActivity(), CirclesOfFriendsActivity.class);
            GroupChatBean.DataBean dataBean = (GroupChatBean.DataBean) adapter.getData().get(position);
            // DataBean is an inner class, so an outer GroupListBean instance is needed to create
            // it; five fields are then copied from the class-group item.
            GroupListBean.DataBean groupListBean = new GroupListBean().new DataBean();
            groupListBean.id = dataBean.id;
            groupListBean.gradename = dataBean.gradename;
            groupListBean.classname = dataBean.classname;
            groupListBean.classid = dataBean.classid;
            groupListBean.schoolname = dataBean.schoolname;
            intent.putExtra("arguments_one", groupListBean);
        }

        // The intent stays null when the adapter is neither known type, and then nothing is
        // started.
        if (intent != null)
            startActivity(intent);
    }

    //更新群聊头像
    public void setGroupHeaderMap(Map<Long, ImGroupListBean.DataBean> groupHeaderMap) {
        // The map goes only to the work adapter and is not kept here, so a call before
        // setGroupInfos has no effect.
        if (groupItemAdapter != null) {
            groupItemAdapter.setGroupDataMap(groupHeaderMap);
        }

    }

    //设置工作群列表
    public void setGroupInfos(List<GroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
        // The layout manager is replaced on every call, and the adapter follows the same
        // create-once-then-setNewData pattern as the class list.
        rcyGroupForWork.setLayoutManager(new LinearLayoutManager(getActivity()));
        isWorkGroupLoaded = true;

        if (groupItemAdapter == null) {
            groupItemAdapter = new ImGroupListAdapter(R.layout.round_imag_just_text, groupInfos);
            rcyGroupForWork.setAdapter(groupItemAdapter);
            groupItemAdapter.setOnItemClickListener(this);
            groupItemAdapter.setListener((view, i) -> searchResult(i));
        } else {
            groupItemAdapter.setNewData(groupInfos);
        }
    }

    /**
     * Gathers the counts of one round. Example with both adapters present: the class list reports
     * 0, so resultCount is 0 and the no-data text shows; the work list then reports 3, so
     * resultCount becomes 3 and the text hides. searchCount is now 2, so both counters reset to 0.
     */
    private void searchResult(int i) {
        resultCount += i;
        searchCount++;
        noData.setVisibility(resultCount == 0 ? View.VISIBLE : View.GONE);
        // A round is one report when either adapter is still null and two when both exist.
        if (searchCount == (groupAdapter == null || groupItemAdapter == null ? 1 : 2)) {
            searchCount = 0;
            resultCount = 0;
        }
    }
}
