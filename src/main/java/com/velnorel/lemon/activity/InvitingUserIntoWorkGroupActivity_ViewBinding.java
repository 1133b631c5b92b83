/*
 * Wires an InvitingUserIntoWorkGroupActivity to its layout. The constructor stores each required
 * view in the target's fields and routes clicks on the confirm view to onViewClicked. unbind nulls
 * the fields and detaches that listener. A missing required id makes the lookup throw at bind
 * time.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.galtalin.baselib.views.HeaderView;

public class InvitingUserIntoWorkGroupActivity_ViewBinding implements Unbinder {
  private InvitingUserIntoWorkGroupActivity target;

  private View selectedConfirmView;

  @UiThread
  public InvitingUserIntoWorkGroupActivity_ViewBinding(final InvitingUserIntoWorkGroupActivity target, View source) {
    this.target = target;

    View view;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
    target.lvDeptList = Utils.findRequiredViewAsType(source, R.id.rcy_dept_list, "field 'lvDeptList'", RecyclerView.class);
    target.lvUserList = Utils.findRequiredViewAsType(source, R.id.rcy_user_list, "field 'lvUserList'", RecyclerView.class);
    target.tvNoUserTip = Utils.findRequiredViewAsType(source, R.id.tv_no_user_tip, "field 'tvNoUserTip'", TextView.class);
    target.selectedNum = Utils.findRequiredViewAsType(source, R.id.selected_num, "field 'selectedNum'", TextView.class);
    // The confirm view is looked up once and used both for the field and for the click listener,
    // then kept in selectedConfirmView so that unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.selected_confirm, "field 'selectedConfirm' and method 'onViewClicked'");
    target.selectedConfirm = Utils.castView(view, R.id.selected_confirm, "field 'selectedConfirm'", TextView.class);
    selectedConfirmView = view;
    // Clicks pass through Butter Knife's debouncing listener, which ignores clicks that arrive
    // before it has re-enabled itself after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitingUserIntoWorkGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above.
    this.target = null;

    target.headerView = null;
    target.lvDeptList = null;
    target.lvUserList = null;
    target.tvNoUserTip = null;
    target.selectedNum = null;
    target.selectedConfirm = null;

    selectedConfirmView.setOnClickListener(null);
    selectedConfirmView = null;
  }
}
