/*
 * Butter Knife binding for StaffSignInListFragment. The constructor looks up the five annotated
 * views in the inflated layout, sets them on the fragment, and wires the search and next-level
 * clicks to its handlers. unbind reverses both steps.
 */
package com.velnorel.lemon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;

import jiguang.chat.view.LineBreakLayout;

public class StaffSignInListFragment_ViewBinding implements Unbinder {
  private StaffSignInListFragment target;

  private View view2131820791;
  private View view2131821675;

  @UiThread
  public StaffSignInListFragment_ViewBinding(final StaffSignInListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type.
    target.lineBreakLayout = Utils.findRequiredViewAsType(source, R.id.lineBreakLayout, "field 'lineBreakLayout'", LineBreakLayout.class);
    target.rcyDeptList = Utils.findRequiredViewAsType(source, R.id.rcy_dept_list, "field 'rcyDeptList'", RecyclerView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.itemRoot = Utils.findRequiredViewAsType(source, R.id.item_root, "field 'itemRoot'", FrameLayout.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    // The view is kept in a field only so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.common_search_layout, "method 'onViewClicked'");
    view2131820791 = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_lay, "method 'onViewNextClicked'");
    view2131821675 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StaffSignInListFragment target = this.target;
    // The first unbind clears target, so a second call throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lineBreakLayout = null;
    target.rcyDeptList = null;
    target.tvName = null;
    target.itemRoot = null;
    target.num = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // fragment.
    view2131820791.setOnClickListener(null);
    view2131820791 = null;
    view2131821675.setOnClickListener(null);
    view2131821675 = null;
  }
}
