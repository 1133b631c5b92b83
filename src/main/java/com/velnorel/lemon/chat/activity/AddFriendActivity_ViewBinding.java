/*
 * Binds the views of AddFriendActivity in the ButterKnife manner. The constructor looks up each
 * view by id under a root view and writes it into the activity's package-visible field. unbind
 * nulls those fields and the target, so a second unbind throws.
 */
package com.velnorel.lemon.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.galtalin.baselib.views.HeaderView;

public class AddFriendActivity_ViewBinding implements Unbinder {
  private AddFriendActivity target;

  @UiThread
  public AddFriendActivity_ViewBinding(AddFriendActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFriendActivity_ViewBinding(AddFriendActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // the wrong type.
    target.friend_circle_back = Utils.findRequiredViewAsType(source, R.id.friend_circle_back, "field 'friend_circle_back'", ImageView.class);
    target.friends_listview = Utils.findRequiredViewAsType(source, R.id.friends_listview, "field 'friends_listview'", ListView.class);
    target.nullTxt = Utils.findRequiredViewAsType(source, R.id.friends_null_text, "field 'nullTxt'", TextView.class);
    // search_and_scan_lay and scan_lay are plain View fields, so no type cast is checked for them.
    target.search_and_scan_lay = Utils.findRequiredView(source, R.id.search_and_scan_lay, "field 'search_and_scan_lay'");
    target.my_login_name = Utils.findRequiredViewAsType(source, R.id.my_login_name, "field 'my_login_name'", TextView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
    target.search_layout_rl = Utils.findRequiredViewAsType(source, R.id.search_layout_rl, "field 'search_layout_rl'", RelativeLayout.class);
    target.search_et = Utils.findRequiredViewAsType(source, R.id.contact_search_et, "field 'search_et'", EditText.class);
    target.scan_lay = Utils.findRequiredView(source, R.id.scan_lay, "field 'scan_lay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendActivity target = this.target;
    // Clearing target first makes unbind usable only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friend_circle_back = null;
    target.friends_listview = null;
    target.nullTxt = null;
    target.search_and_scan_lay = null;
    target.my_login_name = null;
    target.headerView = null;
    target.search_layout_rl = null;
    target.search_et = null;
    target.scan_lay = null;
  }
}
