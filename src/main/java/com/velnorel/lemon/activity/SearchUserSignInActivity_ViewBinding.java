/*
 * Binds SearchUserSignInActivity's keyword field, result list and header by id. Clicks on
 * search_btn go through a DebouncingOnClickListener to onViewClicked. The button has no field in
 * the activity, so its view is kept here only so unbind can remove that listener. unbind clears
 * everything and throws if called twice.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.galtalin.baselib.views.HeaderView;

public class SearchUserSignInActivity_ViewBinding implements Unbinder {
    private SearchUserSignInActivity target;

    private View searchBtnView;

    @UiThread
    public SearchUserSignInActivity_ViewBinding(final SearchUserSignInActivity target, View source) {
        this.target = target;

        View view;
        target.searchKeyword = Utils.findRequiredViewAsType(source, R.id.search_keyword, "field 'searchKeyword'", EditText.class);
        target.rcyUserCheckin = Utils.findRequiredViewAsType(source, R.id.rcy_user_checkin, "field 'rcyUserCheckin'", RecyclerView.class);
        target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
        // The description names only a method, because search_btn is bound to the click handler
        // and to no field.
        view = Utils.findRequiredView(source, R.id.search_btn, "method 'onViewClicked'");
        searchBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchUserSignInActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchKeyword = null;
        target.rcyUserCheckin = null;
        target.headerView = null;

        // Detaching the listener stops the button from reaching the activity through the captured
        // target.
        searchBtnView.setOnClickListener(null);
        searchBtnView = null;
    }
}
