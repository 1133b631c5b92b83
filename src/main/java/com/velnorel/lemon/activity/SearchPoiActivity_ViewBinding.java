/*
 * Binds SearchPoiActivity's header and search view by id in the constructor, and nulls both fields
 * in unbind. A second unbind throws. No click listeners are attached.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.velnorel.lemon.widget.materialsearchview.MaterialSearchView;
import com.galtalin.baselib.views.HeaderView;

public class SearchPoiActivity_ViewBinding implements Unbinder {
    private SearchPoiActivity target;

    @UiThread
    public SearchPoiActivity_ViewBinding(SearchPoiActivity target, View source) {
        this.target = target;
        target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchPoiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the exception above.
        this.target = null;

        target.headerView = null;
        target.searchView = null;
    }
}
