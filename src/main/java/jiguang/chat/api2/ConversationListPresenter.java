/*
 * Loads the IM client's conversation list off the main thread, splits it into group and normal
 * lists, and hands three lists to the attached view on the main thread. start triggers the first
 * load, and loadConversations can be called again to refresh. Each load clears and refills the
 * same two field lists. The work is registered with the inherited subscription set, so detaching
 * cancels a load still running. showLoading and hideLoading bracket each load.
 */
package jiguang.chat.api2;

import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConversationListPresenter extends RxPresenter<ConversationListPresenter.ConversationListView> {

    /**
     * These same list objects are given to the view; the next load clears and refills them in
     * place.
     */
    private List<Conversation> normalConversations = new ArrayList<>();
    private List<Conversation> groupConversations = new ArrayList<>();
    private boolean showAll;

    @Override
    public void start() {
        super.start();

        loadConversations();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    @Override
    public void detachView() {
        super.detachView();

        unsubscribe();
    }

    public void loadConversations() {

        addSubscription(Observable.fromCallable(() -> {
            normalConversations.clear();
            groupConversations.clear();

            // Group conversations and kept normal ones are removed from this list as they are
            // sorted, so what is left over is what the view receives as the all list.
            List<Conversation> allConversations = JMessageClient.getConversationList();

            Iterator<Conversation> iterator = allConversations.iterator();

            while (iterator.hasNext()) {
                Conversation conv = iterator.next();
                List<Conversation> targetList;
                if (conv.getType() == ConversationType.group) {
                    targetList = groupConversations;
                } else {
                    // A conversation whose target is feedback_Android is removed and reaches none
                    // of the three lists.
                    if (conv.getTargetId().equals("feedback_Android")) {
                        iterator.remove();
                        continue;
                    }
                    // A non-group conversation with empty extra is neither moved nor removed, so
                    // it ends up only in the all list.
                    if (TextUtils.isEmpty(conv.getExtra())) {
                        continue;
                    }
                    targetList = normalConversations;
                }
                // Example: group A, single B with extra, and single C with empty extra give group
                // [A], normal [B] and all [C].
                targetList.add(conv);
                iterator.remove();
            }

            return new ConversationResult(normalConversations, groupConversations, allConversations);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        getView().hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("SelectableRoundedImageView", "onError: " + e.getMessage());
                        // On error the view only loses its loader; the lists it already shows are
                        // left as they were.
                        getView().hideLoading();
                    }

                    @Override
                    public void onNext(Object o) {
                        // fromCallable emits once, so this runs once per load, before onCompleted.
                        handleResult((ConversationResult) o);
                    }

                    @Override
                    public void onStart() {
                        getView().showLoading();
                    }

                    private void handleResult(ConversationResult result) {
                        getView().showGroupConversations(result.groupList);
                        getView().showAllConversations(result.allList);
                        getView().showNormalConversations(result.normalList);
                    }
                }));
    }

    /**
     * Holder that carries the three lists from the background callable to onNext.
     */
    class ConversationResult {
        public List<Conversation> normalList;
        public List<Conversation> groupList;
        public List<Conversation> allList;

        public ConversationResult(List<Conversation> normalList, List<Conversation> groupList, List<Conversation> allList) {
            this.normalList = normalList;
            this.groupList = groupList;
            this.allList = allList;
        }
    }

    public interface ConversationListView {
        void showGroupConversations(List<Conversation> conversations);

        void showAllConversations(List<Conversation> conversations);

        void showNormalConversations(List<Conversation> conversations);

        void showLoading();

        void hideLoading();
    }
}
