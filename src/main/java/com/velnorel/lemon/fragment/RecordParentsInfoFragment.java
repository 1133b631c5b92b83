/*
 * Collects a guardian's registration details, checks them and sends them through
 * GuardianRegisterPresenter, then stores the returned account and opens the main screen. init
 * reads the check response and the isShow flag from the arguments. When isShow is true, nextStep
 * skips the name, password and gender checks and uses the stored user's credentials. One popup
 * list serves both the gender and relationship pickers, and onItemClick writes each pick into
 * registerIndentifyInfoBean. The presenter reports back through getResult, which saves the domain
 * record, merges the account into the stored list and navigates.
 */
package com.velnorel.lemon.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.AddNewRoleActivity;
import com.velnorel.lemon.activity.MainActivity;
import com.velnorel.lemon.adapter.PopTextAdapter;
import com.velnorel.lemon.bean.CheckStudentCodeResponse;
import com.velnorel.lemon.bean.DomainShortBean;
import com.velnorel.lemon.bean.RegisterIndentifyInfoBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.GuardianRegisterPresenter;
import com.velnorel.lemon.util.DbHelper;
import com.velnorel.lemon.util.PhoneUtils;
import com.velnorel.lemon.util.ScreenUtils;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import jiguang.chat.utils.AppConfig;
import jiguang.chat.utils.ToastUtils;

public class RecordParentsInfoFragment extends FragmentBase implements AdapterView.OnItemClickListener, GuardianRegisterPresenter.RegisterCallback {
    private String TAG = getClass().getSimpleName();
    /**
     * Student check result from the arguments; nextStep copies its phone number and student fields
     * into the registration request.
     */
    private CheckStudentCodeResponse response;
    /**
     * True when registering an extra role for a user who is already stored: the page index and
     * add-role row are hidden, form checks are skipped, and the stored user's name and password
     * are sent.
     */
    private boolean isShow;
    private View mPopView;
    private ListView content;
    private PopupWindow mPopupWindow;
    /**
     * Created on the first showPop call and refilled on later calls; onItemClick reads its items
     * by position.
     */
    private PopTextAdapter personInfoOptionAdapter;//数据适配器
    private GuardianRegisterPresenter parentsRegisterPesenter;
    /**
     * Null until the first popup pick creates it in onItemClick; nextStep submits only when it
     * exists, and swiftToNewRole reads its password.
     */
    private RegisterIndentifyInfoBean  registerIndentifyInfoBean;
    @BindView(R.id.tv_page)
    TextView tvPage;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_psd)
    EditText etPsd;
    @BindView(R.id.et_confirm_psd)
    EditText etConfirmPsd;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_relationship)
    TextView tvRelationship;
    @BindView(R.id.next_step)
    TextView nextStep;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_relationship_with_kid)
    LinearLayout llRelationship;
    @BindView(R.id.page_idex)
    LinearLayout page_idex;
    @BindView(R.id.ll_add_role)
    LinearLayout  ll_add_role;
    @BindView(R.id.ll_choose_gender)
    LinearLayout llChooseGender;

    @Override
    protected void init() {
        llRelationship.setVisibility(View.VISIBLE);
        tvPage.setText("3");
        // response is used on every submit, so the caller must always pass "arguments_one".
        response=getArguments().getParcelable("arguments_one");
        isShow =getArguments().getBoolean("arguments_two");
        page_idex.setVisibility(isShow?View.GONE:View.VISIBLE);
        ll_add_role.setVisibility(isShow?View.GONE:View.VISIBLE);
        tv_title.setText("家长资料填写");
        etName.setHint("请输入家长的姓名");
        etPsd.setHint("请设置家长密码");
        parentsRegisterPesenter = new GuardianRegisterPresenter(getActivity());
        parentsRegisterPesenter.setListener(this);
        initPop();
        // The keyboard's Next action on any of the three fields runs the same checks as the
        // next-step button; returning false keeps the default focus handling.
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    nextStep();
                }
                return false;
            }
        };
        etName.setOnEditorActionListener(listener);
        etPsd.setOnEditorActionListener(listener);
        etConfirmPsd.setOnEditorActionListener(listener);
    }
    private void initPop() {
        mPopView = getActivity().getLayoutInflater().inflate(R.layout.pop_item, null);
        content = (ListView) mPopView.findViewById(R.id.lv_pop);
        // The popup is the screen width less the m40dp dimension; a 1080 px screen with a 120 px
        // dimension gives a 960 px popup.
        float space = getActivity().getResources().getDimension(R.dimen.m40dp);
        ScreenUtils.init(getActivity());
        int width = (int) ( ScreenUtils.getScreenWidth()- space);
        mPopupWindow = new PopupWindow(mPopView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(content);
        mPopupWindow.setBackgroundDrawable(null);
        content.setOnItemClickListener(this);
    }

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_record_identity_info;
    }

    @OnClick(R.id.fl_back)
    public void onFlBackClicked() {
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.ll_choose_gender)
    public void onLlChooseGenderClicked() {
        // Gender and relationship share one popup and one adapter; only the item array and the
        // anchor view differ.
        showPop(llChooseGender, getActivity().getResources().getTextArray(R.array.gender));
    }

    @OnClick(R.id.ll_relationship_with_kid)
    public void onLlRelationshipWithKidClicked() {
        showPop(llRelationship, getActivity().getResources().getTextArray(R.array.relationship_with_kid));
    }

    @OnClick(R.id.next_step)
    public void onNextStepClicked() {
      nextStep();
    }

    private void nextStep() {
        // These checks run only for a new user; when isShow is true, the name and password come
        // from the stored user instead.
        if (!isShow)
        {    if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                ToastUtils.showToast(getActivity(), "请输入您的姓名");
                return;
            }
            if (TextUtils.isEmpty(etPsd.getText().toString().trim())) {
                ToastUtils.showToast(getActivity(), "请输入密码");
                return;
            }
            if (TextUtils.isEmpty(etConfirmPsd.getText().toString().trim())) {
                ToastUtils.showToast(getActivity(), "请确认密码");
                return;
            }
            // The length check uses the trimmed password, but the comparison below uses the raw
            // text, so leading and trailing spaces must match too.
            if (PhoneUtils.isInvalidPasswordLength(etPsd.getText().toString().trim().length())) {
                ToastUtils.showToast(getActivity(), "密码的位数应在6-16位之间");
                return;
            }
            if (!etPsd.getText().toString().equals(etConfirmPsd.getText().toString())) {
                ToastUtils.showToast(getActivity(), "两次输入的密码不一致");
                return;
            }
            // The gender label counts as not yet chosen while it holds more than one character; a
            // one-character pick passes.
            if (tvGender.getText().toString().length() > 1) {
                ToastUtils.showToast(getActivity(), "请选择您的性别");
                return;
            }
        }
        // Checked in both modes: the relationship label passes only with at most two characters.
        if (tvRelationship.getText().toString().length() > 2) {
            ToastUtils.showToast(getActivity(), "请选择您与孩子的关系");
            return;
        }

        // Without a popup pick the request bean is still null, so nothing is submitted and no
        // message is shown.
        if (registerIndentifyInfoBean !=null){
            UserInfoBean bean= SpHelper.getInstance().getUserInfo();
            String phone=null;
            if(bean!=null) {
                phone=  bean.getMobile();
            }
            // The stored user's mobile comes first, then the response's phoneNum, then an empty
            // string; with an empty stored mobile and a non-empty phoneNum, phoneNum becomes
            // loginName.
            registerIndentifyInfoBean.loginName=TextUtils.isEmpty(phone)?
                    (TextUtils.isEmpty(response.phoneNum)?"":response.phoneNum):phone;
            registerIndentifyInfoBean.studentLoginName=response.studentLoginName;
            registerIndentifyInfoBean.studentPassword=response.studentPassword;
            registerIndentifyInfoBean.studentId=response.studentId;
            registerIndentifyInfoBean.schoolName=response.schoolName;
            if (!isShow){
                registerIndentifyInfoBean.password=etPsd.getText().toString();
                registerIndentifyInfoBean.realName=etName.getText().toString();
            }else {
                registerIndentifyInfoBean.password=bean.uncryptedPsd;
                registerIndentifyInfoBean.realName=TextUtils.isEmpty(bean.realName)?bean.getUserName():bean.realName;
            }
            // The info must be set before registerGuardian; the outcome arrives in getResult.
            parentsRegisterPesenter.setRegisterInfo(registerIndentifyInfoBean);
            parentsRegisterPesenter.registerGuardian();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        CharSequence[] items = personInfoOptionAdapter.items;
        if (registerIndentifyInfoBean==null){
            registerIndentifyInfoBean = new RegisterIndentifyInfoBean();
        }
        // The adapter's hasManyItems result picks the target: true fills the relationship label
        // and stores getCode's code, false fills the gender label and stores the raw text.
        if (personInfoOptionAdapter.hasManyItems()) {
            tvRelationship.setText(items[position]);
            registerIndentifyInfoBean.relation=getCode(items[position].toString());
        } else {
            tvGender.setText(items[position]);
            registerIndentifyInfoBean.sex=items[position].toString();
        }
    }

    @Override
    public void getResult(UserInfoBean bean) {
        // A null result is ignored. When sign is false, the server message is shown, or a default
        // failure text if the message is empty.
        if(bean==null)return;
        if (bean.sign) {
            // A database error here is only printed, so the account switch and the navigation
            // still run.
            try {
                saveDomain(bean);
            } catch (DbException e) {
                e.printStackTrace();
            }
            swiftToNewRole(bean);
            // With isShow inside AddNewRoleActivity, the app restarts at MainActivity. Elsewhere
            // it pops back to the RolesManagementFragment entry, and flag 0 keeps that entry on
            // the stack.
            if (isShow) {
                if (getActivity() instanceof AddNewRoleActivity) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    getActivity().finish();
                    getActivity().startActivity(intent);
                } else {
                    getFragmentManager().popBackStack(RolesManagementFragment.class.getName(), 0);
                }
            } else {
                SpHelper.getInstance().setPsd(etPsd.getText().toString());
                Intent intent = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        } else {
            ToastUtils.showToast(getActivity(), TextUtils.isEmpty(bean.msg )? "注册失败":bean.msg);
        }
    }
    /**
     * 转到新角色
     */
    private void swiftToNewRole(UserInfoBean bean) {
        // Accounts live as a list under the "account" key; the new account is merged in and the
        // whole list is written back.
        List<UserInfoBean> accounts = SpHelper.getInstance().getList("account", UserInfoBean.class);
        if (bean.getLoginUserType().equals("Teacher")){
            bean.flag = 2;
        }
        // Only a new user becomes the current account: every stored account is deselected, and the
        // new one is selected and saved as the user info. When isShow is true, the existing
        // selection stays.
        if (!isShow) {
            for (UserInfoBean accBean : accounts) {
                if (accBean.isSelect) {
                    accBean.isSelect = false;
                }
            }
            bean.isSelect = true;
            SpHelper.getInstance().setUserInfo(bean);
        }
        // Keeps the plain password on the account; nextStep reads it back as uncryptedPsd when
        // isShow is true.
        bean.uncryptedPsd=registerIndentifyInfoBean.password;
        boolean isChange = false;
        // Matching is by ucId: the first match is replaced in place, otherwise the bean is
        // appended, so registering the same ucId again replaces the entry rather than adding a
        // second.
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).getUcId().equals(bean.getUcId())) {
                accounts.set(i, bean);
                isChange = true;
                break;
            }
        }
        if (!isChange) {
            accounts.add(bean);
        }
        SpHelper.getInstance().putList("account", accounts);
    }
    /**
     * 保存域名到本地
     * @param bean
     * @throws DbException
     */
    private void saveDomain(UserInfoBean bean)throws DbException{
        // Nothing is saved for an empty user id. Otherwise the id is paired with AppConfig's
        // domain and base URLs, and saveOrUpdate writes the record.
        if(!TextUtils.isEmpty(bean.getUserId())){
            DomainShortBean shortBean=new DomainShortBean(bean.getUserId(),
                    AppConfig.getDomainName(),AppConfig.getBaseUrl(),AppConfig.getAppBaseUrl());
            DbHelper.getDbUtils().saveOrUpdate(shortBean);
        }
    }

    private void showPop(View v, CharSequence[] data) {
        //数据适配器
        if (personInfoOptionAdapter == null) {
            personInfoOptionAdapter = new PopTextAdapter(getActivity(), data);
            content.setAdapter(personInfoOptionAdapter);
        } else {
            personInfoOptionAdapter.setItems(data);
            personInfoOptionAdapter.notifyDataSetChanged();
        }
        // Tapping an anchor while the popup is open only closes it, although its items were
        // already swapped above.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(v);
        }
    }
    private String getCode(String name) {
        // Maps the relationship text to the relation code: "父亲" gives "2", "母亲" gives "1", and any
        // other text gives "3".
        switch (name) {
            case "父亲":
                return "2";
            case "母亲":
                return "1";
            default:
                return "3";
        }
    }
}
