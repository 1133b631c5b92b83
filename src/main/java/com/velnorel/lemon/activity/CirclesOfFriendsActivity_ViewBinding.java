/*
 * Finds the notice board's header views, message list and two header buttons in a view tree and
 * stores them in the activity's fields. Clicks on the back button, the edit-notice button and the
 * update-group button go to the activity's handlers. unbind may be called once, and it clears the
 * fields and the click listeners.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;

/**
 * Binds the notice board's header, list and the two header buttons to CirclesOfFriendsActivity.
 */
public class CirclesOfFriendsActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is null after unbind, which is how a second unbind is detected.
   */
  private CirclesOfFriendsActivity target;

  /**
   * These views are kept so unbind can detach the click listeners installed on them.
   */
  private View viewHeaderLeftBtn;

  private View viewTvEditNotice;

  private View viewTvUpdateGroup;

  @UiThread
  public CirclesOfFriendsActivity_ViewBinding(final CirclesOfFriendsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the id is missing; castView then
    // throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.header_left_btn, "field 'headerLeftBtn' and method 'onHeaderLeftBtnClicked'");
    target.headerLeftBtn = Utils.castView(view, R.id.header_left_btn, "field 'headerLeftBtn'", ImageView.class);
    viewHeaderLeftBtn = view;
    // Debounced so a rapid repeat tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeaderLeftBtnClicked();
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.headerSubLayout = Utils.findRequiredViewAsType(source, R.id.header_sub_layout, "field 'headerSubLayout'", RelativeLayout.class);
    target.headerRightLayout = Utils.findRequiredViewAsType(source, R.id.header_right_layout, "field 'headerRightLayout'", RelativeLayout.class);
    target.rcyMessages = Utils.findRequiredViewAsType(source, R.id.rcy_messages, "field 'rcyMessages'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit_notice, "field 'tvEditNotice' and method 'onTvEditNoticeClicked'");
    target.tvEditNotice = Utils.castView(view, R.id.tv_edit_notice, "field 'tvEditNotice'", ImageView.class);
    viewTvEditNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvEditNoticeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update_group, "field 'tvUpdateGroup' and method 'onTvUpdateGroupClicked'");
    target.tvUpdateGroup = Utils.castView(view, R.id.tv_update_group, "field 'tvUpdateGroup'", ImageView.class);
    viewTvUpdateGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvUpdateGroupClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CirclesOfFriendsActivity target = this.target;
    // The target is read and nulled first so a repeat call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftBtn = null;
    target.headerTitle = null;
    target.headerSubLayout = null;
    target.headerRightLayout = null;
    target.rcyMessages = null;
    target.tvEditNotice = null;
    target.tvUpdateGroup = null;

    // Listeners are removed from the views so they no longer hold the activity after unbinding.
    viewHeaderLeftBtn.setOnClickListener(null);
    viewHeaderLeftBtn = null;
    viewTvEditNotice.setOnClickListener(null);
    viewTvEditNotice = null;
    viewTvUpdateGroup.setOnClickListener(null);
    viewTvUpdateGroup = null;
  }
}
