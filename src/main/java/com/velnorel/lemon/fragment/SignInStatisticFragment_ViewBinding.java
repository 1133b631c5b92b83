/*
 * Binds SignInStatisticFragment's annotated view fields to views in the inflated layout and wires
 * the all-sign-in and select-date views to its click handlers, then clears everything in unbind.
 * Each lookup fails with the quoted description if the id is missing or the view has the wrong
 * type; unbind may be called only once.
 */
package com.velnorel.lemon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import jiguang.chat.view.RoundImageView;

public class SignInStatisticFragment_ViewBinding implements Unbinder {
  private SignInStatisticFragment target;

  /**
   * Clickable views are kept so that unbind can detach their listeners.
   */
  private View viewAllSignIn;

  private View viewSelectDate;

  @UiThread
  public SignInStatisticFragment_ViewBinding(final SignInStatisticFragment target, View source) {
    this.target = target;

    View view;
    target.userProfile = Utils.findRequiredViewAsType(source, R.id.user_profile, "field 'userProfile'", RoundImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.signTimes = Utils.findRequiredViewAsType(source, R.id.sign_times, "field 'signTimes'", TextView.class);
    target.orgName = Utils.findRequiredViewAsType(source, R.id.org_name, "field 'orgName'", TextView.class);
    target.rcySignInfo = Utils.findRequiredViewAsType(source, R.id.rcy_sign_info, "field 'rcySignInfo'", RecyclerView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.all_sign_in, "field 'allSignIn' and method 'onAllSignInClicked'");
    target.allSignIn = Utils.castView(view, R.id.all_sign_in, "field 'allSignIn'", TextView.class);
    viewAllSignIn = view;
    // Butter Knife's debouncing listener ignores a further click that comes before the first one
    // has been handled, so the list screen opens once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAllSignInClicked();
      }
    });
    target.todayDate = Utils.findRequiredViewAsType(source, R.id.today_date, "field 'todayDate'", TextView.class);
    // This view has no field in the fragment; it is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.select_date, "method 'onSelectDateClicked'");
    viewSelectDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectDateClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInStatisticFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeat call is caught by the check above.
    this.target = null;

    target.userProfile = null;
    target.userName = null;
    target.signTimes = null;
    target.orgName = null;
    target.rcySignInfo = null;
    target.topView = null;
    target.allSignIn = null;
    target.todayDate = null;

    // Detaching the listeners drops the views' references to the fragment through the inner
    // classes.
    viewAllSignIn.setOnClickListener(null);
    viewAllSignIn = null;
    viewSelectDate.setOnClickListener(null);
    viewSelectDate = null;
  }
}
