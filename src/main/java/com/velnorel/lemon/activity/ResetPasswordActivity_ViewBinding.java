/*
 * Binds ResetPasswordActivity's views and click handlers. The constructor looks up each id in the
 * source view and casts it into the matching target field. For the code button, both visibility
 * toggles and the commit button, it also attaches a DebouncingOnClickListener that calls the
 * activity's @OnClick method. Those four clickable views are kept here so unbind can detach their
 * listeners. unbind nulls every target field and can succeed only once.
 */
package com.velnorel.lemon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;
import com.galtalin.baselib.views.HeaderView;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks a binding that was already
     * released.
     */
    private ResetPasswordActivity target;

    /**
     * Kept only so unbind can remove the listener; the matching target field is nulled and cannot
     * serve that purpose.
     */
    private View getAuthCodeView;
    private View hideOrShowPsdView;
    private View hideOrShowPsdAgainView;
    private View commitBtnView;

    @UiThread
    public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
        this.target = target;

        // Scratch variable reused for each clickable view: the view is found as a plain View, cast
        // into the typed field, stored, and given a listener.
        View view;
        // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
        // another type, so a layout mismatch surfaces at bind time in onCreate.
        target.loginPhoneNumber = Utils.findRequiredViewAsType(source, R.id.login_phone_number, "field 'loginPhoneNumber'", EditText.class);
        target.loginAccountLayout = Utils.findRequiredViewAsType(source, R.id.login_account_layout, "field 'loginAccountLayout'", LinearLayout.class);
        target.loginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_get_auth_code, "field 'tvGetAuthCode' and method 'onTvGetAuthCodeClicked'");
        target.tvGetAuthCode = Utils.castView(view, R.id.tv_get_auth_code, "field 'tvGetAuthCode'", TextView.class);
        getAuthCodeView = view;
        // The listener captures the final target parameter, not this.target. unbind therefore has
        // to remove the listener itself; nulling the field does not stop clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTvGetAuthCodeClicked();
            }
        });
        target.llInput = Utils.findRequiredViewAsType(source, R.id.ll_input, "field 'llInput'", LinearLayout.class);
        target.etInputPsd = Utils.findRequiredViewAsType(source, R.id.et_input_psd, "field 'etInputPsd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.hide_or_show_psd, "field 'hideOrShowPsd' and method 'onHideOrShowPsdClicked'");
        target.hideOrShowPsd = Utils.castView(view, R.id.hide_or_show_psd, "field 'hideOrShowPsd'", ImageView.class);
        hideOrShowPsdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onHideOrShowPsdClicked();
            }
        });
        target.etComfirmPsd = Utils.findRequiredViewAsType(source, R.id.et_comfirm_psd, "field 'etComfirmPsd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.hide_or_show_psd_again, "field 'hideOrShowPsdAgain' and method 'onHideOrShowPsdAgainClicked'");
        target.hideOrShowPsdAgain = Utils.castView(view, R.id.hide_or_show_psd_again, "field 'hideOrShowPsdAgain'", ImageView.class);
        hideOrShowPsdAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onHideOrShowPsdAgainClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onCommitBtnClicked'");
        target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", TextView.class);
        commitBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCommitBtnClicked();
            }
        });
        target.activityResetPassword = Utils.findRequiredViewAsType(source, R.id.activity_reset_password, "field 'activityResetPassword'", LinearLayout.class);
        target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerView'", HeaderView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ResetPasswordActivity target = this.target;
        // A second unbind throws here, because the first one set target to null.
        // ResetPasswordActivity calls unbind once, in onDestroy.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity no longer holds its views; any handler that runs later sees
        // these fields as null.
        target.loginPhoneNumber = null;
        target.loginAccountLayout = null;
        target.loginPassword = null;
        target.tvGetAuthCode = null;
        target.llInput = null;
        target.etInputPsd = null;
        target.hideOrShowPsd = null;
        target.etComfirmPsd = null;
        target.hideOrShowPsdAgain = null;
        target.commitBtn = null;
        target.activityResetPassword = null;
        target.headerView = null;

        // Listeners must be removed before the view references are dropped; once nulled, the views
        // could not be reached to detach them.
        getAuthCodeView.setOnClickListener(null);
        getAuthCodeView = null;
        hideOrShowPsdView.setOnClickListener(null);
        hideOrShowPsdView = null;
        hideOrShowPsdAgainView.setOnClickListener(null);
        hideOrShowPsdAgainView = null;
        commitBtnView.setOnClickListener(null);
        commitBtnView = null;
    }
}
