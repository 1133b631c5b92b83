/*
 * Edits an existing group notice: its title, content and pictures. loadNotice fills the fields
 * from the intent and turns the server pictures into photo beans, with their ids in fileIds and a
 * trailing "pick_photo" tile that opens the picker. Each picked picture is scaled, saved and
 * uploaded through its own presenter on a TaskExecutor. The upload callbacks map their task key
 * through uploadBeans to the picture's current index and store the returned id in fileIds, which
 * removal and drag swaps keep aligned with the adapter list. The header button joins the ids and
 * sends the update, and a success posts a sticky refresh item and finishes after one second.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.PhotoGridAdapter2;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.velnorel.lemon.bean.PhotoBean;
import com.velnorel.lemon.bean.PostGroupPicBean;
import com.velnorel.lemon.bean.RefreshNoticeItem;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.executor.TaskExecutor;
import com.velnorel.lemon.presenter.NoticeResourceUploadPresenter;
import com.velnorel.lemon.presenter.UpdateNoticePresenter;
import com.velnorel.lemon.presenter.UploadView;
import com.velnorel.lemon.util.ImageLoaderEngine;
import com.velnorel.lemon.util.PermissionChecker;
import com.velnorel.lemon.util.PermissionUtils;
import com.velnorel.lemon.view.DragGridView;
import com.velnorel.lemon.widget.PublishNoticeKeyBorad;
import com.lidroid.xutils.exception.HttpException;
import com.galtalin.baselib.image.GsonUtils;
import com.galtalin.baselib.views.HeaderView;
import com.sj.emoji.EmojiBean;
import com.vondear.rxtool.view.RxToast;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.utils.AvatarUtils;
import jiguang.chat.utils.EmoticonUtils;
import jiguang.chat.utils.ToastUtils;
import jiguang.chat.utils.keyboard.listener.EmoticonClickListener;
import jiguang.chat.view.FlikerProgressBar;

import org.greenrobot.eventbus.EventBus;

public class EditNoticeActivity extends BaseActivity implements View.OnClickListener, PhotoGridAdapter2.OnPhotoClickListener, PhotoGridAdapter2.OnErrorClickListener, PhotoGridAdapter2.OnRemoveClickListener, UploadView, UpdateNoticePresenter.UpdateNoticeCallback, DragGridView.OnChanageListener {
    @BindView(R.id.header_view)
    HeaderView mHeadView;
    @BindView(R.id.ek_bar)
    PublishNoticeKeyBorad ekBar;
    @BindView(R.id.flikerbar)
    FlikerProgressBar flikerbar;
    /**
     * Read from the intent; the publish button takes the notice id and group ids from it.
     */
    private GroupNoticeBean.DataBean notice;
    private boolean isWorkgroup;
    private PhotoGridAdapter2 photoAdapter2;
    private List<PhotoBean> photos = new ArrayList<>();
    private String groupId;
    private Unbinder unbinder;
    private UpdateNoticePresenter publishPresenter;
    private TaskExecutor uploader;
    private PermissionChecker cameraHelper;
    private String tag = getClass().getSimpleName();
    private DragGridView dragGridView;
    /**
     * The notice's place in the caller's list, sent back in the refresh item so that the caller
     * can update that row.
     */
    private int position;
    /**
     * Keyed by index into uploadBeans, so the same presenter can be run again when the user
     * retries a failed upload.
     */
    private Map<Integer, NoticeResourceUploadPresenter> uploadTasks = new HashMap<>();
    /**
     * Only ever appended to, so a picture's index here stays fixed and serves as the key for its
     * upload callbacks even after removals or swaps.
     */
    private List<PhotoBean> uploadBeans = new ArrayList<>();
    /**
     * Slots left for the picker. It starts at 9, drops by the number of server pictures and of
     * picks, and rises by one on each removal; for example, 3 server pictures leave 6.
     */
    private int maxPhotos = 9;
    /**
     * One entry per picture in the adapter list, in the same order: server ids, or "" until an
     * upload succeeds. The trailing placeholder tile has no entry.
     */
    private List<String> fileIds = new ArrayList<>();

    private void loadNotice() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("arguments_one");
        position = intent.getIntExtra("arguments_four", 0);
        notice = (GroupNoticeBean.DataBean) intent.getSerializableExtra("arguments_two");
        uploader = new TaskExecutor();
        isWorkgroup = intent.getBooleanExtra("arguments_three", false);
        if (notice != null) {
            ekBar.getmEtTitle().setText(notice.title);
            ekBar.getmEtContent().setText(notice.content);
            // With server pictures, the grid shows them plus the placeholder tile, and the
            // separate select button is hidden.
            if (!notice.imgs.isEmpty()) {
                for (GroupNoticeBean.DataBean.ImgsBean imgs : notice.imgs) {
                    PhotoBean bean = new PhotoBean();
                    bean.setPath(imgs.suburl);
                    bean.setFromServer(true);
                    photos.add(bean);
                    fileIds.add(imgs.id);
                }
                maxPhotos -= notice.imgs.size();
                PhotoBean photoBean = new PhotoBean();
                photoBean.setPath("pick_photo");
                photos.add(photoBean);
                ekBar.getmSelectPics().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each new picture is inserted before the placeholder when there is one (server 2), so the
     * placeholder stays at the end; otherwise it is appended. An empty list takes the picture at
     * index 0.
     */
    private void addPhotos(List<String> paths, int server) {
        for (String path : paths) {
            PhotoBean bean = new PhotoBean();
            bean.setPath(path);
            bean.setFromServer(false);
            photos.add(server == 2 ? photos.size() - 1 : photos.size(), bean);
            // An empty entry keeps fileIds aligned with the pictures; the publish button skips it
            // until onSuccess2 sets the id.
            fileIds.add("");
            Bitmap bitmap = null;
            try {
                // If decoding fails, the bitmap stays null and the original file is uploaded
                // instead of a saved scaled copy.
                bitmap = jiguang.chat.utils.AvatarUtils.decodeScaledBitmap(path, 2560);
            } catch (IOException e) {
                e.printStackTrace();
            }
            NoticeResourceUploadPresenter presenter = new NoticeResourceUploadPresenter(this, isWorkgroup);
            if (bitmap == null) presenter.setFile(new File(path));
            else
                presenter.setFile(AvatarUtils.saveBitmap(bitmap, path));
            // The task key is the picture's place in uploadBeans, which never shifts. Progress,
            // results and retries find the picture's index through it.
            uploadBeans.add(bean);
            // This activity is passed as the callback target, so progress, success and failure
            // come back to onProgress, onSuccess2 and onFailure2 with this key.
            uploader.execute(presenter, this, uploadBeans.size() - 1);
            uploadTasks.put(uploadBeans.size() - 1, presenter);
        }
    }

    private void initViews() {
        mHeadView = (HeaderView) findViewById(R.id.header_view);
        mHeadView.setText(R.id.header_title, "发送通知")
                .setVisible(R.id.header_right_txt_btn, View.VISIBLE)
                .setText(R.id.header_right_txt_btn, "发表")
                .setOnClickListener(R.id.header_left_btn, v -> finish())
                .setOnClickListener(R.id.header_right_txt_btn, v -> {
                    // Joins the ids with commas and no trailing comma, skipping pictures without
                    // an id yet. For example, ["a", "b"] becomes "a,b".
                    String fileids = "";
                    for (int i = 0; i < fileIds.size(); i++) {
                        if (TextUtils.isEmpty(fileIds.get(i))) continue;
                        fileids = fileids.isEmpty() ? fileIds.get(i) : fileids + "," + fileIds.get(i);
                    }
                    if (publishPresenter == null) {
                        publishPresenter = new UpdateNoticePresenter(this, isWorkgroup);
                        publishPresenter.setCallback(this);
                    }
                    String content = ekBar.getmEtContent().getText().toString();
                    String title = ekBar.getmEtTitle().getText().toString();
                    // The title is checked before the content, and either one empty stops the
                    // request with a toast.
                    if (TextUtils.isEmpty(title)) {
                        ToastUtils.showToast(this, "标题不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showToast(this, "内容不能为空");
                        return;
                    }
                    publishPresenter.setNoticeId(notice.id);
                    publishPresenter.setContent(content);
                    publishPresenter.setTitle(title);
                    publishPresenter.setRemark(fileids);
                    // The group id is taken from the notice's work group or class group field,
                    // according to the flag from the intent.
                    publishPresenter.setGroupId(isWorkgroup ? notice.workgroupid : notice.classgroupid);
                    publishPresenter.updateNotice();
                });
        ekBar.setAdapter(EmoticonUtils.createEmoticonAdapter(this, new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object item, int position, boolean isDelete) {
                // Emoticons go into whichever field has focus, inserted at its cursor; the delete
                // key is handed to EmoticonUtils.
                EditText mEtCurrent = ekBar.getmCurrentEdtView();
                if (isDelete) {
                    EmoticonUtils.deleteText(mEtCurrent);
                } else {
                    if (item instanceof EmojiBean) {
                        EmojiBean emoji = (EmojiBean) item;
                        int index = mEtCurrent.getSelectionStart();
                        Editable editable = mEtCurrent.getText();
                        editable.insert(index, emoji.emoji);
                    }
                }
            }
        }));
        // The grid lists the pictures along with the placeholder tile; drags report through
        // onChange, and tile taps through onPhotoClick, onErrorClick and onRemoveClick.
        photoAdapter2 = new PhotoGridAdapter2(this, photos, false);
        photoAdapter2.setOnErrorClickListener(this);
        dragGridView = ekBar.getGvPhotoes();
        dragGridView.setAdapter(photoAdapter2);
        // 设置监听事件
        dragGridView.setOnChangeListener(this);
        dragGridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.m5dp));
        dragGridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.m5dp));
        photoAdapter2.setOnPhotoClickListener(this);
        photoAdapter2.setOnRemoveClickListener(this);
        ekBar.getmSelectPics().setOnClickListener(this);
    }

    private void openPhotoPicker() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, getPackageName() + ".fileprovider"))
                .maxSelectable(maxPhotos)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.m100dp))
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new ImageLoaderEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .forResult(1);
    }

    private void checkPermissionAndPick() {
        if (cameraHelper == null) {
            cameraHelper = new PermissionChecker(this);
        }
        // From Android M on, the runtime permissions are requested with code 10, and
        // onRequestPermissionsResult opens the picker once they are granted; older versions pick
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean lacksPermission = cameraHelper.lacksPermissions(PermissionConstants.PERMISSIONS);
            if (lacksPermission) {
                ActivityCompat.requestPermissions(this, PermissionConstants.PERMISSIONS, 10);
            } else {
                openPhotoPicker();
            }
        } else {
            openPhotoPicker();
        }
    }

    @Override
    public void onPhotoClick(int pos, ViewGroup parent, View view) {
        if (photos.get(pos).getPath().equals("pick_photo")) {
            // The size includes the placeholder tile, so for example nine pictures plus the tile
            // give 10 and show the limit toast.
            if (photos.size() > 9) {
                ToastUtils.showToast(this, "配图不能超过9张");
                return;
            }
            checkPermissionAndPick();
        } else {
            Intent intent = new Intent(this, PhotoViewActivity.class);
            // The whole list, placeholder tile included, is passed to the viewer along with the
            // tapped index.
            intent.putExtra("path", (Serializable) photos);
            intent.putExtra("position", pos);
            startActivity(intent);
        }
    }

    @Override
    public void onProgress(long current, long max, boolean isUploading, int position) {
        // Looks up the view holder by the picture's current index; a removed picture has none.
        position = photoAdapter2.list.indexOf(uploadBeans.get(position));
        PhotoGridAdapter2.ViewHolder holder = photoAdapter2.getViewHolders().get(position);
        if (holder == null) return;
        holder.progressBar.setVisibility(isUploading ? View.VISIBLE : View.GONE);
        // A negative current value hides the bar even while the upload is running.
        if (current < 0){
            holder.progressBar.setVisibility(View.GONE);
        }
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress((int) ((float)max / current * 100));
    }

    @Override
    public void onRemoveClick(View v, int position) {
        // Each removal frees one picker slot.
        maxPhotos = maxPhotos + 1;
        // Removes the same index from fileIds and the adapter list, which stay aligned.
        fileIds.remove(position);
        // uploadBeans and uploadTasks keep the removed picture, so its later callbacks find index
        // -1 and stop.
        photoAdapter2.list.remove(position);
        photoAdapter2.notifyDataSetChanged();
    }

    @Override
    public void onUpdated(GroupNoticeBean data) {
        if (data == null || !data.sign) {
            ToastUtils.showToast(this, "编辑失败");
            return;
        }
        RxToast.success(this, "编辑成功").show();
        RefreshNoticeItem item = new RefreshNoticeItem();
        item.data = data;
        item.position = position;
        EventBus.getDefault().postSticky(item);
        // The finish is delayed one second through the handler, which onDestroy clears.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Any message it receives finishes the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    @Override
    public void onFailure2(HttpException resumable, String response, int position) {
        position = photoAdapter2.list.indexOf(uploadBeans.get(position));
        // A picture removed since its upload began is no longer in the list and is ignored.
        if (position < 0) return;
        PhotoBean bean = photoAdapter2.list.get(position);
        bean.isUploadError = true;
        bean.isShowProgress = false;
        photoAdapter2.notifyDataSetChanged();
    }

    @Override
    public void onSuccess2(String response, int position) {
        position = photoAdapter2.list.indexOf(uploadBeans.get(position));
        if (position < 0) return;
        PhotoBean bean = photoAdapter2.list.get(position);
        bean.isShowProgress = false;
        bean.isUploadError = false;
        // A nonzero result stores the returned id at the picture's current index. A zero result
        // marks the tile as failed so that the user can retry it through onErrorClick.
        PostGroupPicBean resourseBean = GsonUtils.fromJson(response, PostGroupPicBean.class);
        if (resourseBean.result != 0) fileIds.set(position, resourseBean.fileid);
        if (resourseBean.result == 0) {
            bean.isUploadError = true;
            bean.isShowProgress = false;
        }
        photoAdapter2.notifyDataSetChanged();
    }

    @Override
    public void onErrorClick(View v, int position) {
        // A retry re-runs the same presenter that was stored under this picture's key when it was
        // added.
        if (uploadTasks.isEmpty()) return;
        // The key is the picture's index in uploadBeans, the same key its presenter was stored
        // under in addPhotos.
        int key = uploadBeans.indexOf(photoAdapter2.list.get(position));
        NoticeResourceUploadPresenter presenter = uploadTasks.get(key);
        uploader.execute(presenter, this, key);
        photoAdapter2.list.get(position).isUploadError = false;
        photoAdapter2.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, and nothing changes.
        if (data == null) return;
        switch (requestCode) {
            case 1:
                List<String> paths = Matisse.obtainPathResult(data);
                if (paths != null) {
                    // Slots are subtracted only while some remain; for example, 6 slots and 2
                    // picks leave 4.
                    if (maxPhotos > 0) {
                        maxPhotos -= paths.size();
                    }
                }
                boolean flag = false;
                // Looks for the placeholder tile, which is missing when the notice had no server
                // pictures and nothing has been picked yet.
                for (PhotoBean bean : photos) {
                    if (bean.getPath().equals("pick_photo")) {
                        flag = true;
                    }
                }
                // With the placeholder present, server 2 inserts each picture before it.
                // Without it, server 1 is used, and the placeholder is appended only after the new
                // pictures.
                if (flag) {
                    addPhotos(paths, 2);
                } else {
                    addPhotos(paths, 1);
                    PhotoBean bean = new PhotoBean();
                    bean.setPath("pick_photo");
                    photos.add(bean);
                }
                // The adapter is rebound to the updated list, and the separate select button stays
                // hidden from then on.
                photoAdapter2.bindData(photos);
                ekBar.getmSelectPics().setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onChange(int from, int to) {
        // Drops onto or from the placeholder tile are ignored, so the tile stays last.
        if (to < 0) return;
        PhotoBean bean = photoAdapter2.list.get(to);
        PhotoBean photoBean = photoAdapter2.list.get(from);
        if (to < 0 || bean.getPath().equals("pick_photo") || photoBean.getPath().endsWith("pick_photo"))
            return;
        if (from == to) {
            return;
        }
        PhotoBean item = photoAdapter2.list.get(from);
        photoAdapter2.list.set(from, bean);
        photoAdapter2.list.set(to, item);
        // fileIds is swapped at the same two indexes so that each id stays with its picture; for
        // example, a drag from 0 to 2 swaps entries 0 and 2 in both lists.
        Collections.swap(fileIds, from, to);
        photoAdapter2.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_pics) {
            checkPermissionAndPick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_public_notice);
        unbinder = ButterKnife.bind(this);
        loadNotice();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if (handler != null) {
            // Removing pending messages stops a delayed finish from reaching an activity that is
            // already destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        if (uploader != null) {
            // The upload executor is shut down together with the screen.
            uploader.shutdown();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10:
                // The picker opens only when the permissions are granted; a refusal leaves the
                // screen as it was.
                if (PermissionUtils.isGranted(grantResults)) {
                    openPhotoPicker();
                }
                break;
        }
    }
}
