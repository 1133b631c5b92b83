/*
 * Connects ContactFragment's ButterKnife-annotated fields to the views in its inflated layout. The
 * constructor looks up thirteen views by id, and views expected to have a concrete type are cast
 * to it. unbind sets the same thirteen fields back to null and drops the target. The views that
 * ContactFragment finds by hand in onCreateView are neither set nor cleared here.
 */
package com.velnorel.lemon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velnorel.lemon.R;
import com.galtalin.baselib.views.HeaderView;

public class ContactFragment_ViewBinding implements Unbinder {
    private ContactFragment target;

    @UiThread
    public ContactFragment_ViewBinding(ContactFragment target, View source) {
        this.target = target;

        target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
        target.common_search_layout = Utils.findRequiredViewAsType(source, R.id.common_search_layout, "field 'common_search_layout'", FrameLayout.class);
        target.search_tips = Utils.findRequiredViewAsType(source, R.id.search_tips, "field 'search_tips'", TextView.class);
        // Bound as plain View because the fragment only sets listeners on these views and never
        // uses them as a subtype.
        target.contact_main_lay = Utils.findRequiredView(source, R.id.contact_main_lay, "field 'contact_main_lay'");
        target.searchBtn = Utils.findRequiredView(source, R.id.search_btn, "field 'searchBtn'");
        target.contact_list_view = Utils.findRequiredViewAsType(source, R.id.contact_list_view, "field 'contact_list_view'", ListView.class);
        target.freshScrollListView = Utils.findRequiredViewAsType(source, R.id.scroll_list_view, "field 'freshScrollListView'", PullToRefreshScrollView.class);
        target.new_friend_id = Utils.findRequiredView(source, R.id.new_friend_id, "field 'new_friend_id'");
        target.new_friends_count_red = Utils.findRequiredViewAsType(source, R.id.new_friends_count_red, "field 'new_friends_count_red'", TextView.class);
        target.my_friend_id = Utils.findRequiredView(source, R.id.my_friend_id, "field 'my_friend_id'");
        target.label_id = Utils.findRequiredView(source, R.id.label_id, "field 'label_id'");
        target.group_id = Utils.findRequiredView(source, R.id.group_id, "field 'group_id'");
        target.class_in_charge = Utils.findRequiredViewAsType(source, R.id.class_in_charge, "field 'class_in_charge'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so this binding no longer refers to the
        // fragment.
        this.target = null;

        target.headerView = null;
        target.common_search_layout = null;
        target.search_tips = null;
        target.contact_main_lay = null;
        target.searchBtn = null;
        target.contact_list_view = null;
        target.freshScrollListView = null;
        target.new_friend_id = null;
        target.new_friends_count_red = null;
        target.my_friend_id = null;
        target.label_id = null;
        target.group_id = null;
        target.class_in_charge = null;
    }
}
