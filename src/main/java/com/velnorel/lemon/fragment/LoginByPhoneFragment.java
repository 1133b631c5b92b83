/*
 * Runs a phone-number and SMS-code login screen plus the choice of the user's service region.
 * Tapping the code button checks the number, starts a 60-second countdown and asks
 * VerifyPhonePresenter to check the mobile. Typing the sixth code character sends the code to
 * NumLoginPresenter, and the result is kept in `response` until the login button decides where to
 * go. The region comes from AppConfig when already saved, otherwise from a location fix matched
 * against a fetched zone list, or from a three-level picker. The picker reads six parallel
 * province/city/area lists that processData rebuilds on each fetch, and the chosen values are
 * written back into AppConfig.
 */
package com.velnorel.lemon.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.velnorel.lemon.R;
import com.velnorel.lemon.handler.CountDownHandler;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.activity.PersonalLoginActivity;
import com.velnorel.lemon.activity.RegisterActivity;
import com.velnorel.lemon.activity.ResetPasswordActivity;
import com.velnorel.lemon.activity.ShowFragmentActivity;
import com.velnorel.lemon.bean.AreaBean;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse;
import com.velnorel.lemon.bean.CityBean;
import com.velnorel.lemon.bean.DomainBean;
import com.velnorel.lemon.bean.DomainShortBean;
import com.velnorel.lemon.bean.ProvinceBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.bean.VertifyPhoneNumResponse;
import com.velnorel.lemon.executor.AppSessionManager;
import com.velnorel.lemon.presenter.NumLoginPresenter;
import com.velnorel.lemon.presenter.VerifyPhonePresenter;
import com.velnorel.lemon.util.KeyboardUtil;
import com.velnorel.lemon.util.PermissionChecker;
import com.velnorel.lemon.util.PermissionUtils;
import com.velnorel.lemon.util.PhoneUtils;
import com.velnorel.lemon.util.ScreenUtils;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.utils.AppConfig;
import jiguang.chat.utils.ToastUtils;

/**
 * Receives countdown ticks, location and SMS callbacks from AppSessionManager, and the results of
 * both presenters, all on this one fragment.
 */
public class LoginByPhoneFragment extends FragmentBase implements CountDownHandler.CountdownListener, AppSessionManager.SmsCodeListener,
        NumLoginPresenter.NumLoginCallback, VerifyPhonePresenter.VerifyPhoneCallback {
    @BindView(R.id.login_phone_number)
    EditText loginPhoneNumber;
    @BindView(R.id.login_account_layout)
    LinearLayout loginAccountLayout;
    @BindView(R.id.login_password)
    EditText loginPassword;
    @BindView(R.id.tv_get_auth_code)
    TextView tvGetAuthCode;
    @BindView(R.id.fl_register)
    FrameLayout flRegister;
    //域名
    @BindView(R.id.txt_login_domain)
    TextView loginDomain;
    /**
     * Drives the code button's label. It is created in init and stopped in onDestroy and whenever
     * the region changes.
     */
    private CountDownHandler countDownHandler;
    private VerifyPhonePresenter getAuthCodePresenter;
    private NumLoginPresenter checkAuthCodePresenter;
    /**
     * Last successful location fix. The non-picker branch of processData reads it when the zone
     * list arrives, so it must be set before that response is handled.
     */
    private AMapLocation AMapLocation;
    private OptionsPickerView optionsPickerView;
    /**
     * Latest code-check result, null until the first check answers. skipToNextPage decides on its
     * code and sign fields.
     */
    private CheckVertifyCodeResponse response;
    private String isRegisterde;
    Unbinder unbinder;
    private String TAG = getClass().getSimpleName();
    private PermissionChecker mPermissionsChecker;
    /**
     * These six lists are parallel: index i of provinceBeans matches provinceNames, and
     * cityBeans.get(i).get(j) matches cityNames.get(i).get(j). The picker's three indices select
     * straight into them, so they must stay aligned.
     */
    private ArrayList<ProvinceBean> provinceBeans = new ArrayList<>();
    private ArrayList<ArrayList<CityBean>> cityBeans = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<AreaBean>>> areaBeans = new ArrayList<>();
    private ArrayList<String> provinceNames = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();
    /**
     * Region values from the last pick or restored account; saveUserRegion copies them into
     * AppConfig.
     */
    private String appBaseUrl = null;
    private String baseUrl = null;
    private String domainName = null;
    private FragmentBase fragmentBase;
    /**
     * Current text of the code field, updated on every keystroke and checked by skipToNextPage.
     */
    private String authCode;
    /**
     * Read from the arguments each time the fragment is shown; the value 1 hides the register
     * entry.
     */
    private int fromType;
    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_login_by_phone;
    }
    @Override
    protected void init() {
        // Both presenters report back to this fragment, and the session manager listener delivers
        // onLocationChanged and the SMS callbacks.
        super.init();
        setUserVisibleHint(true);
        countDownHandler = new CountDownHandler();
        checkAuthCodePresenter = new NumLoginPresenter(getActivity());
        checkAuthCodePresenter.setCallback(this);
        getAuthCodePresenter = new VerifyPhonePresenter(getActivity());
        getAuthCodePresenter.setCallback(this);
        AppSessionManager appSessionManager = AppSessionManager.getInstance();
        appSessionManager.attach(getActivity());//在fragment加载好view后，attach绑定一下。
        appSessionManager.addListener(this);//顺便设置一下回调，之后就是等着接收消息了

        loginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                // Only an exact length of six submits. For example, "12345" does nothing, "123456"
                // sends a check, and deleting back to six characters sends another.
                if (6 == s.toString().length()) {
                    //执行网络请求校验验证码
                    String phoneNum = loginPhoneNumber.getText().toString();
                    if (!PhoneUtils.isPhoneNumber(phoneNum)) {
                        RxToast.error(getActivity(), "请输入正确的手机号码").show();
                        return;
                    }
                    // Code and mobile are set before login so the presenter reads the current
                    // values.
                    checkAuthCodePresenter.setCheckCode(s.toString());
                    checkAuthCodePresenter.setMobile(phoneNum);
                    checkAuthCodePresenter.login();
                }
                // Recorded on every change, so the login button always sees the latest input.
                authCode = s.toString();//验证码
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    //申请权限
    private void checkPermissions() {
        if (!TextUtils.isEmpty(AppConfig.getDomainName())) {
            displayDomainName(AppConfig.getDomainName());
            return;
        }
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionChecker(getActivity());
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(PermissionConstants.PERMISSIONS)) {
                requestPermissions(PermissionConstants.PERMISSIONS, 10);
            } else {
                AppSessionManager.getInstance().startLocation();
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, the region label is refreshed from AppConfig and fromType is
        // re-read. INVISIBLE hides the register frame but keeps its space.
        if (!hidden) {
            if (!TextUtils.isEmpty(AppConfig.getDomainName())) {
                displayDomainName(AppConfig.getDomainName());
            }
            if (getArguments() != null) {
                fromType = getArguments().getInt("fromType");
                flRegister.setVisibility(fromType == 1 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    @Override
    protected void loadData() {
        //申请定位权限
        checkPermissions();
    }

    //手机号选择器
    @OnClick(R.id.select_account_lay)
    public void onSelectAccountClicked() {
        initPop();
    }

    //忘记密码
    @OnClick(R.id.forget_password)
    public void onForgetPasswordClicked() {
        startActivity(new Intent(getActivity(), ResetPasswordActivity.class));
    }

    //登录
    @OnClick(R.id.login_btn_id)
    public void onLoginBtnIdClicked() {
        // Login proceeds only when the host's isFastClick returns true. The cast requires the host
        // to be a PersonalLoginActivity.
        if (!((PersonalLoginActivity) (getActivity())).isFastClick()) return;
        skipToNextPage();
    }

    //所在地区选择器
    @OnClick(R.id.txt_login_domain)
    public void onLoginDominClicked() {
        Log.e(TAG, "onLoginDominClicked: ");
        // Passing true makes processData open the picker instead of matching the location.
        getUserDomain(true);
    }

    //注册
    @OnClick(R.id.login_register)
    public void onLoginRegisterClicked() {
        // Registration is blocked until the region label has text.
        if (TextUtils.isEmpty(loginDomain.getText().toString())) {
            ToastUtils.showToast(getActivity(), "请选择您所在的地区");
        } else {
            startActivity(new Intent(getActivity(), RegisterActivity.class));
        }
    }

    //获取验证码
    @OnClick(R.id.tv_get_auth_code)
    public void onViewClicked() {
        String phoneNum = loginPhoneNumber.getText().toString();
        if (PhoneUtils.isPhoneNumber(phoneNum)) {
            // Posts what 0 with 60 seconds to start the countdown before the request's result is
            // known, so the button locks even if the request later fails.
            countDownHandler.obtainMessage(0, 60L).sendToTarget();
            countDownHandler.setCountdownListener(this);
            getAuthCodePresenter.setMobile(phoneNum);
            getAuthCodePresenter.checkMobile();
        } else {
            RxToast.error(getActivity(), "请输入正确的手机号码").show();
        }
    }
    //手机号选择器
    private void initPop() {
        if (getActivity() == null) return;
        final List<UserInfoBean> accounts = SpHelper.getInstance().getList("account", UserInfoBean.class);
        if (accounts == null || accounts.size() == 0) {
            RxToast.error(getActivity(), "请输入账号").show();
            loginPhoneNumber.requestFocus();
            return;
        }
        //显示键盘
        KeyboardUtil.showSoftInput(getActivity(), loginPhoneNumber);
        //列表和文本框等宽
        int popWidth = loginAccountLayout.getWidth();
        //列表窗口
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        View parentContainer = mLayoutInflater.inflate(R.layout.userinfo_pop_layout, null);
        ListView listView = (ListView) parentContainer.findViewById(R.id.userinfo_pop_list);
        // 设置ListView适配器
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return accounts == null ? 0 : accounts.size();
            }

            @Override
            public Object getItem(int position) {
                return accounts == null ? null : accounts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView itemLayout;
                // A recycled row is reused; otherwise a plain single-line TextView is built.
                if (null == convertView) {
                    itemLayout = new TextView(getActivity());
                    itemLayout.setTextColor(getResources().getColor(R.color.text_black));
                    itemLayout.setTextSize(16);
                    itemLayout.setGravity(Gravity.LEFT);
                    // The left padding is 30dp; the other sides are raw pixels.
                    itemLayout.setPadding(ScreenUtils.dp2px(30), 15, 15, 10);
                    itemLayout.setSingleLine(true);
                } else {
                    itemLayout = (TextView) convertView;
                }
                //获得集合对象
                if (accounts != null && accounts.size() > 0 && position < accounts.size()) {
                    UserInfoBean loginInfo = accounts.get(position);
                    if (loginInfo != null) {
                        itemLayout.setText(loginInfo.getLoginName());
                    }
                }
                return itemLayout;
            }
        };
        listView.setAdapter(baseAdapter);
        ScreenUtils.init(getActivity());
        int margin = ScreenUtils.dp2px(3);
        int pxPopHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        final PopupWindow popWindow = new PopupWindow(parentContainer, popWidth, pxPopHeight, true);
        popWindow.setOutsideTouchable(true);
        // 获得焦点
        popWindow.setFocusable(true);
        // The transparent background lets touches outside close the popup, which older PopupWindow
        // versions only do when a background is set.
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 以某个控件的x和y的偏移量位置开始显示窗口
        popWindow.showAsDropDown(loginAccountLayout, 0, margin);
        // Picking an account fills its number and moves the cursor to the end. It then restores
        // that user's saved region into both the fields and AppConfig.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            //获得集合对象
            popWindow.dismiss();
            if (accounts != null && accounts.size() > 0 && position < accounts.size()) {
                UserInfoBean loginInfo = accounts.get(position);
                if (loginInfo != null) {
                    String mobile = loginInfo.getLoginName();
                    loginPhoneNumber.setText(mobile);
                    if (!TextUtils.isEmpty(mobile)) {
                        loginPhoneNumber.setSelection(loginPhoneNumber.length());
                        loginPhoneNumber.requestFocus();
                    }

                    String userId = loginInfo.getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        // The region lookup is skipped when no saved region exists for the user
                        // id, and the current region then stays.
                        DomainShortBean domainShortBean = DomainShortBean.getDomainShortBeanByUserId(userId);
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
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks so the handler does not touch views after destruction.
        if (countDownHandler != null) {
            countDownHandler.stop();
        }
    }

    @Override
    public void onFailure() {
    }

    /**
     * Called with the remaining seconds. For s = 45 the label reads "获取验证码（45s)" and the button is
     * unclickable. At s = 0 the label is reset and the button can be clicked again.
     */
    @Override
    public void currentSeconds(long s) {
        if (s <= 0) {
            resetConutDownHandler();
        } else {
            tvGetAuthCode.setBackgroundResource(R.drawable.background_light_blue_10);
            String authCode = "获取验证码（" + s + "s)";
            tvGetAuthCode.setText(authCode);
        }
        tvGetAuthCode.setClickable(s <= 0);
    }

    //校验验证码
    private void skipToNextPage() {
        String phoneNum = loginPhoneNumber.getText().toString();
        if (!PhoneUtils.isPhoneNumber(phoneNum)) {
            RxToast.error(getActivity(), "请输入正确的手机号码").show();
            return;
        }
        if (TextUtils.isEmpty(authCode) || authCode.length() < 6) {
            RxToast.error(getActivity(), "请输入完整的验证码").show();
            return;
        }
        if (response != null && "2".equals(response.code)) {
            new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                    .setMessage(getActivity().getResources().getString(R.string.sync_tip))
                    .setPositiveButton("确定", null).show();
            return;
        }

        if (response != null && response.sign) {
            Intent intent = new Intent(getActivity(), ShowFragmentActivity.class);
            intent.putExtra("arguments_one", response);
            intent.putExtra("arguments_two", phoneNum);
            startActivity(intent);
        } else {
            if (getActivity() != null) {
                RxToast.error(getActivity(), "验证失败").show();
            }
        }
    }

    /**
     * Stops the countdown and restores the idle label and background. It leaves clickability to
     * the caller.
     */
    private void resetConutDownHandler() {
        if (countDownHandler != null) {
            countDownHandler.stop();
        }
        tvGetAuthCode.setBackgroundResource(R.drawable.btn_press_blue);
        tvGetAuthCode.setText("获取验证码");
    }

    /**
     * Result of requesting a code. Null gives a generic failure toast and a negative sign shows
     * the server's message. Success is silent because the countdown is already running.
     */
    @Override
    public void getResult(VertifyPhoneNumResponse response) {
        if (response == null) {
            RxToast.error(getActivity(), "获取验证码失败").show();
        } else {
            if (!response.sign) {
                RxToast.error(getActivity(), response.msg).show();
            }
        }
    }

    public void setAMapLocation(AMapLocation AMapLocation) {
        this.AMapLocation = AMapLocation;
    }

    public AMapLocation getAMapLocation() {
        return AMapLocation;
    }

    /**
     * A null result is ignored and keeps any previous result. Otherwise it is stored for the login
     * button and its outcome is toasted.
     */
    @Override
    public void getResult(CheckVertifyCodeResponse response) {
        if (response == null) {
            return;
        }
        this.response = response;
        if (this.response.sign) {
            ToastUtils.showToast(getActivity(), "验证成功");
        } else {
            ToastUtils.showToast(getActivity(), response.msg);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means success. The zone list is then fetched to match the fix, and any
        // other code leaves the label prompting for a manual choice.
        if (aMapLocation.getErrorCode() == 0) { //定位成功
            Log.e(TAG, "onLocationChanged: ");
            getUserDomain(false);
            setAMapLocation(aMapLocation);
        } else {
            RxToast.error(getActivity(), "定位当前失败：" + aMapLocation.getErrorInfo()).show();
            loginDomain.setText(R.string.to_select_domain);
        }
    }
    //获取域名集合
    private void getUserDomain(boolean isSwich) {
        if (getActivity() == null) return;
        HttpRequest.get(AppConfig.getZoneListUrl(),
                new HttpRequest.JsonResponseCallback<DomainBean>(getActivity(), DomainBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        DomainBean domainBean = getData();
                        processData(domainBean, isSwich);
                    }
                });
    }


    /**
     * Rebuilds the parallel lists from the zone tree. A province without cities gets one blank
     * CityBean and a city without areas gets one blank AreaBean, so every province has at least
     * one city and every city at least one area. For example, a province with no cities becomes
     * (province, blank, blank), and picker indices (i, 0, 0) stay valid.
     */
    private void processData(DomainBean domainBean, boolean isSwitch) {
        if (domainBean == null) return;
        //省市县全区排列，不然任一没有，后面的列表数据接不上
        clearDomainData();
        // When the result flag is false or the list is empty, the lists stay empty, but the branch
        // below still runs.
        if (domainBean != null && domainBean.isResult() && domainBean.getList() != null && domainBean.getList().size() > 0) {
            for (ProvinceBean provinceBean : domainBean.getList()) {
                if (provinceBean == null) continue;
                provinceBeans.add(provinceBean);
                provinceNames.add(provinceBean.getName());
                ArrayList<CityBean> cities = new ArrayList<>();
                // These locals shadow the fields of the same name, which is why the field adds
                // below go through this.
                ArrayList<String> cityNames = new ArrayList<>();
                ArrayList<ArrayList<AreaBean>> areas = new ArrayList<>();
                ArrayList<ArrayList<String>> areaNames = new ArrayList<>();
                if (provinceBean.getSecondLevel() != null && provinceBean.getSecondLevel().size() > 0) {
                    for (CityBean cityBean : provinceBean.getSecondLevel()) {
                        if (cityBean == null) continue;
                        cities.add(cityBean);
                        cityNames.add(cityBean.getName());
                        ArrayList<AreaBean> areaBeans = new ArrayList<>();
                        ArrayList<String> areaBeanNames = new ArrayList<>();
                        if (cityBean.getThirdLevel() != null && cityBean.getThirdLevel().size() > 0) {
                            for (AreaBean areaBean : cityBean.getThirdLevel()) {
                                if (areaBean == null) continue;
                                areaBeans.add(areaBean);
                                areaBeanNames.add(areaBean.getName());
                            }
                        } else {
                            AreaBean areaBean = new AreaBean();
                            areaBeans.add(areaBean);
                            areaBeanNames.add(areaBean.getName());
                        }
                        areas.add(areaBeans);
                        areaNames.add(areaBeanNames);
                    }
                } else {
                    CityBean cityBean = new CityBean();
                    cities.add(cityBean);
                    cityNames.add(cityBean.getName());
                    AreaBean areaBean = new AreaBean();
                    ArrayList<AreaBean> areaBeans = new ArrayList<>();
                    ArrayList<String> areaBeanNames = new ArrayList<>();
                    areaBeans.add(areaBean);
                    areaBeanNames.add(areaBean.getName());
                    areas.add(areaBeans);
                    areaNames.add(areaBeanNames);
                }
                cityBeans.add(cities);
                this.cityNames.add(cityNames);
                // Here areaBeans is the field again, because the inner locals of that name are out
                // of scope.
                areaBeans.add(areas);
                this.areaNames.add(areaNames);
            }
        }
        // 是否弹出选择列表
        if (isSwitch) {
            // In picker mode a second tap while the picker is open closes it instead of reopening
            // it.
            if (optionsPickerView != null && optionsPickerView.isShowing()) {
                optionsPickerView.dismiss();
            } else {
                showPicker();
            }
        } else {
            //定位到当前所在地区
            AMapLocation aMapLocation = getAMapLocation();
            // The returned array is used as appBaseUrl, baseUrl and name, in that order, by
            // setLocationInfo.
            String[] domains = DomainBean.getLocationInfo(provinceBeans, aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict());
            setLocationInfo(domains);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 10) {
            // Location starts only when the permissions are granted. A denial leaves the label
            // unchanged.
            if (PermissionUtils.isGranted(grantResults)) {
                AppSessionManager.getInstance().startLocation();
            }
        }
    }

    //接口设置默认定位当前所在地区
    public void setLocationInfo(String[] domains) {
        // The location's region is applied only while the label is empty or still shows the
        // select_adress prompt, so a region the user already has is kept.
        if (domains != null) {
            String currentDomin = loginDomain.getText().toString();
            if (TextUtils.isEmpty(currentDomin) || TextUtils.equals(currentDomin, getString(R.string.select_adress))) {
                saveUserRegion(domains[0], domains[1], domains[2]);
                loginDomain.setText(domains[2]);
                domainName = domains[2];
            }
        }
    }

    private void displayDomainName(String domain) {
        // An empty value leaves the current label.
        if (!TextUtils.isEmpty(domain))
            loginDomain.setText(domain);
    }
    private void clearDomainData() {
        provinceBeans.clear();
        cityBeans.clear();
        areaBeans.clear();
        provinceNames.clear();
        cityNames.clear();
        areaNames.clear();
    }
    /**
     * 选择域名区
     */
    private void fetchDomainName(ProvinceBean provinceBean, CityBean cityBean, AreaBean areaBean) {

        // The name joins each non-empty level. Each later non-empty level overwrites the URLs, so
        // the most specific named level supplies them. For example, province "A" with blank
        // placeholder city and area gives the name "A" and the province's URLs, while "A"/"B"/"C"
        // gives "ABC" and the area's URLs.
        StringBuilder stringBuilder = new StringBuilder();
        if (provinceBean != null && !TextUtils.isEmpty(provinceBean.getName())) {
            stringBuilder.append(provinceBean.getName());
            appBaseUrl = provinceBean.getUcweb();
            baseUrl = provinceBean.getBaseurl();
        }
        if (cityBean != null && !TextUtils.isEmpty(cityBean.getName())) {
            stringBuilder.append(cityBean.getName());
            appBaseUrl = cityBean.getUcweb();
            baseUrl = cityBean.getBaseurl();
        }
        if (areaBean != null && !TextUtils.isEmpty(areaBean.getName())) {
            stringBuilder.append(areaBean.getName());
            appBaseUrl = areaBean.getUcweb();
            baseUrl = areaBean.getBaseurl();
        }
        domainName = stringBuilder.toString();
        // Choosing the already saved region changes nothing.
        if (AppConfig.getDomainName().equals(domainName)) {
            return;
        } else {
            // The countdown is cleared and the button enabled, so a code can be requested at once
            // under the new region.
            resetConutDownHandler();
            tvGetAuthCode.setClickable(true);
            saveUserRegion(appBaseUrl, baseUrl, domainName);
            displayDomainName(domainName);
        }
    }
    /**
     * 保持用户登录的地区
     */
    private void saveUserRegion(String appBaseUrl, String baseUrl, String domainName) {
        AppConfig.setAppBaseUrl(appBaseUrl);
        AppConfig.setBaseUrl(baseUrl);
        AppConfig.setDomainName(domainName);
    }
    //域名选择器
    private void showPicker() {
        // The picker is built once and reused. Its callback maps the three chosen indices back
        // into the bean lists and relies on their alignment with the name lists.
        if (optionsPickerView == null) {
            optionsPickerView = new OptionsPickerBuilder(getActivity(), (options1, options2, options3, v) -> {
                ProvinceBean provinceBean = provinceBeans.get(options1);
                CityBean cityBean = cityBeans.get(options1).get(options2);
                AreaBean areaBean = areaBeans.get(options1).get(options2).get(options3);
                //获取域名
                fetchDomainName(provinceBean, cityBean, areaBean);
            }).setSubCalSize(18).setTitleSize(20).build();
        }
        // The name lists are handed over on every show, so a reused picker displays the latest
        // fetch.
        optionsPickerView.setPicker(provinceNames, cityNames, areaNames);
        optionsPickerView.show();
    }
}
