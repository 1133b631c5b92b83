/*
 * Puts the RecyclerView with id rcy_all into AllSubjectFragment.rcyAll when bound, and clears it
 * on unbind. The required-view lookup fails if the layout lacks that id, and calling unbind twice
 * throws.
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
 * Binds the list to AllSubjectFragment.
 */
public class AllSubjectFragment_ViewBinding implements Unbinder {
  private AllSubjectFragment target;

  @UiThread
  public AllSubjectFragment_ViewBinding(AllSubjectFragment target, View source) {
    this.target = target;

    target.rcyAll = Utils.findRequiredViewAsType(source, R.id.rcy_all, "field 'rcyAll'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllSubjectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyAll = null;
  }
}
