/*
 * Shows the signed-in user's profile header (name, role, phone, avatar) above a list of settings
 * rows, and sends taps on those rows to other screens or dialogs. onCreateView injects the views,
 * sizes the header and shows version info, then calls getUserParamter. That method either renders
 * straight from the SharedPreferences cache or fetches the profile, stores it through SpHelper,
 * and then calls updateView, which always reads back from SpHelper. A logout confirmed in
 * CommonDialogFragment reaches confirm, which clears stored account data and opens the login
 * screen. A sticky UpdateImageBean event, received between onStart and onStop, runs the profile
 * refresh again.
 */
package com.velnorel.lemon.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velnorel.lemon.R;
import com.velnorel.lemon.helper.AppVersionUtils;
import jiguang.chat.utils.ToastUtils;
import com.velnorel.lemon.activity.AboutUsActivity;
import com.velnorel.lemon.activity.AppDetailActivity;
import com.velnorel.lemon.activity.BindOrUnbindStuActivity;
import com.velnorel.lemon.activity.CommonWebviewActivity;
import com.velnorel.lemon.activity.MainActivity;
import com.velnorel.lemon.activity.ModifyPasswordActivity;
import com.velnorel.lemon.activity.PersonalDetailssActivity;
import com.velnorel.lemon.activity.PersonalLoginActivity;
import com.velnorel.lemon.activity.QRCodeCardActivity;
import com.velnorel.lemon.activity.RoleManagementActivity;
import com.velnorel.lemon.activity.StudentManagementActivity;
import com.velnorel.lemon.activity.SwitchAccountActivity;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.ContactOldBean;
import com.velnorel.lemon.bean.HelpCenterBean;
import com.velnorel.lemon.bean.PersonalDetailInfoBean;
import com.velnorel.lemon.bean.UpdateImageBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.bean.VersionResultModel;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.DbHelper;
import com.velnorel.lemon.util.ScreenUtils;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.ClearCacheDialog;
import com.velnorel.lemon.widget.CommonDialogFragment;
import jiguang.chat.view.RoundImageView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.AppSession;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.GlideHelper;
import com.galtalin.baselib.views.LoadingDialog;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.api.ServerUrls;
import jiguang.chat.utils.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ResourceAsColor")
public class PersonalCenterFragment extends Fragment implements View.OnClickListener, CommonDialogFragment.ConifirmListener {
    private boolean isFistIn;
    /**
     * Set by the loadHelpInfo callback. The about-us tap passes it in the intent bundle, and it
     * stays null until that request succeeds.
     */
    HelpCenterBean basicInfoBean;
    /**
     * Keeps the raw header value read in updateView; only the copy resolved by
     * CommonUtils.resolveUrl is handed to Glide.
     */
    private String headUrl;
    private String TAG = getClass().getSimpleName();
    private DbUtils dbUtils;
    @ViewInject(R.id.personal_head_layout)
    private View personal_head_layout;
    @ViewInject(R.id.personal_center_head)
    private RoundImageView personal_center_head;
    @ViewInject(R.id.personal_info)
    private View personalInfo;
    @ViewInject(R.id.help_center)
    private View help_center;
    @ViewInject(R.id.about_xiaomeng)
    private View about_xiaomeng;

    @ViewInject(R.id.check_update)
    private View check_update;

    @ViewInject(R.id.app_version)
    private TextView app_version;

    @ViewInject(R.id.modify_password)
    private View modify_password;

    @ViewInject(R.id.role_management)
    private View roleManagement;

    @ViewInject(R.id.personal_name)
    private TextView personal_name;
    @ViewInject(R.id.personal_department)
    private TextView personal_department;
    @ViewInject(R.id.personal_phone)
    private TextView personal_phone;
    @ViewInject(R.id.student_management)
    private View studentManagement;

    @ViewInject(R.id.QR_code)
    private View QR_code;

    @ViewInject(R.id.personal_details)
    private View personalDetails;

    @ViewInject(R.id.switch_account)
    private View switchAccount;

    @ViewInject(R.id.logout)
    private View logout;

    @ViewInject(R.id.app_update_flag)
    private TextView app_update_flag;

    @ViewInject(R.id.clear_cache)
    private View clearCache;
    /**
     * Created on the first clear-cache tap and reused after that; onDestroy calls removeAllMsg on
     * it if it exists.
     */
    private ClearCacheDialog clearCacheDialog;

    @ViewInject(R.id.data_repoter)
    private View dataRepoter;

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Built when the fragment is constructed, so it uses whatever ServerUrls.getPrimaryUrl()
     * returns at that moment.
     */
    public String HELP_CENTER = ServerUrls.getPrimaryUrl() + "/helpCenter";

    /**
     * Ends with "userId=" so the data-report tap can append the current id, e.g. user 42 gives
     * ".../dataReport?userId=42".
     */
    public String DATA_REPORT =ServerUrls.getPrimaryUrl() + "/dataReport?userId=";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        // Injection must come first, because the next lines and every later method read the
        // injected fields.
        ViewUtils.inject(this, view);
        dbUtils = DbHelper.getDbUtils();
        // The header is 40% of the screen width, e.g. 1080 px wide gives (int) 432.0 = 432 px. If
        // the width is still 0 here, onResume recomputes it.
        personal_head_layout.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.4f);

        initData();
        // Expects SpHelper to hold a user at this point, because getUserInfo() is dereferenced
        // without a null check.
        getUserParamter(SpHelper.getInstance().getUserInfo().getUserId());
        initListener();
        return view;
    }


    /**
     * Every clickable row sends its tap to onClick, which tells the rows apart by view id.
     */
    private void initListener() {
        personalInfo.setOnClickListener(this);
        help_center.setOnClickListener(this);
        about_xiaomeng.setOnClickListener(this);
        check_update.setOnClickListener(this);
        modify_password.setOnClickListener(this);
        roleManagement.setOnClickListener(this);
        studentManagement.setOnClickListener(this);
        QR_code.setOnClickListener(this);
        personalDetails.setOnClickListener(this);
        switchAccount.setOnClickListener(this);
        logout.setOnClickListener(this);
        dataRepoter.setOnClickListener(this);
        clearCache.setOnClickListener(this);
    }

    /**
     * Assumes the host is MainActivity, since the cast throws otherwise. It first shows the
     * installed version name. When Bugly has upgrade info, the text is replaced by the upgrade's
     * version name, and the flag is shown only when the upgrade's code is strictly higher, e.g.
     * remote 13 against local 12 shows it.
     */
    private void initData() {
        MainActivity contextActivity = (MainActivity) getActivity();
        if (contextActivity == null) {
            return;
        }
        String versionName = AppVersionUtils.getVersionName(contextActivity);
        app_version.setText(versionName);
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // With no upgrade info, the flag keeps whatever visibility the layout gave it.
        if (upgradeInfo == null) {
            return;
        }
        int versionCode = upgradeInfo.versionCode;
        boolean flag = versionCode > AppVersionUtils.getVersionCode(contextActivity);
        app_update_flag.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        app_version.setText(upgradeInfo.versionName);
    }

    /**
     * Queries update.json and compares its Android versionCode with the installed one. The
     * activity is checked again inside the callback because the response can arrive after the
     * fragment has been detached.
     */
    private void loadAppInfo() {
        if (getActivity() == null) return;

        HttpRequest.request(ApiUrls.appendParams("update.json", null), new HttpRequest.JsonResponseCallback<VersionResultModel>(getActivity(), VersionResultModel.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                VersionResultModel model = getResult();
                if (model == null) return;
                if (PersonalCenterFragment.this.getActivity() == null) return;

                // The flag is updated only when the response carries an android block with a
                // version; any other shape falls through to the error toast.
                if (model.getAndroid() != null && model.getAndroid().getVersion() != null
                        && PersonalCenterFragment.this.getActivity() != null) {
                    VersionResultModel.AndroidBean android = model.getAndroid();
                    app_version.setText(AppVersionUtils.getVersionName(PersonalCenterFragment.this.getActivity()));
                    int localVersionCode = AppVersionUtils.getVersionCode(PersonalCenterFragment.this.getActivity());
                    // 有新版本时显示更新标记
                    boolean hasNewVersion = android != null && localVersionCode < android.getVersionCode();
                    app_update_flag.setVisibility(hasNewVersion ? View.VISIBLE : View.INVISIBLE);
                    // Returning here keeps the error toast below for responses that lack version
                    // data.
                    return;
                }
                ToastUtils.show(PersonalCenterFragment.this.getActivity(), "升级查询错误");
            }
        });
    }

    /**
     * Fetches helper.json into basicInfoBean, which the about-us tap later forwards.
     */
    private void loadHelpInfo() {
        HttpRequest.request(ApiUrls.appendParams("helper.json", null), new HttpRequest.JsonResponseCallback<HelpCenterBean>(getActivity(), HelpCenterBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                basicInfoBean = getResult();
                if (basicInfoBean == null) return;
                basicInfoBean.isSign();
            }
        });
    }

    /**
     * 加载头像
     */
    private void loadImageSimpleTarget(String url) {
        // The role image picked from the login user type is passed as both arguments to
        // GlideHelper.getNoMemoryCacheOptions, so the avatar slot is filled with the role image
        // whenever the URL is not yet loaded or fails.
        int selectedRoleImg = UserInfoBean.getSelectedRoleImg(SpHelper.getInstance().getUserInfo().getLoginUserType());
        Glide.with(getActivity())
                .load(url)
                .apply(GlideHelper.getNoMemoryCacheOptions(selectedRoleImg, selectedRoleImg))
                .listener(listener)
                .into(personal_center_head);
    }

    /**
     * Both callbacks return false, so Glide still does its own target handling. On failure the
     * role image is also set directly on the view.
     */
    RequestListener listener = new RequestListener() {
        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            int selectedRoleImg = UserInfoBean.getSelectedRoleImg(SpHelper.getInstance().getUserInfo().getLoginUserType());
            personal_center_head.setImageResource(selectedRoleImg);
            return false;

        }


        public boolean onDrawableReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    };

    /**
     * 查询用户的部门
     */
    private void getUserParamter(final String userId) {
        // UserInfoBean.getInstance needs a context, so a detached fragment stops here without any
        // network call.
        if (getActivity() == null) return;

        final UserInfoBean userInfo = UserInfoBean.getInstance(getActivity());
        final PersonalDetailInfoBean bean = SpHelper.getInstance().getPersonalDetailInfo();

        // An empty id (for example from onEvent when no user is stored) neither renders nor
        // requests anything.
        if (TextUtils.isEmpty(userId)) return;

        // 用户存储数据不为空, 并当前缓存的部门信息为当前用户的信息
        if (bean != null
                && userId.equals(bean.userId)
                && !TextUtils.isEmpty(userInfo.header)
                && userInfo.header.startsWith("http")
                && !TextUtils.isEmpty(userInfo.getAdminUnitName())
        ) {
            updateView();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("userId", userId);
            // The server receives the login user type alongside the id.
            map.put("type",userInfo.getLoginUserType());
            String url = ApiUrls.appendParams("phone/findPersonZoneByUserId", null);


            HttpRequest.JsonResponseCallback<PersonalDetailInfoBean> callback = new HttpRequest.JsonResponseCallback<PersonalDetailInfoBean>(getActivity(), PersonalDetailInfoBean.class) {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    // This local bean shadows the cached one read above; only the server's copy is
                    // used from here on.
                    final PersonalDetailInfoBean bean = getResult();
                    if (bean != null) {
                        userInfo.header = CommonUtils.resolveUrl(bean.getHeader());

                        // The response does not carry the id the cache check compares, so it is
                        // stamped here. Without it, every later call would miss the cache and
                        // refetch.
                        bean.userId = userId; //设置当前回传的用户id
                        userInfo.roleName = bean.getRoleName();
                        // An admin unit name that is already set is kept; the department name only
                        // fills an empty one.
                        if (TextUtils.isEmpty(userInfo.getAdminUnitName())) {
                            userInfo.setAdminUnitName(bean.getDeptName());
                        }
                        // Both objects are saved before updateView runs, because updateView reads
                        // the user from SpHelper rather than from these locals.
                        SpHelper.getInstance().setUserInfo(userInfo);
                        SpHelper.getInstance().setPersonalDetailInfo(bean);
                        updateHeadImage(userInfo, CommonUtils.resolveUrl(bean.getHeader()));
                        updateView();
                    }
                }
            };
            // This request runs in the background without the callback's dialog.
            callback.setShowDialog(false);
            HttpRequest.request(url, map, callback);
        }
    }


    /**
     * Copies the new header and role name into the matching entry of the saved "account" list. The
     * list is written back only when an entry with the same user id was found; an empty header or
     * user id leaves it untouched.
     */
    private void updateHeadImage(UserInfoBean userInfoBean, String header) {
        if (userInfoBean == null || TextUtils.isEmpty(userInfoBean.getUserId())) return;
        if (TextUtils.isEmpty(header)) return;

        boolean isExists = false;
        List<UserInfoBean> listUser = SpHelper.getInstance().getList("account", UserInfoBean.class);
        if (listUser != null && listUser.size() > 0) {
            for (UserInfoBean bean : listUser) {
                if (bean != null && bean.getUserId().equals(userInfoBean.getUserId())) {
                    bean.header = header;
                    bean.roleName = userInfoBean.roleName;
                    isExists = true;
                    break;
                }
            }
            if (isExists) {
                SpHelper.getInstance().putList("account", listUser);
            }
        }
    }


    /**
     * 根据当前用户刷新个人信息显示
     */
    private void updateView() {
        // Reads the user from SpHelper, so it shows whatever was last saved there. The isAdded
        // check guards getResources below, which throws when the fragment is detached.
        UserInfoBean bean = SpHelper.getInstance().getUserInfo();
        if (!isAdded()) {
            return;
        }

        if (bean == null) {
            return;
        }

        // Login type "Student" hides role management, and "Guardian" shows the bind-students row;
        // any other type shows role management and hides binding.
        boolean isStudent = "Student".equals(bean.getLoginUserType()); //判断是否为学生
        roleManagement.setVisibility(isStudent ? View.GONE : View.VISIBLE); // 角色管理

        boolean isParent = "Guardian".equals(bean.getLoginUserType()); // 判断是否为家长
        personalDetails.setVisibility(isParent ? View.VISIBLE : View.GONE); // 绑定学生

        personal_name.setText(bean.getUserName());

        // 获取当前用户的显示角色
        if (TextUtils.isEmpty(bean.roleName)) {
            final PersonalDetailInfoBean personalDetailInfoBean = SpHelper.getInstance().getPersonalDetailInfo();
            if (personalDetailInfoBean != null) {
                personal_department.setText("(" + personalDetailInfoBean.getRoleName() + ")");
            }
        } else {
            personal_department.setText("(" + bean.roleName + ")");
        }

        boolean isExistsPhone = !TextUtils.isEmpty(bean.getMobile());
        // Without a mobile number the placeholder text "暂无号码" is shown.
        personal_phone.setText(isExistsPhone ? bean.getMobile() : "暂无号码");

        personal_center_head.setBorderOutsideColor(Color.WHITE);
        personal_center_head.setBorderThickness(getResources().getDimensionPixelSize(R.dimen.m2dp));

        headUrl = bean.header;
        loadImageSimpleTarget(CommonUtils.resolveUrl(headUrl));
    }

    /**
     * Cases that build an intent break out to the single startActivity at the end. Cases that
     * handle themselves return, and so does default, so startActivity never gets a null intent.
     */
    @Override
    public void onClick(View v) {

        Intent intent = null;
        switch (v.getId()) {
            case R.id.personal_info://个人信息
                intent = new Intent(getActivity(), PersonalDetailssActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("other_user_id", UserInfoBean.getInstance(getActivity()).getUserId());
                break;
            case R.id.about_xiaomeng://关于我们
                intent = new Intent(getActivity(), AboutUsActivity.class);
                Bundle bundle = new Bundle();
                // Stored under the key "HelpCenterBean", and may be null when loadHelpInfo has not
                // succeeded.
                bundle.putSerializable("HelpCenterBean", basicInfoBean != null ? basicInfoBean : null);
                intent.putExtras(bundle);
                break;
            case R.id.help_center://帮助中心
                AppDetailActivity.start(getActivity(), HELP_CENTER, "帮助中心", "no_title");
                return;
            case R.id.check_update:
                // Both Bugly's check and the server query run. loadAppInfo updates the flag and
                // version text when its response returns.
                Beta.checkUpgrade();
                loadAppInfo();
                return;
            case R.id.modify_password://修改密码
                intent = new Intent(getActivity(), ModifyPasswordActivity.class);
                break;
            case R.id.role_management://角色管理
                intent = new Intent(getActivity(), RoleManagementActivity.class);
                break;
            case R.id.student_management://学生管理
                intent = new Intent(getActivity(), StudentManagementActivity.class);

                break;
            case R.id.QR_code://  我的二维码
                intent = new Intent(getActivity(), QRCodeCardActivity.class);
                // The QR card receives the id, header and name from UserInfoBean.getInstance.
                intent.putExtra("QRCode_id", UserInfoBean.getInstance(getActivity()).getUserId());
                intent.putExtra("QRCode_head", UserInfoBean.getInstance(getActivity()).header);
                intent.putExtra("QRCode_name", UserInfoBean.getInstance(getActivity()).getUserName());
                break;
            case R.id.data_repoter://数据报告
                intent = new Intent(getActivity(), CommonWebviewActivity.class);
                intent.putExtra("arguments_one", DATA_REPORT+ SpHelper.getInstance().getUserInfo().getUserId());
                intent.putExtra("arguments_two", "数据中心");
                break;
            case R.id.personal_details://绑定学员
                intent = new Intent(getActivity(), BindOrUnbindStuActivity.class);
                break;
            case R.id.switch_account: //账号切换
                intent = new Intent(getActivity(), SwitchAccountActivity.class);
                intent.putExtra("isShow", 0);
                break;
            case R.id.clear_cache:
                // A second tap while the dialog is showing is ignored. The dialog's confirm
                // callback casts the host to MainActivity to show its loading dialog, and the
                // finish callback opens the login screen.
                if (clearCacheDialog == null) {
                    clearCacheDialog = new ClearCacheDialog(getActivity());
                    clearCacheDialog.setOnDialogListener(new ClearCacheDialog.OnDialogListener() {
                        @Override
                        public void onConfirm() {
                            ((MainActivity) getActivity()).showLoadingDialog();
                        }

                        @Override
                        public void onFinished() {
                            startActivity(new Intent(getActivity(), PersonalLoginActivity.class));
                        }
                    });
                } else if (clearCacheDialog.isShowing()) {
                    return;
                }
                clearCacheDialog.show();

                return;
            case R.id.logout:
                showDialog();
                return;
            default:
                return;
        }
        startActivity(intent);
    }


    /**
     * Drops the whole UserInfoBean and ContactOldBean tables, removing every stored row rather
     * than only the current user's. A DbException is printed and the logout continues.
     */
    private void deleteInfo() {
        DbUtils utils = DbHelper.getDbUtils();
        try {
            utils.dropTable(UserInfoBean.class);
            utils.dropTable(ContactOldBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void showDialog() {
        // The question comes with the buttons "否" and "是"; the answer comes back through confirm
        // on this fragment.
        CommonDialogFragment dialog = CommonDialogFragment.newInstance("你确定退出该账号？", "否", "是", "");
        dialog.setOnConfirmListener(this);
        dialog.show(getActivity().getFragmentManager(), "");

    }

    @Override
    public void confirm(boolean isConfirm) {
        // Local tables are dropped first, then the IM logout runs, then the cached credentials and
        // stored user are cleared, then the session. The login screen opens only after all of
        // this.
        deleteInfo();
        JMessageClient.logout();
        AppConfig.setCachedUserName("");
        AppConfig.setCachedPassword("");
        AppConfig.setCachedUserId("");
        SpHelper.getInstance().setUserInfo(null);
        AppSession.getInstance().clearSession();


        Intent intent = new Intent(getActivity(),PersonalLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Asks the static MainActivity instance for storage permissions, and does nothing when there
     * is no instance.
     */
    private void checkPermissons() {
        //检测权限
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().requestStoragePermissions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A height of 0 means the screen width was unknown in onCreateView. ScreenUtils is
        // initialised with the activity and 40% of the width is applied.
        if (personal_head_layout.getLayoutParams().height == 0) {
            ViewGroup.LayoutParams params = personal_head_layout.getLayoutParams();
            ScreenUtils.init(getActivity());
            params.height = (int) (ScreenUtils.getScreenWidth() * 0.4f);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clearCacheDialog != null) {
            // Clears the clear-cache dialog's pending messages once the fragment is destroyed.
            clearCacheDialog.removeAllMsg();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Because the subscription is sticky, an UpdateImageBean posted while the fragment was stopped
     * is delivered as soon as onStart registers. The stored user id, or "" when no user exists,
     * goes to getUserParamter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateImageBean bean) {
        final UserInfoBean infoBean = SpHelper.getInstance().getUserInfo();
        getUserParamter(infoBean == null ? "" : infoBean.getUserId());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered guard is needed because EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The sticky event is removed before unregistering, so a refresh already handled is not
        // delivered again on the next onStart.
        final UpdateImageBean stickyEvent = EventBus.getDefault().getStickyEvent(UpdateImageBean.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }

        EventBus.getDefault().unregister(this);
    }
}
