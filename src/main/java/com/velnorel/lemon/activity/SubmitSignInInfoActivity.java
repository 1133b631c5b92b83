/*
 * Lets the user check in with a remark and up to nine photos, sends the check-in, and hands the
 * shown time back to the screen that opened it. Each photo returned by the camera screen is
 * inserted before the trailing pick tile. It gets a null slot in imageIds at the same grid
 * position, and its upload starts through uploadManager under a fixed key in uploadBeans. The
 * upload callbacks map that key back to the photo's current grid position, update its flags and,
 * on success, put the server id into imageIds. Submitting sends the stored ids with the place,
 * remark, activity id and coordinates through submitPresenter; a successful answer posts a refresh
 * event and closes the screen 1500 ms later through finishHandler.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.model.LatLng;
import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.PhotoGridAdapter;
import com.velnorel.lemon.adapter.PhotoGridAdapter2;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.PhotoBean;
import com.velnorel.lemon.bean.RefreshSignSuccess;
import com.velnorel.lemon.bean.SubmitSignInfoBean;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.executor.DateTicker;
import com.velnorel.lemon.executor.TaskExecutor;
import com.velnorel.lemon.presenter.CheckinPresenter;
import com.velnorel.lemon.presenter.FileDownloadPresenter;
import com.velnorel.lemon.presenter.UploadView;
import com.velnorel.lemon.util.PermissionChecker;
import com.velnorel.lemon.util.PermissionUtils;
import com.velnorel.lemon.widget.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.galtalin.baselib.image.GsonUtils;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.RxPhotoTool;
import com.vondear.rxtool.view.RxToast;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.utils.AvatarUtils;
import jiguang.chat.utils.photovideo.takevideo.CustomCameraActivity;

public class SubmitSignInInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PhotoGridAdapter.ImageActionListener,
        PhotoGridAdapter2.OnErrorClickListener,
        DateTicker.DateCallback, CheckinPresenter.CheckinCallback, UploadView {
    @BindView(R.id.header_view)
    HeaderView headerView;
    @BindView(R.id.sign_in_time)
    TextView signInTime;
    @BindView(R.id.sign_in_adress)
    TextView signInAdress;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.gridview)
    MyGridView gridview;
    @BindView(R.id.tv_orgnaization)
    TextView tvOrgnaization;
    /**
     * Built on the first camera request and reused after that.
     */
    private PermissionChecker permissionChecker;

    private Unbinder unbinder;

    /**
     * Created once in initView; its ticks land in currentDate, which writes the time shown in
     * signInTime.
     */
    private DateTicker dateTicker;

    /**
     * Created on the first submit and reused for later submits, with this activity as its
     * callback.
     */
    private CheckinPresenter submitPresenter;

    /**
     * Taken from the "argument_three" extra; onViewClicked refuses to submit while it is null and
     * sends its latitude and longitude as the two coordinates.
     */
    private LatLng location;
    /**
     * Read from the "argument_four" extra and sent as the point description.
     */
    private String activityId;

    private PhotoGridAdapter photoAdapter;
    private TaskExecutor uploadManager;
    /**
     * Holds one entry per photo, at the same index the photo has in the grid, so it is one shorter
     * than the grid list because of the pick tile. An entry stays null until that photo's upload
     * succeeds and onSuccess2 stores the server id.
     */
    private List<String> imageIds = new ArrayList<>();

    /**
     * Starts with just the pick tile; photos are inserted ahead of it.
     */
    private List<PhotoBean> photoList = new ArrayList<>();

    private String logTag = getClass().getSimpleName();
    private Map<Integer, FileDownloadPresenter> uploadTasks = new HashMap<>();
    /**
     * Entries are only appended, in onActivityResult; removing a photo from the grid leaves its
     * entry here.
     */
    private List<PhotoBean> uploadBeans = new ArrayList<>();
    /**
     * Limit in UTF-8 bytes; the watcher keeps the remark strictly below it. A common Chinese
     * character takes 3 bytes, so 199 of them (597 bytes) fit and 200 (600 bytes) do not.
     */
    private int maxRemarkBytes = 600;
    /**
     * Fed only by onResult with a 1500 ms delay, so the success toast is shown before the screen
     * closes. It returns RESULT_OK with the time text under "argument_one", or an empty string
     * once the views are unbound.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The launching intent is reused as the result, so its other extras go back unchanged
            // and only "argument_one" is replaced.
            Intent intent = getIntent();
            intent.putExtra("argument_one", signInTime == null ?
                    "" : signInTime.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private void initView() {
        // Both the back button and the close button finish without setting a result.
        headerView.setText(R.id.header_title, "签到")
                .setVisible(R.id.close, View.VISIBLE)
                .setOnClickListener(R.id.header_left_btn, target -> {
                    finish();
                }).setOnClickListener(R.id.close, target -> {
            finish();
        });

        if (dateTicker == null) {
            dateTicker = new DateTicker();
            dateTicker.setCallback(this);
            // The first message starts the ticker; later times arrive through currentDate.
            dateTicker.sendEmptyMessage(1);
        }
        uploadManager = new TaskExecutor();
        // 初始化图片
        PhotoBean photoBean =
                new PhotoBean();
        // The path "pick_photo" marks the add tile; onItemClick tests for the same string to open
        // the camera instead of the viewer.
        photoBean.setPath("pick_photo");
        photoList.add(photoBean);

        photoAdapter =
                new PhotoGridAdapter(this, photoList);
        // The casts choose which listener interface each setter receives, since this activity
        // implements both.
        photoAdapter.setItemListener((PhotoGridAdapter2.OnErrorClickListener) this);
        photoAdapter.setListener((PhotoGridAdapter.ImageActionListener) this);

        gridview.setAdapter(photoAdapter);

        gridview.setOnItemClickListener(this);

        Intent intent = getIntent();
        String signInTimeStr = intent.getStringExtra("argument_one");
        String orgnaizationStr = intent.getStringExtra("argument_two");
        activityId = intent.getStringExtra("argument_four");
        location = intent.getParcelableExtra("argument_three");
        tvOrgnaization.setText(orgnaizationStr);
        // The "argument_one" text is shown in signInAdress, and that view's text is what
        // onViewClicked checks and sends as the check-in point.
        signInAdress.setText(signInTimeStr);
        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only insertions are checked: a deletion has count 0 and cannot raise the byte
                // size.
                if (s == null) return;
                String temp = s.toString();
                if (count > 0)
                    try {
                        if (maxRemarkBytes > 0) {
                            String newStr = null;
                            // Number of inserted characters kept; each failing round lowers it by
                            // one.
                            int offsetPosGlobal = count;
                            // Trim the inserted text until the remark fits the byte limit
                            while (true) {
                                // Text before the insertion, the first offsetPosGlobal inserted
                                // characters, then the text after the insertion. With 594 ASCII
                                // bytes present and "汉字" (6 bytes) pasted, the first round gives
                                // 600 bytes and fails; keeping one character gives 597 and passes.
                                newStr =
                                        s.toString().substring(0, start + offsetPosGlobal)
                                                + s.toString().substring(start + count);
                                if (newStr.getBytes("utf-8").length < maxRemarkBytes)
                                    break;
                                // The toast shows once for every round that still does not fit.
                                RxToast.error(SubmitSignInInfoActivity.this, "输入的字符已经超过限制！").show();
                                // The test reads the count before lowering it, so the loop stops
                                // once even zero kept characters have been tried.
                                if (!(offsetPosGlobal-- <= 0))
                                    continue;
                                else
                                    break;
                            }
                            // setText calls this watcher again with the whole new text as the
                            // insertion at 0; that text already fits, so the loop breaks at once
                            // and the equals check ends the recursion. The cursor goes just after
                            // the kept characters.
                            if (!newStr.equals(s.toString())) {
                                etRemark.setText(newStr);
                                etRemark.setSelection(start + offsetPosGlobal);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    // 选择照片的回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without a data intent are dropped here.
        if (data == null)
            return;
        String imagePath = "";
        // RESULT_OK reads the photo from the uri RxPhotoTool keeps for camera shots,
        // RESULT_TAKE_PHOTO from the "take_photo" extra; any other code leaves imagePath empty.
        if (resultCode == RESULT_OK) {
            imagePath = RxPhotoTool.getImageAbsolutePath(this, RxPhotoTool.imageUriFromCamera);
        } else if (resultCode == CustomCameraActivity.RESULT_TAKE_PHOTO) {
            imagePath = data.getStringExtra("take_photo");
        }

        Bitmap bitmap = null;

        // This is the index of the "pick_photo" tile. The new photo takes that slot and pushes the
        // tile to the end.
        int lastCount = photoAdapter.list.size() - 1;
        if (lastCount < 0) {
            lastCount = 0;
        } else {
            lastCount = photoAdapter.list.size() - 1;
        }

        PhotoBean photoBean = new PhotoBean();
        photoBean.setPath(imagePath);

        // With [tile] the photo goes to 0, giving [p1, tile] and imageIds [null]; a second photo
        // goes to 1, giving [p1, p2, tile] and imageIds [x, null], so both lists keep the same
        // indexes.
        photoAdapter.list.add(lastCount, photoBean);
        imageIds.add(lastCount, null);
        photoAdapter.notifyDataSetChanged();

        try {
            // When decoding throws or returns null, the original file is uploaded; otherwise the
            // File that saveBitmap returns for the decoded bitmap is uploaded.
            bitmap = AvatarUtils.decodeScaledBitmap(imagePath, 2560);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileDownloadPresenter downloadTask = new FileDownloadPresenter(this);
        if (bitmap == null) {
            downloadTask.setFile(new File(imagePath));
        } else {
            downloadTask.setFile(AvatarUtils.saveBitmap(bitmap, imagePath));
        }

        downloadTask.setUrl("phone/ckcheckinres/uploadCheckInImage");
        // The photo's place in uploadBeans, which never shifts, keys uploadTasks and comes back
        // as "index" or "which" in the upload callbacks.
        uploadBeans.add(photoBean);
        uploadTasks.put(uploadBeans.size() - 1, downloadTask);
        uploadManager.execute(downloadTask, this, uploadBeans.size() - 1);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_submit_sign_info);

        // Binding must come before initView, which uses the bound views.
        unbinder = ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the bound views are null; finishHandler checks signInTime for that case.
        unbinder.unbind();
        if (dateTicker != null) {
            dateTicker.stop();
        }
        if (uploadManager != null) {
            uploadManager.shutdown();
        }
    }


    @Override
    public void currentDate(String week, String selectDate) {
        // Only the date string is shown; week is not used. This text is what finishHandler
        // returns.
        signInTime.setText(selectDate);
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        String sigAddress = signInAdress.getText().toString().trim();
        // The address is trimmed first, so whitespace alone counts as empty.
        if (location == null || TextUtils.isEmpty(sigAddress)) {
            RxToast.error(this, "签到地点信息不完整").show();
            return;
        }
        if (submitPresenter == null) {
            submitPresenter = new CheckinPresenter(this);
            submitPresenter.setCallback(this);
        }
        // The ids are joined with commas and no trailing comma. For example, ["a","b"] becomes
        // "a,b", and an empty list sends "". Photos without an id yet are skipped.
        List<String> uploadedIds = new ArrayList<>();
        for (String imageId : imageIds) {
            if (imageId != null) uploadedIds.add(imageId);
        }
        String ids = TextUtils.join(",", uploadedIds);
        submitPresenter.setImageIds(ids);
        submitPresenter.setRemark(etRemark.getText().toString().trim());
        submitPresenter.setCheckinPoint(sigAddress);
        submitPresenter.setPointDesc(activityId);
        // Latitude goes as X and longitude as Y, turned into text by string concatenation, so 30.5
        // becomes "30.5".
        submitPresenter.setPositionX(location.latitude + "");
        submitPresenter.setPositionY(location.longitude + "");
        submitPresenter.submit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        PhotoGridAdapter adapter =
                (PhotoGridAdapter) parent.getAdapter();
        List<PhotoBean> list = adapter.list;
        PhotoBean photoBean = (PhotoBean) adapter.getItem(position);
        if ("pick_photo".equals(photoBean.getPath())) {
            // 拍照
            if (list.size() > 9) {
                RxToast.error(this, "上传图片不能超过9张").show();
                return;
            }
            requestCameraPermission();
        } else {
            Intent intent = new Intent(this, PhotoViewActivity.class);
            // The whole list, pick tile included, goes to the viewer with the tapped position; the
            // cast needs the list object to be Serializable at runtime.
            intent.putExtra("path", (Serializable) list);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    private void requestCameraPermission() {
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(this);
        }
        // On API levels below M the camera opens directly, without a runtime request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 10 is the one onRequestPermissionsResult checks before opening the
            // camera.
            if (permissionChecker.lacksPermissions(PermissionConstants.PERMISSIONS_REQ_CODE_10)) {
                ActivityCompat.requestPermissions(this, PermissionConstants.PERMISSIONS_REQ_CODE_10, 10);
            } else {
                // Exceptions thrown while opening the camera are swallowed, so the tap then does
                // nothing.
                try {
                    openCamera();
                } catch (Exception e) {

                }
            }
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        // The camera screen's answer comes back through onActivityResult.
        startActivityForResult(
                new Intent(
                        this,
                        CustomCameraActivity.class),
                99);
    }

    @Override
    public void onProgress(long max, long progress, boolean isDownloading,
                           int index) {
        // index is the key given to uploadManager.execute. The bar shows percent: progress
        // 512 of max 2048 shows 25. With max 0 and progress 0, the float division gives NaN, which
        // the int cast turns into 0.
        index = photoAdapter.list.indexOf(uploadBeans.get(index));
        // A photo removed from the grid is no longer found, so its late progress is ignored.
        if (index < 0) return;
        PhotoGridAdapter.ViewHolder holder = photoAdapter.getViewHolders().get(index);
        holder.progressBar.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        // A negative max hides the bar even while the upload is running.
        if (max < 0) {
            holder.progressBar.setVisibility(View.GONE);
        }
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress((int) ((progress / (float) max) * 100));
    }


    @Override
    public void onRemoveClick(View v, int index) {
        // index is a grid position; the same index is removed from imageIds and the adapter list
        // so the two stay aligned. uploadBeans and uploadTasks keep the photo's entry, so later
        // callbacks for it hit the indexOf check and stop.
        imageIds.remove(index);
        photoAdapter.list.remove(index);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(BaseResponse response) {
        // A null response gets a generic failure message; a false sign shows the server's own
        // message.
        if (response == null) {
            RxToast.error(this, "提交失败").show();
            return;
        }
        if (!response.sign) {
            RxToast.error(this, response.msg).show();
            return;
        }
        // 提交成功
        if (response.sign) {
            // 成功
            RxToast.success(this, "签到成功").show();
            // Subscribers of RefreshSignSuccess on the EventBus are told the check-in succeeded.
            EventBus.getDefault().post(new RefreshSignSuccess());
            finishHandler.sendEmptyMessageDelayed(0, 1500);
        }
    }

    @Override
    public void onFailure2(HttpException error, String msg, int which) {
        Log.e(logTag, "onFailure: " + error.getMessage() + msg);
        // which is the key the upload was started with in onActivityResult.
        which = photoAdapter.list.indexOf(uploadBeans.get(which));
        if (which < 0) return;
        PhotoBean photoBean = (PhotoBean) photoAdapter.getItem(which);
        // The error flag replaces the progress state; onErrorClick clears it again on retry.
        photoBean.isShowProgress = false;
        photoBean.isUploadError = true;
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess2(String result, int which) {
        // Same key-to-position mapping as in onFailure2.
        which = photoAdapter.list.indexOf(uploadBeans.get(which));
        if (which < 0) return;
        PhotoBean photoBean = (PhotoBean) photoAdapter.getItem(which);
        if (!TextUtils.isEmpty(result)) {
            SubmitSignInfoBean model = GsonUtils.fromJson(result, SubmitSignInfoBean.class);
            // Only result 1 counts as success. Any other value, or an empty body, flags the photo
            // as failed so that onErrorClick can restart it.
            if (model.getResult() != 1) {
                photoBean.isShowProgress = false;
                photoBean.isUploadError = true;
            } else {
                //上传图片成功
                photoBean.isShowProgress = false;
                photoBean.isUploadError = false;
                try {
                    // The id goes to the photo's current grid position, which is its slot in
                    // imageIds since both lists shift together.
                    imageIds.set(which, model.getCheckInImgId());
                } catch (Exception e) {
                }
            }
        } else {
            photoBean.isShowProgress = false;
            photoBean.isUploadError = true;
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * 重试
     */
    @Override
    public void onErrorClick(View v, int which) {
        // This reuses the task stored under the photo's key in onActivityResult. The photo's
        // flags are reset so the progress shows again.
        FileDownloadPresenter downloadTask = uploadTasks.get(uploadBeans.indexOf(photoAdapter.getItem(which)));
        downloadTask.upload();
        PhotoBean photoBean = (PhotoBean) photoAdapter.getItem(which);
        photoBean.isUploadError = false;
        photoBean.isShowProgress = true;
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 10 is handled; a denial leaves the screen unchanged.
        if (requestCode == 10) {
            if (PermissionUtils.isGranted(grantResults)) {//权限申请成功
                try {
                    openCamera();
                } catch (Exception e) {

                }
            } else {
                return;
            }
        }
    }
}
