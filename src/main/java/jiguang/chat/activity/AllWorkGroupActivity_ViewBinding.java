/*
 * Assigns AllWorkGroupActivity's header and group list fields from views found by id in a source
 * view, and clears them on unbind. findRequiredViewAsType checks that each view exists and has the
 * right type, so a mismatched layout fails at bind time.
 */
package jiguang.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtalin.baselib.views.HeaderView;

import jiguang.chat.R;

public class AllWorkGroupActivity_ViewBinding implements Unbinder {
  private AllWorkGroupActivity target;

  @UiThread
  public AllWorkGroupActivity_ViewBinding(AllWorkGroupActivity target, View source) {
    this.target = target;

    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
    target.rcyGroup = Utils.findRequiredViewAsType(source, R.id.rcy_group, "field 'rcyGroup'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllWorkGroupActivity target = this.target;
    // Calling unbind a second time throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.rcyGroup = null;
  }
}
