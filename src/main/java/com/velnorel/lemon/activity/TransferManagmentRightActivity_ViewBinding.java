/*
 * Binds the admin-transfer screen's views to its fields and routes taps on the new-administrator
 * row to onViewClicked. The constructor looks each view up in the given tree, failing fast if one
 * is missing or of the wrong type. unbind reverses it: the target's fields are nulled and the
 * row's click listener removed.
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

public class TransferManagmentRightActivity_ViewBinding implements Unbinder {
  private TransferManagmentRightActivity target;

  private View viewNewAdminstratorInfo;

  @UiThread
  public TransferManagmentRightActivity_ViewBinding(final TransferManagmentRightActivity target, View source) {
    this.target = target;

    View view;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
    target.etCurrentAdministrator = Utils.findRequiredViewAsType(source, R.id.et_current_administrator, "field 'etCurrentAdministrator'", EditText.class);
    // The row is both stored on the target and kept here so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.new_adminstrator_info, "field 'newAdminstratorInfo' and method 'onViewClicked'");
    target.newAdminstratorInfo = Utils.castView(view, R.id.new_adminstrator_info, "field 'newAdminstratorInfo'", TextView.class);
    viewNewAdminstratorInfo = view;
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
    TransferManagmentRightActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.etCurrentAdministrator = null;
    target.newAdminstratorInfo = null;

    viewNewAdminstratorInfo.setOnClickListener(null);
    viewNewAdminstratorInfo = null;
  }
}
