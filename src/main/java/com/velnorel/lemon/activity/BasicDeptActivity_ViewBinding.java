/*
 * Connects BasicDeptActivity's annotated fields to views found in the given root and routes clicks
 * on the student and guardian buttons to its onViewClicked. The constructor fails if a required
 * view is missing or has the wrong type. unbind clears the fields, detaches both click listeners
 * and throws if called a second time.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.galtalin.baselib.views.HeaderView;

public class BasicDeptActivity_ViewBinding implements Unbinder {
  private BasicDeptActivity target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View stuBtnView;

  private View guaBtnView;

  @UiThread
  public BasicDeptActivity_ViewBinding(final BasicDeptActivity target, View source) {
    this.target = target;

    View view;
    target.stuNum = Utils.findRequiredViewAsType(source, R.id.stu_num, "field 'stuNum'", TextView.class);
    target.guaNum = Utils.findRequiredViewAsType(source, R.id.gua_num, "field 'guaNum'", TextView.class);
    target.rcyList = Utils.findRequiredViewAsType(source, R.id.rcy_list, "field 'rcyList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_stu_btn, "field 'llStuBtn' and method 'onViewClicked'");
    target.llStuBtn = Utils.castView(view, R.id.ll_stu_btn, "field 'llStuBtn'", LinearLayout.class);
    stuBtnView = view;
    // Debouncing listener: a click that arrives right after another one is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gua_btn, "field 'llGuaBtn' and method 'onViewClicked'");
    target.llGuaBtn = Utils.castView(view, R.id.ll_gua_btn, "field 'llGuaBtn'", LinearLayout.class);
    guaBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasicDeptActivity target = this.target;
    // A second unbind throws, since the target reference is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stuNum = null;
    target.guaNum = null;
    target.rcyList = null;
    target.llStuBtn = null;
    target.llGuaBtn = null;
    target.headerView = null;

    // Listeners are detached so the views no longer call into the activity after unbinding.
    stuBtnView.setOnClickListener(null);
    stuBtnView = null;
    guaBtnView.setOnClickListener(null);
    guaBtnView = null;
  }
}
