/*
 * Connects RecordParentsInfoFragment to its layout. The constructor looks up each required view in
 * source, assigns it to the fragment's field, and routes clicks on four views to the fragment's
 * handler methods. It keeps those four clickable views itself so that unbind can remove their
 * listeners. unbind then clears the fragment's fields and this object's references. Binding must
 * happen before the fragment touches any bound field, and unbind works only once.
 */
package com.velnorel.lemon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;

public class RecordParentsInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  private RecordParentsInfoFragment target;

  private View nextStepView;
  private View llRelationshipView;
  private View llChooseGenderView;
  private View flBackView;

  @UiThread
  public RecordParentsInfoFragment_ViewBinding(final RecordParentsInfoFragment fragment,
      View source) {
    target = fragment;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // class; the quoted text names the field in that error.
    fragment.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
    fragment.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    fragment.etPsd = Utils.findRequiredViewAsType(source, R.id.et_psd, "field 'etPsd'", EditText.class);
    fragment.etConfirmPsd = Utils.findRequiredViewAsType(source, R.id.et_confirm_psd, "field 'etConfirmPsd'", EditText.class);
    fragment.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    fragment.tvRelationship = Utils.findRequiredViewAsType(source, R.id.tv_relationship, "field 'tvRelationship'", TextView.class);
    // Looking up and casting in separate steps lets the same view fill nextStep and also receive
    // the click listener.
    view = Utils.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'onNextStepClicked'");
    fragment.nextStep = Utils.castView(view, R.id.next_step, "field 'nextStep'", TextView.class);
    nextStepView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double tap
    // does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onNextStepClicked();
      }
    });
    fragment.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_relationship_with_kid, "field 'llRelationship' and method 'onLlRelationshipWithKidClicked'");
    fragment.llRelationship = Utils.castView(view, R.id.ll_relationship_with_kid, "field 'llRelationship'", LinearLayout.class);
    llRelationshipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onLlRelationshipWithKidClicked();
      }
    });
    fragment.page_idex = Utils.findRequiredViewAsType(source, R.id.page_idex, "field 'page_idex'", LinearLayout.class);
    fragment.ll_add_role = Utils.findRequiredViewAsType(source, R.id.ll_add_role, "field 'll_add_role'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_gender, "field 'llChooseGender' and method 'onLlChooseGenderClicked'");
    fragment.llChooseGender = Utils.castView(view, R.id.ll_choose_gender, "field 'llChooseGender'", LinearLayout.class);
    llChooseGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onLlChooseGenderClicked();
      }
    });
    // fl_back has only a click handler and no field, so flBackView is its only reference, kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'onFlBackClicked'");
    flBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onFlBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordParentsInfoFragment target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPage = null;
    target.etName = null;
    target.etPsd = null;
    target.etConfirmPsd = null;
    target.tvGender = null;
    target.tvRelationship = null;
    target.nextStep = null;
    target.tv_title = null;
    target.llRelationship = null;
    target.page_idex = null;
    target.ll_add_role = null;
    target.llChooseGender = null;

    // Detaching the listeners stops these views from calling into the fragment after unbinding.
    nextStepView.setOnClickListener(null);
    nextStepView = null;
    llRelationshipView.setOnClickListener(null);
    llRelationshipView = null;
    llChooseGenderView.setOnClickListener(null);
    llChooseGenderView = null;
    flBackView.setOnClickListener(null);
    flBackView = null;
  }
}
