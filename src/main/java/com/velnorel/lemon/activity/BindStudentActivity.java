/*
 * Binds a student to the signed-in account in three network steps. The account and password are
 * first checked through CheckStudentPresenter, whose response is kept in checkStudentCode and
 * shown as the student's name, school, grade and class. When the check came from the next-step
 * button, a StudentInfoDialog asks for confirmation. Confirming runs LoginTokenPresenter in mode 1
 * for the stored user, and its callback hands the checked student id and a token to
 * BindStudentPresenter. A successful bind posts a sticky BindStudent event and closes the screen.
 */
package com.velnorel.lemon.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.BindStudent;
import com.velnorel.lemon.bean.CheckStudentCodeResponse;
import com.velnorel.lemon.bean.LoginTokenBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.BindStudentPresenter;
import com.velnorel.lemon.presenter.CheckStudentPresenter;
import com.velnorel.lemon.presenter.LoginTokenPresenter;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.StudentInfoDialog;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.view.RxToast;

import org.greenrobot.eventbus.EventBus;

//学生绑定
public class BindStudentActivity extends BaseActivity implements BaseActivity.OnKeyBoardChangeListener,
        LoginTokenPresenter.LoginTokenCallback, BindStudentPresenter.BindStudentCallback
        , CheckStudentPresenter.CheckStudentCallback, StudentInfoDialog.OnItemClickListener {
    @BindView(R.id.header_view)
    HeaderView headerView;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_psd)
    EditText etPsd;

    Unbinder unbinder;
    @BindView(R.id.student_info)
    TextView studentInfo;
    /**
     * Runs the student check; its flag records whether the check came from the button (true) or
     * from the keyboard callback (false).
     */
    private CheckStudentPresenter bindPresenter;
    /**
     * Latest check response; onLoginSuccess reads its studentId, so a check must have completed
     * before the dialog's confirm can lead there.
     */
    private CheckStudentCodeResponse checkStudentCode;
    private StudentInfoDialog studentInfoDialog;
    /**
     * Created on the first dialog confirm and reused after that, with this activity as its
     * listener.
     */
    private LoginTokenPresenter studentPresenter;
    /**
     * Created on the first login callback and reused after that, with this activity as its
     * callback.
     */
    private BindStudentPresenter loginTokenPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_student);
        unbinder = ButterKnife.bind(this);
        initHeader();
        initPresenter();
    }

    private void initPresenter() {
        bindPresenter = new CheckStudentPresenter(this);
        bindPresenter.setCallback(this);
    }

    private void initHeader() {
        headerView.setText(R.id.header_title, "学生绑定")
                .setOnClickListener(R.id.header_left_btn, (View v) -> finish());
        // Registers hide(int) as the keyboard callback, which runs a silent check once both fields
        // are filled.
        setOnKeyBoradChange(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public CheckStudentCodeResponse getCheckStudentCode() {
        return checkStudentCode;
    }

    @Override
    public void onResult(BaseResponse response, int i) {
        // Bind result: a null response shows a generic failure text, and sign false shows the
        // server's msg; sign true posts the sticky BindStudent event, shows a success toast and
        // closes the screen without reaching the error toast.
        String msg = "";
        if (response == null) {
            msg = "绑定失败";
        } else {
            if (!response.sign) {
                msg = response.msg;
            } else {
                if (response.sign) {
                    EventBus.getDefault().postSticky(new BindStudent());
                    RxToast.success(this, "绑定成功").show();
                    finish();

                }
                return;

            }
        }
        RxToast.error(this, msg).show();
    }

    @Override
    public void onLoginSuccess(LoginTokenBean loginTokenBean, int mode, int position) {
        String token;
        boolean success = false;
        if (loginTokenBean != null) {
            success = loginTokenBean.getSign();
        }
        // 0 only when the login bean exists and its sign is true; every other case takes the
        // fallback token below.
        int errorCode = (success ? 0 : 1);
        if (loginTokenPresenter == null) {
            loginTokenPresenter = new BindStudentPresenter(this);
            loginTokenPresenter.setCallback((this));
        }

        // The student id comes from the last check response stored by getResult.
        loginTokenPresenter.setStudentId(getCheckStudentCode().studentId);
        if (errorCode == 0) {

            token = loginTokenBean.getToken();
        } else {
            // login failed: fall back to the stored user's token
            UserInfoBean userInfo = SpHelper.getInstance().getUserInfo();
            token = userInfo.getToken();
        }
        loginTokenPresenter.setToken(token);

        loginTokenPresenter.bind();


    }

    @Override
    public void onLoginRedirect(LoginTokenBean loginTokenBean, Uri uri) {

    }

    @Override
    public void cancel(View view) {

    }

    /**
     * Dialog confirm: logs in with the stored user info in mode 1; the result arrives in
     * onLoginSuccess, which performs the bind.
     */
    @Override
    public void confirm(View view) {
        if (studentPresenter == null) {
            studentPresenter = new LoginTokenPresenter(this);
            studentPresenter.setMode(1);
            studentPresenter.setListener(this);
        }
        studentPresenter.setUserInfo(SpHelper.getInstance().getUserInfo());
        studentPresenter.login();
    }

    /**
     * op becomes the presenter flag that getResult reads to decide whether to open the
     * confirmation dialog.
     */
    private void doBind(boolean op, String account, String psd) {
        bindPresenter.setLoginName(account);
        bindPresenter.setPassword(psd);
        bindPresenter.setFlag(op);
        bindPresenter.check();

    }

    @Override
    public void getResult(CheckStudentCodeResponse studentCodeResponse) {

        // Every non-null response is stored, even a failed one, so a later confirm uses whichever
        // check ran last. On success the info line is filled; name A, school S, grade G and class
        // C give "A S GC", because grade and class are joined without a space. A failed check
        // shows the server message instead.
        if (studentCodeResponse != null) {
            setCheckStudentCode(studentCodeResponse);
            if (studentCodeResponse.sign) {
                studentInfo.setText(studentCodeResponse.studentName + " " + studentCodeResponse.schoolName + " " + studentCodeResponse.gradeName + studentCodeResponse.className);
                if (bindPresenter.isFlag()) {
                    // The dialog is created once and rebound with each new response; show is
                    // skipped if it is already visible.
                    if (studentInfoDialog == null) {
                        studentInfoDialog = new StudentInfoDialog(this);
                    }
                    studentInfoDialog.bindData(studentCodeResponse);
                    studentInfoDialog.setOnItemClickListener(this);

                    if (!studentInfoDialog.isShowing()) {
                        studentInfoDialog.show();
                    }
                }

            } else {
                studentInfo.setText(studentCodeResponse.msg);
            }
        }
    }

    public void setCheckStudentCode(CheckStudentCodeResponse checkStudentCode) {
        this.checkStudentCode = checkStudentCode;


    }

    @OnClick(R.id.next_step)
    public void onViewClicked() {

        // An empty account or password stops here with a toast; otherwise the check runs with the
        // flag set, so a successful result opens the dialog.
        String account = etAccount.getText().toString();
        String psd = etPsd.getText().toString();
        if (TextUtils.isEmpty(account)) {
            RxToast.error(this, "账号不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            RxToast.error(this, "密码不能为空").show();
            return;
        }
        doBind(true, account, psd);


    }

    @Override
    public void hide(int i) {
        // Same check as the button, but empty fields return without a toast and the flag is
        // cleared, so a success only updates the info line.
        String account = etAccount.getText().toString();
        String psd = etPsd.getText().toString();
        if (TextUtils.isEmpty(account)) {

            return;
        }
        if (TextUtils.isEmpty(psd)) {

            return;
        }
        doBind(false, account, psd);

    }
}
