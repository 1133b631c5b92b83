/*
 * Holds one view between attachView and detachView; getView returns null when no view is attached.
 */
package jiguang.chat.api2;

import android.support.annotation.CallSuper;

public abstract class MvpPresenter<T> {
  private T view;

  @CallSuper
  public void attachView(T view) {
    this.view = view;
  }

  @CallSuper
  public void detachView() {
    this.view = null;
  }

  protected final T getView() {
    return view;
  }
}
