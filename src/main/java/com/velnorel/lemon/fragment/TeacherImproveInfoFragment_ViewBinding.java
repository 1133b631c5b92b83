/*
 * Butter Knife binding for TeacherImproveInfoFragment. It finds the back frame, role and
 * page-index views, connects the back, yes and no clicks to the fragment's handlers, and unbind
 * clears the fields and listeners in the same order.
 */
package com.velnorel.lemon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;

public class TeacherImproveInfoFragment_ViewBinding implements Unbinder {
  private TeacherImproveInfoFragment target;

  private View view2131820802;
  private View view2131821345;
  private View view2131821430;

  @UiThread
  public TeacherImproveInfoFragment_ViewBinding(final TeacherImproveInfoFragment target,
      View source) {
    this.target = target;

    View view;
    // fl_back is both a bound field and a click target, so it is looked up once and that one view
    // serves both uses.
    view = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onViewClicked'");
    // castView throws, naming the field, when the found view is not a FrameLayout.
    target.flBack = Utils.castView(view, R.id.fl_back, "field 'flBack'", FrameLayout.class);
    view2131820802 = view;
    // The debouncing listener ignores a click right after another, so a quick double tap finishes
    // the activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
    target.tvPageIndex = Utils.findRequiredViewAsType(source, R.id.tv_page_index, "field 'tvPageIndex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_yes, "method 'onTvYesClicked'");
    view2131821345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvYesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no, "method 'onTvNoClicked'");
    view2131821430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvNoClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherImproveInfoFragment target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flBack = null;
    target.tvRole = null;
    target.tvPageIndex = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // fragment.
    view2131820802.setOnClickListener(null);
    view2131820802 = null;
    view2131821345.setOnClickListener(null);
    view2131821345 = null;
    view2131821430.setOnClickListener(null);
    view2131821430 = null;
  }
}
