/*
 * Wires three views of the group-notice editing screen to UpdateGroupNoticeActivity: the header's
 * back button, the take-photos row and the publish row each call their own handler on the
 * activity. Unlike a field binding, it stores nothing on the activity; it only keeps the three
 * views so unbind can detach their listeners.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;

/**
 * Binds UpdateGroupNoticeActivity's click handlers to the given view tree (layout
 * activity_update_group_notice). unbind releases them.
 */
public class UpdateGroupNoticeActivity_ViewBinding implements Unbinder {
  private UpdateGroupNoticeActivity target;

  private View headerLeftBtnView;

  private View llTakePhotoesView;

  private View llPublishNoticeView;

  @UiThread
  public UpdateGroupNoticeActivity_ViewBinding(final UpdateGroupNoticeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if the id is absent from the tree, naming in its message the
    // method the view was for.
    view = Utils.findRequiredView(source, R.id.header_left_btn, "method 'onViewClicked'");
    headerLeftBtnView = view;
    // The debouncing listener drops a second tap that comes before the first has been handled, so
    // a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_take_photoes, "method 'onLlTakePhotoesClicked'");
    llTakePhotoesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlTakePhotoesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_publish_notice, "method 'onLlPublishNoticeClicked'");
    llPublishNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlPublishNoticeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before detaching means a repeated unbind throws rather than calling
    // setOnClickListener on views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    headerLeftBtnView.setOnClickListener(null);
    headerLeftBtnView = null;
    llTakePhotoesView.setOnClickListener(null);
    llTakePhotoesView = null;
    llPublishNoticeView.setOnClickListener(null);
    llPublishNoticeView = null;
  }
}
