/*
 * Binds SignInFragment's annotated view fields to views in the inflated layout and wires its two
 * clickable views to the fragment's handlers, then undoes all of it in unbind. The constructor
 * looks up each id in source and fails with the quoted field description if a view is missing or
 * of the wrong type; unbind clears the fields and listeners and may be called only once.
 */
package com.velnorel.lemon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.velnorel.lemon.R;

public class SignInFragment_ViewBinding implements Unbinder {
  private SignInFragment target;

  private View viewSelectLocation;

  private View viewSignIn;

  @UiThread
  public SignInFragment_ViewBinding(final SignInFragment target, View source) {
    this.target = target;

    View view;
    target.textureMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'textureMapView'", TextureMapView.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
    target.tvCurrentSite = Utils.findRequiredViewAsType(source, R.id.tv_current_site, "field 'tvCurrentSite'", TextView.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
    target.tvInstitution = Utils.findRequiredViewAsType(source, R.id.tv_institution, "field 'tvInstitution'", TextView.class);
    target.ivSignBg = Utils.findRequiredViewAsType(source, R.id.iv_sign_bg, "field 'ivSignBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_location, "field 'tvSelectLocation' and method 'onSelectLocationClicked'");
    target.tvSelectLocation = Utils.castView(view, R.id.tv_select_location, "field 'tvSelectLocation'", TextView.class);
    viewSelectLocation = view;
    // Butter Knife's debouncing listener drops a further click that comes before the first one has
    // been handled, so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectLocationClicked();
      }
    });
    target.tvStateSign = Utils.findRequiredViewAsType(source, R.id.tv_state_sign, "field 'tvStateSign'", TextView.class);
    target.tvSignedTime = Utils.findRequiredViewAsType(source, R.id.tv_signed_time, "field 'tvSignedTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_sign_in, "field 'flSignIn' and method 'onViewClicked'");
    target.flSignIn = Utils.castView(view, R.id.fl_sign_in, "field 'flSignIn'", FrameLayout.class);
    viewSignIn = view;
    // Same pattern for the sign-in frame, routed to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.iconLoacation = Utils.findRequiredViewAsType(source, R.id.icon_loacation, "field 'iconLoacation'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeat call is caught by the check above.
    this.target = null;

    target.textureMapView = null;
    target.tvCurrentTime = null;
    target.tvCurrentSite = null;
    target.tvCurrentDate = null;
    target.tvInstitution = null;
    target.ivSignBg = null;
    target.tvSelectLocation = null;
    target.tvStateSign = null;
    target.tvSignedTime = null;
    target.flSignIn = null;
    target.iconLoacation = null;

    // Removing the listeners stops the views from holding inner classes that reference the
    // fragment.
    viewSelectLocation.setOnClickListener(null);
    viewSelectLocation = null;
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
  }
}
