/*
 * Connects BindStudentActivity's annotated fields to the views in its layout. Clicks on the
 * next-step view go to onViewClicked through a debouncing listener. The binding holds the activity
 * and that view until unbind, which clears all four view fields and the click listener.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.galtalin.baselib.views.HeaderView;

public class BindStudentActivity_ViewBinding implements Unbinder {
  private BindStudentActivity activity;

  private View nextStepView;

  @UiThread
  public BindStudentActivity_ViewBinding(BindStudentActivity activity, View source) {
    this.activity = activity;

    activity.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
    activity.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    activity.etPsd = Utils.findRequiredViewAsType(source, R.id.et_psd, "field 'etPsd'", EditText.class);
    activity.studentInfo = Utils.findRequiredViewAsType(source, R.id.student_info, "field 'studentInfo'", TextView.class);
    View view;
    // Kept so unbind can detach the listener; the lookup is a required one, so the layout must
    // contain next_step.
    nextStepView = view = Utils.findRequiredView(source, R.id.next_step, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindStudentActivity activity = this.activity;
    // A second unbind throws, because the first one already cleared the activity reference.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.headerView = null;
    activity.etAccount = null;
    activity.etPsd = null;
    activity.studentInfo = null;

    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
