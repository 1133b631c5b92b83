/*
 * Binds lvRole from the inflated layout and routes next-step clicks to onViewClicked; unbind
 * clears both.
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

public class SelectedRoleFragment_ViewBinding implements Unbinder {

  private SelectedRoleFragment target;

  private View nextStepView;

  @UiThread
  public SelectedRoleFragment_ViewBinding(final SelectedRoleFragment fragment, View source) {
    this.target = fragment;

    // The lookup throws when the id is missing or is not a ListView.
    fragment.lvRole = Utils.findRequiredViewAsType(source, R.id.lv_role, "field 'lvRole'", ListView.class);
    nextStepView = Utils.findRequiredView(source, R.id.next_step, "method 'onViewClicked'");
    // Rapid repeat clicks are filtered before onViewClicked runs, which limits duplicate login
    // requests.
    nextStepView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedRoleFragment target = this.target;
    // A second unbind throws; the first one nulls the list field and the click listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvRole = null;

    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
