/*
 * Runs the account-and-password login screen. It lets the user pick a region either from a device
 * location or from a three-level picker built from a zone list fetched over HTTP, then checks the
 * typed credentials and logs in through AccountLoginPresenter. The chosen region is written to
 * AppConfig and also kept in the appBaseUrl, baseUrl and domainName fields, which saveDomain later
 * stores against the user id. On success it either shows a sync dialog, opens role selection, or
 * saves the user, binds IM and push, records the account in history and starts the main screen.
 * Location results come from AppSessionManager, which onCreateView attaches and onDestroyView
 * releases.
 */
package com.velnorel.lemon.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.UserInfo;

import com.amap.api.location.AMapLocation;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.velnorel.lemon.R;
import com.velnorel.lemon.common.PasswordValidator;
import com.velnorel.lemon.common.PermissionConstants;
import jiguang.chat.utils.ToastUtils;
import com.velnorel.lemon.activity.LoginByMobileNumActivity;
import com.velnorel.lemon.activity.MainActivity;
import com.velnorel.lemon.activity.PersonalLoginActivity;
import com.velnorel.lemon.activity.RegisterActivity;
import com.velnorel.lemon.activity.ResetPasswordActivity;
import com.velnorel.lemon.activity.SelectRoleActivity;
import com.velnorel.lemon.bean.AreaBean;
import com.velnorel.lemon.bean.CityBean;
import com.velnorel.lemon.bean.ContactOldBean;
import com.velnorel.lemon.bean.DomainBean;
import com.velnorel.lemon.bean.DomainShortBean;
import com.velnorel.lemon.bean.ProvinceBean;
import com.velnorel.lemon.bean.ResultByAccountAndPsdLogin;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.executor.AppSessionManager;
import com.velnorel.lemon.presenter.AccountLoginPresenter;
import com.velnorel.lemon.push.JPushRegistrar;
import com.velnorel.lemon.util.DbHelper;
import com.velnorel.lemon.util.ImAccountHelper;
import com.velnorel.lemon.util.KeyboardUtil;
import com.velnorel.lemon.util.PermissionChecker;
import com.velnorel.lemon.util.PermissionUtils;
import com.velnorel.lemon.util.ScreenUtils;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.InputMobileDialog;
import com.galtalin.baselib.http.HttpRequest;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jiguang.chat.entity.NotifyRefreshEevent;
import jiguang.chat.utils.AppConfig;
import jiguang.chat.utils.AvatarUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录界面
 */
public class LoginFragment extends BaseFragmentNotV42 implements View.OnClickListener,
        AppSessionManager.SmsCodeListener, InputMobileDialog.ConfirmClicked {

    @ViewInject(R.id.forget_password)
    private TextView forgetPassword;
    @ViewInject(R.id.login_phone_number)
    private EditText phoneNumEdt;
    @ViewInject(R.id.login_password)
    private EditText passwordEdt;
    @ViewInject(R.id.select_account_lay)
    private View selectAccountLay;
    @ViewInject(R.id.fl_loading)
    private View flLoading;

    @ViewInject(R.id.hide_or_show_psd)
    private ImageView hideOrShowPsd;
    @ViewInject(R.id.ll_input)
    private LinearLayout llInputPsd;
    @ViewInject(R.id.login_btn_id)
    private TextView loginBtn;
    @ViewInject(R.id.txt_login_domain)
    private TextView loginDomain;
    @ViewInject(R.id.login_register)
    private TextView loginRegister;
    @ViewInject(R.id.fl_register)
    private FrameLayout flRegister;

    /**
     * Created on the first login() call and reused afterwards, so its callback is bound once and
     * stays tied to the activity that was current at that first call.
     */
    private AccountLoginPresenter loginPresenter;
    /**
     * Points at the live instance from onCreateView until onDestroyView clears it, so other code
     * can reach the view that is on screen.
     */
    public static LoginFragment loginFragment;
    /**
     * The six lists run in parallel and are filled together by processData. Index i of
     * provinceNames names provinceBeans[i], and cityNames[i][j] and areaNames[i][j][k] line up
     * with cityBeans and areaBeans the same way. showPicker relies on this to turn picked indices
     * back into beans.
     */
    private ArrayList<ProvinceBean> provinceBeans = new ArrayList<>();
    private ArrayList<ArrayList<CityBean>> cityBeans = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<AreaBean>>> areaBeans = new ArrayList<>();
    private ArrayList<String> provinceNames = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();
    /**
     * Read from the arguments in onCreateView. The value 1 hides the register entry.
     */
    private int fromType;
    /**
     * Holds the current region choice. It is filled from AppConfig, the picker, a location match
     * or a history account, and saveDomain stores it for the logged-in user.
     */
    private String appBaseUrl = null;
    private String baseUrl = null;
    private String domainName = null;

    /**
     * 权限检测器
     */
    private PermissionChecker mPermissionsChecker;
    private DbUtils dbUtils;

    private String TAG = getClass().getSimpleName();

    private List<HttpRequest.JsonResponseCallback> listeners = new ArrayList<>();

    /**
     * Login history read from the SpHelper "account" list. It feeds the account popup and
     * selectUserInfo and is reloaded only by freshSelectAccountTitle; saveAccount works on its own
     * fresh copy.
     */
    private List<UserInfoBean> userInfoBeans;

    /**
     * The picker most recently built by showPicker. processData checks it so that a second tap on
     * the region label closes an open picker.
     */
    private OptionsPickerView optionsPickerView;
    @ViewInject(R.id.login_account_layout)
    private LinearLayout loginAccountLayout;
    /**
     * Last successful location fix, stored by onLocationChanged and read by processData when it
     * matches a region automatically.
     */
    private AMapLocation aMapLocation;

    /**
     * 缺少权限时, 请求权限
     */
    private void checkPermissions() {

        // A stored region skips both the permission request and location, so a saved choice is not
        // replaced by a fresh location.
        if (!TextUtils.isEmpty(AppConfig.getDomainName())) {
            return;
        }

        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionChecker(getActivity());
        }

        // 缺少权限时, 请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(PermissionConstants.PERMISSIONS)) {
                // Request code 10 is matched in onRequestPermissionsResult, which starts location
                // once the permissions are granted.
                requestPermissions(PermissionConstants.PERMISSIONS, 10);
            } else {
                AppSessionManager.getInstance().startLocation();
            }
        }
    }


    /**
     * Empties all six parallel lists together, so a new zone response replaces the old one instead
     * of adding to it and breaking the index alignment.
     */
    private void clearDomainData() {
        provinceBeans.clear();
        cityBeans.clear();
        areaBeans.clear();

        provinceNames.clear();
        cityNames.clear();
        areaNames.clear();
    }


    /**
     * The fragment should be built here, because onCreateView reads fromType from the argument
     * bundle without checking it for null.
     */
    public static LoginFragment newInstance(int fromType) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt("fromType", fromType);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Drops the UserInfoBean and ContactOldBean tables from the shared database after a successful
     * sign-in. Database errors are only printed, so login goes on either way.
     */
    private void deleteInfo() {
        if (getActivity() == null) {
            return;
        }

        DbUtils dbUtils = DbHelper.getDbUtils();
        try {
            dbUtils.dropTable(UserInfoBean.class);
            dbUtils.dropTable(ContactOldBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void lazyLoad() {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before anything below touches them. The event receiver
        // registration lets onEventMainThread receive LoginStateChangeEvent.
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        ViewUtils.inject(LoginFragment.this, rootView);
        JMessageClient.registerEventReceiver(this);
        loginFragment = this;
        dbUtils = DbHelper.getDbUtils();

        Bundle bundle = getArguments();
        fromType = bundle.getInt("fromType");

        // The session manager is attached and this fragment is added as its listener before
        // checkPermissions runs, so a location started there can report back to onLocationChanged.
        AppSessionManager sessionManager = AppSessionManager.getInstance();
        sessionManager.attach(getActivity());
        sessionManager.addListener(this);

        checkPermissions();

        // INVISIBLE hides the register frame but keeps its space in the layout.
        if (fromType == 1) {
            flRegister.setVisibility(View.INVISIBLE);
        } else {
            flRegister.setVisibility(View.VISIBLE);
        }

        // Wires the click listeners, loads the account history and shows the stored region name.
        initView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Undoes the receiver registration made in onCreateView and releases the session manager
        // attached there, and clears the static reference so it no longer points at a dead view.
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroyView();
        loginFragment = null;
        /**
         * 收起键盘
         */
        KeyboardUtil.hideKeyboard(getActivity(), passwordEdt);
        AppSessionManager.getInstance().release();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment is shown again, the label is refreshed from AppConfig, because the
        // region may have changed while it was hidden. An empty stored name leaves the label
        // alone.
        if (!hidden) {
            if (!TextUtils.isEmpty(AppConfig.getDomainName())) {
                displayDomainName(AppConfig.getDomainName());
            }
        }
    }


    public AMapLocation getAMapLocation() {
        return aMapLocation;
    }


    public void setAMapLocation(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }


    private void showToast(String text) {
        ToastUtils.show(getActivity(), text);
    }

    /**
     * On an IM login state change, stores the user name and an avatar path in AppConfig, then logs
     * out of IM. The path is the local avatar file if it exists, otherwise a default path built
     * from the user name.
     */
    public void onEventMainThread(LoginStateChangeEvent event) {
        event.getReason();
        UserInfo myInfo = event.getMyInfo();
        if (null != myInfo) {
            File portraitFile = myInfo.getAvatarFile();

            String path = "";
            if (portraitFile != null && portraitFile.exists()) {
                path = portraitFile.getAbsolutePath();
            } else {
                path = AvatarUtils.getDefaultAvatarPath(myInfo.getUserName());
            }

            AppConfig.setUserName(myInfo.getUserName());
            AppConfig.setAvatarPath(path);
            JMessageClient.logout();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hide_or_show_psd:
                // An empty password field ignores the toggle.
                if (TextUtils.isEmpty(passwordEdt.getText().toString())) {
                    return;
                }
                // Switches between hidden and visible password text. If the field is currently
                // TEXT plus PASSWORD it becomes TEXT plus VISIBLE_PASSWORD; any other type becomes
                // hidden. The icon is picked from the old type: a field that was visible is now
                // hidden and gets hide_psd.
                int inputType = passwordEdt.getInputType();
                passwordEdt.setInputType(inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) ?
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                        (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                hideOrShowPsd.setBackgroundResource(inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) ?
                        R.drawable.hide_psd : R.drawable.show_psd);
                break;
            case R.id.header_left_btn:
                finishActivity();
                break;
            case R.id.txt_login_domain://选择登录域名
                getUserDomain(true);
                break;
            case R.id.select_account_lay://选择账号
                initPop();
                break;
            // Checks run in this order: a region label must be present, the host's isFastClick
            // must return true, the account must be non-empty, and the password must be non-empty
            // and pass PasswordValidator. Both inputs are trimmed first. The cast needs the host
            // to be PersonalLoginActivity.
            case R.id.login_btn_id:
                if (TextUtils.isEmpty(loginDomain.getText().toString())) {
                    showToast("请选择您所在的地区");
                    return;
                }
                String userName = phoneNumEdt.getText().toString().trim();
                String password = passwordEdt.getText().toString().trim();
                if (!((PersonalLoginActivity) getActivity()).isFastClick()) {
                    return;
                }
                if (TextUtils.isEmpty(userName)) {
                    showToast("请输入账号");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("密码不能为空");
                } else if (!PasswordValidator.isValidPassword(password)) {
                    showToast("密码应包含6-16位数字和字母");
                } else {
                    login(userName, password);
                }
                break;
            case R.id.forget_password:
                startActivity(new Intent(getActivity(), ResetPasswordActivity.class));
                break;
            // Registration also needs a region on the label before RegisterActivity opens.
            case R.id.login_register:
                if (TextUtils.isEmpty(loginDomain.getText().toString())) {
                    ToastUtils.show(getActivity(), "请选择您所在的地区");
                    return;
                }
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * 初始化历史登录账号数据
     */
    public void freshSelectAccountTitle() {
        userInfoBeans = SpHelper.getInstance().getList("account", UserInfoBean.class);
    }

    public void showLoading() {
        flLoading.setVisibility(View.VISIBLE);
    }


    public void dismissloading() {
        flLoading.setVisibility(View.GONE);
    }

    @Override
    public void onLocationChanged(com.amap.api.location.AMapLocation aMapLocation) {
        // On success, fetches the zone list with isClick false so processData matches the location
        // to a region instead of opening the picker. On failure it shows the error and puts the
        // select prompt on the label.
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            getUserDomain(false);
            setAMapLocation(aMapLocation);
        } else {
            com.vondear.rxtool.view.RxToast.error(getActivity(), "定位当前失败：" + aMapLocation.getErrorInfo()).show();
            loginDomain.setText(R.string.to_select_domain);
        }
    }

    @Override
    public void onConfirmClicked(String mobileNum) {
        // Called by InputMobileDialog. Opens mobile-number login with a true flag and the entered
        // number as extras.
        Intent intent = new Intent(getActivity(), LoginByMobileNumActivity.class);
        intent.putExtra("arguments_one", true);
        intent.putExtra("arguments_two", mobileNum);
        getActivity().startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 权限授予后继续
        if (requestCode == 10 && PermissionUtils.isGranted(grantResults)) {
            AppSessionManager.getInstance().startLocation();
        }
    }


    private void login(String userName, String password) {
        Activity activity = getActivity();
        if (activity != null) {
            // The callback hides the loading view for both success and failure. Success hands the
            // result to processLoginResult first.
            if (loginPresenter == null) {
                loginPresenter = new AccountLoginPresenter(activity);
                loginPresenter.setListener(new AccountLoginPresenter.LoginCallback() {
                    @Override
                    public void onLoginSuccess(ResultByAccountAndPsdLogin result) {
                        processLoginResult(result);

                        dismissloading();
                    }

                    @Override
                    public void onLoginFailed() {
                        dismissloading();
                    }
                });
            }

            // The credentials are set again on every call because the presenter is reused across
            // attempts.
            showLoading();
            loginPresenter.setPassword(password);
            loginPresenter.setUserName(userName);
            loginPresenter.login();
        }
    }


    private void processLoginResult(ResultByAccountAndPsdLogin resultByAccountAndPsdLogin) {

        // A null result shows a generic server error toast. A result whose sign is false shows the
        // server's msg. Only a true sign clears local tables, resets the login-head flag and goes
        // on to loginSuccess.
        if (resultByAccountAndPsdLogin != null) {
            if (resultByAccountAndPsdLogin.sign) {
                deleteInfo();
                SpHelper.getInstance().setLoginHead(false);
                loginSuccess(resultByAccountAndPsdLogin);
            } else {
                ToastUtils.show(getActivity(), resultByAccountAndPsdLogin.msg);
            }


        } else {

            ToastUtils.show(getActivity(), "服务器出小差了");
        }
    }

    /**
     * 保存用户区域信息
     */
    private void saveUserRegion(String appBaseUrl, String baseUrl, String domainName) {
        // Writes the three region values to AppConfig. The picker path and the location path both
        // pass through here.
        AppConfig.setAppBaseUrl(appBaseUrl);
        AppConfig.setBaseUrl(baseUrl);
        AppConfig.setDomainName(domainName);
    }

    /**
     * 保存账号信息
     *
     * @param userInfo
     */
    private void saveAccount(UserInfoBean userInfo) {

        // History entries are keyed by ucId. A matching entry is replaced in place, otherwise the
        // account is appended. For example, with [A(uc1), B(uc2)], saving uc2 gives [A, new B],
        // and saving uc3 gives [A, B, C]. equals is called on the new account's ucId, so that
        // value must be non-null.
        userInfo.uncryptedPsd = passwordEdt.getText().toString();
        List<UserInfoBean> userInfoBeans = SpHelper.getInstance().getList("account", UserInfoBean.class);
        if (userInfoBeans != null && userInfoBeans.size() != 0) {
            boolean isExist = false;
            for (int i = 0; i < userInfoBeans.size(); i++) {
                UserInfoBean userInfoBeanLast = userInfoBeans.get(i);
                if (userInfo.getUcId().equals(userInfoBeanLast.getUcId())) {
                    userInfoBeans.set(i, userInfo);
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                userInfoBeans.add(userInfo);
            }
        } else {
            // An empty stored history gets this account as its only entry.
            userInfoBeans.add(userInfo);

        }
        SpHelper.getInstance().putList("account", userInfoBeans);
    }

    /**
     * 选择账号数据类型
     *
     * @param pos
     */
    private void selectUserInfo(int pos) {
        // Ignores a position outside the history list.
        if (userInfoBeans != null && userInfoBeans.size() > 0 && pos < userInfoBeans.size()) {
            UserInfoBean userInfoBean = userInfoBeans.get(pos);
            if (userInfoBean != null) {
                String loginName = userInfoBean.getLoginName();
                phoneNumEdt.setText(loginName);
                if (!TextUtils.isEmpty(loginName)) {
                    // Places the cursor after the filled login name.
                    phoneNumEdt.setSelection(phoneNumEdt.length());
                    phoneNumEdt.requestFocus();
                }
                // If a region was stored for this user id by saveDomain at an earlier login,
                // picking the account restores that region into the fields, AppConfig and the
                // label as well.
                if (!TextUtils.isEmpty(userInfoBean.getUserId())) {
                    DomainShortBean domainShortBean = DomainShortBean.getDomainShortBeanByUserId(userInfoBean.getUserId());
                    if (domainShortBean != null) {
                        appBaseUrl = domainShortBean.getAppBaseUrl();
                        baseUrl = domainShortBean.getBaseUrl();
                        domainName = domainShortBean.getDomainName();

                        AppConfig.setDomainName(domainShortBean.getDomainName());
                        AppConfig.setBaseUrl(domainShortBean.getBaseUrl());
                        AppConfig.setAppBaseUrl(domainShortBean.getAppBaseUrl());

                        loginDomain.setText(domainName);
                    }
                }
            }
        }
    }

    /**
     * 弹出历史账号选择框
     */
    private void initPop() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // With no history, prompts for an account and focuses the account field instead of opening
        // an empty popup.
        if (userInfoBeans == null || userInfoBeans.size() == 0) {
            showToast("请输入账号");
            phoneNumEdt.requestFocus();
            return;
        }
        /**
         * 收起键盘
         */
        KeyboardUtil.hideKeyboard(activity, phoneNumEdt);
        KeyboardUtil.hideKeyboard(activity, passwordEdt);
        // The popup is as wide as the account row and drops 3 dp below it.
        int width = loginAccountLayout.getWidth();
        View pop = LayoutInflater.from(getActivity())
                .inflate(R.layout.userinfo_pop_layout, null);
        ListView list = (ListView) pop.findViewById(R.id.userinfo_pop_list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return userInfoBeans == null ? 0 : userInfoBeans.size();
            }

            @Override
            public Object getItem(int position) {
                return userInfoBeans == null ? null : userInfoBeans.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView;
                // Reuses a recycled row when the list provides one. The left padding is in dp, the
                // other sides are raw pixels.
                if (convertView == null) {
                    textView = new TextView(getActivity());

                    textView.setTextColor(getResources().getColor(R.color.text_black));
                    textView.setTextSize(16);
                    textView.setGravity(Gravity.LEFT);
                    textView.setPadding(ScreenUtils.dp2px(30), 15, 15, 10);
                    textView.setSingleLine(true);
                } else {
                    textView = (TextView) convertView;
                }
                if (userInfoBeans == null || userInfoBeans.size() <= 0) {
                    return textView;
                }
                if (position < userInfoBeans.size()) {
                    UserInfoBean userInfoBean = userInfoBeans.get(position);
                    if (userInfoBean != null) {
                        textView.setText(userInfoBean.getLoginName());
                    }
                }
                return textView;
            }
        });
        ScreenUtils.init(activity);
        int yOff = ScreenUtils.dp2px(3);
        final PopupWindow popupWindow = new PopupWindow(
                pop, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true); // 点击空白处时，隐藏掉pop窗口
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(loginAccountLayout, 0, yOff);
        // Dismisses the popup before filling the fields from the picked account.
        list.setOnItemClickListener((parent, view, position, id) -> {
            popupWindow.dismiss();
            selectUserInfo(position);
        });
    }

    private void initView() {

        // Starts with an empty account field, loads the history, then shows the stored region
        // through fetchDomainBean.
        phoneNumEdt.setText("");
        freshSelectAccountTitle();
        loginRegister.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        loginDomain.setOnClickListener(this);
        selectAccountLay.setOnClickListener(this);
        hideOrShowPsd.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);

        fetchDomainBean();

    }


    /**
     * Requests the zone list from AppConfig's URL. The callback parses it into a DomainBean and
     * passes it to processData along with isClick, which picks between opening the picker and
     * matching the location.
     */
    private void getUserDomain(boolean isClick) {
        if (getActivity() == null) {
            return;
        }
        String url = AppConfig.getZoneListUrl();
        HttpRequest.JsonResponseCallback<DomainBean> callback = new HttpRequest.JsonResponseCallback<DomainBean>(getActivity(), DomainBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                super.onSuccess(info);
                DomainBean domainBean = getBean();
                processData(domainBean, isClick);
            }
        };
        HttpRequest.get(url, callback);
    }

    /**
     * 解析域名列表
     */
    private void processData(DomainBean domainBean, boolean isClick) {
        // A null bean returns before clearing, so the previous lists stay in place.
        if (domainBean == null) {
            return;
        }
        clearDomainData();

        // Lists are filled only when the result flag is true and the list is non-empty. Otherwise
        // they stay empty after the clear, and the picker is still built from them. Null
        // provinces, cities and areas are skipped so that names and beans keep the same indices.
        if (domainBean != null && domainBean.isResult() && domainBean.getList() != null && domainBean.getList().size() > 0) {
            for (ProvinceBean provinceBean : domainBean.getList()) {
                if (provinceBean != null) {
                    provinceBeans.add(provinceBean);
                    provinceNames.add(provinceBean.getName());

                    ArrayList<CityBean> cityBeanList = new ArrayList<>();
                    ArrayList<String> cityList = new ArrayList<>();
                    ArrayList<ArrayList<AreaBean>> areas = new ArrayList<>();
                    ArrayList<ArrayList<String>> areaNs = new ArrayList<>();

                    if (provinceBean.getSecondLevel() != null && provinceBean.getSecondLevel().size() > 0) {
                        for (CityBean cityBean : provinceBean.getSecondLevel()) {
                            if (cityBean != null) {

                                cityBeanList.add(cityBean);
                                cityList.add(cityBean.getName());

                                ArrayList<AreaBean> areaBeanList = new ArrayList<>();
                                ArrayList<String> areaNameList = new ArrayList<>();
                                if (cityBean.getThirdLevel() != null && cityBean.getThirdLevel().size() > 0) {
                                    for (AreaBean areaBean : cityBean.getThirdLevel()) {
                                        if (areaBean != null) {
                                            areaBeanList.add(areaBean);
                                            areaNameList.add(areaBean.getName());
                                        }
                                    }
                                } else {
                                    // A city with no areas gets one empty AreaBean, so every city
                                    // has at least one area index for the third picker column.
                                    AreaBean areaBean = new AreaBean();
                                    areaBeanList.add(areaBean);
                                    areaNameList.add(areaBean.getName());
                                }

                                areas.add(areaBeanList);
                                areaNs.add(areaNameList);

                            }
                        }
                    } else {
                        // A province with no cities gets one empty CityBean holding one empty
                        // AreaBean. For example, a province with city C1 (areas A, B) and city C2
                        // (no areas) yields cityNames [C1, C2] and areaNames [[A, B], [placeholder
                        // name]], so get(i).get(j).get(k) in showPicker always resolves.
                        CityBean cityBean = new CityBean();
                        cityBeanList.add(cityBean);
                        cityList.add(cityBean.getName());

                        AreaBean areaBean = new AreaBean();
                        ArrayList<AreaBean> areaBeanList = new ArrayList<>();
                        ArrayList<String> areaNameList = new ArrayList<>();
                        areaBeanList.add(areaBean);
                        areaNameList.add(areaBean.getName());


                        areas.add(areaBeanList);
                        areaNs.add(areaNameList);
                    }

                    cityBeans.add(cityBeanList);
                    cityNames.add(cityList);

                    areaBeans.add(areas);
                    areaNames.add(areaNs);
                }


            }
        }

        /**
         * 点击时弹出选择器，否则根据定位信息匹配区域
         */
        if (isClick) {
            // A tap on the region label while the picker is showing closes it; otherwise a new
            // picker is built. The location path matches the province list against the stored
            // fix's province, city and district.
            if (optionsPickerView != null && optionsPickerView.isShowing()) {
                optionsPickerView.dismiss();
            } else {
                showPicker();
            }
        } else {
            AMapLocation location = getAMapLocation();
            String[] locationInfo = DomainBean.getLocationInfo(provinceBeans, location.getProvince(), location.getCity(), location.getDistrict());
            setLocationInfo(locationInfo);
        }
    }


    public void setLocationInfo(String[] locationInfo) {
        // Judging by the saveUserRegion parameter order, entry 0 is the app base URL, entry 1 the
        // base URL and entry 2 the region name. A label that already shows something other than
        // the select_adress prompt is kept, so a location match never replaces a stored or
        // hand-picked region.
        if (locationInfo != null) {
            String domain = loginDomain.getText().toString();
            if (!TextUtils.isEmpty(domain) &&
                    !TextUtils.equals(domain, getString(R.string.select_adress))) {
                return;
            }
            saveUserRegion(locationInfo[0], locationInfo[1], locationInfo[2]);
            loginDomain.setText(locationInfo[2]);
            domainName = locationInfo[2];
        }
    }


    private void showPicker() {
        // A new picker is built each time. The three picked indices are turned back into beans
        // through the parallel lists and handed to fetchDomainName.
        optionsPickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(getActivity(), (options1, options2, options3, v) -> {
            fetchDomainName(provinceBeans.get(options1), cityBeans.get(options1).get(options2),
                    areaBeans.get(options1).get(options2).get(options3));
        }).setSubCalSize(18).setTitleSize(20).build();
        optionsPickerView.setPicker(provinceNames, cityNames, areaNames);
        optionsPickerView.show();
    }


    private void fetchDomainBean() {
        // Loads the region stored in AppConfig into the fields, and shows its name only when it is
        // non-empty.
        baseUrl = AppConfig.getBaseUrl();
        appBaseUrl = AppConfig.getAppBaseUrl();
        domainName = AppConfig.getDomainName();
        displayDomainName(domainName);
    }


    private void fetchDomainName(ProvinceBean province, CityBean city, AreaBean area) {
        // Joins the names of the non-empty levels, and each named level overrides the URLs, so the
        // deepest named level wins. For example, province P (URLs p), city C (URLs c) and an area
        // with an empty name give the region name "PC" with the URLs of c. If no level has a name,
        // the URLs keep their earlier values and the name is empty.
        StringBuilder stringBuilder = new StringBuilder();
        if (province != null && !TextUtils.isEmpty(province.getName())) {
            stringBuilder.append(province.getName());

            appBaseUrl = province.getUcweb();
            baseUrl = province.getBaseurl();

        }

        if (city != null && !TextUtils.isEmpty(city.getName())) {
            stringBuilder.append(city.getName());

            appBaseUrl = city.getUcweb();
            baseUrl = city.getBaseurl();
        }

        if (area != null && !TextUtils.isEmpty(area.getName())) {
            stringBuilder.append(area.getName());

            appBaseUrl = area.getUcweb();
            baseUrl = area.getBaseurl();
        }


        domainName = stringBuilder.toString();
        saveUserRegion(appBaseUrl, baseUrl, domainName);
        displayDomainName(domainName);
    }


    private void displayDomainName(String domainName) {

        // An empty name leaves the label's current text in place.
        if (!TextUtils.isEmpty(domainName)) {
            loginDomain.setText(domainName);
        }

    }


    /**
     * 存储域名信息
     */
    private void saveDomain(UserInfoBean userInfoBean) throws DbException {
        Log.e(TAG, "saveDomain: " + domainName + userInfoBean.getUserId());
        // Stores the current region fields under the user id with saveOrUpdate, so a later login
        // as the same user replaces the row. selectUserInfo reads this row back when the account
        // is picked from history.
        if (!TextUtils.isEmpty(userInfoBean.getUserId())) {
            DomainShortBean domainShortBean = new DomainShortBean(userInfoBean.getUserId(), domainName, baseUrl, appBaseUrl);
            dbUtils.saveOrUpdate(domainShortBean);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    private void enterHome() {
        // Finishing the host after starting MainActivity keeps Back from returning to the login
        // screen.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }


    /**
     * 保存登录信息并进入主页
     *
     * @param userInfoBean
     */
    private void loginIntoMainActivity(UserInfoBean userInfoBean) {
        //未加密的原密码
        userInfoBean.uncryptedPsd = passwordEdt.getText().toString();
        // Steps run in this order: store the user in SpHelper, store the region for the user id (a
        // database error is only printed), log into IM, register the push device, then
        // getUserParamter saves the account and leaves.
        SpHelper.getInstance().setUserInfo(userInfoBean);

        try {
            saveDomain(userInfoBean);
        } catch (DbException e) {
            e.printStackTrace();
        }

        //登录IM 账号
        ImAccountHelper.ImListener imListener = new ImAccountHelper.ImListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {

            }
        };
        ImAccountHelper.login(userInfoBean.getImUserId(), userInfoBean.getUserName(), imListener);

        //绑定极光设备信息
        JPushRegistrar.registerDevice(getActivity(), userInfoBean.getUserId());

        getUserParamter(userInfoBean);
    }

    /**
     * 登录成功处理
     */
    private void loginSuccess(ResultByAccountAndPsdLogin info) {
        // Code "2" only shows the sync dialog and goes no further. For any other code, an empty
        // data list returns without feedback.
        if (info.code.equals("2")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                    AlertDialog.THEME_HOLO_LIGHT);
            AlertDialog dialog = builder.setMessage(getActivity().getResources().getString(R.string.sync_tip)).setPositiveButton("确定", null).show();
        } else {
            if (info.data == null || info.data.isEmpty()) {
                return;
            }
            UserInfoBean userInfoBean = info.data.get(0);

            // A Student in the first entry goes straight in, even when several entries came back.
            if (TextUtils.equals(userInfoBean.getLoginUserType(), "Student")) {
                loginIntoMainActivity(userInfoBean);
                return;
            }

            // Several entries for a non-student each get the entered password and are passed as a
            // Serializable list to SelectRoleActivity; this screen stays open. A single entry logs
            // in directly. info.code must be non-null for the equals call above.
            if (info.data != null && info.data.size() > 1) {
                List<UserInfoBean> list = info.data;
                if (list == null) {
                    return;
                }
                for (UserInfoBean userInfoBeanChild : list) {
                    userInfoBeanChild.uncryptedPsd = passwordEdt.getText().toString();
                }

                Intent intent = new Intent(getActivity(), SelectRoleActivity.class);
                intent.putExtra("arguments_one", (Serializable) info.data);
                getActivity().startActivity(intent);
            } else {
                loginIntoMainActivity(userInfoBean);
            }
        }
    }


    /**
     * 保存账号并进入主页
     */
    private void getUserParamter(UserInfoBean info) {

        // Saves the account to history, then posts a sticky refresh event so subscribers that
        // register later still receive it. Both fromType branches end in enterHome, which checks
        // the activity itself.
        saveAccount(info);
        EventBus.getDefault().postSticky(new NotifyRefreshEevent(true));
        if (fromType == 1) {
            if (getActivity() != null) {
                enterHome();
            }
        } else {
            enterHome();
        }

    }


}
