/*
 * Connects BindOrUnbindStuActivity's list and header fields to views in the given root and sends
 * clicks on the add-student button to onViewClicked. unbind clears both fields and the click
 * listener, and throws if the binding was already cleared.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.galtalin.baselib.views.HeaderView;

public class BindOrUnbindStuActivity_ViewBinding implements Unbinder {
  private BindOrUnbindStuActivity target;

  /**
   * The add button has no field of its own, so the view is kept here for unbind to detach its
   * listener.
   */
  private View bindNewStuView;

  @UiThread
  public BindOrUnbindStuActivity_ViewBinding(final BindOrUnbindStuActivity target, View source) {
    this.target = target;

    View view;
    target.rcyBindedStu = Utils.findRequiredViewAsType(source, R.id.rcy_binded_stu, "field 'rcyBindedStu'", RecyclerView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
    view = Utils.findRequiredView(source, R.id.bind_new_stu, "method 'onViewClicked'");
    bindNewStuView = view;
    // Debounced: a click that comes right after another one is dropped.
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
    BindOrUnbindStuActivity target = this.target;
    // Unbinding twice throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyBindedStu = null;
    target.headerView = null;

    bindNewStuView.setOnClickListener(null);
    bindNewStuView = null;
  }
}
