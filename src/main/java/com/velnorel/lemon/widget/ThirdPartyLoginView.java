/*
 * Inflates a row of login options into itself and routes their clicks to onViewClicked through
 * ButterKnife. Only the phone option acts: it opens LoginByMobileNumActivity, and only once a
 * domain has been chosen. Bindings are dropped when the view leaves the window and made again when
 * it returns.
 */
package com.velnorel.lemon.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.LoginByMobileNumActivity;

import jiguang.chat.utils.AppConfig;
import jiguang.chat.utils.ToastUtils;

public class ThirdPartyLoginView extends LinearLayout {
    private String TAG = this.getClass().getSimpleName();
    private Unbinder bind;

    public ThirdPartyLoginView(Context context) {
        this(context, null);
    }

    public ThirdPartyLoginView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdPartyLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching the layout to this view before binding lets ButterKnife find the option views
        // among its children.
        inflate(context, R.layout.third_party_login,this);
        bind = ButterKnife.bind(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already bound once, so this binds again only after a detach has
        // cleared the binding.
        if (bind == null) {
            bind = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Binding is redone on attach. A second unbind throws IllegalStateException.
        if (bind != null) {
            bind.unbind();
            bind = null;
        }
    }

    @OnClick({R.id.login_by_phone, R.id.login_by_wx, R.id.login_by_qq})
    public void onViewClicked(View view) {
        // The other bound ids match no case here, so their clicks do nothing.
        switch (view.getId()) {
            case R.id.login_by_phone:
            // An empty domain means no region has been picked, so the user is asked to pick one
            // and nothing opens.
            if(TextUtils.isEmpty(AppConfig.getDomainName())){
                ToastUtils.show(getContext(),"请选择您所在的地区");
                return;
            }
            final Intent i = new Intent(getContext(), LoginByMobileNumActivity.class);
            getContext().startActivity(i);
            break;
        }
    }
}
