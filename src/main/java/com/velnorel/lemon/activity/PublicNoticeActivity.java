/*
 * Composes and publishes a group notice with a title, body text, emoji and pictures, each picture
 * starting its upload as soon as it is added. Pictures come from the intent or the Matisse picker.
 * addPhotos and a matching block in initViews add each picture to photoBeans for the grid, append
 * it to uploadBeans and run a NoticeResourceUploadPresenter on the TaskExecutor under its
 * uploadBeans index. The upload callbacks map that index back to the grid item and store the
 * server file id in beanFileIds. The publish button joins those ids in grid order and sends them
 * with the text through GroupNoticePublisher, whose answer arrives in onPublished.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velnorel.lemon.R;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.adapter.PhotoGridAdapter2;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.NoticeListRefresh;
import com.velnorel.lemon.bean.PhotoBean;
import com.velnorel.lemon.bean.PostGroupPicBean;
import com.velnorel.lemon.executor.TaskExecutor;
import com.velnorel.lemon.presenter.GroupNoticePublisher;
import com.velnorel.lemon.presenter.NoticeResourceUploadPresenter;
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
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.utils.AvatarUtils;
import jiguang.chat.utils.EmoticonUtils;
import jiguang.chat.utils.ToastUtils;
import jiguang.chat.utils.keyboard.listener.EmoticonClickListener;
import jiguang.chat.view.FlikerProgressBar;

import org.greenrobot.eventbus.EventBus;

public class PublicNoticeActivity extends BaseActivity implements View.OnClickListener,
        PhotoGridAdapter2.OnPhotoClickListener, PhotoGridAdapter2.OnErrorClickListener, PhotoGridAdapter2.OnRemoveClickListener,
        GroupNoticePublisher.PublishListener,
        UploadView, DragGridView.OnChanageListener {
    /**
     * Read from the "arguments_one" extra and handed to the publisher each time the notice is
     * published.
     */
    private String groupId;
    private GroupNoticePublisher presenter;
    @BindView(R.id.header_view)
    HeaderView mHeadView;
    @BindView(R.id.ek_bar)
    PublishNoticeKeyBorad ekBar;
    private PhotoGridAdapter2 adapter;
    private List<PhotoBean> photoBeans = new ArrayList<>();
    private String tag = getClass().getSimpleName();
    /**
     * Upload key to upload presenter, so that a failed upload can be retried from onErrorClick.
     */
    private Map<Integer, NoticeResourceUploadPresenter> presenters = new HashMap<>();
    /**
     * Only ever appended to, so a picture's index here is a fixed upload key. Beans stay here even
     * after the grid drops them.
     */
    private List<PhotoBean> uploadBeans = new ArrayList<>();
    /**
     * Keyed by object identity, so a lookup finds the exact bean that finished uploading even if
     * PhotoBean defines equals. Beans without an entry have not uploaded successfully.
     */
    private Map<PhotoBean, String> beanFileIds = new IdentityHashMap<>();
    private boolean isWorkGroup;
    private NoticeResourceUploadPresenter uploadPresenter;
    @BindView(R.id.flikerbar)
    FlikerProgressBar flikerbar;
    private TaskExecutor uploader;
    private DragGridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_public_notice);
        unbinder = ButterKnife.bind(this);
        // readIntentExtras runs first because initViews may already queue an upload, which needs
        // isWorkGroup and the executor.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("arguments_one");
        // The executor exists before any picture is queued and is shut down in onDestroy.
        uploader = new TaskExecutor();
        isWorkGroup = intent.getBooleanExtra("arguments_three", false);
    }

    /**
     * Adds each picked path to the grid and starts its upload right away.
     */
    private void addPhotos(List<String> photos, int t) {
        for (String path : photos) {
            PhotoBean photoBean = new PhotoBean();
            photoBean.setPath(path);
            photoBean.setFromServer(false);
            // Each path goes just before the "pick_photo" tile when one exists, and otherwise at
            // the end; on an empty list it goes in at 0.
            // t is 2 when the tile is already last, and 1 when the tile is appended afterwards.
            photoBeans.add(t == 2 ? photoBeans.size() - 1 : photoBeans.size(), photoBean);
            // Example: [A, +] plus B gives [A, B, +].
            Bitmap bitmap = null;
            try {
                bitmap = AvatarUtils.decodeScaledBitmap(path, 2560);
            } catch (IOException e) {
                e.printStackTrace();
            }
            NoticeResourceUploadPresenter p = new NoticeResourceUploadPresenter(this, isWorkGroup);
            // A picture that could not be decoded, whether it returned null or threw IOException,
            // is uploaded from its original path. Otherwise the scaled bitmap is written by
            // saveBitmap and that file is uploaded.
            if (bitmap == null) {
                p.setFile(new File(path));
            } else {
                File file = AvatarUtils.saveBitmap(bitmap, path);
                p.setFile(file);
            }
            // The key given here, the picture's place in uploadBeans, which never shifts, comes
            // back in onProgress, onSuccess2 and onFailure2.
            uploadBeans.add(photoBean);
            int key = uploadBeans.size() - 1;
            uploader.execute(p, this, key);
            // The presenter is kept under the same key so that onErrorClick can run it again.
            presenters.put(key, p);
        }
    }

    /**
     * Passed to the picker as its limit. It drops by the number of pictures added and rises by
     * one per removal.
     */
    private int maxPics = 9;
    /**
     * Set from the "isHidePicToggle" extra. When it is true and img_list is present, initViews
     * seeds the grid with the first listed picture.
     */
    private boolean isHidePicToggle;

    private void initViews() {
        List<String> tempList = getIntent().getStringArrayListExtra("img_list");
        isHidePicToggle = getIntent().getBooleanExtra("isHidePicToggle", false);
        mHeadView = findViewById(R.id.header_view);
        // The left header button closes the screen, and the right one builds and sends the notice.
        mHeadView.setText(R.id.header_title, "\u53d1\u9001\u901a\u77e5")
                .setVisible(R.id.header_right_txt_btn, View.VISIBLE)
                .setText(R.id.header_right_txt_btn, "\u53d1\u8868")
                .setOnClickListener(R.id.header_left_btn, v -> finish())
                .setOnClickListener(R.id.header_right_txt_btn, v -> {

                    //整理配图id
                    String remark = "";
                    // In grid order. Example: ids a, b, c give "a,b,c"; no ids give "".
                    for (PhotoBean bean : photoBeans) {
                        // Pictures still uploading or failed have no id yet and are left out of
                        // remark.
                        String id = beanFileIds.get(bean);
                        if (id != null) remark = remark.isEmpty() ? id : remark + "," + id;
                    }

                    // The publisher is created on the first press and reused, so its listener is
                    // set only once.
                    if (presenter == null) {
                        presenter = new GroupNoticePublisher(this, isWorkGroup);
                        presenter.setListener(this);
                    }
                    String content = ekBar.getmEtContent().getText().toString();
                    String title = ekBar.getmEtTitle().getText().toString();
                    // The title is checked before the content, so when both are empty only the
                    // title message shows.
                    if (TextUtils.isEmpty(title)) {
                        ToastUtils.show(this, "\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a");
                        return;
                    } else if (TextUtils.isEmpty(content)) {
                        ToastUtils.show(this, "\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                        return;
                    }

                    presenter.setGroupId(groupId);
                    presenter.setContent(content);
                    presenter.setTitle(title);
                    presenter.setRemark(remark);
                    // The result comes back later in onPublished.
                    presenter.publish();
                });


        EmoticonClickListener rl = new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object pageEntity, int position, boolean isDelBtn) {
                // The target is whichever of the title or content fields the keyboard bar reports
                // as current.
                EditText activeEditText = ekBar.getmCurrentEdtView();
                if (isDelBtn) {
                    EmoticonUtils.deleteText(activeEditText);
                    return;
                }
                // Only emoji entries insert text, at the cursor of the field that currently has
                // focus.
                if (pageEntity instanceof EmojiBean) {
                    EmojiBean bean = (EmojiBean) pageEntity;
                    int lastItemStartPosition = activeEditText.getSelectionStart();
                    activeEditText.getText().insert(lastItemStartPosition, bean.emoji);
                }
            }
        };

        // Only the first entry of img_list is used.
        if (isHidePicToggle && tempList != null) {
            //添加第一张从聊天界面获取的配图
            PhotoBean photo = new PhotoBean();
            photo.setFromServer(false);
            photo.setPath(tempList.get(0));
            photoBeans.add(photo);
            //在列表最后项添加一个加号图片，用于表示点击该位置来选择配图
            PhotoBean btn = new PhotoBean();
            btn.setPath("pick_photo");
            photoBeans.add(btn);
            // The bar's own select button is hidden once the grid shows the "+" tile, which takes
            // over picking.
            ekBar.getmSelectPics().setVisibility(View.GONE);
            NoticeResourceUploadPresenter p = new NoticeResourceUploadPresenter(this, isWorkGroup);
            Bitmap bitmap = null;
            try {
                bitmap = AvatarUtils.decodeScaledBitmap(tempList.get(0), 2560);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                p.setFile(new File(tempList.get(0)));
            } else {
                p.setFile(AvatarUtils.saveBitmap(bitmap, tempList.get(0)));
            }
            uploadBeans.add(photo);
            int key = uploadBeans.size() - 1;
            uploader.execute(p, this, key);
            // Registered under its key so that a retry from onErrorClick finds this presenter.
            presenters.put(key, p);
            // The seeded picture takes one of the picker's slots, for example 9 becomes 8.
            maxPics = maxPics - 1;
        }

        ekBar.setAdapter(EmoticonUtils.createEmoticonAdapter(this, rl));
        // The adapter gets photoBeans, and its click, error and remove callbacks, like the grid's
        // drag callback, all come back to this activity.
        adapter = new PhotoGridAdapter2(this, photoBeans, false);
        adapter.setOnErrorClickListener(this);
        gridView = ekBar.getGvPhotoes();
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.m5dp));
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.m5dp));
        gridView.setAdapter(adapter);
        gridView.setOnChangeListener(this);
        adapter.setOnPhotoClickListener(this);
        adapter.setOnRemoveClickListener(this);
        ekBar.getmSelectPics().setOnClickListener(this);
    }

    /**
     * forResult(1) pairs with case 1 in onActivityResult, and maxSelectable follows maxPics. The
     * capture authority is the package name plus ".fileprovider", which has to match a
     * FileProvider declared for the app.
     */
    private void pickPhotos() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, getPackageName() + ".fileprovider"))
                .maxSelectable(maxPics)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.m100dp))
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new ImageLoaderEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .forResult(1);
    }

    private PermissionChecker permissionChecker;

    /**
     * Used by the bar's select button. The grid's "+" tile calls pickPhotos without this check.
     */
    private void checkPermissionAndPick() {
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限
            boolean lackPermission = permissionChecker.lacksPermissions(PermissionConstants.PERMISSIONS);
            if (lackPermission) {
                //缺少权限时先请求，在权限结果回调中继续选择配图
                ActivityCompat.requestPermissions(this,
                        PermissionConstants.PERMISSIONS,
                        10);
                return;
            }
        }
        pickPhotos();
    }

    @Override
    public void onPhotoClick(int position, ViewGroup parnet, View v) {
        if (photoBeans.get(position).getPath().equals("pick_photo")
        ) {
            // The size counts the "+" tile. For example, 8 pictures plus the tile (9) still open
            // the picker, while 9 pictures plus the tile (10) show the limit toast.
            if (photoBeans.size() > 9) {
                ToastUtils.show(this, "\u914d\u56fe\u4e0d\u80fd\u8d85\u8fc79\u5f20");
            } else pickPhotos();
        } else {
            // The whole list is sent, "+" tile included. PhotoViewActivity drops the tile, and
            // since addPhotos and onChange keep it at the end, position still names the same
            // picture.
            Intent intent = new Intent(this, PhotoViewActivity.class);
            intent.putExtra("path", (Serializable) photoBeans);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_pics:
                checkPermissionAndPick();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial does nothing here, and the user can press the button again.
        if (requestCode == 10 && PermissionUtils.isGranted(grantResults)) {
            pickPhotos();
        }
    }

    @Override
    public void onProgress(long total, long current, boolean isUploading, int pos) {
        // pos is the upload key. The bean is looked up in the adapter's list, so a moved picture
        // is found at its current place and a removed one is skipped.
        int index = adapter.list.indexOf(uploadBeans.get(pos));
        if (index < 0) return;
        PhotoGridAdapter2.ViewHolder holder = adapter.getViewHolders().get(index);
        if (holder != null) {
            if (holder.progressBar == null) return;
            holder.progressBar.setVisibility(isUploading ? View.VISIBLE : View.GONE);
            // A negative total hides the bar.
            if (total < 0) holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.setMax(100);
            // Example: current 512 of total 2048 gives 0.25 * 100 = 25 on the 0 to 100 scale.
            holder.progressBar.setProgress((int) ((float) current / total * 100.0F));
        }
    }

    @Override
    public void onRemoveClick(View v, int position) {
        // The removed bean stays in uploadBeans and presenters, so its upload key stays reserved
        // and later keys do not shift.
        maxPics = maxPics + 1;
        adapter.list.remove(position);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onPublished(BaseResponse response) {
        // A null response counts as a failure.
        if (response == null || !response.sign) {
            ToastUtils.show(this, "\u53d1\u5e03\u6d88\u606f\u5931\u8d25");
            return;
        }
        if (response.sign) {
            // The refresh event is posted sticky, so a subscriber that registers after this
            // activity finishes still receives it. Result code 1 goes back with the original
            // intent.
            EventBus.getDefault().postSticky(new NoticeListRefresh());
            setResult(1, getIntent());
            finish();
        }

    }

    @Override
    public void onFailure2(HttpException e, String s, int pos) {
        int index = adapter.list.indexOf(uploadBeans.get(pos));
        if (index < 0) return;
        PhotoBean photoBean = adapter.list.get(index);
        // The flags take effect when the adapter redraws below. onErrorClick later retries from
        // this state.
        photoBean.isUploadError = true;
        photoBean.isShowProgress = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess2(String response, int position) {
        int index = adapter.list.indexOf(uploadBeans.get(position));
        if (index < 0) return;
        PhotoBean photoBean = adapter.list.get(index);
        photoBean.isShowProgress = false;
        photoBean.isUploadError = false;
        PostGroupPicBean bean = GsonUtils.fromJson(response, PostGroupPicBean.class);
        // A result of 0 is handled as a failed upload and no file id is stored, so the picture is
        // skipped when remark is built. Any other result records bean.fileid for this exact bean.
        if (bean.result == 0) {
            photoBean.isUploadError = true;
            photoBean.isShowProgress = false;
        } else {
            beanFileIds.put(photoBean, bean.fileid);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorClick(View v, int position) {
        // To retry, the grid position is turned back into the upload key through uploadBeans. The
        // same presenter then runs again under that key, so its callbacks still find the bean.
        if (presenters.isEmpty()) return;
        PhotoBean photoBean = adapter.list.get(position);
        int key = uploadBeans.indexOf(photoBean);
        if (key < 0) return;
        NoticeResourceUploadPresenter presenter = presenters.get(key);
        uploader.execute(presenter, this, key);
        photoBean.isUploadError = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, so nothing changes.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                List<String> imgList = Matisse.obtainPathResult(data);
                // Example: maxPics 8 with 3 pictures picked gives 5.
                if (imgList != null && maxPics > 0) {
                    maxPics = maxPics - imgList.size();
                }
                //判断配图列表是否有“+”,如果没有则添加
                boolean isContainPickPhoto = false;
                for (PhotoBean bean : photoBeans) {
                    if (bean.getPath().equals("pick_photo")) {
                        isContainPickPhoto = true;
                        break;
                    }
                }
                // With the tile present (t = 2), new pictures go in front of it. Without it (t =
                // 1), they are appended and the tile is added after them, so an empty grid plus A
                // and B gives [A, B, +].
                if (isContainPickPhoto) {
                    addPhotos(imgList, 2);
                } else {
                    addPhotos(imgList, 1);
                    PhotoBean btn = new PhotoBean();
                    btn.setPath("pick_photo");
                    photoBeans.add(btn);
                }

                adapter.bindData(photoBeans);
                // The "+" tile now handles picking, so the bar's button is hidden.
                ekBar.getmSelectPics().setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onChange(int from, int to) {
        // A drop outside any item gives a negative target and is ignored.
        if (to < 0) return;
        PhotoBean toBean = adapter.list.get(to);
        PhotoBean fromBean = adapter.list.get(from);
        if (to >= 0)
            if (!toBean.getPath().equals("pick_photo") && !(fromBean.getPath().endsWith("pick_photo"))) {
                if (from != to) {
                    PhotoBean temp = adapter.list.get(from);
                    adapter.list.set(from, toBean);
                    adapter.list.set(to, temp);
                    adapter.notifyDataSetChanged();
                }

            }
    }

    private Unbinder unbinder;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are unbound first, then the upload executor is shut down.
        unbinder.unbind();
        if (uploader != null) uploader.shutdown();
    }

}
