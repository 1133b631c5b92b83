/*
 * Filters a supplied list of group conversations down to those with matching group details, off
 * the main thread. It then passes the surviving conversations and their details to the view on the
 * main thread. setConversations and setGroupInfos must be called before start, which runs the
 * first filter, and loadGroups can be run again. Each run builds fresh result collections.
 * Detaching cancels a run still in progress through the inherited subscription set.
 */
package jiguang.chat.api2;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.entity.ImGroupListBean;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImGroupListPresenter extends RxPresenter<ImGroupListPresenter.GroupListView> {

    /**
     * Every entry's target info must be a GroupInfo, since loadGroups casts it without checking.
     */
    private List<Conversation> conversations;
    /**
     * Keyed by group ID; an entry counts only if its jggroupid equals its key.
     */
    private Map<Long, ImGroupListBean.DataBean> groupInfos;

    @Override
    public void start() {
        super.start();

        loadGroups();
    }

    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public void setGroupInfos(Map<Long, ImGroupListBean.DataBean> groupInfos) {
        this.groupInfos = groupInfos;
    }

    @Override
    public void detachView() {
        super.detachView();
        unsubscribe();
    }

    public void loadGroups() {
        addSubscription(Observable
                .fromCallable(() -> {
                    List<Conversation> validConversation = new ArrayList<>();
                    Map<Long, ImGroupListBean.DataBean> validGroups = new HashMap<>();
                    for (int i = 0; i < conversations.size(); i++) {
                        Conversation conversation = conversations.get(i);
                        GroupInfo groupInfo = (GroupInfo) conversation.getTargetInfo();
                        long groupId = groupInfo.getGroupID();
                        // Example: a conversation for group 7 is kept with the map {7 → bean whose
                        // jggroupid is 7}. It is skipped if there is no key 7, or if that bean's
                        // jggroupid is 8.
                        ImGroupListBean.DataBean dataBean = groupInfos.get(groupId);
                        if (null == dataBean) {
                            continue;
                        }
                        if (dataBean.jggroupid != groupId) {
                            continue;
                        }

                        validConversation.add(conversation);
                        // If two conversations share a group ID, both are kept, but the map holds
                        // one entry for that ID.
                        validGroups.put(groupId, dataBean);
                    }
                    return new GroupFilterResult(validConversation, validGroups);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onStart() {
                        // getView returns null after detachView, so each call to the view is
                        // guarded.
                        if (getView() != null) {
                            getView().onStart();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Errors are dropped, so after onStart the view receives neither groups nor
                    // any end signal.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((GroupFilterResult) o);
                    }

                    private void handleResult(GroupFilterResult result) {
                        if (getView() != null) {
                            getView().showGroups(result.groups, result.conversations);
                        }
                    }
                }));
    }

    /**
     * Holder that carries the filtered conversations and details from the callable to onNext.
     */
    class GroupFilterResult {

        public List<Conversation> conversations;
        public Map<Long, ImGroupListBean.DataBean> groups;

        public GroupFilterResult(List<Conversation> validConversation, Map<Long, ImGroupListBean.DataBean> validGroups) {
            this.groups = validGroups;
            this.conversations = validConversation;
        }
    }

    public interface GroupListView {

        void showGroups(Map<Long, ImGroupListBean.DataBean> groups, List<Conversation> conversations);

        void onStart();
    }
}
