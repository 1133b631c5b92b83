/*
 * Wires the views of a phone-login layout into a LoginByPhoneFragment and routes their clicks to
 * its handler methods. unbind undoes this wiring. The constructor finds each required view by id
 * in the source view and stores a typed reference in the matching fragment field. It also attaches
 * a debouncing click listener to six views and keeps those views in this object's own fields so
 * that unbind can detach the listeners. The constructor runs once, and unbind may run only once
 * per instance: a second call finds the target cleared and throws.
 */
package com.velnorel.lemon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;

public class LoginByPhoneFragment_ViewBinding implements Unbinder {
    /**
     * The fragment that receives the views; null after unbind, which marks the binding as cleared.
     */
    private LoginByPhoneFragment target;

    /**
     * Clickable views kept only so unbind can remove their listeners, including views the fragment
     * holds no field for.
     */
    private View viewTvGetAuthCode;
    private View viewTxtLoginDomain;
    private View viewLoginBtnId;
    private View viewLoginRegister;
    private View viewForgetPassword;
    private View viewSelectAccountLay;

    @UiThread
    public LoginByPhoneFragment_ViewBinding(final LoginByPhoneFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the quoted field, if the id is missing from the
        // layout or the view has another type, so the layout and the fragment fields must agree.
        target.loginPhoneNumber = Utils.findRequiredViewAsType(source, R.id.login_phone_number, "field 'loginPhoneNumber'", EditText.class);
        target.loginAccountLayout = Utils.findRequiredViewAsType(source, R.id.login_account_layout, "field 'loginAccountLayout'", LinearLayout.class);
        target.loginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", EditText.class);
        // One lookup serves both the field and the click handler: the view is found as a plain
        // View first, then cast to TextView for the field.
        view = Utils.findRequiredView(source, R.id.tv_get_auth_code, "field 'tvGetAuthCode' and method 'onViewClicked'");
        target.tvGetAuthCode = Utils.castView(view, R.id.tv_get_auth_code, "field 'tvGetAuthCode'", TextView.class);
        viewTvGetAuthCode = view;
        // The debouncing listener ignores a click that follows another debounced click before the
        // main thread re-enables clicks, so a rapid double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_login_domain, "field 'loginDomain' and method 'onLoginDominClicked'");
        target.loginDomain = Utils.castView(view, R.id.txt_login_domain, "field 'loginDomain'", TextView.class);
        viewTxtLoginDomain = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginDominClicked();
            }
        });
        target.flRegister = Utils.findRequiredViewAsType(source, R.id.fl_register, "field 'flRegister'", FrameLayout.class);

        // The login button, register link, forget-password link and account selector are bound
        // only for clicks; the fragment has no field for them.
        view = Utils.findRequiredView(source, R.id.login_btn_id, "method 'onLoginBtnIdClicked'");
        viewLoginBtnId = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginBtnIdClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.login_register, "method 'onLoginRegisterClicked'");
        viewLoginRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginRegisterClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.forget_password, "method 'onForgetPasswordClicked'");
        viewForgetPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onForgetPasswordClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.select_account_lay, "method 'onSelectAccountClicked'");
        viewSelectAccountLay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectAccountClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the null check so the fragment's fields can still be cleared
        // after this.target is nulled.
        LoginByPhoneFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that a second unbind throws instead of repeating the work.
        this.target = null;

        target.loginPhoneNumber = null;
        target.loginAccountLayout = null;
        target.loginPassword = null;
        target.tvGetAuthCode = null;
        target.loginDomain = null;

        target.flRegister = null;

        // Removing each listener drops the anonymous listener's captured reference to the
        // fragment.
        viewTvGetAuthCode.setOnClickListener(null);
        viewTvGetAuthCode = null;
        viewTxtLoginDomain.setOnClickListener(null);
        viewTxtLoginDomain = null;
        viewLoginBtnId.setOnClickListener(null);
        viewLoginBtnId = null;
        viewLoginRegister.setOnClickListener(null);
        viewLoginRegister = null;
        viewForgetPassword.setOnClickListener(null);
        viewForgetPassword = null;
        viewSelectAccountLay.setOnClickListener(null);
        viewSelectAccountLay = null;
    }
}
