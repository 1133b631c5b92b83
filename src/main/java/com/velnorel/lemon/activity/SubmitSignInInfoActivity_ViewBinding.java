/*
 * Connects SubmitSignInInfoActivity's bound fields and its submit click the way ButterKnife does.
 * The constructor looks up each view in source, writes it into the activity's fields and hooks the
 * submit view to onViewClicked; unbind undoes both.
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
import com.velnorel.lemon.widget.MyGridView;
import com.galtalin.baselib.views.HeaderView;

public class SubmitSignInInfoActivity_ViewBinding implements Unbinder {
  private SubmitSignInInfoActivity activity;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View submitButton;

  @UiThread
  public SubmitSignInInfoActivity_ViewBinding(SubmitSignInInfoActivity activity, View source) {
    this.activity = activity;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    activity.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
    activity.signInTime = Utils.findRequiredViewAsType(source, R.id.sign_in_time, "field 'signInTime'", TextView.class);
    activity.signInAdress = Utils.findRequiredViewAsType(source, R.id.sign_in_adress, "field 'signInAdress'", TextView.class);
    activity.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    activity.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", MyGridView.class);
    activity.tvOrgnaization = Utils.findRequiredViewAsType(source, R.id.tv_orgnaization, "field 'tvOrgnaization'", TextView.class);


    submitButton = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    // DebouncingOnClickListener drops clicks that follow in quick succession, so a quick double
    // tap submits once.
    submitButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitSignInInfoActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing activity first makes a second unbind throw the IllegalStateException above.
    this.activity = null;
    activity.headerView = null;
    activity.signInTime = null;
    activity.signInAdress = null;
    activity.etRemark = null;
    activity.gridview = null;
    activity.tvOrgnaization = null;


    // Detaching the listener keeps a later click from calling into the cleared activity.
    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
