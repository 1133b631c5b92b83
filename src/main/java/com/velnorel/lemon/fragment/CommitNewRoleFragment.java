/*
 * Final step of adding a role for the logged-in user. It picks an input form by the role type in
 * the arguments, checks the entry through a presenter, then registers the role and switches to it.
 * For Teacher and Executive, the unlock key goes to RegisterCodePresenter and then to
 * RegisterPresenter, whose answer arrives in getResult. For Guardian, the student account and
 * password go to CheckStudentPresenter; confirming the StudentInfoDialog opens
 * RecordParentsInfoFragment. Each check runs either silently when the keyboard hides (showLoading
 * false), only filling errorTip, or as a manual submit that reports errors and moves on.
 */
package com.velnorel.lemon.fragment;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.AddNewRoleActivity;
import com.velnorel.lemon.activity.BaseActivity;
import com.velnorel.lemon.activity.MainActivity;
import com.velnorel.lemon.bean.CheckStudentCodeResponse;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse;
import com.velnorel.lemon.bean.DomainShortBean;
import com.velnorel.lemon.bean.PhoneRegisterResponse;
import com.velnorel.lemon.bean.RegisterIndentifyInfoBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.RegisterPresenter;
import com.velnorel.lemon.presenter.CheckStudentPresenter;
import com.velnorel.lemon.presenter.RegisterCodePresenter;
import com.velnorel.lemon.util.DbHelper;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.StudentInfoDialog;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import jiguang.chat.utils.AppConfig;
import jiguang.chat.utils.ToastUtils;

/**
 * 添加新角色，输入密码，完成
 */

public class CommitNewRoleFragment extends FragmentBase implements
        BaseActivity.OnKeyBoardChangeListener, RegisterPresenter.RegisterListener,
        StudentInfoDialog.OnItemClickListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.complete)
    TextView next_step;

    @BindView(R.id.tips)
    TextView tips;

    @BindView(R.id.error_tip)
    TextView errorTip;

    /**
     * initUi adds the inflated role-specific input form into this layout.
     */
    @BindView(R.id.container)
    FrameLayout container;

    private EditText etAccount;
    private EditText et_psd;
    /**
     * True between onStop and onStart, so hide() skips its automatic check while the fragment is
     * stopped.
     */
    private boolean isStop;
    /**
     * Arguments from the previous step; its type field chooses the form and the checks.
     */
    private CheckVertifyCodeResponse.DataBean dataBean;
    private EditText etUnlockKey;
    /**
     * Created on the first successful student check and reused for later ones.
     */
    private StudentInfoDialog studentInfoDialog;

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_commit_new_role;
    }

    @Override
    protected void init() {
        // The arguments must carry the DataBean under "arguments_one". Its mobile is replaced with
        // the stored user's number, which later becomes both loginName and mobile in the
        // registration.
        dataBean = (CheckVertifyCodeResponse.DataBean) getArguments().getSerializable("arguments_one");
        dataBean.mobile = SpHelper.getInstance().getUserInfo().getMobile();
        initData(dataBean);
        ((BaseActivity) getActivity()).setOnKeyBoradChange(this);
    }

    private void initData(CheckVertifyCodeResponse.DataBean dataBean) {
        // This default form serves the Guardian branch; Teacher inflates its own copy of the same
        // layout, and Executive replaces it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.input_account_psd, null);
        next_step.setText("完成");
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME Next action triggers a manual submit; every action returns true, so the
                // editor consumes it.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    register(dataBean.type, true);
                }
                return true;
            }
        };
        // A null type maps to "" so the switch cannot throw; an unknown type builds no form and
        // leaves both presenters null.
        String type = dataBean.type == null ? "" : dataBean.type;
        switch (type) {
            case "Teacher":
                View inflate = getActivity().getLayoutInflater().inflate(R.layout.input_account_psd, null);
                initUi(inflate, "添加教师角色", getResources().getString(R.string.tips3));
                etUnlockKey = (EditText) inflate.findViewById(R.id.tv_unlock_key);
                etUnlockKey.setHint(getResources().getString(R.string.unlock_key));
                checkUnlockCodePresenter = new RegisterCodePresenter(getActivity());
                // Type 1 means teacher and 2 means executive; register2 later uses getType()==1 to
                // send schoolId instead of unitId.
                checkUnlockCodePresenter.setType(1);
                etUnlockKey.setOnEditorActionListener(editorActionListener);
                break;
            case "Executive":
                view = getActivity().getLayoutInflater().inflate(R.layout.input_account_psd, null);
                initUi(view, "添加教育机构人员角色", getResources().getString(R.string.tips2));
                etUnlockKey = (EditText) view.findViewById(R.id.tv_unlock_key);
                etUnlockKey.setHint(getResources().getString(R.string.unlock_key1));
                checkUnlockCodePresenter = new RegisterCodePresenter(getActivity());
                checkUnlockCodePresenter.setType(2);
                etUnlockKey.setOnEditorActionListener(editorActionListener);
                break;

            case "Guardian":
                initUi(view, "添加家长角色", getResources().getString(R.string.statement5));
                // Guardian shows the student account and password row and hides the unlock-key
                // row. The button reads "下一步" because a dialog and another fragment follow.
                view.findViewById(R.id.ll_input_psd_account).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ll_unlock_key).setVisibility(View.GONE);
                etAccount = (EditText) view.findViewById(R.id.et_account);
                et_psd = (EditText) view.findViewById(R.id.et_psd);
                checkStudentCodePresenter = new CheckStudentPresenter(getActivity());
                next_step.setText("下一步");
                etAccount.setOnEditorActionListener(editorActionListener);
                et_psd.setOnEditorActionListener(editorActionListener);
                break;
        }
    }

    private void initUi(View view, String title, String tip) {
        tvTitle.setText(title);
        tips.setText(tip);
        container.addView(view);
    }

    private void register(String type, boolean showLoading) {
        // The type parameter is replaced by dataBean.type, so what callers pass has no effect.
        type = dataBean.type == null ? "" : dataBean.type;
        switch (type) {
            // Teacher falls through to Executive, and both check an unlock key.
            case "Teacher":

            case "Executive":
                register2(dataBean.type, showLoading);
                break;

            case "Guardian":
                String account = etAccount.getText().toString().trim();
                String psd = et_psd.getText().toString().trim();
                // Empty fields are only reported on a manual submit; in silent mode the check is
                // still sent.
                if (TextUtils.isEmpty(account) && showLoading) {
                    ToastUtils.showToast(getActivity(), "请输入学生账号");
                    return;
                }
                if (TextUtils.isEmpty(psd) && showLoading) {
                    ToastUtils.showToast(getActivity(), "请输入密码");
                    return;
                }
                checkStudentCodePresenter.setLoginName(account);
                checkStudentCodePresenter.setPassword(psd);
                // The mode is stored on the presenter, and the callback reads it back through
                // isFlag().
                checkStudentCodePresenter.setFlag(showLoading);
                checkStudentCodePresenter.setCallback(new CheckStudentPresenter.CheckStudentCallback() {
                    @Override
                    public void getResult(CheckStudentCodeResponse response) {
                        // A null response is ignored in silent mode, and shown as "注册失败" on a
                        // manual submit.
                        if (response == null && !checkStudentCodePresenter.isFlag()) {
                            return;
                        }
                        if (response == null && checkStudentCodePresenter.isFlag()) {
                            errorTip.setVisibility(View.VISIBLE);
                            errorTip.setText("注册失败");
                            return;
                        }
                        if (!response.sign && checkStudentCodePresenter.isFlag()) {
                            errorTip.setVisibility(View.VISIBLE);
                            errorTip.setText("对不起，您输入的学生账号或密码有误！");
                            return;
                        }
                        // Reached only with a non-null response that is either valid or from a
                        // silent check; confirm later forwards it.
                        result = response;
                        // In silent mode, a failed check shows the server message and stops.
                        // Otherwise, if a school name is present, the tip shows the student name,
                        // school, grade and class.
                        if (!checkStudentCodePresenter.isFlag()) {//非手动提交时，显示提示
                            errorTip.setVisibility(View.VISIBLE);
                            if (!response.sign) {
                                errorTip.setText(response.msg);
                                return;
                            }

                            if (!TextUtils.isEmpty(response.schoolName)) {
                                errorTip.setText(response.studentName + " " + response.schoolName + " " + response
                                        .gradeName + response.className);
                            }
                        }
                        // In both modes a valid response fills the dialog; isShowing keeps an open
                        // dialog from being shown twice.
                        if (studentInfoDialog == null) {
                            studentInfoDialog = new StudentInfoDialog(getActivity());
                        }
                        studentInfoDialog.bindData(response);
                        studentInfoDialog.setOnItemClickListener(CommitNewRoleFragment.this);
                        if (!studentInfoDialog.isShowing()) {
                            studentInfoDialog.show();
                        }
                    }
                });
                // check() starts the request, and its response comes back through getResult above.
                checkStudentCodePresenter.check();
                break;
        }
    }

    /**
     * Last student-check response; confirm adds the password and passes it on.
     */
    public CheckStudentCodeResponse result;

    private void register2(String type, boolean showLoading) {
        String code = etUnlockKey.getText().toString().trim();
        // An empty code is rejected with a toast in both modes, though hide() only calls this when
        // the key is non-empty.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(getActivity(), "请输入注册码");
            return;
        }
        checkUnlockCodePresenter.setCode(code);
        checkUnlockCodePresenter.setShowLoading(showLoading);
        checkUnlockCodePresenter.setCallback(new RegisterCodePresenter.RegisterCodeCallback() {
            @Override
            public void onRegisterChecked(PhoneRegisterResponse phoneRegisterResponse) {
                // Same split as the student check: a null response is silent in preview mode and
                // shown as "验证失败" on manual submit.
                if (phoneRegisterResponse == null && !checkUnlockCodePresenter.isShowLoading()) {
                    return;
                }
                if (phoneRegisterResponse == null && checkUnlockCodePresenter.isShowLoading()) {
                    errorTip.setVisibility(View.VISIBLE);
                    errorTip.setText("验证失败");
                    return;
                }

                if (!phoneRegisterResponse.sign && checkUnlockCodePresenter.isShowLoading()) {
                    errorTip.setVisibility(View.VISIBLE);
                    errorTip.setText(getResources().getString(R.string.tips1));
                    return;
                }
                // A manual submit with a valid code builds the registration. It uses the stored
                // plain password, and the user name when realName is empty; the result returns
                // through getResult.
                if (checkUnlockCodePresenter.isShowLoading()) {
                    errorTip.setVisibility(View.GONE);
                    RegisterIndentifyInfoBean indentifyInfoBean = new RegisterIndentifyInfoBean();
                    UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfo();
                    RegisterPresenter registerPresenter = new RegisterPresenter(getActivity(),
                            checkUnlockCodePresenter.getType());
                    if (checkUnlockCodePresenter.getType() == 1) {
                        indentifyInfoBean.schoolId = phoneRegisterResponse.schoolId;
                    } else {
                        indentifyInfoBean.unitId = phoneRegisterResponse.unitId;
                    }
                    indentifyInfoBean.loginName = dataBean.mobile;
                    indentifyInfoBean.mobile = dataBean.mobile;
                    indentifyInfoBean.password = userInfoBean.uncryptedPsd;
                    indentifyInfoBean.realName = TextUtils.isEmpty(userInfoBean.realName) ? userInfoBean.getUserName()
                            : userInfoBean.realName;
                    indentifyInfoBean.schoolName = phoneRegisterResponse.schoolName;
                    indentifyInfoBean.regionCode = phoneRegisterResponse.regionCode;
                    registerPresenter.setRegisterInfo(indentifyInfoBean);
                    registerPresenter.setListener(CommitNewRoleFragment.this);
                    registerPresenter.register();
                } else {//不显示dailog，显示的提示
                    if (!TextUtils.isEmpty(phoneRegisterResponse.schoolName)) {
                        errorTip.setVisibility(View.VISIBLE);
                        errorTip.setText(phoneRegisterResponse.schoolName);
                    }

                    if (!TextUtils.isEmpty(phoneRegisterResponse.unitName)) {
                        errorTip.setVisibility(View.VISIBLE);
                        errorTip.setText(phoneRegisterResponse.unitName);
                    }
                }
            }
        });
        checkUnlockCodePresenter.submit();
    }

    private RegisterCodePresenter checkUnlockCodePresenter;
    private CheckStudentPresenter checkStudentCodePresenter;

    @Override
    public void hide(int h) {
        // Called by BaseActivity when the keyboard closes; it runs a silent check unless the
        // fragment is stopped.
        if (isStop) return;
        // et_psd exists only for Guardian and etUnlockKey only for Teacher and Executive, so at
        // most one check runs, and only for non-empty input.
        if (et_psd != null && !TextUtils.isEmpty(et_psd.getText().toString().trim()))
            register(dataBean.type, false);
        if (etUnlockKey != null && !TextUtils.isEmpty(etUnlockKey.getText().toString().trim())) {
            register2(dataBean.type, false);
        }
    }

    public void show(int h) {
    }

    @OnClick(R.id.fl_back)
    public void onFlBackClicked() {
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.complete)
    public void onCompleteClicked() {
        // The complete button always runs the manual mode, which reports errors.
        register(dataBean.type, true);
    }

    @Override
    public void confirm(View v) {
        // Called from the StudentInfoDialog. It copies the current password into result and sends
        // it as a Parcelable, with a true flag, to RecordParentsInfoFragment. The transaction goes
        // on the back stack so Back returns here.
        String psd = et_psd.getText().toString().trim();
        errorTip.setVisibility(View.GONE);
        // result is non-null here because the dialog is only shown after a non-null student check.
        result.studentPassword = psd;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        RecordParentsInfoFragment recordParentsInfoFragment = new RecordParentsInfoFragment();
        Bundle b = new Bundle();
        b.putParcelable("arguments_one", result);
        b.putBoolean("arguments_two", true);
        recordParentsInfoFragment.setArguments(b);
        fragmentTransaction.replace(R.id.container, recordParentsInfoFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void cancel(View v) {
    }

    @Override
    public void onStart() {
        super.onStart();
        isStop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止后键盘收起时不再自动校验
        isStop = true;
    }

    @Override
    public void getResult(UserInfoBean userInfoBean) {
        // RegisterPresenter callback; a null result is dropped without any message.
        if (userInfoBean == null)
        {
            return;
        }

        if (!userInfoBean.sign) {//错误信息
            // A rejected registration shows the server message, or "注册失败" when that message is
            // empty.
            ToastUtils.showToast(getActivity(), TextUtils.isEmpty(userInfoBean.msg) ? "注册失败" : userInfoBean.msg);
            return;
        }

        // A failed domain save is only printed, and the role switch still goes ahead.
        try {//保持domain与用户的关系
            saveDomain(userInfoBean);
        } catch (DbException e) {
            e.printStackTrace();
        }

        swiftToNewRole(userInfoBean);

        // When started from AddNewRoleActivity, it finishes that activity and opens MainActivity.
        // Otherwise it pops back to the RolesManagementFragment entry, and flag 0 keeps that
        // entry.
        if (getActivity() instanceof AddNewRoleActivity)//是否从AddNewRoleActivity进来的
        {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            getActivity().finish();
            getActivity().startActivity(intent);
        } else {
            getFragmentManager().popBackStackImmediate(RolesManagementFragment.class.getName(), 0);
        }
    }

    private void saveDomain(UserInfoBean userInfoBean) throws DbException {
        // Users with an empty id get no domain record.
        if (!TextUtils.isEmpty(userInfoBean.getUserId())) {
            DomainShortBean domainShortBean = new DomainShortBean(userInfoBean.getUserId(),
                    AppConfig.getDomainName(),
                    AppConfig.getBaseUrl(),
                    AppConfig.getAppBaseUrl());
            DbHelper.getDbUtils().saveOrUpdate(domainShortBean);
        }
    }

    private void swiftToNewRole(UserInfoBean userInfoBean) {
        // Upserts the account list stored under "account" by ucId: it replaces the entry with the
        // same ucId, or appends one. A Teacher gets flag 2 before saving.
        List<UserInfoBean> userInfos = SpHelper.getInstance().getList("account",
                UserInfoBean.class);
        if (userInfoBean.getLoginUserType().equals("Teacher")) {
            userInfoBean.flag = 2;
        }

        boolean isExit = false;
        for (int i = 0; i < userInfos.size(); i++) {
            if (userInfos.get(i).getUcId().equals(userInfoBean.getUcId())) {
                userInfos.set(i, userInfoBean);
                isExit = true;
                break;
            }
        }
        if (!isExit) {
            userInfos.add(userInfoBean);
        }
        // The whole list is written back, including the new or replaced user.
        SpHelper.getInstance().putList("account", userInfos);
    }
}
