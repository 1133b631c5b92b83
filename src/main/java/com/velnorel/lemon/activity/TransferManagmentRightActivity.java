/*
 * Lets a class group's administrator role be handed to another user. The group and class ids
 * arrive as intent extras. The user types the new administrator's phone number or login name.
 * Tapping the info view, or hiding the keyboard with text entered, looks that user up through
 * CheckUserInfoPresenter and shows their name and school. Only the tap also opens
 * NewAdministratorInfoDialog. Confirming the dialog sends the transfer through
 * TransferMasterPresenter, and a successful reply returns to CirclesOfFriendsActivity.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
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
import com.velnorel.lemon.bean.AdministratorInfoBean;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.presenter.CheckUserInfoPresenter;
import com.velnorel.lemon.presenter.TransferMasterPresenter;
import com.velnorel.lemon.widget.NewAdministratorInfoDialog;
import com.galtalin.baselib.AppManager;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.view.RxToast;

/**
 * 转让管理员
 */
public class TransferManagmentRightActivity extends BaseActivity
        implements BaseActivity.OnKeyBoardChangeListener,
        TransferMasterPresenter.TransferMasterCallback, CheckUserInfoPresenter.CheckUserInfoCallback,
        NewAdministratorInfoDialog.OnItemClickListener {
    @BindView(R.id.header_view)
    HeaderView headerView;
    @BindView(R.id.et_current_administrator)
    EditText etCurrentAdministrator;
    @BindView(R.id.new_adminstrator_info)
    TextView newAdminstratorInfo;
    Unbinder unbinder;
    /**
     * Read from the "arguments_one" and "arguments_two" extras in onCreate and passed unchanged to
     * both presenters, so they are null when the caller left them out.
     */
    private String classGroupId, classId;
    private NewAdministratorInfoDialog administratorDialog;
    /**
     * Both presenters are created on first use and reused afterwards, so the callback is
     * registered only once per presenter.
     */
    private TransferMasterPresenter transferPresenter;
    private CheckUserInfoPresenter adminSearchPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_management_riht);
        // Views must be bound before initHeader, which uses headerView.
        unbinder = ButterKnife.bind(this);
        initHeader();

        loadArguments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 加载传递过来的参数
     */
    private void loadArguments() {
        Intent intent = getIntent();
        classGroupId = intent.getStringExtra("arguments_one");
        classId = intent.getStringExtra("arguments_two");
    }

    /**
     * Each call resets login name, class id and flag on the shared presenter before check. The
     * flag set here decides whether a successful reply opens the dialog.
     */
    private void searchAdministrator(String loginName, boolean showDialog) {
        if (adminSearchPresenter == null) {
            adminSearchPresenter = new CheckUserInfoPresenter(this);
            adminSearchPresenter.setCallback(this);
        }

        adminSearchPresenter.setLoginName(loginName);
        adminSearchPresenter.setClassId(classId);
        adminSearchPresenter.setFlag(showDialog);
        adminSearchPresenter.check();
    }

    private void initHeader() {
        headerView.setText(R.id.header_title, "转让管理员")
                .setOnClickListener(R.id.header_left_btn, v -> finish());
        // Registers this activity for keyboard changes; hide then runs a silent lookup.
        setOnKeyBoradChange(this);
    }

    @OnClick(R.id.new_adminstrator_info)
    public void onViewClicked() {
        String newAdminName = etCurrentAdministrator.getText().toString();
        if (TextUtils.isEmpty(newAdminName)) {
            RxToast.error(this, "请输入新管理员的手机或登录账号").show();
            return;
        }
        searchAdministrator(newAdminName, true);
    }

    @Override
    public void cancel(View view) {

    }

    /**
     * The transfer sends whatever the input holds at confirm time, which need not be the name last
     * searched.
     */
    @Override
    public void confirm(View view) {
        String newAdminName = etCurrentAdministrator.getText().toString();
        if (transferPresenter == null) {
            transferPresenter = new TransferMasterPresenter(this);
            transferPresenter.setCallback(this);
        }
        transferPresenter.setClassId(classId);
        transferPresenter.setClassGroupId(classGroupId);
        transferPresenter.setLoginName(newAdminName);
        transferPresenter.transfer();
    }

    /**
     * When the keyboard hides with non-empty input, the info text is refreshed without opening the
     * dialog. Empty input skips the lookup entirely.
     */
    @Override
    public void hide(int height) {
        String newAdminName = etCurrentAdministrator.getText().toString();
        if (TextUtils.isEmpty(newAdminName)) {
            return;
        }
        searchAdministrator(newAdminName, false);
    }

    @Override
    public void onResult(BaseResponse response) {
        // A null reply shows a generic failure. A reply with sign true shows success and unwinds
        // the stack to CirclesOfFriendsActivity. Any other reply shows the server's msg.
        if (response == null) {
            RxToast.error(this, "转让失败").show();
            return;
        }
        if (response.sign) {
            //成功
            RxToast.success(this, "转让成功").show();
            AppManager.getInstance().returnTo(CirclesOfFriendsActivity.class, null);
            return;
        }

        RxToast.error(this, response.msg).show();
    }

    /**
     * Overload for the lookup reply; the BaseResponse overload above receives the transfer reply.
     */
    @Override
    public void onResult(AdministratorInfoBean bean) {
        if (bean == null) {
            //获取失败
            newAdminstratorInfo.setText("获取新管理员信息失败");
            return;
        }
        if (!bean.sign) {
            //获取失败使用接口返回信息
            newAdminstratorInfo.setText(bean.msg);
            return;
        }
        if (bean.sign) {
            newAdminstratorInfo.setText(bean.REALNAME + " " + bean.SCHOOLNAME);
            // Only the search started by tapping new_adminstrator_info sets the flag to true and
            // opens the dialog. The search run when the keyboard hides passes false and only
            // refreshes the info text. The presenter hands back the flag of the request this
            // reply answers, so a later search does not overwrite it.
            if (adminSearchPresenter.isFlag()) {
                //成功弹出Dialog
                if (administratorDialog == null) {
                    administratorDialog = new NewAdministratorInfoDialog(this);
                    administratorDialog.setOnItemClickListener(this);
                } else if (administratorDialog.isShowing()) {
                    return;
                }
                administratorDialog.show();
            }
        }
    }
}
