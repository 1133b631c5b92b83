/*
 * Fills the fragment's two RecyclerView fields and its no-data TextView from a layout when
 * constructed, and sets all three back to null in unbind; each binding can be unbound only once.
 */
package com.velnorel.lemon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;

/**
 * Binds the group list page's two lists and its empty text.
 */
public class UserGroupListFragment_ViewBinding implements Unbinder {
  private UserGroupListFragment target;

  @UiThread
  public UserGroupListFragment_ViewBinding(UserGroupListFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or of another type, so a missing view ends
    // construction with an exception, though fields found before it stay set.
    target.rcyGroupForClass = Utils.findRequiredViewAsType(source, R.id.rcy_group_for_class, "field 'rcyGroupForClass'", RecyclerView.class);
    target.rcyGroupForWork = Utils.findRequiredViewAsType(source, R.id.rcy_group_for_work, "field 'rcyGroupForWork'", RecyclerView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'noData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGroupListFragment target = this.target;
    // target is cleared before the fields, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyGroupForClass = null;
    target.rcyGroupForWork = null;
    target.noData = null;
  }
}
