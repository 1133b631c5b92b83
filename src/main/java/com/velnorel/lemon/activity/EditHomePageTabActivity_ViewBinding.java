/*
 * Fills EditHomePageTabActivity's header and its two channel grids from a view tree, and unbind
 * clears them again; unbind may run only once.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.galtalin.baselib.views.HeaderView;

/**
 * ButterKnife binding for EditHomePageTabActivity. Every view is required, and a missing id or
 * wrong type throws while binding.
 */
public class EditHomePageTabActivity_ViewBinding implements Unbinder {
  private EditHomePageTabActivity target;

  /**
   * Runs on the main thread, and source must already hold the views with these ids.
   */
  @UiThread
  public EditHomePageTabActivity_ViewBinding(EditHomePageTabActivity target, View source) {
    this.target = target;

    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
    target.keyChannel = Utils.findRequiredViewAsType(source, R.id.key_channel, "field 'keyChannel'", GridView.class);
    target.totalChannel = Utils.findRequiredViewAsType(source, R.id.total_channel, "field 'totalChannel'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditHomePageTabActivity target = this.target;
    // A second unbind throws because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views.
    target.headerView = null;
    target.keyChannel = null;
    target.totalChannel = null;
  }
}
