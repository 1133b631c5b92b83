/*
 * Butter Knife binding for TeacherImproveInfoFragmentTwo. It finds the role and page-index text
 * views, wires the yes, no and back clicks to the fragment's handlers, and unbind clears all of
 * them.
 */
package com.velnorel.lemon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;

public class TeacherImproveInfoFragmentTwo_ViewBinding implements Unbinder {
  private TeacherImproveInfoFragmentTwo target;

  private View view2131821345;
  private View view2131821430;
  private View view2131820802;

  @UiThread
  public TeacherImproveInfoFragmentTwo_ViewBinding(final TeacherImproveInfoFragmentTwo target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type.
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
    target.tvPageIndex = Utils.findRequiredViewAsType(source, R.id.tv_page_index, "field 'tvPageIndex'", TextView.class);
    // The clicked views are kept in fields only so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.tv_yes, "method 'onTvYesClicked'");
    view2131821345 = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap advances only one step.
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
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'onViewClicked'");
    view2131820802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherImproveInfoFragmentTwo target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRole = null;
    target.tvPageIndex = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // fragment.
    view2131821345.setOnClickListener(null);
    view2131821345 = null;
    view2131821430.setOnClickListener(null);
    view2131821430 = null;
    view2131820802.setOnClickListener(null);
    view2131820802 = null;
  }
}
