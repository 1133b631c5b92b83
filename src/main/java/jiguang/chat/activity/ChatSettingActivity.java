/*
 * Shows and edits the settings of a one-to-one chat: the peer's avatar and name, pinning,
 * do-not-disturb and clearing the history. onCreate reads the peer and account IDs from the
 * launching Intent, looks up the conversation, starts the avatar request and sets both switches
 * from ConversationSettingsStore. Both switches store their flags under the conversation ID
 * followed by the target ID, so conversation must be found before any refresh or click handler
 * runs. Do-not-disturb is also sent through the target user's setNoDisturb, and the local flag and
 * image are rolled back if that call reports failure. Pinning is only stored locally and reported
 * back to the caller, together with the list position and the clear-history flag, when
 * finishWithResult closes the screen.
 */
package jiguang.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.galtalin.baselib.image.ImageLoader;

import java.util.Map;
import java.util.Set;

import jiguang.chat.R;
import jiguang.chat.api2.FriendCardRequest;
import jiguang.chat.model.FriendCardInfo;
import jiguang.chat.pickerimage.utils.AvatarUrlUtils;
import jiguang.chat.utils.ConversationSettingsStore;
import jiguang.chat.utils.ToastUtils;
import jiguang.chat.utils.ChatIdUtils;
import jiguang.chat.utils.AccountUtils;
import jiguang.chat.view.EmptyChatRecordsDialog;
import jiguang.chat.view.RoundImageView;

public class ChatSettingActivity extends BaseActivity {
    private String className = getClass().getSimpleName();
    private String argumentTwo;
    private String userName;
    private EmptyChatRecordsDialog emptyChatRecordsDialog;
    private String targetId;
    private String targetAppKey;
    private String sendAccount;
    private FriendCardRequest userInfoHelper;
    private UserInfo targetUserInfo;
    private Conversation conversation;
    /**
     * List position of this conversation in the caller's list, passed back unchanged in the
     * result; it is -1 when the launching Intent has no "position" extra.
     */
    private int topMsgPosition;
    private boolean isTopMsg;//当前会话是否被置顶
    /**
     * Set once the pin switch is tapped, so the caller can tell an untouched pin state, where
     * isTopMsg is still false, from one that was turned off on purpose.
     */
    private boolean isTouchedTopMsg;
    private Unbinder unbinder;
    @BindView(R.id.user_profile)
    RoundImageView userProfile;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_region)
    TextView tvUserRegion;
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;
    @BindView(R.id.top_msg_switch)
    ImageView topMsgSwitch;
    @BindView(R.id.no_disturbing_switch)
    ImageView noDisturbingSwitch;
    @BindView(R.id.empty_chatting_records)
    TextView emptyChattingRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_chat_setting);
        // Binding must follow setContentView directly, because the view fields stay null until
        // ButterKnife fills them and the calls below use them.
        unbinder = ButterKnife.bind(this);

        Intent intent = getIntent();
        argumentTwo = intent.getStringExtra("argument_two");
        userName = intent.getStringExtra("argument_three");
        targetId = intent.getStringExtra("targetId");
        targetAppKey = intent.getStringExtra("targetAppKey");
        sendAccount = intent.getStringExtra("send_account");
        topMsgPosition = intent.getIntExtra("position", -1);
        // The refresh calls below and both click handlers build their lookup key from
        // conversation.getId(), so they rely on this lookup returning a conversation.
        conversation = JMessageClient.getSingleConversation(targetId, targetAppKey);
        initUserProfile();
        tvUserName.setText(userName);
        refreshTopMsgSwitch();
        refreshNoDisturbSwitch();
    }

    private void initUserProfile() {
        // The null check makes the avatar request run at most once per activity instance.
        if (userInfoHelper == null) {
            userInfoHelper = new FriendCardRequest(this);
            // The listener is registered before loadFriendCard so the loaded card reaches it. The
            // default avatar derived from targetId is passed as the fallback image.
            userInfoHelper.setListener(new FriendCardRequest.FriendCardCallback() {
                @Override
                public void onLoaded(FriendCardInfo info) {
                    //加载用户头像
                    ImageLoader.with(ChatSettingActivity.this).display(userProfile,
                            AvatarUrlUtils.getAvatarUrl(info.getHeader()),
                            ChatIdUtils.getDefaultAvatar(ChatIdUtils.convertId(targetId)));
                }
            });
            // The peer's account ID comes from targetId and the viewer's account ID comes from
            // sendAccount.
            userInfoHelper.setOtherId(AccountUtils.getAccountId(targetId));
            userInfoHelper.setUserId(AccountUtils.getAccountId(sendAccount));
            userInfoHelper.loadFriendCard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null if onCreate never reached the bind call. unbind clears the view fields
        // and click listeners that the binding set up.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 刷新置顶的按钮显示
     */
    private void refreshTopMsgSwitch() {
        ConversationSettingsStore store = ConversationSettingsStore.getInstance(ChatSettingActivity.this);
        // Example: conversation ID "c1" and targetId "u9" give the key "c1u9". A stored true shows
        // the on image, and a stored false or a missing entry shows the off image.
        Set<Map.Entry<String, Boolean>> entrySet = store.getTopMsgMap().entrySet();
        boolean flag = false;
        for (Map.Entry<String, Boolean> entry : entrySet) {
            String key = entry.getKey();
            if ((conversation.getId() + targetId).equals(key)) { //如果键等于会话ID加目标ID
                Boolean value = entry.getValue();
                if (value) {//如果值等于true
                    topMsgSwitch.setBackgroundResource(R.drawable.turn_on);
                    flag = true;
                } else {
                    topMsgSwitch.setBackgroundResource(R.drawable.turn_off);
                    flag = true;
                }
                break; //跳出循环
            }
        }
        //没有找到当前会话的设置时关闭这个按钮
        if (!flag) {
            topMsgSwitch.setBackgroundResource(R.drawable.turn_off);
        }
    }

    /**
     * 刷新免打扰的按钮显示
     */
    private void refreshNoDisturbSwitch() {
        ConversationSettingsStore store = ConversationSettingsStore.getInstance(ChatSettingActivity.this);
        // Same lookup as refreshTopMsgSwitch, run against the do-not-disturb map; a missing entry
        // counts as off.
        Set<Map.Entry<String, Boolean>> entrySet = store.getNoDisturbMap().entrySet();
        boolean flag = false;
        for (Map.Entry<String, Boolean> entry : entrySet) {
            String key = entry.getKey();
            if ((conversation.getId() + targetId).equals(key)) { //如果键等于会话ID加目标ID
                Boolean value = entry.getValue();
                if (value) {//如果值等于true
                    noDisturbingSwitch.setBackgroundResource(R.drawable.turn_on);
                    flag = true;
                } else {
                    noDisturbingSwitch.setBackgroundResource(R.drawable.turn_off);
                    flag = true;
                }
                break; //跳出循环
            }
        }
        //没有找到当前会话的设置时关闭这个按钮
        if (!flag) {
            noDisturbingSwitch.setBackgroundResource(R.drawable.turn_off);
        }
    }


    // 设为免打扰
    @OnClick(R.id.no_disturbing_switch)
    public void onNoDisturbingSwitchClicked() {
        // With no conversation the tap does nothing, since both the key and the target user come
        // from it.
        if (null != conversation) {
            // The target user's setNoDisturb call is what carries the change to the server.
            targetUserInfo = (UserInfo) conversation.getTargetInfo();
            // The map is final so that the result callbacks can pass it to restoreNoDisturb.
            final Map<String, Boolean> map = ConversationSettingsStore.getInstance(ChatSettingActivity.this).getNoDisturbMap();  //存放各会话是否被设为了免打扰
            boolean flag = false;
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                String key = entry.getKey();
                if ((conversation.getId() + targetId).equals(key)) {
                    flag = true; //找到了当前会话
                    final Boolean value = entry.getValue();
                    if (!value) { //如果值等于false,就是说明找到了会话但是没有被设为免打扰,在map中标志为免打扰
                        // The image changes at once. The callback toasts when the result code is
                        // 0 and restores the previous state otherwise. setNoDisturb takes 1 to turn
                        // on and 0 to turn off.
                        noDisturbingSwitch.setBackgroundResource(R.drawable.turn_on);
                        targetUserInfo.setNoDisturb(1, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                if (i == 0) {
                                    ToastUtils.show(ChatSettingActivity.this,
                                            getString(R.string.set_do_not_disturb_success_hint));
                                } else {
                                    // Rolls the entry, the saved map and the image back to false,
                                    // undoing the flip made below.
                                    restoreNoDisturb(map, false);
                                }
                            }
                        });
                    } else {
                        noDisturbingSwitch.setBackgroundResource(R.drawable.turn_off);
                        targetUserInfo.setNoDisturb(0, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                if (i == 0) {
                                    ToastUtils.show(ChatSettingActivity.this,
                                            getString(R.string.remove_from_no_disturb_list_hint));
                                } else {
                                    restoreNoDisturb(map, true);
                                }
                            }
                        });
                    }
                    // The entry is flipped as soon as the server call has been started, without
                    // waiting for its result. A failed call later writes the old value back
                    // through restoreNoDisturb.
                    Boolean flagDisturb = !value;
                    entry.setValue(flagDisturb);
                    break;
                }
            }
            if (!flag) { //如果没在map中找到存在的键
                // A conversation with no entry yet counts as off, so the first tap turns
                // do-not-disturb on.
                map.put(conversation.getId() + targetId, true);
                noDisturbingSwitch.setBackgroundResource(R.drawable.turn_on);
                targetUserInfo.setNoDisturb(1, new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                        if (i == 0) {
                            ToastUtils.show(ChatSettingActivity.this,
                                    getString(R.string.set_do_not_disturb_success_hint));
                        } else {
                            restoreNoDisturb(map, false);
                        }
                    }
                });
            }

            // Whenever a conversation exists, the map is saved here with the flipped or newly
            // added value.
            ConversationSettingsStore.getInstance(ChatSettingActivity.this).saveNoDisturbMap(conversation.getId() + targetId, map);
        }

    }

    /**
     * Called from the failure branch of a setNoDisturb callback. It writes oldValue back under
     * this conversation's key, saves the map and repaints the switch to match. Example: a failed
     * attempt to turn it on passes false, so the entry and the image go back to off.
     */
    private void restoreNoDisturb(Map<String, Boolean> map, boolean oldValue) {
        String key = conversation.getId() + targetId;
        map.put(key, oldValue);
        ConversationSettingsStore.getInstance(ChatSettingActivity.this).saveNoDisturbMap(key, map);
        // The check covers a callback that arrives after onDestroy has unbound the views and
        // cleared this field.
        if (noDisturbingSwitch != null) {
            noDisturbingSwitch.setBackgroundResource(oldValue ? R.drawable.turn_on : R.drawable.turn_off);
        }
    }

    @OnClick(R.id.top_msg_switch)
    public void onTopMsgSwitchClicked() {
        // Unlike do-not-disturb, this toggle makes no JMessage call. The new state goes only into
        // the store and into the activity result.
        Map<String, Boolean> map = ConversationSettingsStore.getInstance(ChatSettingActivity.this).getTopMsgMap();
        isTouchedTopMsg = true;
        boolean flag = false;
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            String key = entry.getKey();
            if ((conversation.getId() + targetId).equals(key)) {
                flag = true; //找到了当前会话
                final Boolean value = entry.getValue();
                if (!value) { //如果值等于false,就是说明找到了会话但是没有被置顶,在map中标志为置顶
                    topMsgSwitch.setBackgroundResource(R.drawable.turn_on);
                } else {
                    topMsgSwitch.setBackgroundResource(R.drawable.turn_off);
                }
                Boolean flagTop = !value;
                entry.setValue(flagTop);
                // isTopMsg follows the new stored value so that finishWithResult can report it.
                isTopMsg = flagTop;
                break;
            }
        }
        // A missing entry means the conversation is not pinned, so the first tap pins it.
        if (!flag) { //如果没在map中找到存在的键
            map.put(conversation.getId() + targetId, true);
            topMsgSwitch.setBackgroundResource(R.drawable.turn_on);
            isTopMsg = true;
        }

        ConversationSettingsStore.getInstance(ChatSettingActivity.this).saveTopMsgMap(conversation.getId() + targetId, map);
    }

    private void showEmptyChatRecordsDialog() {
        // Each tap creates a new dialog that replaces the earlier one, so getDeleteFlag reports
        // only the most recently opened dialog.
        emptyChatRecordsDialog = new EmptyChatRecordsDialog(ChatSettingActivity.this);
        emptyChatRecordsDialog.setmIsGroup(false);
        emptyChatRecordsDialog.setmTargetAppKey(targetAppKey);
        emptyChatRecordsDialog.setmTargetId(targetId);
        emptyChatRecordsDialog.show();
    }

    /**
     * Result code 15 returns the title, the clear-history flag, the pin state and the unchanged
     * list position to the caller. The caller has to read the keys exactly as written, including
     * "topMsgPosiiton".
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("conv_title", conversation.getTitle());
        intent.putExtra("deleteMsg", getDeleteFlag());
        intent.putExtra("topMsgPosiiton", topMsgPosition);
        intent.putExtra("isTopMsg", isTopMsg);
        intent.putExtra("isTouchedTopMsg", isTouchedTopMsg);
        setResult(15, intent);
        finish();
    }

    /**
     * Returns false when the clear-history dialog was never opened.
     */
    private boolean getDeleteFlag() {
        if (null != emptyChatRecordsDialog) {
            return emptyChatRecordsDialog.getDeleteFlag();
        }
        return false;
    }

    @Override
    public void onBackPressed() { //点击手机的返回键会触发该方法
        // The result is set before super.onBackPressed so that it is in place when the activity
        // closes.
        finishWithResult();
        super.onBackPressed();
    }

    @OnClick(R.id.jmui_return_btn)
    public void onViewClicked() { //点击标题栏的返回按钮
        // The title-bar back button finishes here directly and returns the same result as the
        // hardware back key.
        finishWithResult();
    }

    @OnClick({R.id.empty_chatting_records})
    public void onEmptyChattingR2ecordsClicked() {
        showEmptyChatRecordsDialog();
    }

    @OnClick({R.id.ll_user_info})
    public void onLlUserInfoClicked() {
        // Opens the peer's detail page, passing the viewer's account ID first and the peer's
        // account ID second.
        FriendDetailInfoActivity.start(this,
                AccountUtils.getAccountId(sendAccount),
                AccountUtils.getAccountId(targetId), true, -1L);
    }
}
