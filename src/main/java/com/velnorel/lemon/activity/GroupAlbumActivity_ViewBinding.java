/*
 * Connects GroupAlbumActivity's header, preview and grid fields to views found in a source view,
 * and routes the three buttons' clicks to its handler methods. unbind reverses every assignment
 * and listener.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.velnorel.lemon.widget.MyGridView;
import com.galtalin.baselib.views.HeaderView;

public class GroupAlbumActivity_ViewBinding implements Unbinder
{
    private GroupAlbumActivity target;

    private View viewGroupPic;
    private View viewDeleteCurrentPic;
    private View viewSetGroupPic;

    /**
     * Each lookup requires the view to exist and fails with the quoted description if it is
     * missing; clicks go through DebouncingOnClickListener, which drops rapid repeat clicks.
     */
    @UiThread
    public GroupAlbumActivity_ViewBinding(final GroupAlbumActivity target, View source)
    {
        this.target = target;

        View view;
        target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
        // group_pic is both a field and a click target, so a single lookup is cast into the field
        // and also gets a listener.
        view = Utils.findRequiredView(source, R.id.group_pic, "field 'groupPic' and method 'onViewClicked'");
        target.groupPic = Utils.castView(view, R.id.group_pic, "field 'groupPic'", ImageView.class);
        viewGroupPic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {{
                target.onViewClicked();
            }
        }});
        target.gvGroupPic = Utils.findRequiredViewAsType(source, R.id.gv_group_pic, "field 'gvGroupPic'", MyGridView.class);
        // The delete and set buttons have no field; the reference is kept only so unbind can
        // detach the listener.
        view = Utils.findRequiredView(source, R.id.delete_current_pic, "method 'onDeleteCurrentPicClicked'");
        viewDeleteCurrentPic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {{
                target.onDeleteCurrentPicClicked();
            }
        }});
        view = Utils.findRequiredView(source, R.id.set_group_pic, "method 'onSetGroupPicClicked'");
        viewSetGroupPic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {{
                target.onSetGroupPicClicked();
            }
        }});
    }

    @Override
    @CallSuper
    public void unbind()
    {
        {{
            GroupAlbumActivity target = this.target;
            // The target is cleared first, so a second unbind throws instead of running again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;
            // Nulls the activity's fields and detaches the listeners, so the views no longer
            // reference the activity.
            target.headerView = null;
            target.groupPic = null;
            target.gvGroupPic = null;
            viewGroupPic.setOnClickListener(null);
            this.viewGroupPic = null;
            viewDeleteCurrentPic.setOnClickListener(null);
            this.viewDeleteCurrentPic = null;
            viewSetGroupPic.setOnClickListener(null);
            this.viewSetGroupPic = null;
        }}
    }
}
