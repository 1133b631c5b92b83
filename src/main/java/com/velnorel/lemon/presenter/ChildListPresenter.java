/*
 * Loads the children linked to the signed-in user through the "normal" ApiClient endpoint. The
 * request runs on the io scheduler and the GetChildByGudbean is delivered on the main thread to
 * the ChildListCallback. Each load's subscription is added to one CompositeSubscription, which
 * release() cancels.
 */
package com.velnorel.lemon.presenter;

import com.velnorel.lemon.bean.GetChildByGudbean;
import com.velnorel.lemon.network.DefaultFilterSubscriber;
import com.velnorel.lemon.network.api.ApiClient;
import com.velnorel.lemon.util.SpHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChildListPresenter {
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private String logTag = this.getClass().getSimpleName();
    private ChildListCallback callback;

    public void loadChildren() {
        // The user id is read from SpHelper's stored user info on every call, so a change of user
        // affects the next load. getUserInfo() must not return null here.
        subscriptions.add(ApiClient.withBaseUrl("normal").getChildByGud(SpHelper.getInstance().getUserInfo().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultFilterSubscriber<GetChildByGudbean>() {
                    @Override
                    public void onNext(GetChildByGudbean gudbean) {
                        // The callback is used without a null check, so it must be set before
                        // loading.
                        callback.onChildrenLoaded(gudbean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // a failed request is reported as an empty result
                        callback.onChildrenLoaded(null);
                    }
                }));

    }

    public void setCallback(ChildListCallback callback) {
        this.callback = callback;
    }

    public void release() {
        // This check lets release() be called more than once without repeating the unsubscribe.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    public interface ChildListCallback {
        void onChildrenLoaded(GetChildByGudbean gudbean);
    }
}
