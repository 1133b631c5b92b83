/*
 * Wires NoticeDetailsActivity's fields to views in the given tree, and makes three of those views
 * forward debounced clicks to the activity's handlers. The constructor does all the lookups at
 * once and throws if any required view is missing or has the wrong type. The clickable views are
 * also kept in private fields so that unbind can detach their listeners after the activity's own
 * fields are cleared. unbind may run only once.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.velnorel.lemon.widget.MyGridView;
import com.galtalin.baselib.views.HeaderView;

/**
 * Binds the notice details' views and its three clickable views (edit menu, confirm status,
 * confirm button) to NoticeDetailsActivity.
 */
public class NoticeDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; while it is null the bindings count as cleared.
   */
  private NoticeDetailsActivity target;

  /**
   * Held apart from target.ivEditMore so its listener can still be removed after the target field
   * is nulled.
   */
  private View viewIvEditMore;

  private View viewStatusOfConfirm;

  private View viewTvConfirm;

  @UiThread
  public NoticeDetailsActivity_ViewBinding(final NoticeDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted text names the field in that message.
    target.gvAttachment = Utils.findRequiredViewAsType(source, R.id.gv_attachment, "field 'gvAttachment'", MyGridView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
    // Looked up and cast in two steps because the same view is both a field and a click source;
    // the message names both the field and the handler.
    view = Utils.findRequiredView(source, R.id.iv_edit_more, "field 'ivEditMore' and method 'onIvEditMoreClicked'");
    target.ivEditMore = Utils.castView(view, R.id.iv_edit_more, "field 'ivEditMore'", ImageView.class);
    viewIvEditMore = view;
    // Debounced, so rapid repeat taps are dropped. Only this handler receives the clicked view;
    // the other two take no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvEditMoreClicked(v);
      }
    });
    target.msgContent = Utils.findRequiredViewAsType(source, R.id.msg_content, "field 'msgContent'", TextView.class);
    target.msgTime = Utils.findRequiredViewAsType(source, R.id.msg_time, "field 'msgTime'", TextView.class);
    target.msgTitle = Utils.findRequiredViewAsType(source, R.id.msg_title, "field 'msgTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.status_of_confirm, "field 'statusOfConfirm' and method 'onStatusOfConfirmClicked'");
    target.statusOfConfirm = Utils.castView(view, R.id.status_of_confirm, "field 'statusOfConfirm'", TextView.class);
    viewStatusOfConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStatusOfConfirmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onTvConfirmClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvConfirmClicked();
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userProfile = Utils.findRequiredViewAsType(source, R.id.user_profile, "field 'userProfile'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeDetailsActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity stop holding its views.
    target.gvAttachment = null;
    target.headerView = null;
    target.ivEditMore = null;
    target.msgContent = null;
    target.msgTime = null;
    target.msgTitle = null;
    target.statusOfConfirm = null;
    target.tvConfirm = null;
    target.userName = null;
    target.userProfile = null;

    // Clearing the listeners drops the anonymous classes that capture target, so the views no
    // longer reach the activity.
    viewIvEditMore.setOnClickListener(null);
    viewIvEditMore = null;
    viewStatusOfConfirm.setOnClickListener(null);
    viewStatusOfConfirm = null;
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
  }
}
