/*
 * Shows one person's profile card, lets the user start a one-to-one chat with them, call them, or
 * add their number to the device contacts, and in a group lets admins open member settings.
 * onCreate reads the launch extras, requests the card when a friend id is present, and looks up
 * the group to set up the header. A successful card response is stored in friendCard, shown in the
 * views, and then triggers an unregister request for that friend. Sending a message first logs in
 * to the IM service if no session exists, then opens the chat screen. Adding a contact checks the
 * READ_CONTACTS permission, reads the device contacts on an IO thread, and adds the entry only if
 * no equal one exists.
 */
package jiguang.chat.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.ActivityStack;
import com.galtalin.baselib.BaseFragmentActivity;
import com.galtalin.baselib.model.ContactInfo;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.ImageLoader;
import com.galtalin.baselib.image.GsonUtils;
import com.galtalin.baselib.views.HeaderView;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.ImAccountHelper;
import com.vondear.rxtool.RxDataTool;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.R;
import jiguang.chat.api.ApiUrls;
import jiguang.chat.api2.UnregisterUserRequest;
import jiguang.chat.entity.ActiveUnregisterUserResponse;
import jiguang.chat.entity.Event;
import jiguang.chat.entity.EventType;
import jiguang.chat.model.FriendCardInfo;
import jiguang.chat.pickerimage.utils.AvatarUrlUtils;
import jiguang.chat.utils.ChatIdUtils;
import jiguang.chat.utils.ContactUtils;
import jiguang.chat.utils.ConversationSettingsStore;
import jiguang.chat.utils.ToastUtils;
import jiguang.chat.view.CallPhoneDialog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FriendDetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener, UnregisterUserRequest.Callback2,CallPhoneDialog.OnAddContactsClicked {
    private String className = this.getClass().getSimpleName();

    /**
     * Ids from the launching intent; friendId is the person whose card is shown and is sent as
     * otherId in the card request.
     */
    private String userId;
    private String friendId;
    /**
     * Group used for the admin lookup and the member-settings screen; onCreate stores 0 when the
     * extra is absent.
     */
    private long groupId;
    /**
     * Set only by a successful card response; openChat returns early while it is still null.
     */
    private FriendCardInfo friendCard;
    /**
     * When true, the header's more button stays hidden whatever the user's group role; it defaults
     * to true when the extra is missing.
     */
    private boolean singleChat;
    /**
     * Cleared in the group-info callback when the logged-in IM user is the group owner or one of
     * its keepers.
     */
    private boolean notAdmin = true;

    /**
     * Locally stored account from ConversationSettingsStore; it supplies the IM login credentials
     * and both IM ids for the chat intent.
     */
    private UserInfoBean currentUser;

    private TextView nameView;
    private TextView orgView;
    private TextView deptView;
    private TextView signView;
    private TextView genderView;
    private TextView phoneView;
    private TextView sendMessageButton;
    private ImageView headerView;
    private LinearLayout callPhoneLayout;
    /**
     * Created on first use and then reused, with its phone and name refreshed each time it is
     * requested.
     */
    private CallPhoneDialog callPhoneDialog;

    /**
     * Created once; later card loads reuse it but set the callback again and repeat the request.
     */
    private UnregisterUserRequest presenter;

    /**
     * Puts the extras that onCreate reads; without targetId, the member-settings screen opened
     * from the header receives null for it.
     */
    public static void start(Context context, String userId, String friendId, boolean singleChat, long groupId) {
        Intent intent = new Intent(context, FriendDetailInfoActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("friend_id", friendId);
        intent.putExtra("single_chat", singleChat);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes targetId, which onCreate forwards to the member-settings
     * screen.
     */
    public static void startWithTarget(Context context, String userId, String friendId, boolean singleChat, long groupId,String targetId) {
        Intent intent = new Intent(context, FriendDetailInfoActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("friend_id", friendId);
        intent.putExtra("single_chat", singleChat);
        intent.putExtra("group_id", groupId);
        intent.putExtra("targetId", targetId);
        context.startActivity(intent);
    }



    /**
     * Called after each card display, so each successful card load sends one unregister request
     * for the friend.
     */
    private void initPresenter(String userId, String username) {
        if (presenter == null) {
            presenter = new UnregisterUserRequest(userId, username, this);
        }
        presenter.setCallback(this);
       presenter.requestUnregister();
    }


    @Override
    public void onResult(ActiveUnregisterUserResponse response) {

    }

    private void showFriendCard(FriendCardInfo card) {

        // A null card leaves the views as they are and sends no unregister request.
        if (card == null) {
            return;
        }

        // The placeholder is picked from friendId's index, so the same friend always gets the same
        // placeholder while the real avatar loads.
        ImageLoader.with(this).display(headerView,
                AvatarUrlUtils.getAvatarUrl(card.getHeader()),
                ChatIdUtils.getPlaceholderResourceId(ChatIdUtils.getIdIndex(friendId)));
        nameView.setText(card.getRealName());
        orgView.setText(card.getOrgName());
        deptView.setText(card.getDeptName());
        signView.setText(card.getDescription());
        phoneView.setText(card.getMobile());
        initPresenter(friendId, card.getRealName());
    }

    /**
     * Nothing opens until loadFriendCard has succeeded, since friendCard is read below.
     */
    private void openChat(UserInfoBean user) {
        // Also returns when the current user has no id, since the chat screen needs both the
        // sender's and the receiver's IM ids.
        if (user == null || TextUtils.isEmpty(user.getUserId()) || friendCard == null) {
            return;
        }

        ActivityStack.getInstance().addActivity("com.velnorel.lemon.activity.MainActivity");

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("conv_title", friendCard.getRealName());
        // The target is the friend's IM account, derived through the current user's bean from
        // friendId; the conversation lookup below uses the same id.
        intent.putExtra("targetId", user.getImUserId(friendId));
        intent.putExtra("send_account",user.getImUserId());
        intent.putExtra("send_avatar", AvatarUrlUtils.getAvatarUrl(user.header));
        intent.putExtra("receive_avatar", AvatarUrlUtils.getAvatarUrl(friendCard.getHeader()));
        intent.putExtra("targetAppKey", "YOUR_JPUSH_APP_KEY");

        // The chat screen starts before the conversation lookup, so it opens even when no local
        // conversation exists yet.
        this.startActivity(intent);

        Conversation conversation = JMessageClient.getSingleConversation(user.getImUserId(friendId), "YOUR_JPUSH_APP_KEY");
        // Only a newly created conversation is announced on EventBus as createConversation; an
        // existing one posts nothing.
        if (conversation == null) {
            conversation = Conversation.createSingleConversation(user.getImUserId(friendId), "YOUR_JPUSH_APP_KEY");
            Event.Builder builder = new Event.Builder();
            EventBus.getDefault().post(builder.setType(EventType.createConversation)
                    .setConversation(conversation)
                    .build());
        }
    }


    // 添加到联系人
    private void addPhoneContact(String email, String name) {
        // The callable runs on the IO scheduler, so showing the loading dialog is posted back to
        // the UI thread before the contacts are read.
        Observable.fromCallable(() -> {
            runOnUiThread( () -> {
                    showLoadingDialog();

            });
            return ContactUtils.getPhoneContacts(this);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contacts ->
                {
                    dismissLoadingDialog();
                    // The duplicate check relies on ContactInfo equality for the (email, name)
                    // pair; a match shows a toast and adds nothing.
                    if (contacts.contains(new ContactInfo(email,name))) {
                        ToastUtils.show(this, "请勿重复添加联系人");
                        return;
                    }

                    ContactUtils.addContact(this, name, email);
                }, throwable -> {
                            Log.e("TAG", "Error getting phoneContacts: ", throwable);
                            dismissLoadingDialog();
                        }
                );
    }


    /* 非群管理员时返回 true；群管理员时返回该成员是否为当前登录用户 */
    private boolean canEditMember() {
        // For an admin, getMyInfo is read here, so an IM session must exist when an admin reaches
        // this line.
        boolean isnGroupAdminstrator = UserInfoBean.currentUserIsImGroupAdminstrator(groupId, this);
        if (isnGroupAdminstrator) {
            String userName = JMessageClient.getMyInfo().getUserName();
            return currentUser.getImUserId(friendId).equals(userName);
        } else {
            return true;
        }
    }



    private void sendMessage() {
        // A null result means no IM session, so the method logs in with the stored credentials and
        // opens the chat only from the success callback.
        UserInfo userInfo = JMessageClient.getMyInfo();

        if(userInfo == null) {
            if (currentUser !=null) {
                ImAccountHelper.login(
                        currentUser.getImUserId(),
                        currentUser.getUserName(),
                        new ImAccountHelper.ImListener() {
                            @Override
                            public void onSuccess(UserInfo userInfo) {
                                openChat(currentUser);
                            }
                        });
            }
            // Returns whether or not a login was started, so openChat never runs twice; with no
            // currentUser, nothing happens.
            return;
        }

        openChat(currentUser);
    }

    /**
     * Both buttons go to onClick, which tells them apart by view id.
     */
    private void initViews() {

        headerView = (ImageView) findViewById(R.id.iv_header);
        nameView = (TextView) findViewById(R.id.tv_name);
        orgView = (TextView) findViewById(R.id.tv_org);
        deptView = (TextView) findViewById(R.id.tv_dept);
        signView = (TextView) findViewById(R.id.tv_sign);
        genderView = (TextView) findViewById(R.id.tv_gender);
        phoneView = (TextView) findViewById(R.id.tv_phone_num);
        callPhoneLayout = (LinearLayout) findViewById(R.id.call_phone);
        sendMessageButton = (TextView) findViewById(R.id.btn_send_message);

        callPhoneLayout.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
    }

    /**
     * On failure only the base callback runs, so friendCard stays null and Send message does
     * nothing.
     */
    private void loadFriendCard() {

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("otherId", friendId);

        HttpRequest.request(ApiUrls.buildUrl(ApiUrls.personCardInfo), params, new HttpRequest
                .JsonResponseCallback<FriendCardInfo>(this, FriendCardInfo.class) {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // Stored before display so openChat can later read the friend's name and avatar
                // from it.
                friendCard = GsonUtils.fromJson(responseInfo.result, FriendCardInfo.class);
                showFriendCard(friendCard);
            }
        });
    }

    /**
     * Phone and name are copied from the views on every call, so the reused dialog matches the
     * card currently shown.
     */
    public Dialog createCallPhoneDialog(Context context) {
        if (callPhoneDialog == null) {
            // 创建自定义样式dialog
            callPhoneDialog = new CallPhoneDialog(context);
        }
        callPhoneDialog.setOnAddContactsClicked(this);
        callPhoneDialog.setMoblie(phoneView.getText().toString());
        callPhoneDialog.setName(nameView.getText().toString());
        return callPhoneDialog;
    }

    @Override
    public void onAddContactsClicked(String phone, String name) {
        // Without READ_CONTACTS, the method requests it with code 1 and returns; the contact is
        // then added from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        1);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        1);
            }
        } else {
            addPhoneContact(phone, name);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view sends a message; the header buttons have their own listeners set
        // in onCreate.
        if (v.getId() == R.id.call_phone) {
            // The dialog opens only when the card supplied a non-empty phone number.
            if (!RxDataTool.isNullString(phoneView.getText().toString())) {
                createCallPhoneDialog(this).show();
            }
        } else {
            sendMessage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitivity_friend_detail);

        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        friendId = intent.getStringExtra("friend_id");

        // A missing group id becomes 0, which is still passed to getGroupInfo below.
        groupId = intent.getLongExtra("group_id", 0);
        singleChat = intent.getBooleanExtra("single_chat", true);
        String targetId  = intent.getStringExtra("targetId");
        currentUser = ConversationSettingsStore.getInstance(this).getUserInfo();

        // Without a friend id no card is requested, which leaves the views empty and keeps
        // openChat blocked.
        if(!TextUtils.isEmpty(friendId)) {
            loadFriendCard();
        }
        // The loading dialog covers the group lookup and is dismissed first thing in its callback,
        // whatever the status.
        showLoadingDialog();
        //判断是否是群管理员
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback(false) {
            @Override
            public void gotResult(final int status, String desc, final GroupInfo retInfo) {
               dismissLoadingDialog();
                // Only status 0 counts as success; on any other status notAdmin stays true, but
                // the header is still set up below.
                if (status == 0) {
                    String userName = JMessageClient.getMyInfo().getUserName();
                    // The owner is checked first; otherwise the keeper list is scanned, stopping
                    // at the first keeper whose user name matches.
                    if (userName.equals(retInfo.getGroupOwner())) {
                        notAdmin = false;
                    } else {
                        List<GroupMemberInfo> allKeeperMemberInfo = retInfo.getGroupKeeperMemberInfos();
                        for (GroupMemberInfo gmi : allKeeperMemberInfo) {
                            if (gmi.getUserInfo().getUserName().equals(userName)) {
                                notAdmin = false;
                                break;
                            }
                        }
                    }
                }
                ((HeaderView) findViewById(R.id.header_view)).setText(R.id.header_title, "个人信息")
                        .setVisible(R.id.header_right_txt_btn,
                                singleChat || canEditMember() ? View.GONE : View.VISIBLE)
                        .setText(R.id.header_right_txt_btn, "更多")
                        .setOnClickListener(R.id.header_right_txt_btn,(View v) -> {
                             // targetId is captured from onCreate's local variable and forwarded
                             // unchanged.
                             Intent intent1 = new Intent(FriendDetailInfoActivity.this, SettingGroupMemberAcitivty.class);
                             intent1.putExtra("friend_id", friendId);
                             intent1.putExtra("group_id", groupId);
                             intent1.putExtra("targetId",targetId);
                             FriendDetailInfoActivity.this.startActivity(intent1);
                         }).setOnClickListener(R.id.header_left_btn,(View v) -> FriendDetailInfoActivity.this.finish());
            }
        });


        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, sent from onAddContactsClicked, is handled.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, the values are read from the displayed name and phone views
                    // instead of the arguments of the tap that asked for permission.
                    addPhoneContact(nameView.getText().toString(), phoneView.getText().toString());
                } else {
                    ToastUtils.show(this, "您已拒绝访问联系人列表");
                }
                return;
            }
        }
    }
}
