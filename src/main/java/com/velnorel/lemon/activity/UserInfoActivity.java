/*
 * Shows another user's profile card and offers chat, friend requests, calling and saving their
 * mobile number. The static starters pass otherUserId, isDirectChat and isFromAddFriend as extras.
 * onCreate loads the card from "phone/personCardInfo", and showCardInfo fills the views, decides
 * isFriend and labels the send button. The send button either opens a JMessage chat, logging into
 * IM first when needed, or posts a friend request. The mobile row opens CallPhoneDialog, whose
 * add-contact callback asks for READ_CONTACTS before saving. onActivityResult also chains image
 * crop requests 4 and 101 into request 3.
 */
package com.velnorel.lemon.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.velnorel.lemon.R;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BasicInfoBean;
import com.velnorel.lemon.bean.UserCardInfo;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.ActiveUnregisterUserPresenter;
import com.velnorel.lemon.util.AppLogger;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.ImAccountHelper;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.AppManager;
import com.galtalin.baselib.model.ContactInfo;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.ImageLoader;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.RxRegTool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jiguang.chat.activity.ChatActivity;
import jiguang.chat.entity.ActiveUnregisterUserResponse;
import jiguang.chat.entity.Event;
import jiguang.chat.entity.EventType;
import jiguang.chat.utils.ChatIdUtils;
import jiguang.chat.utils.ContactUtils;
import jiguang.chat.utils.ToastUtils;
import jiguang.chat.view.CallPhoneDialog;
import jiguang.chat.view.RoundImageView;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 用户信息页
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity
        implements View.OnClickListener, ActiveUnregisterUserPresenter.ActiveUnregisterCallback,
        CallPhoneDialog.OnAddContactsClicked {

    @ViewInject(R.id.header_view)
    HeaderView headerView;
    @ViewInject(R.id.tv_send)
    TextView sendButton;
    @ViewInject(R.id.iv_header)
    RoundImageView avatarView;
    @ViewInject(R.id.tv_name)
    TextView nameView;
    @ViewInject(R.id.tv_dept)
    TextView deptView;
    @ViewInject(R.id.tv_sign)
    TextView signView;
    @ViewInject(R.id.tv_mobile)
    TextView mobileView;
    @ViewInject(R.id.tv_org)
    TextView orgView;
    @ViewInject(R.id.ll_moblie)
    LinearLayout mobileLayout;
    /**
     * Taken from UserInfoBean.getInstance in onCreate. When it is null, no card is requested and
     * startChatActivity returns early.
     */
    private UserInfoBean currentUser;
    private ActiveUnregisterUserPresenter friendPresenter;
    private boolean isDirectChat;
    private boolean isFromAddFriend;
    /**
     * Null until the card request succeeds. The send branch of onClick returns while it is null,
     * so startChatActivity only runs with a loaded card.
     */
    private UserCardInfo userCardInfo;
    private String otherUserId;
    /**
     * Set only in showCardInfo. It chooses between opening a chat and sending a friend request.
     */
    private boolean isFriend = false;
    private String tag = getClass().getSimpleName();

    /**
     * isFromAddFriend is not put here, so onCreate reads it as false.
     */
    public static void startUserInfo(Context context, String otherUserId,
                                     final boolean isDirectChat) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("otherUserId", otherUserId);
        intent.putExtra("isDirectChat", isDirectChat);
        context.startActivity(intent);
    }

    public static void startUserInfoFromAddFriend(Context context, String otherUserId, boolean isDirectChat, boolean isFromAddFriend) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("otherUserId", otherUserId);
        intent.putExtra("isDirectChat", isDirectChat);
        intent.putExtra("isFromAddFriend", isFromAddFriend);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        currentUser = UserInfoBean.getInstance(this);

        if (getIntent() != null) {
            isDirectChat = getIntent().getBooleanExtra("isDirectChat", false);
            isFromAddFriend = getIntent().getBooleanExtra("isFromAddFriend", false);
            otherUserId = getIntent().getStringExtra("otherUserId");
        }
        // Without otherUserId no card loads, the views stay empty and the send button does
        // nothing.
        if (!CommonUtils.isEmpty(otherUserId)) {
            loadPersonCard(otherUserId);
        }
        bindSendButton();
        headerView.setText(R.id.header_title, R.string.personal_info)
                .setOnClickListener(R.id.header_left_btn, v -> finish());
        mobileLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadPersonCard(String otherId) {
        if (currentUser == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", currentUser.getUserId());
        params.put("otherId", otherId);

        String url = ApiUrls.appendParams("phone/personCardInfo", null);
        HttpRequest.request(url, params,
                new HttpRequest.JsonResponseCallback<UserCardInfo>(activity, UserCardInfo.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        super.onSuccess(info);
                        // showCardInfo itself returns when the parsed result is null.
                        userCardInfo = getResult();
                        showCardInfo();
                    }
                });
    }

    /**
     * The presenter is built with the first imId and name only. Later calls reuse it with those
     * values and just re-register the listener.
     */
    private void searchFriend(String imId, String name) {
        if (friendPresenter == null) {
            friendPresenter = new ActiveUnregisterUserPresenter(imId, name, this);
        }
        friendPresenter.setListener(this);
        friendPresenter.registerOtherAccount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void addPhoneContact(final String name, final String mobile) {
        // The callable runs on the io scheduler, so the loading dialog is shown through
        // runOnUiThread.
        Observable.fromCallable(() -> {
                    runOnUiThread(() -> showLoadingDialog());
                    return ContactUtils.getPhoneContacts(UserInfoActivity.this);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(phoneContacts -> {
                    dismissLoadingDialog();
                    // The duplicate check relies on ContactInfo.equals against the name and mobile
                    // pair. A match shows a toast and adds nothing.
                    if (phoneContacts.contains(new ContactInfo(name, mobile))) {
                        ToastUtils.show(UserInfoActivity.this, "请勿重复添加联系人");
                        return;
                    }
                    ContactUtils.addContact(this, mobile, name);
                }, throwable -> {
                    Log.e(tag, "Error getting phoneContacts: ", throwable);
                    dismissLoadingDialog();
                });
    }

    private void bindSendButton() {
        sendButton.setOnClickListener(this);
    }

    /**
     * Posts friendId, the viewer's userId, empty content and type "0". Sign true shows the tip and
     * closes the screen, sign false shows the server message, and a null result does nothing.
     */
    private void applyFriend() {
        Map<String, String> params = new HashMap<>();
        params.put("friendId", otherUserId);
        params.put("userId", UserInfoBean.getInstance(activity).getUserId());
        params.put("content", "");
        params.put("type", "0");

        String api = ApiUrls.appendParams("phone/applyFriend", null);
        HttpRequest.request(api, params,
                new HttpRequest.JsonResponseCallback<BasicInfoBean>(activity, BasicInfoBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        super.onSuccess(info);
                        BasicInfoBean response = getResult();
                        if (response == null) {
                            return;
                        }
                        if (response.isSign()) {
                            ToastUtils.show(UserInfoActivity.this,
                                    R.string.send_request_tips);
                            UserInfoActivity.this.finish();
                            return;
                        }
                        showToast(response.getMsg());
                    }
                });
    }

    private void openChat() {
        // No logged-in JMessage user means the chat starts only after ImAccountHelper logs in with
        // the viewer's IM id and user name. With no currentUser nothing happens.
        if (JMessageClient.getMyInfo() == null) {
            if (currentUser != null) {
                ImAccountHelper.login(currentUser.getImUserId(),
                        currentUser.getUserName(),
                        new ImAccountHelper.ImListener() {
                            @Override
                            public void onSuccess(UserInfo userInfo) {
                                startChatActivity();
                            }
                        });
            }
        } else {
            startChatActivity();
        }
    }

    private void startChatActivity() {
        if (currentUser == null
                || TextUtils.isEmpty(currentUser.getUserId())) {
            return;
        }

        // The chat gets the card's real name as title, the IM id derived from otherUserId as
        // target, and both avatars resolved to full URLs.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("conv_title", userCardInfo.getRealName());
        intent.putExtra("targetId", currentUser.getImUserId(otherUserId));
        intent.putExtra("send_account", currentUser.getImUserId());
        intent.putExtra("send_avatar", CommonUtils.resolveUrl(currentUser.header));
        intent.putExtra("receive_avatar",
                CommonUtils.resolveUrl(userCardInfo.getHeader()));
        intent.putExtra("targetAppKey", "YOUR_JMESSAGE_APP_KEY");
        startActivity(intent);
        // When no local single conversation with the target exists, one is created and announced
        // on EventBus as createConversation. Finishing afterwards keeps this card off the back
        // stack.
        if (JMessageClient.getSingleConversation(currentUser.getImUserId(otherUserId),
                "YOUR_JMESSAGE_APP_KEY") == null) {
            Conversation conversation = Conversation
                    .createSingleConversation(currentUser.getImUserId(otherUserId),
                            "YOUR_JMESSAGE_APP_KEY");
            EventBus.getDefault().post(new Event.Builder()
                    .setType(EventType.createConversation)
                    .setConversation(conversation)
                    .build());
        }
        finish();
    }

    private void showCardInfo() {
        if (userCardInfo == null) {
            return;
        }
        // A card without identity is not rendered, searchFriend is skipped and the button keeps
        // its layout text.
        if (userCardInfo.getIdentity() == null) {
            return;
        }
        ImageLoader.with(activity).display(avatarView, CommonUtils.resolveUrl(userCardInfo.getHeader()), ChatIdUtils.getDefaultAvatar(userCardInfo.getIdentity()));
        nameView.setText(userCardInfo.getRealName());
        orgView.setText(userCardInfo.getOrgName());
        deptView.setText(userCardInfo.getDeptName());
        signView.setText(userCardInfo.getDescription());
        mobileView.setText(userCardInfo.getMobile());

        String userType = SpHelper.getInstance().getUserInfo().getLoginUserType();

        // 是否是好友和跳转聊天，是跳转，否,则加好友
        if (this.isDirectChat || ("Teacher".equals(userType) && !this.isFromAddFriend) || "2".equals(userCardInfo.getStatus())) {
            this.isFriend = true;
            sendButton.setText(getResources().getString(R.string.send_message));
        } else {
            this.isFriend = false;
            sendButton.setText(getResources().getString(R.string.add_friends));
        }

        searchFriend(otherUserId, userCardInfo.getRealName());
    }

    /**
     * Copies the displayed mobile and name into the dialog and registers this activity for its
     * add-contacts click.
     */
    public Dialog createCallPhoneDialog(Context context) {
        CallPhoneDialog dialog = new CallPhoneDialog(context);
        dialog.setMoblie(mobileView.getText().toString());
        dialog.setName(nameView.getText().toString());
        dialog.setOnAddContactsClicked(this);
        return dialog;
    }

    @Override
    public void onRegistered(ActiveUnregisterUserResponse response) {
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 is the crop result. When it carries a bitmap under "data", the temporary
        // "face" file is deleted.
        if (requestCode == 3) {
            if (data != null) {
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {

                    File file = new File(CommonUtils.getLemonFilePath("face"));
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

        } else if (requestCode == 4) {
            // Any result code other than RESULT_OK skips cropping.
            if (resultCode == RESULT_OK) {
                File file = null;
                // Defaults to 3 if Build.VERSION.SDK cannot be parsed. A parsed value above 4,
                // such as "28", or a null data intent selects the "face" file path. Otherwise the
                // image path is read from the media store row behind data's URI.
                int sdkVersion = 3;
                try {
                    sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
                } catch (Exception e) {
                }
                if (data == null || sdkVersion > 4) {
                    file = new File(CommonUtils.getLemonFilePath("face"));

                    AppLogger.log("", "2" + file);
                } else {
                    try {
                        String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.MIME_TYPE,
                                MediaStore.Images.ImageColumns.ORIENTATION};
                        Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
                        // An empty cursor leaves file null, and exceptions from the query are
                        // swallowed the same way.
                        if (cursor.moveToFirst()) {

                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                            file = new File(path);
                        }
                        AppLogger.log("", "1" + file);

                    } catch (Exception e) {
                    }
                }

                // Square 1:1 crop to 296 by 296 with return-data true, so the cropped bitmap comes
                // back in the "data" extra handled under request 3.
                Intent intent2 = new Intent("com.android.camera.action.CROP");
                intent2.setDataAndType(Uri.fromFile(file), "image/*");
                intent2.putExtra("crop", "true");
                // aspectX , aspectY :宽高的比例
                intent2.putExtra("aspectX", 1);
                intent2.putExtra("aspectY", 1);
                // outputX , outputY : 裁剪图片宽高
                intent2.putExtra("outputX", 296);
                intent2.putExtra("outputY", 296);

                intent2.putExtra("scale", true);
                intent2.putExtra("scaleUpIfNeeded", true);
                intent2.putExtra("return-data", true);
                startActivityForResult(intent2, 3);

            }
        } else if (requestCode == 101) {
            // Request 101 crops the returned URI directly with the same square settings and also
            // reports back as request 3.
            if (data == null) {
                return;
            }
            Intent intent2 = new Intent("com.android.camera.action.CROP");
            intent2.setDataAndType(data.getData(), "image/*");
            intent2.putExtra("crop", "true");

            intent2.putExtra("aspectX", 1);
            intent2.putExtra("aspectY", 1);

            intent2.putExtra("outputX", 296);
            intent2.putExtra("outputY", 296);

            intent2.putExtra("return-data", true);
            intent2.putExtra("scaleUpIfNeeded", true);
            intent2.putExtra("return-data", true);
            startActivityForResult(intent2, 3);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Removes this activity from AppManager's stack before the default back handling
            // finishes it.
            AppManager.getInstance().removeActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAddContactsClicked(String name, String mobile) {

        // Without READ_CONTACTS both branches issue the same request with code 1. Once granted,
        // the contact is saved from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            int i = 1;
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS}, i);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .READ_CONTACTS}, i);
            }
        } else {
            addPhoneContact(name, mobile);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // The results array can be empty when the request is interrupted, so its length is
                // checked first. On grant, name and mobile are re-read from the displayed views
                // rather than from the dialog's arguments.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addPhoneContact(nameView.getText().toString(), mobileView.getText().toString());
                } else {
                    ToastUtils.show(UserInfoActivity.this, "您已拒绝访问联系人列表");
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_moblie:
                String phone = mobileView.getText().toString();
                // The call dialog opens only when the displayed number passes
                // RxRegTool.isMobileSimple.
                if (RxRegTool.isMobileSimple(phone)) {
                    createCallPhoneDialog(this).show();
                }
                break;
            case R.id.tv_send:
                // Taps are ignored until a card with a status has loaded.
                if (userCardInfo == null || TextUtils.isEmpty(userCardInfo.getStatus())) {
                    return;
                }

                String userType = SpHelper.getInstance().getUserInfo().getLoginUserType();

                // isFriend already folds in isDirectChat and status "2". The Teacher check is
                // repeated here because the viewer's login type is read again at click time.
                if (isFriend || ("Teacher".equals(userType) && !this.isFromAddFriend)) {
                    openChat();
                } else {
                    applyFriend();
                }
                break;
        }
    }
}
