/*
 * Looks up the two views that PhotoViewActivity marks with BindView and assigns them to its
 * fields, and clears those fields again on unbind. ButterKnife.bind(activity) finds this class by
 * its name and passes the activity's decor view as source.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.velnorel.lemon.widget.CusViewPager;

import jiguang.chat.view.FlikerProgressBar;

public class PhotoViewActivity_ViewBinding implements Unbinder {
  private PhotoViewActivity target;

  @UiThread
  public PhotoViewActivity_ViewBinding(PhotoViewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name goes into that message. The activity's fields are package-private so that
    // this class can assign them.
    target.flikerbar = Utils.findRequiredViewAsType(source, R.id.flikerbar, "field 'flikerbar'", FlikerProgressBar.class);
    target.groupPhotoes = Utils.findRequiredViewAsType(source, R.id.group_photoes, "field 'groupPhotoes'", CusViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoViewActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flikerbar = null;
    target.groupPhotoes = null;
  }
}
