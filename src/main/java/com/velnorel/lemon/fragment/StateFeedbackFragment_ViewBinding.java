/*
 * Ties the fragment's rcyMembers field to the rcy_members RecyclerView of a layout when
 * constructed, and clears it again in unbind, which works only once per binding.
 */
package com.velnorel.lemon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;

/**
 * Binds the member list to StateFeedbackFragment.
 */
public class StateFeedbackFragment_ViewBinding implements Unbinder {
  private StateFeedbackFragment target;

  @UiThread
  public StateFeedbackFragment_ViewBinding(StateFeedbackFragment target, View source) {
    this.target = target;

    // Throws when source has no rcy_members view or it is not a RecyclerView, so binding fails at
    // once.
    target.rcyMembers = Utils.findRequiredViewAsType(source, R.id.rcy_members, "field 'rcyMembers'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StateFeedbackFragment target = this.target;
    // The first unbind set target to null, so a second one ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyMembers = null;
  }
}
