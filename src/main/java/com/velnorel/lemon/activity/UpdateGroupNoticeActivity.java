/*
 * Entry screen for changing a group notice. Both of its paths lead to PublicNoticeActivity with
 * the group id from "arguments_one". Taking a photo first checks permissions from API 23 on, then
 * captures with MediaStoreCompat. On success it passes the single photo path and hides the picture
 * toggle. Publishing opens the notice screen for a result, and this screen closes once it returns.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velnorel.lemon.R;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.util.PermissionChecker;
import com.velnorel.lemon.util.PermissionUtils;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.util.ArrayList;

/**
 * 修改群通告
 */
public class UpdateGroupNoticeActivity extends BaseActivity {

    private String groupId;
    /**
     * Set by openPicker and read in onActivityResult for the photo path, so it must be the
     * instance that dispatched the capture.
     */
    private MediaStoreCompat matisse;
    /**
     * Separates the capture result from request 1, used for the publish screen.
     */
    private final int pickRequestCode = 24;
    private Unbinder unbinder;
    private PermissionChecker permissionChecker;
    private String tagName = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_group_notice);
        unbinder = ButterKnife.bind(this);

        loadArguments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * 值传递
     */
    private void loadArguments() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("arguments_one");
    }

    @OnClick(R.id.header_left_btn)
    public void onViewClicked() {
        finish();
    }

    @OnClick(R.id.ll_take_photoes)
    public void onLlTakePhotoesClicked() {
        checkPermissionAndPick();
    }

    /**
     * 权限检测并拍照
     */
    private void checkPermissionAndPick() {
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(this);
        }
        // Permissions are asked for only from API 23; older releases open the camera directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionChecker.lacksPermissions(PermissionConstants.PERMISSIONS)) {
                // Request code 10 must match the check in onRequestPermissionsResult. Until the
                // user answers, nothing opens.
                ActivityCompat.requestPermissions(this, PermissionConstants.PERMISSIONS,
                        10);
                return;
            }
        }
        openPicker();
    }

    private void openPicker() {
        matisse = new MediaStoreCompat(this);
        // The authority is the package name plus ".fileprovider", and a FileProvider must be
        // declared under that authority for the capture URI to work.
        matisse.setCaptureStrategy(new CaptureStrategy(true, getPackageName() + ".fileprovider"));
        matisse.dispatchCaptureIntent(this, pickRequestCode);
    }

    @OnClick(R.id.ll_publish_notice)
    public void onLlPublishNoticeClicked() {
        Intent intent = new Intent(this, PublicNoticeActivity.class);
        intent.putExtra("arguments_one", groupId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 10) {
            // If any permission is refused nothing happens, and the user must tap again.
            if (PermissionUtils.isGranted(grantResults)) {
                openPicker();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful capture becomes a one-element list of paths for the notice screen.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            String path = matisse.getCurrentPhotoPath();
            ArrayList<String> list = new ArrayList<>();
            list.add(path);
            Intent intent = new Intent(this, PublicNoticeActivity.class);
            intent.putExtra("img_list", list);
            intent.putExtra("isHidePicToggle", true);
            intent.putExtra("arguments_one", groupId);
            startActivity(intent);
        } else {
            // Request 1 comes back from the publish screen whatever its result code, and this
            // screen then closes. A cancelled capture with request 24 does nothing.
            if (requestCode == 1) {
                finish();
            }
        }

    }
}
