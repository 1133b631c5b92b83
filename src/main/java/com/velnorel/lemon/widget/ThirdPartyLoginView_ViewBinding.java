/*
 * Connects the three login buttons of a ThirdPartyLoginView to its onViewClicked method. It keeps
 * references to the buttons so that unbind can detach everything again. unbind may run only once
 * per binding.
 */
package com.velnorel.lemon.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;

public class ThirdPartyLoginView_ViewBinding implements Unbinder {
    private ThirdPartyLoginView target;

    private View loginByPhoneView;
    private View loginByWxView;
    private View loginByQqView;

    @UiThread
    public ThirdPartyLoginView_ViewBinding(ThirdPartyLoginView view) {
        // The view serves both as the target and as the root searched for the buttons.
        this(view, view);
    }

    @UiThread
    public ThirdPartyLoginView_ViewBinding(final ThirdPartyLoginView thirdPartyLoginView, View view) {
        target = thirdPartyLoginView;

        View view1;
        // findRequiredView throws if the id is absent, naming the bound method in its message.
        view1 = loginByPhoneView = Utils.findRequiredView(view, R.id.login_by_phone, "method 'onViewClicked'");
        // DebouncingOnClickListener ignores taps that land before it resets after a click, which
        // stops a rapid double tap from firing twice.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                thirdPartyLoginView.onViewClicked(v);
            }
        });

        view1 = loginByWxView = Utils.findRequiredView(view, R.id.login_by_wx, "method 'onViewClicked'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                thirdPartyLoginView.onViewClicked(v);
            }
        });

        view1 = loginByQqView = Utils.findRequiredView(view, R.id.login_by_qq, "method 'onViewClicked'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                thirdPartyLoginView.onViewClicked(v);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target marks a binding that has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        // Removing the listeners and dropping the references lets the view and its buttons be
        // released.
        loginByPhoneView.setOnClickListener(null);
        loginByPhoneView = null;
        loginByWxView.setOnClickListener(null);
        loginByWxView = null;
        loginByQqView.setOnClickListener(null);
        loginByQqView = null;
    }
}
