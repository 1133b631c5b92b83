/*
 * Drives a registration step in which the user enters a phone number, requests an SMS code, types
 * the code in, and moves on to a page chosen from the server's answer. Tapping get-code validates
 * the number, starts a 60-second countdown that keeps the button unclickable, and asks
 * VerifyPhonePresenter to send a code. Typing the sixth code character makes NumLoginPresenter
 * check the code. The check's reply picks the next fragment from its code field. The next-step
 * button opens that fragment only when the terms box is ticked, the number is valid, at least six
 * code characters are present and the reply code is not "2". Both presenters report back to this
 * fragment through the two getResult overloads.
 */
package com.velnorel.lemon.fragment;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnorel.lemon.R;
import com.velnorel.lemon.handler.CountDownHandler;
import com.velnorel.lemon.activity.CommonWebviewActivity;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse;
import com.velnorel.lemon.bean.VertifyPhoneNumResponse;
import com.velnorel.lemon.util.PhoneUtils;
import com.velnorel.lemon.presenter.NumLoginPresenter;
import com.velnorel.lemon.presenter.VerifyPhonePresenter;
import com.velnorel.lemon.widget.UncheckedRegistionProtocolDialog;
import com.vondear.rxtool.view.RxToast;

import java.io.Serializable;

import jiguang.chat.utils.AppConfig;
import jiguang.chat.utils.ToastUtils;

public class NewRegisterFragment extends FragmentBase implements CompoundButton.OnCheckedChangeListener, CountDownHandler.CountdownListener, NumLoginPresenter.NumLoginCallback, VerifyPhonePresenter.VerifyPhoneCallback {

    /**
     * Bound views are filled by NewRegisterFragment_ViewBinding.
     */
    @BindView(R.id.login_phone_number)
    EditText loginPhoneNumber;
    @BindView(R.id.et_captcha)
    EditText etCaptcha;
    @BindView(R.id.tv_get_captcha)
    TextView tvGetCaptcha;
    @BindView(R.id.tick_mark)
    CheckBox tickMark;
    @BindView(R.id.tv_notice)
    TextView tvNotice;

    /**
     * Starts true, so next step is allowed until the box is unchecked; only onCheckedChanged
     * changes it.
     */
    private boolean isCheckedClause = true;
    /**
     * Latest text of the code field, including values shorter than six characters.
     */
    private String authCode;
    private NumLoginPresenter checkAuthCodePresenter;//验证验证码
    private VerifyPhonePresenter getAuthCodePresenter;//获取验证码
    private CountDownHandler countDownHandler;
    /**
     * Next page chosen by the last code check. It is null until a check succeeds, after a failed
     * check, or for codes other than "0" and "1".
     */
    private FragmentBase fragmentBase;
    private UncheckedRegistionProtocolDialog uncheckedRegistionProtocolDialog;
    /**
     * The last non-null check reply; its code and data are read when moving on.
     */
    private CheckVertifyCodeResponse response;
    private String TAG = this.getClass().getSimpleName();

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_register_new;
    }

    /**
     * Reply to the send-code request: null shows a generic failure toast, sign false shows the
     * server's message, and success shows nothing.
     */
    @Override
    public void getResult(final VertifyPhoneNumResponse vertifyPhoneNumResponse) {
        if (vertifyPhoneNumResponse == null) {
            RxToast.error(getActivity(), "获取验证码失败").show();
            return;
        } else {
            if (vertifyPhoneNumResponse.sign) {
                return;
            } else {
                RxToast.error(getActivity(), vertifyPhoneNumResponse.msg).show();
            }
        }
    }

    @Override
    protected void init() {
        // Underlines the terms notice text.
        tvNotice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        countDownHandler = new CountDownHandler();
        checkAuthCodePresenter = new NumLoginPresenter(getActivity());
        // Both presenters call back into this fragment, which tells the replies apart by the
        // getResult overload that is called.
        checkAuthCodePresenter.setCallback(this);
        getAuthCodePresenter = new VerifyPhonePresenter(getActivity());
        getAuthCodePresenter.setCallback(this);
        tickMark.setOnCheckedChangeListener(this);
        etCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The check fires only when the text becomes exactly six characters. Example:
                // typing "12345" and then "6" sends one check with "123456". Deleting back to five
                // and retyping fires again, while a seventh character does not.
                if (s.toString().length() == 6) {
                    String loginPhoneNumberText = loginPhoneNumber.getText().toString();
                    // With an invalid phone number this return also skips the authCode update
                    // below.
                    if (!PhoneUtils.isPhoneNumber(loginPhoneNumberText)) {
                        RxToast.error(getActivity(), "请输入正确的手机号码").show();
                        return;
                    }
                    checkAuthCodePresenter.setCheckCode(s.toString());
                    checkAuthCodePresenter.setMobile(loginPhoneNumberText);
                    checkAuthCodePresenter.login();
                }
                // Runs for every edit except the invalid-number return above, so authCode follows
                // the field.
                authCode = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        isCheckedClause = isChecked;
    }

    @OnClick({R.id.tv_get_captcha, R.id.close_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_captcha:
                String loginPhoneNumberText = loginPhoneNumber.getText().toString();
                if (!PhoneUtils.isPhoneNumber(loginPhoneNumberText)) {
                    RxToast.error(getActivity(), "请输入正确的手机号码").show();
                    return;
                }
                // The countdown starts at 60 seconds. The message is handled later on the
                // handler's looper, so setting the listener on the next line still comes before it
                // is handled.
                countDownHandler.obtainMessage(0, 60L).sendToTarget();
                countDownHandler.setCountdownListener(this);
                getAuthCodePresenter.setMobile(loginPhoneNumberText);
                getAuthCodePresenter.checkMobile();
                break;
            case R.id.close_btn:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void currentSeconds(long seconds) {
        // At zero, the countdown stops and the button gets its normal background and plain label.
        // Above zero, the label gains the remaining time, e.g. 42 shows as (42s).
        if (seconds <= 0) {
            if (countDownHandler != null) {
                countDownHandler.stop();
            }
            tvGetCaptcha.setBackgroundResource(R.drawable.btn_press_blue);
            tvGetCaptcha.setText("获取验证码");
        } else {
            tvGetCaptcha.setBackgroundResource(R.drawable.background_light_blue_10);
            tvGetCaptcha.setText("获取验证码（" + seconds + "s)");
        }
        // The button is clickable only once the count has reached zero, so no new code can be
        // requested mid-countdown.
        tvGetCaptcha.setClickable(seconds <= 0);
    }

    @Override
    public void getResult(final CheckVertifyCodeResponse response) {
        // A null reply leaves the previous response and chosen page unchanged.
        if (response == null) {
            return;
        }
        this.response = response;
        if (response.sign == true) {
            fragmentBase = identifyUserAndSkipToCorrespondingPage(response);
            ToastUtils.showToast(getActivity(), "验证成功");
        } else {
            fragmentBase = null;
            ToastUtils.showToast(getActivity(), response.msg);
        }
    }

    //根据验证码身份信息确定身份
    private FragmentBase identifyUserAndSkipToCorrespondingPage(CheckVertifyCodeResponse response) {
        FragmentBase fragmentBase = null;
        // Example: code "1" picks SelectedRoleFragment and "0" picks ImproveIdentityInformation.
        // "2" and any other code return null, so no page is opened for them.
        switch (response.code) {
            case "0":
                fragmentBase = new ImproveIdentityInformation();
                break;
            case "1":
                fragmentBase = new SelectedRoleFragment();
                break;
            case "2":

                break;
        }
        return fragmentBase;
    }

    @OnClick(R.id.next_step)
    public void onNextStepClicked() {
        if (isCheckedClause) {//如果是勾选了注册协议表示同意
            skipToNextPage();
        } else {
            //未勾选注册协议频繁弹起协议弹窗
            if (uncheckedRegistionProtocolDialog == null) {
                // Created once and reused; a tap while the dialog is showing is ignored.
                uncheckedRegistionProtocolDialog = new UncheckedRegistionProtocolDialog(getActivity());
            } else {
                if (uncheckedRegistionProtocolDialog.isShowing()) {//弹窗正在显示，不再弹起，防止频繁弹起协议弹窗
                    return;
                }
            }
            uncheckedRegistionProtocolDialog.show();
        }
    }

    private void skipToNextPage() {
        String loginPhoneNumberText = loginPhoneNumber.getText().toString();
        if (!PhoneUtils.isPhoneNumber(loginPhoneNumberText)) {
            RxToast.error(getActivity(), "请输入正确的手机号码").show();
            return;
        }
        // Only empty or shorter codes are rejected here; a longer authCode passes.
        if (TextUtils.isEmpty(authCode) || authCode.length() < 6) {
            RxToast.error(getActivity(), "请输入完整的验证码").show();
            return;
        }
        // Code "2" from the last check shows the sync tip dialog and stops here, since no page is
        // chosen for it.
        if (response != null && "2".equals(response.code)) {
            new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                    .setMessage(getActivity().getResources().getString(R.string.sync_tip))
                    .setPositiveButton("确定", null)
                    .show();
            return;
        }
        // With no page chosen yet, the tap does nothing after passing the checks above.
        if (fragmentBase != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            // Every next page gets the phone number as arguments_one; only SelectedRoleFragment
            // also gets the reply data as arguments_two.
            bundle.putString("arguments_one", loginPhoneNumberText);
            if (fragmentBase instanceof SelectedRoleFragment) {
                // The cast requires response.data to be Serializable at runtime, otherwise it
                // throws ClassCastException.
                bundle.putSerializable("arguments_two", (Serializable) response.data);
            }
            fragmentBase.setArguments(bundle);
            transaction.replace(R.id.container, fragmentBase);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Added to the back stack so that back returns to this page.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @OnClick(R.id.tv_notice)
    public void onViewClicked() {
        // Opens the agreement address from AppConfig in the in-app web view.
        Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
        intent.putExtra("arguments_one", AppConfig.getAgreementUrl());
        startActivity(intent);
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onDestroy() {
        // Destroying this fragment also finishes its activity and stops the countdown handler.
        super.onDestroy();
        getActivity().finish();
        if (countDownHandler != null) {
            countDownHandler.stop();
        }
    }
}
