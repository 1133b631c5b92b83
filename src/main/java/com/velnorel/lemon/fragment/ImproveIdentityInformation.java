/*
 * Drives registration step two along two paths that the identity radio group picks. A guardian's
 * student account is checked by CheckStudentPresenter and shown in StudentInfoDialog, and confirm
 * then passes the response on to RecordParentsInfoFragment. A teacher or executive passes local
 * checks, then the unlock code goes to RegisterCodePresenter and its reply feeds
 * RegisterPresenter. getResult then saves the new account, logs in to IM, registers for push and
 * moves on. registerType and password are set before the async calls and read when their results
 * come back.
 */
package com.velnorel.lemon.fragment;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.MainActivity;
import com.velnorel.lemon.bean.CheckStudentCodeResponse;
import com.velnorel.lemon.bean.PhoneRegisterResponse;
import com.velnorel.lemon.bean.RegisterIndentifyInfoBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.CheckStudentPresenter;
import com.velnorel.lemon.presenter.RegisterCodePresenter;
import com.velnorel.lemon.presenter.RegisterPresenter;
import com.velnorel.lemon.push.JPushRegistrar;
import com.velnorel.lemon.util.DbHelper;
import com.velnorel.lemon.util.ImAccountHelper;
import com.velnorel.lemon.util.PhoneUtils;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.StudentInfoDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import jiguang.chat.utils.ToastUtils;

/**
 * 新用户完善身份信息（注册第二步）：选择身份
 * 教师 / 教育机构人员：输入解锁码、姓名、密码，校验解锁码后注册；教师接着完善教师信息（TeacherImproveInfoFragment），教育机构人员进入主页；
 * 家长：输入孩子的学生账号和密码，确认孩子信息后进入 RecordParentsInfoFragment 填写家长资料。
 * 参数 arguments_one：验证过的手机号。
 */
public class ImproveIdentityInformation extends FragmentBase implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, RegisterPresenter.RegisterListener, StudentInfoDialog.OnItemClickListener {

    /**
     * All views are filled by ViewUtils.inject in init and are null before it.
     */
    @ViewInject(R.id.rg_identity)
    RadioGroup rgIdentity;
    @ViewInject(R.id.ll_unlock_key)
    View llUnlockKey;
    @ViewInject(R.id.ll_student)
    View llStudent;
    @ViewInject(R.id.et_unlock_key)
    EditText etUnlockKey;
    @ViewInject(R.id.et_name)
    EditText etName;
    @ViewInject(R.id.et_psd)
    EditText etPsd;
    @ViewInject(R.id.et_confirm_psd)
    EditText etConfirmPsd;
    @ViewInject(R.id.et_account)
    EditText etAccount;
    @ViewInject(R.id.et_student_psd)
    EditText etStudentPsd;
    @ViewInject(R.id.error_tip)
    TextView errorTip;

    /**
     * The verified phone from "arguments_one"; it becomes the login name and mobile on
     * registration, and the student's phoneNum for a guardian.
     */
    private String mobile;
    /**
     * 1 teacher, 2 executive: the RegisterCodePresenter / RegisterPresenter type.
     */
    private int registerType;
    /**
     * The plain password typed for registration, kept so getResult can store it in uncryptedPsd.
     */
    private String password;
    private CheckStudentPresenter checkStudentPresenter;
    /**
     * Set only by a successful student check; confirm reads it, with studentPassword filled from
     * the typed value.
     */
    private CheckStudentCodeResponse student;
    /**
     * Built on the first successful check and reused afterwards.
     */
    private StudentInfoDialog studentInfoDialog;

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_improve_identity_information;
    }

    @Override
    protected void init() {
        super.init();
        // Must come before the listener and visibility calls below, which use the injected fields.
        ViewUtils.inject(this, getView());
        mobile = getArguments().getString("arguments_one");
        getView().findViewById(R.id.fl_back).setOnClickListener(this);
        getView().findViewById(R.id.next_step).setOnClickListener(this);
        rgIdentity.setOnCheckedChangeListener(this);
        // A listener fires only on changes, so this call makes the layout match the button checked
        // at start. With none checked (id -1) the unlock-code layout shows with the teacher hint.
        onCheckedChanged(rgIdentity, rgIdentity.getCheckedRadioButtonId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean guardian = checkedId == R.id.rb_guardian;
        llStudent.setVisibility(guardian ? View.VISIBLE : View.GONE);
        llUnlockKey.setVisibility(guardian ? View.GONE : View.VISIBLE);
        // The executive identity gets the unlock_key1 hint; any other identity gets unlock_key.
        etUnlockKey.setHint(checkedId == R.id.rb_executive ? R.string.unlock_key1 : R.string.unlock_key);
        // A tip from the previous identity would be misleading, so it is hidden.
        errorTip.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_back) {
            // After the registration form this pops back to it; as the first page of its screen it
            // closes the screen.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.next_step) {
            errorTip.setVisibility(View.GONE);
            if (rgIdentity.getCheckedRadioButtonId() == R.id.rb_guardian) {
                checkStudent();
            } else {
                // Type 2 for an executive; type 1 for a teacher or any other non-guardian state,
                // including no selection.
                checkUnlockKey(rgIdentity.getCheckedRadioButtonId() == R.id.rb_executive ? 2 : 1);
            }
        }
    }

    /**
     * Server rejections go to this inline tip, while empty or badly formed input goes to toasts.
     */
    private void showError(String text) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(text);
    }

    /**
     * 家长：校验孩子的学生账号和密码
     */
    private void checkStudent() {
        final String account = etAccount.getText().toString().trim();
        // Kept final so the callback below can copy it into studentPassword.
        final String psd = etStudentPsd.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(getActivity(), "请输入学生账号");
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            ToastUtils.showToast(getActivity(), "请输入密码");
            return;
        }
        // One presenter is reused, and its login name and password are set again on each check.
        if (checkStudentPresenter == null) {
            checkStudentPresenter = new CheckStudentPresenter(getActivity());
        }
        checkStudentPresenter.setLoginName(account);
        checkStudentPresenter.setPassword(psd);
        checkStudentPresenter.setFlag(true);
        checkStudentPresenter.setCallback(response -> {
            // The reply may come after the fragment is detached; it is then dropped.
            if (getActivity() == null) return;
            if (response == null || !response.sign) {
                showError("对不起，您输入的学生账号或密码有误！");
                return;
            }
            student = response;
            student.studentPassword = psd;
            // Repeated checks reuse one dialog: bindData refreshes it, and show runs only if it is
            // not already open.
            if (studentInfoDialog == null) {
                studentInfoDialog = new StudentInfoDialog(getActivity());
            }
            studentInfoDialog.bindData(response);
            studentInfoDialog.setOnItemClickListener(this);
            if (!studentInfoDialog.isShowing()) {
                studentInfoDialog.show();
            }
        });
        checkStudentPresenter.check();
    }

    /**
     * 孩子信息确认无误：填写家长资料（注册模式）
     */
    @Override
    public void confirm(View v) {
        // The guardian has no stored user yet, so the parents page takes the phone from here.
        student.phoneNum = mobile;
        RecordParentsInfoFragment recordParentsInfoFragment = new RecordParentsInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arguments_one", student);
        bundle.putBoolean("arguments_two", false);
        recordParentsInfoFragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, recordParentsInfoFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Back from the parents page returns to this form, where fl_back sees a back-stack entry
        // and pops.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * No action, so the form and the last checked student stay as they are.
     */
    @Override
    public void cancel(View v) {
    }

    /**
     * 教师 / 教育机构人员：校验解锁码，通过后注册
     */
    private void checkUnlockKey(final int type) {
        String code = etUnlockKey.getText().toString().trim();
        final String name = etName.getText().toString().trim();
        final String psd = etPsd.getText().toString().trim();
        // Checks run in order, and the first one that fails toasts and stops; no request goes out
        // until all pass.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(getActivity(), "请输入注册码");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getActivity(), "请输入您的姓名");
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            ToastUtils.showToast(getActivity(), "请输入密码");
            return;
        }
        // The length rule is in PhoneUtils; the toast states the range as 6 to 16.
        if (PhoneUtils.isInvalidPasswordLength(psd.length())) {
            ToastUtils.showToast(getActivity(), "密码的位数应在6-16位之间");
            return;
        }
        // Both entries are trimmed before comparing, so surrounding spaces never cause a mismatch.
        if (!psd.equals(etConfirmPsd.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), "两次输入的密码不一致");
            return;
        }
        // Stored before the async call because register and getResult branch on it after the
        // replies arrive.
        registerType = type;
        final RegisterCodePresenter checkUnlockCodePresenter = new RegisterCodePresenter(getActivity());
        checkUnlockCodePresenter.setType(type);
        checkUnlockCodePresenter.setCode(code);
        checkUnlockCodePresenter.setShowLoading(true);
        checkUnlockCodePresenter.setCallback(response -> {
            if (getActivity() == null) return;
            if (response == null || !response.sign) {
                showError(getResources().getString(R.string.tips1));
                return;
            }
            // name and psd are the values captured when next_step was tapped, not the fields'
            // current text.
            register(response, name, psd);
        });
        checkUnlockCodePresenter.submit();
    }

    private void register(PhoneRegisterResponse response, String name, String psd) {
        RegisterIndentifyInfoBean info = new RegisterIndentifyInfoBean();
        // A teacher is tied to the school id from the code reply and an executive to its unit id;
        // schoolName and regionCode go in for both.
        if (registerType == 1) {
            info.schoolId = response.schoolId;
        } else {
            info.unitId = response.unitId;
        }
        // The verified phone is both the login name and the mobile.
        info.loginName = mobile;
        info.mobile = mobile;
        info.password = psd;
        info.realName = name;
        info.schoolName = response.schoolName;
        info.regionCode = response.regionCode;
        password = psd;
        // The same type is handed to the presenter, which chooses the registration kind from it.
        RegisterPresenter registerPresenter = new RegisterPresenter(getActivity(), registerType);
        registerPresenter.setRegisterInfo(info);
        registerPresenter.setListener(this);
        registerPresenter.register();
    }

    /**
     * 注册结果：成功后以新账号登录，教师去完善教师信息，其他进入主页
     */
    @Override
    public void getResult(UserInfoBean userInfoBean) {
        // A null result or a detached fragment returns without any message.
        if (userInfoBean == null || getActivity() == null) {
            return;
        }
        // sign true with an empty user id still counts as failure; the server msg shows, or "注册失败"
        // if it has none.
        if (!userInfoBean.sign || TextUtils.isEmpty(userInfoBean.getUserId())) {
            ToastUtils.showToast(getActivity(), TextUtils.isEmpty(userInfoBean.msg) ? "注册失败" : userInfoBean.msg);
            return;
        }
        userInfoBean.uncryptedPsd = password;
        userInfoBean.isSelect = true;
        if ("Teacher".equals(userInfoBean.getLoginUserType())) {
            // Teacher accounts are saved with flag 2, as when a teacher role is added.
            userInfoBean.flag = 2;
        }
        // The matching entry is replaced and every other one deselected. Example: for [A selected,
        // B] and a new ucId C, A and B are deselected and C is appended selected. If C matches B's
        // ucId, B is replaced and A deselected.
        List<UserInfoBean> accounts = SpHelper.getInstance().getList("account", UserInfoBean.class);
        boolean isExist = false;
        for (int i = 0; i < accounts.size(); i++) {
            if (TextUtils.equals(accounts.get(i).getUcId(), userInfoBean.getUcId())) {
                accounts.set(i, userInfoBean);
                isExist = true;
            } else {
                accounts.get(i).isSelect = false;
            }
        }
        if (!isExist) {
            accounts.add(userInfoBean);
        }
        // The list is saved before the current user, then the database; a DbException is only
        // printed and the flow goes on.
        SpHelper.getInstance().putList("account", accounts);
        SpHelper.getInstance().setUserInfo(userInfoBean);
        try {
            DbHelper.saveDomain(userInfoBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The new account's ids are used for the IM login and for push registration.
        ImAccountHelper.login(userInfoBean.getImUserId(), userInfoBean.getUserName(), null);
        JPushRegistrar.registerDevice(getActivity(), userInfoBean.getUserId());
        // A teacher stays in this screen with the profile page on the back stack; an executive
        // opens MainActivity and this screen closes.
        if (registerType == 1) {
            // A new teacher completes the profile first; its last step opens the home screen.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new TeacherImproveInfoFragment());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
            return;
        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }
}
