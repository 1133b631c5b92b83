/*
 * Shows a personal profile screen either for the logged-in user or, when an "other_user_id" extra
 * is present, for another user fetched from the server. onCreate reads the "type", "fromType" and
 * "other_user_id" extras, then sets row visibility and click listeners from sourceType; onResume
 * calls refreshUserInfo, which fills the views from otherUser if loaded, else from the cached
 * UserInfoBean instance. Changing the avatar is a chain of steps: the dialog calls requestImage,
 * the camera or gallery result goes to a UCrop crop, uploadAvatar sends the file through
 * HeaderUploadPresenter, onSuccess2 receives the reply, and submitHeader updates the stored user
 * and the "account" list. A gender change posts a single field through saveSignature.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnorel.lemon.R;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BasicInfoBean;
import com.velnorel.lemon.bean.PersonalDetailInfoBean;
import com.velnorel.lemon.bean.UpdateImageBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.common.PermissionConstants;
import jiguang.chat.utils.ToastUtils;
import com.velnorel.lemon.presenter.HeaderUploadPresenter;
import com.velnorel.lemon.presenter.UploadView;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.MediaSaver;
import com.velnorel.lemon.util.PermissionChecker;
import com.velnorel.lemon.util.PermissionUtils;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.ChangeFaceDialog;
import com.velnorel.lemon.widget.GenderSelectedDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.AppManager;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.GlideHelper;
import com.galtalin.baselib.image.GsonUtils;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.RxPhotoTool;
import com.vondear.rxtool.RxSPTool;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jiguang.chat.utils.AvatarUtils;

/**
 * 个人信息（另：个人资料、个人信息、个人信息设置：统一）activty
 */
@ContentView(R.layout.activity_personal_details)
public class PersonalDetailssActivity extends BaseActivity implements View.OnClickListener, UploadView {

    //生日分割线
    @ViewInject(R.id.personal_birthday_line)
    private View birthdayLine;

    @ViewInject(R.id.header_view)
    private HeaderView headerView;

    //页面类型，默认为3
    private int sourceType = 3;

    //从哪入口进本类，默认为4
    private int fromType = 4;

    /**
     * Set from UCrop's output in the crop result branch of onActivityResult; the same URI string
     * is also saved under "AVATAR".
     */
    private Uri avatarUri;
    /**
     * Created lazily on the first requestImage call and reused for later permission checks.
     */
    private PermissionChecker permissionHelper;
    /**
     * Remembers whether the last image request was for the camera, so onRequestPermissionsResult
     * can open the right source after a grant.
     */
    private boolean cameraPending;
    /**
     * Created lazily by getAvatarUploader with this activity as its view, so upload results come
     * back to onSuccess2 and onFailure2.
     */
    private HeaderUploadPresenter avatarUploader;

    //个人信息
    private UserInfoBean userInfo;

    //校园码名片布局
    @ViewInject(R.id.personaldetails_code_card)
    private LinearLayout codeCardLayout;

    //返回
    @ViewInject(R.id.personaldetails_back)
    private ImageView backButton;

    //头像布局
    @ViewInject(R.id.personaldetails_head_lay)
    private View headLayout;

    //头像
    @ViewInject(R.id.personaldetails_head)
    private ImageView headImage;

    //个人签名布局
    @ViewInject(R.id.personaldetails_individuality_summary)
    private LinearLayout summaryLayout;

    /**
     * Filled from the "other_user_id" extra; when it is non-empty, onCreate fetches that user and
     * refreshUserInfo shows otherUser instead of the logged-in user.
     */
    private String otherUserId;
    //另一用户的信息（查看同事资料时）
    private UserInfoBean otherUser;

    //绑定手机号布局
    @ViewInject(R.id.personaldetails_bindphone)
    private LinearLayout bindPhoneLayout;

    //性别布局
    @ViewInject(R.id.personaldetails_gender)
    private LinearLayout genderLayout;

    //修改密码布局
    @ViewInject(R.id.personaldetails_revise_paw)
    private LinearLayout revisePasswordLayout;

    //生日布局
    @ViewInject(R.id.personaldetails_birthday)
    private LinearLayout birthdayLayout;

    //所在学校布局
    @ViewInject(R.id.personaldetails_area_school)
    private LinearLayout areaSchoolLayout;

    //所在学校显示
    @ViewInject(R.id.person_txt_area_school)
    private TextView areaSchoolText;

    //姓名显示
    @ViewInject(R.id.personal_name)
    private TextView nameText;

    /**
     * 生日
     */
    @ViewInject(R.id.birthday)
    private TextView birthdayText;

    //性别显示
    @ViewInject(R.id.gender)
    private TextView genderText;

    //个人签名显示
    @ViewInject(R.id.priefIntroduce)
    private TextView introduceText;

    //手机号显示
    @ViewInject(R.id.phone)
    private TextView phoneText;

    //完成(设置)按钮
    @ViewInject(R.id.complete)
    private TextView completeButton;
    //姓名图标
    @ViewInject(R.id.iv_name)
    private ImageView nameIcon;
    //性别上方分割线
    @ViewInject(R.id.line_uppon_gendar)
    private View genderLine;
    //性别图标
    @ViewInject(R.id.iv_gender)
    private ImageView genderIcon;
    //校园码名片图标
    @ViewInject(R.id.iv_code_card)
    private ImageView codeCardIcon;
    //所在部门
    @ViewInject(R.id.person_txt_department)
    private TextView departmentText;
    //所任职务
    @ViewInject(R.id.person_txt_duty)
    private TextView dutyText;
    //所在学校图标
    @ViewInject(R.id.iv_schoolname)
    private ImageView schoolIcon;

    private String tag = getClass().getSimpleName();

    //根据页面类型显示隐藏相关控件
    private void updateViewsByType(int type) {

        // The birthday line is made visible first and hidden again in the else branch, so it ends
        // up visible only for type 2.
        birthdayLine.setVisibility(View.VISIBLE);
        // Type 2 shows the phone and password rows and hides the complete button; every other type
        // does the reverse for those two rows.
        if (type == 2) {
            nameIcon.setVisibility(View.GONE);
            bindPhoneLayout.setVisibility(View.VISIBLE);
            revisePasswordLayout.setVisibility(View.VISIBLE);

            // The code card and gender rows need a login type that is non-empty and not "Student",
            // so both "Student" and an empty type hide them. userInfo must already be set here,
            // which refreshUserInfo ensures before calling this.
            if (!CommonUtils.isEmpty(userInfo.getLoginUserType()) && !userInfo.getLoginUserType().equals("Student")) {
                codeCardLayout.setVisibility(View.VISIBLE);
                genderLine.setVisibility(View.VISIBLE);
                genderLayout.setVisibility(View.VISIBLE);
            } else {
                codeCardLayout.setVisibility(View.GONE);
                genderLine.setVisibility(View.GONE);
                genderLayout.setVisibility(View.GONE);
            }

            completeButton.setVisibility(View.GONE);

        } else {
            // Type 3 hides the row icons and leaves the complete button alone; any other type, for
            // example the default fromType value 4 passed as type, shows the complete button.
            if (type == 3) {
                nameIcon.setVisibility(View.GONE);
                genderIcon.setVisibility(View.GONE);
                codeCardIcon.setVisibility(View.GONE);
                schoolIcon.setVisibility(View.GONE);
            } else {
                completeButton.setVisibility(View.VISIBLE);
            }

            bindPhoneLayout.setVisibility(View.GONE);

            revisePasswordLayout.setVisibility(View.GONE);

            //隐藏生日分割线
            birthdayLine.setVisibility(View.GONE);
        }
    }


    /**
     * 头像裁切
     */
    private void startCrop(Uri uri) {

        // Names the crop output from the local time to the second, giving a name in the form
        // yyyyMMdd_HHmmss.jpeg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        long time = System.currentTimeMillis();
        String Timestamp = dateFormat.format(new Date(time));
        String destinationFileName = Timestamp + ".jpeg";
        // The cropped file is written to the app's private cache directory, not to shared storage.
        Uri imageUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 2, 3);
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimaryDark));
        options.setMaxScaleMultiplier(5.0F);
        options.setImageToCropBoundsAnimDuration(666);
        // Forces a square crop no larger than 1000 by 1000 pixels; UCrop returns its result under
        // request code 69, which onActivityResult handles.
        UCrop.of(uri, imageUri)
                .withAspectRatio(1.0F, 1.0F)
                .withMaxResultSize(1000, 1000)
                .withOptions(options)
                .start(this);
    }

    /**
     * Copies the new header onto the first entry in the stored "account" list whose user id
     * matches, then writes the whole list back. If no entry matches, the list is rewritten
     * unchanged. userInfo must have a non-null user id.
     */
    private void updateCachedHeader(UserInfoBean userInfo) {
        List<UserInfoBean> beans = SpHelper.getInstance().getList("account", UserInfoBean.class);
        for (UserInfoBean bean : beans) {
            if (userInfo.getUserId().equals(bean.getUserId())) {
                bean.header = userInfo.header;
                break;
            }
        }
        SpHelper.getInstance().putList("account", beans);
    }

    /**
     * Returns without doing anything for a null user, an empty user id or an empty avatar.
     * Otherwise it posts a sticky UpdateImageBean before touching the list, so subscribers get the
     * event even when no stored entry matches.
     */
    private void saveAvatarPath(UserInfoBean user, String avatar) {

        if (user == null
                || TextUtils.isEmpty(user.getUserId())) {
            return;
        }

        if (TextUtils.isEmpty(avatar)) {
            return;
        }
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new UpdateImageBean());

        List<UserInfoBean> userList = SpHelper.getInstance().getList("account",
                UserInfoBean.class);
        boolean save = false;
        // A null or empty "account" list returns without writing; null entries are skipped, and
        // the list is written back only when a matching entry was changed.
        if (userList != null && userList.size() > 0) {
            for (UserInfoBean userInfoBean : userList) {
                if (userInfoBean == null) {
                    continue;
                } else {
                    if (userInfoBean.getUserId()
                            .equals(user.getUserId())) {
                        userInfoBean.setTouxiang(avatar);
                        save = true;
                        break;
                    }
                }
            }
        } else {
            return;
        }
        if (save) {
            SpHelper.getInstance().putList("account", userList);
        }
    }

    /**
     * The response for the logged-in user's id is copied onto the instance from
     * UserInfoBean.getInstance and stored through SpHelper; another user's is only shown. "type" is
     * sent only when userInfo is already set.
     */
    private void loadPersonZone(final String userId) {
        // Builds the request URL with no extra URL parameters; userId and type go in the request
        // body map.
        String url = ApiUrls.appendParams("phone/findPersonZoneByUserId", null);

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        if (userInfo != null) {
            params.put("type", userInfo.getLoginUserType());
        }
        HttpRequest.send(url, params, new HttpRequest.JsonResponseCallback<PersonalDetailInfoBean>(activity, PersonalDetailInfoBean.class){
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                super.onSuccess(info);

                PersonalDetailInfoBean model = getData();
                if (model != null) {
                    // "Self" means the requested id equals the cached instance's id; in that case
                    // the cached instance itself is updated in place rather than a new bean.
                    boolean isSelf = userId.equals(UserInfoBean.getInstance(PersonalDetailssActivity.this).getUserId());
                    UserInfoBean user = isSelf ? UserInfoBean.getInstance(PersonalDetailssActivity.this) : new UserInfoBean();
                    user.setUserId(userId);
                    user.setTouxiang(model.getHeader());
                    // header mirrors touxiang because refreshUserInfo, onClick and the code card
                    // all read the header field.
                    user.header = user.getTouxiang();
                    user.setAdminUnitName(model.getDeptName());
                    user.setSex(model.getSex());
                    user.setDescription(model.getDescription());
                    user.setDeptId(model.getDeptId());
                    user.setUserName(model.getUserName());
                    user.setOrgId(model.getOrgId());
                    user.setMobile(model.getMobile());
                    if (isSelf) {
                        SpHelper.getInstance().setUserInfo(user);
                    } else {
                        user.setLoginUserType(""); // not sent for another user
                        otherUser = user;
                    }
                    // Runs inside the response callback, so the views are refilled only after the
                    // data arrives; refreshUserInfo then picks otherUser when it was set.
                    refreshUserInfo();

                }

            }
        });

    }

    /**
     * Posts one field, named by key, for the logged-in user. Apart from the base callback, the
     * response is not used and the local user info is not changed, so the screen does not reflect
     * the new value here.
     */
    private void saveSignature(final String key, final String value) {
        //保存个人信息字段
        String url = ApiUrls.appendParams("phone/phoneSavePersonalSignature", null);

        Map<String, String> params = new HashMap<>();
        params.put("userId", UserInfoBean.getInstance(this).getUserId());
        params.put(key, value);
        HttpRequest.send(url, params, new HttpRequest.JsonResponseCallback<BasicInfoBean>(activity,BasicInfoBean.class){
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                super.onSuccess(info);
            }

        });
    }

    /**
     * Tries to decode a scaled copy with a limit of 2560 (1280 * 2). If decoding throws or returns
     * null, the original file is uploaded; otherwise the compressed bitmap is saved through
     * AvatarUtils.saveBitmap and that file is uploaded. The result arrives asynchronously in
     * onSuccess2 or onFailure2.
     */
    private void uploadAvatar(String avatarPath) {
        Bitmap compressedAvatarBitmap = null;
        try {
            // 压缩图片分辨率
            compressedAvatarBitmap = AvatarUtils.decodeScaledBitmap(avatarPath, 1280 * 2);

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (compressedAvatarBitmap == null) {
            getAvatarUploader().setFile(new File(avatarPath));
        } else {
            // 压缩图片
            File musicFile = AvatarUtils.saveBitmap(compressedAvatarBitmap, avatarPath);
            getAvatarUploader().setFile(musicFile);
        }
        getAvatarUploader().upload();

    }

    /**
     * Second step of the avatar change: once the file upload succeeds, it tells the server the
     * stored path and name. It needs a token and userInfo's id, so userInfo must be set.
     */
    private void submitHeader(final String filePath, final String fileName) {
        //保存头像
        String url = ApiUrls.appendParams("phone/modPersonHeader", null);

        Map<String, String> params = new HashMap<>();
        params.put("token", UserInfoBean.getInstance(this).getToken());
        params.put("userId", userInfo.getUserId());
        params.put("filePath", filePath);
        params.put("fileName", fileName);
        HttpRequest.send(url, params, new HttpRequest.JsonResponseCallback<BasicInfoBean>(activity,BasicInfoBean.class){
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                super.onSuccess(info);

                BasicInfoBean basicInfoBean = getData();
                if (basicInfoBean == null) {
                    return;
                }

                // On success the new header is the plain concatenation of the two parts; for
                // example, "/img/" and "a.jpg" give "/img/a.jpg". The user is stored first, then
                // the account list is updated, the views are refilled, and finally touxiang is
                // saved and the sticky event is posted. A false sign shows the server's message
                // instead.
                if (basicInfoBean.isSign()) {
                    String  newHeader = filePath + fileName;
                    userInfo.header = newHeader;
                    SpHelper.getInstance().setUserInfo(userInfo);
                    updateCachedHeader(userInfo);
                    showToast("上传头像成功");
                    refreshUserInfo();
                    saveAvatarPath(userInfo, newHeader);
                } else {
                    showToast(basicInfoBean.getMsg());
                }
            }

        });
    }

    /**
     * The camera-or-gallery choice is recorded before any permission request, because a grant
     * returns through onRequestPermissionsResult with request code 10, which then reads that
     * choice.
     */
    private void requestImage(boolean isCamera) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker(this);
        }
        setCameraPending(isCamera);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionHelper.lacksPermissions(PermissionConstants.PICTURE_PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PermissionConstants.PICTURE_PERMISSIONS, 10);
                return;
            }
            if (isCamera) {
                RxPhotoTool.openCameraImage(this);
            } else {
                RxPhotoTool.openLocalImage(this);
            }
        }
    }

    /**
     * 初始化界面
     */
    private void setupViews() {

        // The signature row is always shown; type 3 then hides the school, bind-phone and birthday
        // rows.
        summaryLayout.setVisibility(View.VISIBLE);

        //隐藏后期功能
        if (sourceType == 3) {

            areaSchoolLayout.setVisibility(View.GONE);
            bindPhoneLayout.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定监听事件
     */
    private void bindClickListeners() {
        // The gender row gets a listener only for type 2, which matches updateViewsByType showing
        // that row only for type 2 users who are not students.
        codeCardLayout.setOnClickListener(this);
        if (sourceType == 2) {
            genderLayout.setOnClickListener(this);
        }
        headImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        // Only type 3 can open the avatar dialog or edit the name and signature. The head image is bound
        // for every type, but onClick acts on it only for type 3.
        if (sourceType == 3) {
            headLayout.setOnClickListener(this);
            summaryLayout.setOnClickListener(this);
            findViewById(R.id.personaldetails_name).setOnClickListener(this);
        }
    }

    /**
     * 更换头像
     */
    private void showChangeFaceDialog() {
        // Offers two actions: take a picture, which calls requestImage(true), or choose one from
        // the gallery, which calls requestImage(false). Both lead into the same crop-and-upload
        // chain.
        MediaSaver mediaSaver = new MediaSaver(this);
        ChangeFaceDialog dialog = new ChangeFaceDialog(this, "更换头像");
        ChangeFaceDialog.FaceClickListener takePictureItemClickListener = new ChangeFaceDialog.FaceClickListener() {

            @Override
            public void click() {
                // 照相
                requestImage(true);
            }

        };
        ChangeFaceDialog.FaceClickListener choosePictureItemClickListener = new ChangeFaceDialog.FaceClickListener() {

            @Override
            public void click() {
                // 选择图片
                requestImage(false);
            }

        };
        dialog.setClickListener(takePictureItemClickListener, choosePictureItemClickListener);
        dialog.show();
    }

    /**
     * userInfo is reassigned on every call, so once otherUser has been loaded, every later handler
     * reads the other user rather than the logged-in one.
     */
    private void refreshUserInfo() {
        userInfo = otherUser != null ? otherUser : UserInfoBean.getInstance(this);

        String source = userInfo.header;
        String gender = userInfo.getSex();
        //根据页面类型显示隐藏控件
        updateViewsByType(sourceType);
        //清空生日
        birthdayText.setText("");

        String sex = userInfo.getSex();

        // 姓名、所在部门、所任职务
        nameText.setText(userInfo.getUserName());
        departmentText.setText(userInfo.getAdminUnitName());
        dutyText.setText(UserInfoBean.getRoleName(userInfo.getLoginUserType()));

        //设置个人签名
        introduceText.setText(userInfo.getDescription());
        //不显示手机号
        phoneText.setText("");
        //设置所在学校
        areaSchoolText.setText(userInfo.getSchool());

        //设置头像
        String url = userInfo.header;
        //设置性别
        genderText.setText(sex);
        // The role image is used both while the avatar loads and when loading fails; the header
        // URL is passed through CommonUtils.resolveUrl before Glide loads it.
        int headImageRes = UserInfoBean.getSelectedRoleImg(userInfo.getLoginUserType());
        Glide.with(this).load(CommonUtils.resolveUrl(url))
                .apply(GlideHelper.getPlaceholderOptions(headImageRes, headImageRes))
                .into(headImage);

    }

    @Override
    public void onProgress(long countLength, long current, boolean uploadComplete, int position) {

    }

    @Override
    public void onFailure2(HttpException e, String s, int i) {
    }

    /**
     * Parses the upload reply as JSON; only a result of "1" continues to submitHeader, and any
     * other result ends the avatar change silently.
     */
    @Override
    public void onSuccess2(String s, int i) {
        UpdateImageBean imInfo = GsonUtils.fromJson(s, UpdateImageBean.class);
        if ("1".equals(imInfo.getResult())) {
            submitHeader(imInfo.getFilePath(), imInfo.getFileName());
        }
    }

    /**
     * 记录本次是否为拍照
     *
     * @param isCameraPending 是否拍照
     */
    public void setCameraPending(boolean isCameraPending) {
        this.cameraPending = isCameraPending;
    }

    public boolean isCameraPending() {
        return this.cameraPending;
    }

    /**
     * Lazy creation ensures that setView(this) runs before the first setFile or upload call.
     */
    public HeaderUploadPresenter getAvatarUploader() {
        if (avatarUploader == null) {
            avatarUploader = new HeaderUploadPresenter();
            avatarUploader.setView(this);
        }
        return avatarUploader;
    }

    /**
     * The placeholder resource is computed up front from userInfo's login type, so userInfo must
     * be non-null when any result arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        Uri destinationUri;
        int headImageRes = UserInfoBean.getSelectedRoleImg(userInfo.getLoginUserType());
        switch (requestCode) {
            //相机返回结果
            case 5001:
                // The camera writes to RxPhotoTool.imageUriFromCamera, a static field, so that
                // URI, not the result intent, is what gets cropped.
                if (resultCode == RESULT_OK) {
                    // 目标位置
                    destinationUri = RxPhotoTool.imageUriFromCamera;
                    startCrop(destinationUri);
                }
                break;
            //相册返回结果
            case 5002:
                if (resultCode == RESULT_OK) {
                    // The gallery returns the picked image's URI in the result intent's data.
                    destinationUri = result.getData();
                    startCrop(destinationUri);
                }
                break;
            // This branch shows and uploads RxPhotoTool.cropImageUri without checking resultCode.
            case 5003:
                Glide.with(this).load(RxPhotoTool.cropImageUri)
                        .apply(GlideHelper.getPlaceholderOptions(headImageRes, headImageRes))
                        .into(headImage);
                destinationUri = RxPhotoTool.cropImageUri;
                String pathString = RxPhotoTool.getImageAbsolutePath(this, destinationUri);
                uploadAvatar(pathString);
                break;
            case 69:
                //裁剪返回结果
                if (resultCode == RESULT_OK) {
                    avatarUri = UCrop.getOutput(result);
                    Glide.with(this).load(avatarUri)
                            .apply(GlideHelper.getPlaceholderOptions(headImageRes, headImageRes))
                            .into(headImage);
                    destinationUri = avatarUri;
                    RxSPTool.putString(this, "AVATAR", avatarUri.toString());
                    String destinationUriPath = RxPhotoTool.getImageAbsolutePath(this, destinationUri);
                    uploadAvatar(destinationUriPath);
                } else if (resultCode == 96) {
                    showToast("图片裁剪失败");
                }
                break;
            case 96:
                UCrop.getError(result);
                break;
        }
        // super runs for every request code, including those not handled above.
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Complete and back share one branch, and both finish through AppManager.
        switch (v.getId()) {

            case R.id.complete:    // 完成按钮
            case R.id.personaldetails_back: //返回按钮
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.personaldetails_head_lay:    // 更换头像
                showChangeFaceDialog();
                break;
            case R.id.personaldetails_head:  // 头像大图展示
                // The full-size viewer opens only for type 3 with a non-empty header, showing one
                // resolved URL at index 0; otherwise a toast asks the user to upload an avatar
                // first.
                if (sourceType == 3) {
                    if (userInfo.header == null || CommonUtils.isEmpty(userInfo.header)) {
                        ToastUtils.show(this, "请先上传用户头像");

                    } else {
                        ArrayList<String> urlList = new ArrayList<>();
                        urlList.add(CommonUtils.resolveUrl(userInfo.header));
                        ShowPictureActivity.start(activity, urlList, 0);
                    }
                }
                break;
            case R.id.personaldetails_code_card:    // 点击【校园码名片】
                // Passes the shown user's id, raw header and name to the code card screen.
                intent = new Intent(this, QRCodeCardActivity.class);
                intent.putExtra("QRCode_id", userInfo.getUserId());
                intent.putExtra("QRCode_head", userInfo.header);
                intent.putExtra("QRCode_name", userInfo.getUserName());
                startActivity(intent);
                break;
            case R.id.personaldetails_name: // 切换姓名按钮
                intent = new Intent(this, EditTextActivity.class);
                intent.putExtra("Edit_Type", EditTextActivity.TYPE_NAME);
                intent.putExtra("TrueName", userInfo.getUserName());
                startActivity(intent);
                break;
            //性别切换按钮
            case R.id.personaldetails_gender:
                // The current sex is captured when the dialog opens; a selection is saved only
                // when that value was empty or differs, so picking the same gender sends no
                // request.
                final String sex = userInfo.getSex();
                new GenderSelectedDialog(activity, new GenderSelectedDialog.GenderClickListener() {
                    @Override
                    public void click(String selectedGender) {
                        //性别有变化时保存
                        if (CommonUtils.isEmpty(sex) || !sex.equals(selectedGender)) {
                            saveSignature("Sex", selectedGender);
                        }
                    }
                }).show();
                break;

            // Both the password and bind-phone rows fall through to break, so clicking them does
            // nothing.
            case R.id.personaldetails_revise_paw: // 修改密码
                break;

            case R.id.personaldetails_bindphone:    // 点击绑定手机号布局
                break;

            case R.id.personaldetails_individuality_summary:    // 个人签名布局
                // Opens the editor with Edit_Type 4 and the current description, sending ""
                // instead of null.
                intent = new Intent(this, EditTextActivity.class);
                intent.putExtra("Edit_Type", 4);
                intent.putExtra("description",
                        TextUtils.isEmpty(userInfo.getDescription()) ? ""
                                : userInfo.getDescription());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View injection must run before any view is touched, and userInfo is set before the
        // extras are read, so later view setup has a non-null user.
        ViewUtils.inject(this);

        //获得用户信息
        userInfo = UserInfoBean.getInstance(this);

        Intent intent = getIntent();
        if (null != intent) {
            // Missing extras keep the defaults: type 3, fromType 4, and no other user.
            sourceType = intent.getIntExtra("type", 3);
            fromType = intent.getIntExtra("fromType", 4);
            otherUserId = intent.getStringExtra("other_user_id");
        }

        headerView.setText(R.id.header_title, R.string.personal_info)
                .setOnClickListener(R.id.header_left_btn, v -> finish());

        // When there is no other user, the data comes only from the cached instance and is filled
        // in by onResume.
        if (!CommonUtils.isEmpty(otherUserId)) {
            loadPersonZone(otherUserId);
        }

        //初始化相关设置
        setupViews();
        //绑定按钮监听
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes through AppManager, and the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivity(PersonalDetailssActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
        // Only a full grant for request code 10 opens the camera or gallery again; a denial does
        // nothing.
        if (requestCode == 10
                && PermissionUtils.isGranted(grantResults)) {
            if (isCameraPending()) {
                RxPhotoTool.openCameraImage(this);
            } else {
                RxPhotoTool.openLocalImage(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made in EditTextActivity or saved to the
        // cached user while this screen was hidden.
        refreshUserInfo();
    }
}
