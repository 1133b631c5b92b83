package jiguang.chat.api2;

import android.support.annotation.CallSuper;

/**
 * Every subscription added here is unsubscribed on detachView, before the view reference is
 * cleared.
 */
public abstract class RxPresenter<T> extends MvpPresenter<T> {
  protected final rx.subscriptions.b subscriptions = new rx.subscriptions.b();

  @CallSuper
  public void start() {
  }

  protected void addSubscription(rx.i subscription) {
    subscriptions.a(subscription);
  }

  @Override
  @CallSuper
  public void detachView() {
    unsubscribe();
    super.detachView();
  }

  protected void unsubscribe() {
    subscriptions.a();
  }
}
