/*
 * Binds RolesManagementFragment's header, list and loading views from the inflated layout, and
 * routes clicks on the add-role view to onViewClicked; unbind reverses every step.
 */
package com.velnorel.lemon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.galtalin.baselib.views.HeaderView;

public class RolesManagementFragment_ViewBinding implements Unbinder {

  private RolesManagementFragment target;

  private View addNewRoleView;

  @UiThread
  public RolesManagementFragment_ViewBinding(final RolesManagementFragment fragment, View source) {
    this.target = fragment;

    // Each lookup throws when the id is missing or has the wrong type, and names the field in the
    // error text.
    fragment.headerView = Utils.findRequiredViewAsType(source, R.id.header_view,
        "field 'headerView'", HeaderView.class);
    fragment.lvRolesList = Utils.findRequiredViewAsType(source, R.id.lv_roles_list,
        "field 'lvRolesList'", ListView.class);
    fragment.loadingView = Utils.findRequiredView(source, R.id.fl_loading, "field 'loadingView'");
    addNewRoleView = Utils.findRequiredView(source, R.id.add_new_role, "method 'onViewClicked'");
    // The debouncing listener filters rapid repeat clicks before calling the fragment.
    addNewRoleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RolesManagementFragment target = this.target;
    // Unbinding works only once; a second call throws. It then nulls the fields and the listener,
    // so the binding no longer holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.lvRolesList = null;
    target.loadingView = null;

    addNewRoleView.setOnClickListener(null);
    addNewRoleView = null;
  }
}
