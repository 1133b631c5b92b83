/*
 * Shows the pictures passed in the launching intent as a swipeable pager and lets the user save
 * the picture on screen. onCreate drops the "pick_photo" placeholder entries, builds one
 * BrowseFragment per remaining PhotoBean and opens the pager at the requested position. A long
 * press on a fragment goes through a storage-permission check to showSaveDialog, which points
 * SavePicDialog at the current page's picture. The dialog then reports back through onSuccess or
 * onFailure. photoList and the fragment list are built in one order, so the pager index also
 * serves as the photoList index.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnorel.lemon.R;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.adapter.PicsBrowseFragmentAdapter;
import com.velnorel.lemon.bean.PhotoBean;
import com.velnorel.lemon.util.MediaSaver;
import com.velnorel.lemon.util.PermissionChecker;
import com.velnorel.lemon.util.PermissionUtils;
import com.velnorel.lemon.fragment.BrowseFragment;
import com.velnorel.lemon.widget.CusViewPager;
import com.velnorel.lemon.widget.SavePicDialog;
import com.lidroid.xutils.exception.HttpException;
import com.vondear.rxtool.view.RxToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jiguang.chat.pickerimage.utils.AvatarUrlUtils;
import jiguang.chat.view.FlikerProgressBar;

public class PhotoViewActivity extends BaseActivity implements BrowseFragment.OnLongClickListener,
        SavePicDialog.OnDownLoadPicListenner {
    @BindView(R.id.flikerbar)
    FlikerProgressBar flikerbar;
    @BindView(R.id.group_photoes)
    CusViewPager groupPhotoes;
    private List<PhotoBean> photoList;
    private boolean isDownloadAvailable;
    private int position;
    private List<BrowseFragment> fragments = new ArrayList<>();
    private SavePicDialog savePicDialog;
    private PermissionChecker permissionChecker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_photo_view);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        photoList = (List<PhotoBean>) intent.getSerializableExtra("path");
        // 去掉用于选择配图的“+”项
        Iterator<PhotoBean> iterator = photoList.iterator();
        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            if (iterator.next().getPath().equals("pick_photo")) {
                iterator.remove();
            }
        }
        isDownloadAvailable = intent.getBooleanExtra("isDownloadAvalibale", false);
        // position indexes the list after placeholder removal, so it names the same picture only
        // when no placeholder came before that picture; a trailing "+" tile shifts nothing.
        position = intent.getIntExtra("position", 0);
        // Fragments follow photoList order, so pager page i shows photoList.get(i), which
        // showSaveDialog relies on.
        for (PhotoBean bean : photoList) {
            BrowseFragment fragment = BrowseFragment.newInstance(bean);
            fragment.setLongClickListener(this);
            fragments.add(fragment);
        }
        PicsBrowseFragmentAdapter adapter = new PicsBrowseFragmentAdapter(getSupportFragmentManager(), fragments);
        groupPhotoes.setAdapter(adapter);
        groupPhotoes.setCurrentItem(position);
    }

    @Override
    public void onLoading(long progress, long max, boolean isUploading) {
    }

    @Override
    public void onSuccess(File t) {
        // The downloaded file is registered with the device gallery under its own name and
        // absolute path before the success toast shows.
        MediaSaver.insertToGallery(t.getName(), t.getAbsolutePath(), this, t);
        RxToast.success(this, "\u5df2\u4fdd\u5b58\u81f3\u624b\u673a\u56fe\u7247\u76ee\u5f55\u4e2d").show();
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        // The failure text from the download callback is appended to the error toast.
        RxToast.error(this, "\u6587\u4ef6\u4fdd\u5b58\u5931\u8d25:" + msg).show();
    }

    @Override
    public void onLongClick(View v) {
        //当用户长按图片对图片进行保存  不能直接保存，需要请求权限
        checkPermissionAndSave();
    }

    private void checkPermissionAndSave() {
        // Created on the first long press and reused on later ones.
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(this);
        }
        // Below API 23 the permission is granted at install, so the dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查文件读写权限
            boolean lackPermission = permissionChecker.lacksPermissions(PermissionConstants.STORAGE_PERMISSIONS);
            if (lackPermission) { //没有写权限
                // Request code 10 ties the user's answer to onRequestPermissionsResult, which
                // opens the dialog on grant. Returning here keeps the dialog from opening before
                // the user answers.
                ActivityCompat.requestPermissions(this,
                        PermissionConstants.STORAGE_PERMISSIONS,
                        10);
                return;
            }
        }
        showSaveDialog();
    }

    private void showSaveDialog() {
        // One dialog is kept for the activity's life, and each call points it at a new picture.
        if (savePicDialog == null) {
            savePicDialog = new SavePicDialog(this);
        }
        // The URL comes from the page now on screen, not from the starting position, so swiping
        // and then long-pressing saves the picture being viewed.
        savePicDialog.setUrl(AvatarUrlUtils.getUrl(photoList.get(groupPhotoes.getCurrentItem()).getPath()));
        savePicDialog.setOnDownLoadPicListenner(this);
        // Repeated long presses still update the URL, but show is called only when the dialog is
        // not already visible.
        if (!savePicDialog.isShowing()) {
            savePicDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial, or any other request code, falls through to the info toast.
        if (requestCode == 10 && PermissionUtils.isGranted(grantResults)) {
            showSaveDialog();
        } else {
            RxToast.info(this,
                    "\u60a8\u62d2\u7edd\u4e86\u6388\u4e88\u6587\u4ef6\u8bfb\u5199\u6743\u9650\uff0c\u56fe\u7247\u4fdd\u5b58\u53ef\u80fd\u5931\u8d25")
                    .show();
        }
    }
}
