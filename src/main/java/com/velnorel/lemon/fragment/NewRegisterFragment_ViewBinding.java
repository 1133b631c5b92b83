/*
 * Connects a NewRegisterFragment to its registration layout. The constructor looks up five fields'
 * views by id, casting where needed, and attaches debouncing click listeners to four views that
 * call the fragment's handlers. unbind clears the fields and those listeners. The get-code and
 * close buttons both go to onViewClicked(View), which switches on the clicked view's id, while the
 * notice text uses the no-argument onViewClicked. The binding can be undone only once: a second
 * unbind throws.
 */
package com.velnorel.lemon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;

public class NewRegisterFragment_ViewBinding implements Unbinder {
    private NewRegisterFragment target;

    /**
     * Kept so unbind can remove the listeners; the close and next-step buttons have no fragment
     * field.
     */
    private View viewTvGetCaptcha;
    private View viewTvNotice;
    private View viewCloseBtn;
    private View viewNextStep;

    @UiThread
    public NewRegisterFragment_ViewBinding(final NewRegisterFragment target, View source) {
        this.target = target;

        View view;
        target.loginPhoneNumber = Utils.findRequiredViewAsType(source, R.id.login_phone_number, "field 'loginPhoneNumber'", EditText.class);
        target.etCaptcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'etCaptcha'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'onViewClicked'");
        target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
        viewTvGetCaptcha = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view so the fragment's switch can tell get-code from close by
                // id.
                target.onViewClicked(p0);
            }
        });
        target.tickMark = Utils.findRequiredViewAsType(source, R.id.tick_mark, "field 'tickMark'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_notice, "field 'tvNotice' and method 'onViewClicked'");
        target.tvNotice = Utils.castView(view, R.id.tv_notice, "field 'tvNotice'", TextView.class);
        viewTvNotice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The notice goes to the no-argument overload, which opens the agreement page.
                target.onViewClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.close_btn, "method 'onViewClicked'");
        viewCloseBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.next_step, "method 'onNextStepClicked'");
        viewNextStep = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextStepClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means the binding was already cleared. The local copy lets the fields be
        // cleared after this.target is nulled.
        NewRegisterFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.loginPhoneNumber = null;
        target.etCaptcha = null;
        target.tvGetCaptcha = null;
        target.tickMark = null;
        target.tvNotice = null;

        // Detaching each listener releases the fragment captured by that anonymous listener.
        viewTvGetCaptcha.setOnClickListener(null);
        viewTvGetCaptcha = null;
        viewTvNotice.setOnClickListener(null);
        viewTvNotice = null;
        viewCloseBtn.setOnClickListener(null);
        viewCloseBtn = null;
        viewNextStep.setOnClickListener(null);
        viewNextStep = null;
    }
}
