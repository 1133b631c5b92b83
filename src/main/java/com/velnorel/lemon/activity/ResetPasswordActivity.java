/*
 * Lets the user reset a password by phone. onTvGetAuthCodeClicked checks the number, starts a
 * 60-second countdown on CountDownHandler and asks VerifyPhonePresenter to check the mobile; the
 * verify result comes back in getResult and countdown ticks come back in currentSeconds.
 * onCommitBtnClicked checks the number, the code and that the two passwords match, then builds a
 * PasswordResetPresenter on first use. That presenter's listener shows the outcome and, on
 * success, schedules finish through exitHandler after 1.5 seconds. Views are bound in onCreate and
 * unbound in onDestroy, which also stops the countdown and drops any pending exit message.
 */
package com.velnorel.lemon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.VertifyPhoneNumResponse;
import com.velnorel.lemon.handler.CountDownHandler;
import com.velnorel.lemon.presenter.PasswordResetPresenter;
import com.velnorel.lemon.presenter.VerifyPhonePresenter;
import com.velnorel.lemon.util.PhoneUtils;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.view.RxToast;

import jiguang.chat.utils.NotificationUtils;

public class ResetPasswordActivity extends jiguang.chat.activity.BaseActivity implements CountDownHandler.CountdownListener, VerifyPhonePresenter.VerifyPhoneCallback {
    @BindView(R.id.login_phone_number)
    EditText loginPhoneNumber;
    @BindView(R.id.login_account_layout)
    LinearLayout loginAccountLayout;
    @BindView(R.id.login_password)
    EditText loginPassword;
    @BindView(R.id.tv_get_auth_code)
    TextView tvGetAuthCode;
    @BindView(R.id.ll_input)
    LinearLayout llInput;
    @BindView(R.id.et_input_psd)
    EditText etInputPsd;
    @BindView(R.id.hide_or_show_psd)
    ImageView hideOrShowPsd;
    @BindView(R.id.et_comfirm_psd)
    EditText etComfirmPsd;
    @BindView(R.id.hide_or_show_psd_again)
    ImageView hideOrShowPsdAgain;
    @BindView(R.id.commit_btn)
    TextView commitBtn;
    @BindView(R.id.activity_reset_password)
    LinearLayout activityResetPassword;
    @BindView(R.id.header_view)
    HeaderView headerView;

    /**
     * Drives the code button's countdown. It is created in initPresenters and reports ticks to
     * currentSeconds once this activity is set as its listener.
     */
    private CountDownHandler countdown;
    /**
     * Created on the first commit that passes all checks and reused afterwards, so its listener is
     * attached only once.
     */
    private PasswordResetPresenter resetPresenter;
    private VerifyPhonePresenter verifyPresenter;
    private Unbinder unbinder;

    /**
     * Receives the delayed message sent after a successful reset. The 1500 ms delay lets the
     * success toast show before finish runs, and onDestroy removes pending messages so none
     * arrives after destruction.
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    /**
     * Runs in onCreate, so the countdown and the verify presenter exist before any click handler
     * can use them.
     */
    private void initPresenters() {
        countdown = new CountDownHandler();
        verifyPresenter = new VerifyPhonePresenter(this);
        verifyPresenter.setCallback(this);
    }

    private void initHeader() {
        headerView.setText(R.id.header_title, "找回密码")
                .setOnClickListener(R.id.header_left_btn, v -> finish());
    }

    @Override
    protected void initStatusBar() {
        setStatusBarEnabled(true);
    }

    @OnClick(R.id.tv_get_auth_code)
    public void onTvGetAuthCodeClicked() {
        final String number = loginPhoneNumber.getText().toString();
        // An empty or malformed number shows a toast and returns before the countdown or request
        // starts.
        if (TextUtils.isEmpty(number) || !PhoneUtils.isPhoneNumber(number)) {
            RxToast.error(this, "请输入正确的手机号码").show();
            return;
        }

        // The obj 60L seeds the countdown at 60 seconds; the listener is attached right after.
        countdown.obtainMessage(0, Long.valueOf(60L)).sendToTarget();
        countdown.setCountdownListener(this);

        verifyPresenter.setMobile(number);
        verifyPresenter.checkMobile();
    }

    @OnClick(R.id.commit_btn)
    public void onCommitBtnClicked() {
        // Checks run in order: number, code, new password, confirmation. The first failure shows
        // its toast and returns, so each tap shows at most one message.
        final String number = loginPhoneNumber.getText().toString();
        if (!PhoneUtils.isPhoneNumber(number)) {
            RxToast.error(this, "请输入正确的手机号码").show();
            return;
        }

        // The loginPassword field holds the verification code, not a password.
        final String checkCode = loginPassword.getText().toString();
        if (TextUtils.isEmpty(checkCode)) {
            RxToast.error(this, "请输入验证码").show();
            return;
        }

        final String inputedPsd = etInputPsd.getText().toString();
        if (TextUtils.isEmpty(inputedPsd)) {
            RxToast.error(this, "请输入新密码").show();
            return;
        }

        final String psdAgain = etComfirmPsd.getText().toString();
        // Exact string comparison with no trimming: "abc" and "abc " count as different. The new
        // password is already known to be non-empty, so an empty confirmation always fails here.
        if (!inputedPsd.equals(psdAgain)) {
            RxToast.error(this, "两次输入的密码不一致").show();
            return;
        }

        // In the listener, a null response means the request failed; sign true means success; any
        // other response shows the server's msg.
        if (resetPresenter == null) {
            resetPresenter = new PasswordResetPresenter(this);
            resetPresenter.setListener(response -> {
                if (response == null) {
                    RxToast.error(this, "重置失败").show();
                    return;
                }
                if (response.sign) {
                    RxToast.success(this, "重置成功").show();
                    exitHandler.sendEmptyMessageDelayed(0, 1500L);
                } else {
                    RxToast.error(this, response.msg).show();
                }
            });
        }

        // All three values are set on every tap before resetPassword, so a retry sends the latest
        // field contents.
        resetPresenter.setCheckCode(checkCode);
        resetPresenter.setMobile(number);
        resetPresenter.setPassword(inputedPsd);
        resetPresenter.resetPassword();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        unbinder = ButterKnife.bind(this);

        initHeader();
        initPresenters();
    }

    @Override
    public void onDestroy() {
        // Stopping the countdown and clearing exitHandler keeps later ticks and exit messages away
        // from the view fields that unbind has just nulled.
        super.onDestroy();
        unbinder.unbind();
        if (countdown != null) {
            countdown.stop();
        }
        if (exitHandler != null) {
            exitHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NotificationUtils.cancelNotification(this);
    }

    @OnClick(R.id.hide_or_show_psd)
    public void onHideOrShowPsdClicked() {
        togglePasswordVisibility(etInputPsd, hideOrShowPsd);
    }

    @OnClick(R.id.hide_or_show_psd_again)
    public void onHideOrShowPsdAgainClicked() {
        togglePasswordVisibility(etComfirmPsd, hideOrShowPsdAgain);
    }

    /**
     * An empty field returns with nothing changed. Otherwise TEXT|PASSWORD switches to
     * TEXT|VISIBLE_PASSWORD, and any other type, such as plain TYPE_CLASS_TEXT, switches to
     * TEXT|PASSWORD.
     */
    private void togglePasswordVisibility(EditText pswView, ImageView indicatorView) {
        if (TextUtils.isEmpty(pswView.getText().toString())) {
            return;
        }

        final int currentInputType = pswView.getInputType();
        final int hidePswInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        pswView.setInputType(currentInputType == hidePswInputType ?
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                hidePswInputType);
        // The icon is chosen from the type read before the switch. A previously visible field gets
        // hide_psd; any other previous type gets show_psd.
        indicatorView.setBackgroundResource(currentInputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) ? R.drawable.hide_psd : R.drawable.show_psd);
    }

    @Override
    public void currentSeconds(long second) {
        // At zero or below, the countdown stops and the button gets back its blue background and
        // plain label. Above zero, the label shows the remaining seconds; for example, 42 gives
        // "获取验证码（42s)".
        if (second <= 0) {
            if (countdown != null) {
                countdown.stop();
            }

            tvGetAuthCode.setBackgroundResource(R.drawable.btn_press_blue);
            tvGetAuthCode.setText("获取验证码");
        } else {
            tvGetAuthCode.setBackgroundResource(R.drawable.background_light_blue_10);
            tvGetAuthCode.setText(String.format("获取验证码（%ss)", second));
        }
        // The button accepts clicks only once the count reaches zero, so a new code cannot be
        // requested mid-countdown.
        tvGetAuthCode.setClickable(second <= 0);
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void getResult(VertifyPhoneNumResponse response) {
        // A null response shows a failure toast, and sign true shows nothing. Any other response
        // shows the server's msg. The countdown keeps running in all three cases.
        if (response == null) {
            RxToast.error(this, "获取验证码失败").show();
            return;
        }

        if (response.sign) {
            return;
        }

        RxToast.error(this, response.msg).show();
    }
}
