/*
 * Attaches a debounced click listener to the target's tv_confirm view that calls onViewClicked;
 * unbind removes it and drops both references so the activity is no longer held.
 */
package jiguang.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jiguang.chat.R;

/**
 * Binds ShowQQAndWeChatFileActivity's confirm button to its click handler. unbind releases it.
 */
public class ShowQQAndWeChatFileActivity_ViewBinding implements Unbinder {
  private ShowQQAndWeChatFileActivity target;

  private View confirmView;

  @UiThread
  public ShowQQAndWeChatFileActivity_ViewBinding(final ShowQQAndWeChatFileActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no tv_confirm, naming the bound method in the message.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails here instead of touching a cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
