/*
 * Connects an InstitutionListActivity to its layout. The constructor looks up each view by id
 * inside the given source view and stores it in the matching field of the target. unbind later
 * sets all those fields back to null. Butter Knife's Utils lookups throw when a required id is
 * absent and use the quoted field description in the message, so a layout missing any of these ids
 * fails at bind time rather than later through a null field. The constructor is meant for the UI
 * thread, and unbind may be called only once.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.velnorel.lemon.widget.ScrollTabViewPager;
import com.galtalin.baselib.views.HeaderView;

import jiguang.chat.view.LineBreakLayout;

public class InstitutionListActivity_ViewBinding implements Unbinder {
  private InstitutionListActivity target;

  @UiThread
  public InstitutionListActivity_ViewBinding(InstitutionListActivity target, View source) {
    this.target = target;

    target.common_search_layout = Utils.findRequiredViewAsType(source, R.id.common_search_layout, "field 'common_search_layout'", LinearLayout.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
    target.mRgLeft = Utils.findRequiredViewAsType(source, R.id.rg_left, "field 'mRgLeft'", RadioButton.class);
    target.mRgRight = Utils.findRequiredViewAsType(source, R.id.rg_right, "field 'mRgRight'", RadioButton.class);
    target.mGroupContainer = Utils.findRequiredViewAsType(source, R.id.group_container, "field 'mGroupContainer'", RadioGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.teacher_school_container_viewpager, "field 'viewPager'", ScrollTabViewPager.class);
    target.tvNavTitle = Utils.findRequiredViewAsType(source, R.id.tv_nav_title, "field 'tvNavTitle'", TextView.class);
    target.lineBreakLayout = Utils.findRequiredViewAsType(source, R.id.lineBreakLayout, "field 'lineBreakLayout'", LineBreakLayout.class);
    // contact_main_lay is stored as a plain View, so no type check is made for it.
    target.contact_main_lay = Utils.findRequiredView(source, R.id.contact_main_lay, "field 'contact_main_lay'");
    target.contacts_search_listview = Utils.findRequiredViewAsType(source, R.id.contacts_search_listview, "field 'contacts_search_listview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstitutionListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the null check above and
    // throws instead of touching the activity again.
    this.target = null;

    target.common_search_layout = null;
    target.headerView = null;
    target.mRgLeft = null;
    target.mRgRight = null;
    target.mGroupContainer = null;
    target.viewPager = null;
    target.tvNavTitle = null;
    target.lineBreakLayout = null;
    target.contact_main_lay = null;
    target.contacts_search_listview = null;
  }
}
