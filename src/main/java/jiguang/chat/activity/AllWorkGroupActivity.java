/*
 * Lists the group conversations and pairs each one with server-side group details. initViews takes
 * the local JMessageClient conversation list, drops single chats, and hands the rest to
 * ImGroupListRequest, whose result arrives in onLoaded. onLoaded indexes the returned entries by
 * jggroupid and passes the conversations and the map to ImGroupListPresenter. showGroups, the
 * GroupListView callback, builds the list adapter from them. Tapping a row opens that group's
 * conversation through ConversationLauncher.
 */
package jiguang.chat.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.view.RxToast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jiguang.chat.R;
import jiguang.chat.adapter.TransmitMsgToGroupAdapter;
import jiguang.chat.entity.ImGroupListBean;
import jiguang.chat.api2.ImGroupListPresenter;
import jiguang.chat.api2.ImGroupListRequest;
import jiguang.chat.utils.ConversationLauncher;

public class AllWorkGroupActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        ImGroupListPresenter.GroupListView, ImGroupListRequest.GroupListCallback {

    /**
     * 标题
     */
    @BindView(R.id.header_view)
    HeaderView headerView;
    /**
     * 显示群组
     */
    @BindView(R.id.rcy_group)
    RecyclerView rcyGroup;

    /**
     * Released in onDestroy.
     */
    private Unbinder binder;

    /**
     * Created lazily in onLoaded and detached in onDestroy; it stays null until a load returns
     * data.
     */
    private ImGroupListPresenter transmitPresenter;
    /**
     * Created on the first initViews with this activity as listener; it holds the filtered
     * conversations that onLoaded reads back.
     */
    private ImGroupListRequest groupListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_all_work_group);
        //绑定视图框架
        binder = ButterKnife.bind(this);
        //初始化视图
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews() {
        headerView.setText(R.id.header_title, "所在群组")
                .setOnClickListener(R.id.header_left_btn, view -> finish());

        rcyGroup.setLayoutManager(new LinearLayoutManager(this));
        List<Conversation> conversationList = JMessageClient.getConversationList();
        Iterator<Conversation> iterator = conversationList.iterator();
        // Iterator.remove drops entries while the loop walks the list; removing through the list
        // inside a for-each would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            if (conversation.getType() == ConversationType.single) {
                iterator.remove();
            }
        }
        // The guard keeps a single request object if initViews runs again.
        if (groupListPresenter == null) {
            groupListPresenter = new ImGroupListRequest(this);
            groupListPresenter.setListener(this);
        }
        groupListPresenter.setConversations(conversationList);
        groupListPresenter.loadGroups();
    }

    @Override
    protected void loadData() {
        setLayoutEnabled(true);
    }

    @Override
    public void showGroups(Map<Long, ImGroupListBean.DataBean> map, List<Conversation> conversations) {
        // The conversations become the rows, and the map goes to the adapter along with them.
        TransmitMsgToGroupAdapter adapter = new TransmitMsgToGroupAdapter(R.layout.selected_user_item,
                conversations, map);
        adapter.setOnItemClickListener(this);
        rcyGroup.setAdapter(adapter);
    }

    @Override
    public void onLoaded(ImGroupListBean groupListBean, int type) {
        String errorMessage = "获取工作群列表失败";
        // A null result is treated as a failed request and shows the fixed error text.
        if (groupListBean == null) {
            RxToast.error(this, errorMessage).show();
            return;
        }
        if (groupListBean.sign) {
            if (groupListBean.sign) {
                List<ImGroupListBean.DataBean> data = groupListBean.data;
                // With no data nothing is shown and no message appears.
                if (data == null) return;

                // 按群组ID建立映射
                Map<Long, ImGroupListBean.DataBean> groupInfoMapTemp = new HashMap<>();
                for (ImGroupListBean.DataBean dataModel : data) {
                    // If two entries share a jggroupid, the later one replaces the earlier.
                    groupInfoMapTemp.put(dataModel.jggroupid, dataModel);
                }
                List<Conversation> conversations = groupListPresenter.getConversations();
                // With no group conversations or no entries the list gets no adapter and stays
                // empty.
                if (conversations == null || conversations.isEmpty() || groupInfoMapTemp.isEmpty())
                    return;
                // One presenter is attached and reused by every later successful load.
                if (transmitPresenter == null) {
                    transmitPresenter = new ImGroupListPresenter();
                    transmitPresenter.attachView(this);
                }
                // 显示画面
                transmitPresenter.setConversations(conversations);
                transmitPresenter.setGroupInfos(groupInfoMapTemp);
                transmitPresenter.start();
            }
            return;
        }
        // When sign is false the server's msg replaces the default text.
        errorMessage = groupListBean.msg;
        RxToast.error(this, errorMessage).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binder.unbind();
        // May still be null if no load reached the presenter step.
        if (transmitPresenter != null) {
            transmitPresenter.detachView();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Conversation conversation = (Conversation) adapter.getItem(position);
        // Single chats were filtered out in initViews, so every row's target info is cast to
        // GroupInfo.
        GroupInfo targetInfo = (GroupInfo) conversation.getTargetInfo();
        ConversationLauncher.launch(this, activity, false, null, targetInfo, null, null);
    }
}
