/*
 * Shows a group's album as a grid of photo tiles and lets the user add pictures, upload them,
 * delete one, or make one the group's picture. Intent extras seed the list with server pictures,
 * and a "pick_photo" tile stays last; tapping it opens the Matisse picker after a storage
 * permission check. Each picked file is uploaded on a TaskExecutor under a key equal to its index
 * in uploadBeans, and the progress, failure and success callbacks turn that key back into an
 * adapter row; a successful upload is then registered through GroupHeadInserter. Tapping a tile
 * sets selectedPath and selectedPosition, which the delete and set-picture buttons require, and
 * both Back and the header's back button return selectedPath with result code 1.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.velnorel.lemon.R;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.adapter.PhotoGridAdapter2;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.GroupBannerListBean;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.velnorel.lemon.bean.PhotoBean;
import com.velnorel.lemon.bean.PostGroupPicBean;
import com.velnorel.lemon.bean.UpdateGroupHeader;
import com.velnorel.lemon.executor.TaskExecutor;
import com.velnorel.lemon.presenter.BannerSetter;
import com.velnorel.lemon.presenter.GroupHeadDeleter;
import com.velnorel.lemon.presenter.GroupHeadInserter;
import com.velnorel.lemon.presenter.GroupHeadUploadPresenter;
import com.velnorel.lemon.presenter.UploadView;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.ImageLoaderEngine;
import com.velnorel.lemon.util.PermissionChecker;
import com.velnorel.lemon.util.PermissionUtils;
import com.velnorel.lemon.widget.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.galtalin.baselib.image.GlideHelper;
import com.galtalin.baselib.image.GsonUtils;
import com.galtalin.baselib.views.HeaderView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.entity.NotifyRefreshEevent;
import jiguang.chat.model.MessageEvents;
import jiguang.chat.utils.AvatarUtils;
import jiguang.chat.utils.ToastUtils;

public class GroupAlbumActivity extends BaseActivity implements
        PhotoGridAdapter2.OnPhotoClickListener, PhotoGridAdapter2.OnErrorClickListener,
        GroupHeadDeleter.DeleteListener, GroupHeadInserter.InsertListener, BannerSetter.BannerListener,
        UploadView
{
    /**
     * Passed to Matisse's forResult and matched in onActivityResult to receive the picked paths.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * Storage permission request code; onRequestPermissionsResult opens the picker only for this
     * code and only when granted.
     */
    private static final int REQUEST_CODE_IMAGE_PERMISSION = 10;


    /**
     * Runs the GroupHeadUploadPresenter uploads off the UI path; shut down in onDestroy.
     */
    private TaskExecutor uploadManager;
    /**
     * Keyed by the photo's uploadBeans index, so onErrorClick can re-run the same presenter after
     * a failure.
     */
    private Map<Integer, GroupHeadUploadPresenter> pendingUploads = new HashMap<>();
    /**
     * Only appended to, so an index handed to the executor keeps pointing at the same photo even
     * when grid rows are removed.
     */
    private List<PhotoBean> uploadBeans = new ArrayList<>();

    @BindView(R.id.group_pic)
    ImageView groupPic;
    @BindView(R.id.gv_group_pic)
    MyGridView gvGroupPic;
    @BindView(R.id.header_view)
    HeaderView headerView;

    private PhotoGridAdapter2 photoAdapter;
    private List<PhotoBean> photoList = new ArrayList<>();
    private List<GroupBannerListBean.DataBean> bannerList;

    private String groupId;
    private boolean isWorkGroup;
    private long extraId;

    private BannerSetter setPicPresenter;
    private GroupHeadInserter uploadPresenter;
    private GroupHeadDeleter deletePresenter;

    private String tagName = getClass().getSimpleName();
    private Unbinder unbinder;

    /**
     * Starts at 12, is lowered by loaded and picked pictures, and is raised by deletes; it caps
     * Matisse's maxSelectable.
     */
    private int remainingSlots = 12;    // 可以选取图片的剩余张数
    /**
     * Null means no selection, which blocks set-picture; it is also the value returned to the
     * caller.
     */
    private String selectedPath;

    /**
     * Tile currently highlighted; its background is reset to white when another tile is chosen.
     */
    private View selectedView;
    /**
     * Adapter row of the selection; -1 means none.
     */
    private int selectedPosition = -1;
    /**
     * Copied from the selection when the request is sent, so the result callback reports the
     * picture actually sent even if the selection changes meanwhile.
     */
    private String settingPath;
    private boolean settingIsServer;
    /**
     * Row waiting for the server to confirm deletion; onDeleted finds it again with indexOf.
     */
    private PhotoBean deletingPhoto;
    private PermissionChecker permissionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_album);
        unbinder = ButterKnife.bind(this);
        // Must run before setupViews, which appends the pick tile after the server photos loaded
        // here.
        loadArguments();
        setupViews();
    }

    /**
     * 获取参数
     *
     */
    private void loadArguments()
    {
        bannerList = (List<GroupBannerListBean.DataBean>) getIntent().getSerializableExtra("arguments_one");
        groupId = getIntent().getStringExtra("arguments_two");
        isWorkGroup = getIntent().getBooleanExtra("arguments_three", false);
        extraId = getIntent().getLongExtra("arguments_four", -1);
        // Created before the null check below, so uploads still work when no picture list was
        // passed.
        uploadManager = new TaskExecutor();
        // With no list, the grid holds only the pick tile and all 12 slots stay free.
        if (null == bannerList)
        {
            return;
        }

        for (GroupBannerListBean.DataBean b : bannerList)
        {
            PhotoBean p = new PhotoBean();
            // The group kind decides which head field is read; the same value is stored as the
            // server path so set-picture can send it.
            p.setPath(isWorkGroup ? b.workgrouphead : b.chassgrouphead);
            p.setServerPath(isWorkGroup ? b.workgrouphead : b.chassgrouphead);
            p.setFromServer(true);
            p.setId(b.id);
            photoList.add(p);
        }

        // For example, 5 server pictures leave 7 slots.
        adjustRemainingSlots(false, bannerList.size());
    }

    /**
     * 调整剩余张数
     *
     * @param isRestore 是否恢复
     * @param quantity  增加或移除的张数
     */
    private void adjustRemainingSlots(boolean isRestore, int quantity)
    {
        // Restore adds quantity with no upper limit; subtracting clamps at zero, so 12 minus 3
        // gives 9, while 2 minus 5 gives 0.
        int i = 0;
        if (isRestore)
        {
            i = remainingSlots + quantity;
        }
        else
        {
            // At zero, a subtraction leaves the count unchanged.
            if (remainingSlots <= 0)
            {
                return;
            }

            i = remainingSlots - quantity;

            if (i >= 0)
            {
                remainingSlots = i;
                return;
            }

            // 不够减时剩余0张
            i = 0;
        }

        remainingSlots = i;
    }

    /**
     * 设置视图
     */
    private void setupViews()
    {
        PhotoBean p = new PhotoBean();
        // Marker path that other methods compare against to tell the add tile from real photos.
        p.setPath("pick_photo");
        p.setFromServer(false);
        photoList.add(p);
        photoAdapter = new PhotoGridAdapter2(this, photoList, true);
        photoAdapter.setOnErrorClickListener(this);
        gvGroupPic.setAdapter(photoAdapter);
        photoAdapter.setOnPhotoClickListener(this);

        // The header's back button returns the same result as the system Back key.
        headerView.setText(R.id.header_title, "群相册")
                .setOnClickListener(R.id.header_left_btn, v -> finishWithResult());
    }

    /**
     * Activity结束返回结果
     */
    private void finishWithResult()
    {
        // Reuses the launching intent, so the original extras come back, with arguments_two
        // replaced by the selected path, which may be null.
        Intent intent = getIntent();
        intent.putExtra("arguments_two", selectedPath);
        setResult(1, intent);
        finish();
    }

    /**
     * 查看点击的图片
     */
    @OnClick(R.id.group_pic)
    public void onViewClicked()
    {
        // Without a selection, no viewer is opened.
        if (TextUtils.isEmpty(selectedPath))
        {
            return;
        }
        Intent i = new Intent(this, PhotoViewActivity.class);
        // The viewer gets the whole list plus the selected index.
        i.putExtra("path", (Serializable) photoList);
        i.putExtra("position", selectedPosition);
        startActivity(i);
    }

    /**
     * 删除选中的图片
     */
    @OnClick(R.id.delete_current_pic)
    public void onDeleteCurrentPicClicked()
    {
        // -1 means no photo is selected.
        if (selectedPosition < 0)
        {
            return;
        }

        // selectedPosition indexes the adapter's list, not uploadBeans.
        PhotoBean p = photoAdapter.list.get(selectedPosition);

        // The add tile is never deletable.
        if (p.getPath().equals("pick_photo"))
        {
            return;
        }

        // Server photos, and picked ones whose record has an id, are removed from the list only
        // after the server confirms deletion in onDeleted. Other local photos are dropped at once.
        if (p.isFromServer() || p.getId() != null)
        {
            // Created on first use and reused; its listener is this activity, so the result
            // arrives in onDeleted.
            if (deletePresenter == null)
            {
                deletePresenter = new GroupHeadDeleter(this, isWorkGroup);
                deletePresenter.setListener(this);
            }
            deletingPhoto = p;
            deletePresenter.setId(p.getId());
            deletePresenter.delete();
        }
        else
        {
            removeSelectedPhoto();
        }
    }

    private void removeSelectedPhoto()
    {
        // Gives back one slot, shows the default image in the preview, and clears the selection,
        // because the row it pointed to is gone.
        adjustRemainingSlots(true, 1);
        groupPic.setImageResource(R.drawable.grouphead_defaultbg);
        photoAdapter.list.remove(selectedPosition);
        photoAdapter.notifyDataSetChanged();
        selectedPosition = -1;
        selectedPath = null;
    }

    /**
     * 设置选中的图片为群相
     */
    @OnClick(R.id.set_group_pic)
    public void onSetGroupPicClicked()
    {
        // Only acts when a tile has been selected.
        if (selectedPath == null)
        {
            return;
        }

        boolean isServer = photoAdapter.list.get(selectedPosition).isFromServer();

        // Built once and reused, so the callback reads settingPath and settingIsServer instead of
        // the current selection.
        if (setPicPresenter == null)
        {
            setPicPresenter = new BannerSetter(this, isWorkGroup);
            setPicPresenter.setListener(new BannerSetter.BannerListener()
            {
                @Override
                public void onSetPicResult(BaseResponse response)
                {
                    if (response == null || !response.sign)
                    {
                        ToastUtils.show(GroupAlbumActivity.this, "设置失败");
                        return;
                    }

                    if (response.sign)
                    {
                        ToastUtils.show(GroupAlbumActivity.this, "设置成功");

                        // Sticky event carrying the group id, the chosen path and whether that
                        // path is a local file.
                        UpdateGroupHeader e = new UpdateGroupHeader();
                        e.id = groupId;
                        // Uses the path captured when the request was sent.
                        e.path = settingPath;
                        e.isLocalPath = !settingIsServer;
                        // Asks subscribers to reload their lists from the network.
                        NotifyRefreshEevent.refreshList list = new NotifyRefreshEevent.refreshList();
                        list.isLoadDataByNet = true;
                        EventBus.getDefault().post(list);
                        EventBus.getDefault().postSticky(e);
                        EventBus.getDefault().postSticky(new MessageEvents.NoticeFresh());
                    }
                }
            });
        }
        settingIsServer = isServer;
        settingPath = selectedPath;
        setPicPresenter.setGroupId(groupId);
        // Sends the tile's server path; for picked photos, this is set only once onSuccess2 has
        // parsed the upload reply.
        setPicPresenter.setSubUrl(photoAdapter.list.get(selectedPosition).getServerPath());
        setPicPresenter.setBanner();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the bound view fields and their click listeners.
        unbinder.unbind();

        if (uploadManager != null)
        {
            // Stops the executor that runs pending uploads.
            uploadManager.shutdown();
        }
    }

    /**
     * 跳转到图片选择器选取图片
     */
    private void openImagePicker()
    {
        // Allows JPEG and PNG, permits camera capture through the package's ".fileprovider"
        // authority, limits the choice to remainingSlots, and returns the result under
        // REQUEST_CODE_PICK_IMAGE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, getPackageName() + ".fileprovider"))
                .maxSelectable(remainingSlots)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.m100dp))
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new ImageLoaderEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .forResult(REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onPhotoClick(int position, ViewGroup parent, View v)
    {
        // 如果点击的是选择图片按钮则检测是否有张数可以选取，如果有则跳转到图片选择器选取图片。
        if ("pick_photo".equals(photoAdapter.list.get(position).getPath()))
        {
            if (remainingSlots > 0)
            {
                checkPermissionThenPick();
            }
            else
            {
                ToastUtils.show(this, "群相册图片不能超过12张");
            }
            return;
        }

        // 如果点击的是列表中其它的则表示选中某一个图片，接着就为「删除该图片」或「设置该图片为群相」进行逻辑处理。

        PhotoBean pb = photoList.get(position);
        selectedPath = pb.getPath();
        selectedPosition = position;
        // Server paths are resolved with CommonUtils.resolveUrl, with empty turned into "" first;
        // local paths load directly. The default background serves as both placeholder and error
        // image.
        Glide.with(this)
                .load(pb.isFromServer() ?
                        CommonUtils.resolveUrl(TextUtils.isEmpty(selectedPath) ? "": selectedPath) :
                        selectedPath)
                .apply(GlideHelper.getPlaceholderOptions(R.drawable.grouphead_defaultbg,
                        R.drawable.grouphead_defaultbg))
                .into(groupPic);

        if (selectedView != null)
        {
            // Opaque white clears the highlight of the previously selected tile.
            selectedView.setBackgroundColor(Color.WHITE);
        }

        // Highlights the newly selected tile.
        v.setBackgroundColor(getResources().getColor(R.color.main_color));
        selectedView = v;
    }

    private void checkPermissionThenPick()
    {
        if (null == permissionChecker)
        {
            permissionChecker = new PermissionChecker(this);
        }

        // Runtime permission checks apply only from Android M; older versions open the picker
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (permissionChecker.lacksPermissions(PermissionConstants.STORAGE_PERMISSIONS))
            {
                ActivityCompat.requestPermissions(this, PermissionConstants.STORAGE_PERMISSIONS, REQUEST_CODE_IMAGE_PERMISSION);
                // The picker opens later from onRequestPermissionsResult once access is granted.
                return;
            }
        }

        openImagePicker();
    }

    @Override
    public void onProgress(long total, long current, boolean isUploading, int index)
    {
        // The incoming index is an uploadBeans key; it is replaced here by that photo's current
        // adapter row.
        index = photoAdapter.list.indexOf(uploadBeans.get(index));
        PhotoGridAdapter2.ViewHolder viewHolder = photoAdapter.getViewHolders().get(index);

        if (viewHolder != null)
        {
            if (viewHolder.progressBar == null)
            {
                return;
            }

            viewHolder.progressBar.setVisibility(isUploading ? View.VISIBLE : View.GONE);
            // A negative total hides the bar even while uploading.
            if (total < 0)
            {
                viewHolder.progressBar.setVisibility(View.GONE);
            }
            viewHolder.progressBar.setMax(100);
            // Percentage of bytes sent; for example, 300 of 1200 gives 25.
            viewHolder.progressBar.setProgress((int) ((float) current / (float) total * 100));
        }
    }

    @Override
    public void onDeleted(BaseResponse response)
    {
        if (null == response || !response.sign)
        {
            ToastUtils.show(this, "删除失败");
            return;
        }

        if (response.sign)
        {
            // The row is looked up again because the list may have changed since the request was
            // sent.
            int index = photoAdapter.list.indexOf(deletingPhoto);
            deletingPhoto = null;
            // The row was already removed, so there is nothing to update.
            if (index < 0)
            {
                return;
            }
            // Deleting the selected row also clears the selection and the preview.
            if (index == selectedPosition)
            {
                removeSelectedPhoto();
                return;
            }
            adjustRemainingSlots(true, 1);
            photoAdapter.list.remove(index);
            photoAdapter.notifyDataSetChanged();
            // Keeps the selection on the same photo; for example, with row 4 selected and row 2
            // deleted, the selection becomes row 3.
            if (index < selectedPosition)
            {
                selectedPosition--;
            }
        }
    }

    @Override
    public void onInserted(GroupNoticeBean response)
    {
        // A null response is ignored without a toast.
        if (null == response)
        {
            return;
        }

        if (!response.sign)
        {
            ToastUtils.show(this, "上传失败");
            return;
        }
        // The picture gets the server record's id, so deleting it removes it on the server too.
        if (response.data != null && !response.data.isEmpty())
        {
            // Rows are matched by a server path equal to the inserter's current head value.
            for (PhotoBean p : photoAdapter.list)
            {
                if (uploadPresenter.getHead().equals(p.getServerPath()))
                {
                    p.setId(response.data.get(0).id);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data arrives when the picker is cancelled.
        if (data == null)
        {
            return;
        }

        /*用户选中选择器中的图片之后到此处经过一系列处理、上传选中的图片。*/
        if (requestCode == REQUEST_CODE_PICK_IMAGE)
        {
            List<String> paths = Matisse.obtainPathResult(data);

            // Slots shrink by the number of pictures picked, clamped at zero.
            adjustRemainingSlots(false, paths.size());

            for (int i = 0; i < paths.size(); i++)
            {
                String path = paths.get(i);
                PhotoBean p = new PhotoBean();
                p.setPath(path);
                p.setFromServer(false);
                // Inserting at size - 1 keeps the "pick_photo" tile last.
                photoList.add(photoList.size() - 1, p);

                Bitmap bitmap = null;
                try
                {
                    // Decodes a scaled-down copy; if decoding throws or returns null, the original
                    // file is uploaded instead.
                    bitmap = AvatarUtils.decodeScaledBitmap(path, 320 * 8);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                GroupHeadUploadPresenter p2 = new GroupHeadUploadPresenter(this, isWorkGroup);

                if (bitmap == null)
                {
                    p2.setFile(new File(path));
                }
                else
                {
                    // The scaled bitmap is written to a file, and that file is uploaded.
                    p2.setFile(AvatarUtils.saveBitmap(bitmap, path));
                }
                // The key is the photo's place in uploadBeans, which never shifts. Every upload
                // callback finds the photo's row through it.
                uploadBeans.add(p);
                uploadManager.execute(p2, this, uploadBeans.size() - 1);
                // The same key is what onErrorClick uses to find and re-run this upload.
                // Only photos picked here can be retried.
                pendingUploads.put(uploadBeans.size() - 1, p2);
            }
            // Rebinds the adapter once, after all new tiles are in place.
            photoAdapter.bindData(photoList);
        }
    }

    @Override
    public void onFailure2(HttpException error, String msg, int index)
    {
        // The key is turned into the current row; a row deleted in the meantime is skipped.
        index = photoAdapter.list.indexOf(uploadBeans.get(index));
        if (index < 0)
        {
            return;
        }
        PhotoBean p = photoAdapter.list.get(index);
        // Flags read by the adapter when it redraws the tile.
        p.isUploadError = true;
        p.isShowProgress = false;
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed()
    {
        finishWithResult();
    }

    @Override
    public void onSuccess2(String t, int index)
    {
        index = photoAdapter.list.indexOf(uploadBeans.get(index));
        if (index < 0)
        {
            return;
        }
        PhotoBean p = photoAdapter.list.get(index);
        p.isShowProgress = false;
        p.isUploadError = false;

        // The upload reply is JSON; the server path is filePath followed by fileName, so "dir/"
        // and "x.png" give "dir/x.png".
        PostGroupPicBean bean = GsonUtils.fromJson(t, PostGroupPicBean.class);
        p.setServerPath(bean.filePath + bean.fileName);

        photoAdapter.notifyDataSetChanged();

        // One inserter is kept and reused, and all its fields are reset before each insert.
        if (uploadPresenter == null)
        {
            uploadPresenter = new GroupHeadInserter(this,
                    groupId, bean.filePath + bean.fileName, bean.fileName);
            uploadPresenter.setListener(this);
        }

        uploadPresenter.setWorkGroup(isWorkGroup);
        uploadPresenter.setGroupId(groupId);
        uploadPresenter.setRemark(bean.fileName);
        uploadPresenter.setHead(bean.filePath + bean.fileName);
        uploadPresenter.insert();
    }

    @Override
    public void onErrorClick(View v, int position)
    {
        // With no recorded uploads, there is nothing to retry.
        if (pendingUploads.isEmpty())
        {
            return;
        }

        // Turns the row back into its uploadBeans key; server photos are not in uploadBeans, so
        // they give -1 and find no presenter.
        int key = uploadBeans.indexOf(photoAdapter.list.get(position));
        GroupHeadUploadPresenter p = pendingUploads.get(key);

        if (p == null)
        {
            return;
        }

        // Re-runs the same presenter under its original key, so the callbacks still find this row.
        uploadManager.execute(p, this, key);
        photoAdapter.list.get(position).isUploadError = false;
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        if (requestCode == REQUEST_CODE_IMAGE_PERMISSION)
        {
            // A denial does nothing.
            if (PermissionUtils.isGranted(grantResults))
            {
                openImagePicker();
            }
        }
    }

    /**
     * The activity's own BannerSetter.BannerListener; the setter created in onSetGroupPicClicked
     * has its own anonymous listener instead.
     */
    @Override
    public void onSetPicResult(BaseResponse response)
    {
        // 与删除结果共用同一处理
        onDeleted(response);
    }
}
