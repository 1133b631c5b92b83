/*
 * Connects the organization forwarding screen to its layout. The constructor looks up the header
 * and list views, stores them in the activity's fields, and wires the search bar and grade group
 * rows to onViewClicked and onViewGradeClicked. unbind undoes all of this and can run only once
 * after construction.
 */
package jiguang.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalin.baselib.views.HeaderView;

import jiguang.chat.R;

public class TransmitMsgByOrganizationalStructureActivity_ViewBinding implements Unbinder {
    private TransmitMsgByOrganizationalStructureActivity target;

    /**
     * Kept so that unbind can detach the listeners.
     */
    private View viewCommonSearchLayout;
    private View viewEachGradeGroup;

    @UiThread
    public TransmitMsgByOrganizationalStructureActivity_ViewBinding(final TransmitMsgByOrganizationalStructureActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the field name in its message when the id is missing
        // or the view has the wrong type.
        target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
        target.lvOrgnization = Utils.findRequiredViewAsType(source, R.id.lv_orgnization, "field 'lvOrgnization'", ListView.class);
        view = Utils.findRequiredView(source, R.id.common_search_layout, "method 'onViewClicked'");
        viewCommonSearchLayout = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap makes one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.each_grade_group, "method 'onViewGradeClicked'");
        viewEachGradeGroup = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewGradeClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TransmitMsgByOrganizationalStructureActivity target = this.target;
        // A second unbind finds target null and throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerView = null;
        target.lvOrgnization = null;

        viewCommonSearchLayout.setOnClickListener(null);
        viewCommonSearchLayout = null;
        viewEachGradeGroup.setOnClickListener(null);
        viewEachGradeGroup = null;
    }
}
