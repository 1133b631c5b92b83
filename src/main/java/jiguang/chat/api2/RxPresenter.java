/*
 * Adds RxJava subscription bookkeeping to the presenter: work registered through addSubscription
 * is cancelled on detach, before the view reference is dropped.
 */
package jiguang.chat.api2;

import android.support.annotation.CallSuper;

public abstract class RxPresenter<T> extends MvpPresenter<T> {
  protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

  @CallSuper
  public void start() {
  }

  protected void addSubscription(rx.Subscription subscription) {
    subscriptions.add(subscription);
  }

  @Override
  @CallSuper
  public void detachView() {
    unsubscribe();
    super.detachView();
  }

  protected void unsubscribe() {
    // clear unsubscribes every member but leaves the composite usable, so start can add new work
    // after a detach.
    subscriptions.clear();
  }
}
