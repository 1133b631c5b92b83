/*
 * Robolectric tests of chat tools: sending picked files, the chat settings screen, forwarding a
 * message through the organisation tree, a refused department list, and the work group list.
 * Screens are chained by hand. start() checks that the previous screen started the target, then
 * builds the target from that Intent, and result screens are answered with receiveResult. login()
 * goes through the app's login screen, and openHome() builds the chat home from WelcomeActivity
 * and keeps its controller for later pause and resume. Peer messages come from sendAs, which logs
 * JMessageClient in as the sender and back as the own user.
 */
package com.velnorel.lemon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.velnorel.lemon.activity.PersonalLoginActivity;
import com.velnorel.lemon.chat.activity.SearchUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import jiguang.chat.R;
import jiguang.chat.activity.*;
import jiguang.chat.activity.fragment.FileFragment;
import jiguang.chat.utils.keyboard.XhsEmoticonsKeyBoard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** QQ/WeChat files, chat settings, forwarding through the organisation, my work groups. */
@RunWith(RobolectricTestRunner.class)
public class ChatToolsTest extends AppTestSupport {
    /**
     * The IM user names of the own account, a teacher peer and a guardian peer.
     */
    private static final String ME = "330106_teac_1001", CHEN = "330106_teac_1003", GUARD = "330106_guard_1002";
    /**
     * Set by openHome(), and null before any test calls it.
     */
    private ActivityController<MainActivity> home;

    @Test
    public void qqFilePickedIsSentToThePeer() throws IOException {
        // The file is written to the folder before the chat opens, so the file screen finds it
        // when it lists the folder.
        ChatActivity chat = chatWith(CHEN, file("教案.pdf"));
        ShowQQAndWeChatFileActivity files = openFiles(chat);
        pick(files, "QQ", 0);
        Intent result = confirm(files);
        // The result code is 27, the same code confirm() checks for. Passing it to the chat sends
        // the picked file.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, 27, result);
        // The peer's own conversation with the own user is read directly, without logging in as
        // the peer.
        Message got = peerConversation(CHEN, ME).getLatestMessage();
        assertEquals("教案.pdf", ((FileContent) got.getContent()).getFileName());
        // The chat shows two rows: the greeting and the sent file.
        assertEquals(2, list(chat, R.id.lv_chat).getCount()); // 你好 and the file
    }

    @Test
    public void aFileGoneBeforeConfirmLeavesTheOthersToSend() throws IOException {
        ChatActivity chat = chatWith(CHEN, file("a.doc"), file("b.doc"));
        ShowQQAndWeChatFileActivity files = openFiles(chat);
        pick(files, "QQ", 0);
        pick(files, "QQ", 1);
        // The first pick is deleted after being checked but before confirm. A not-found toast
        // follows and only the second file is sent.
        assertTrue(new File(qqFolder(), "a.doc").delete());
        Intent result = confirm(files);
        assertEquals(files.getString(R.string.jmui_file_not_found_toast), ShadowToast.getTextOfLatestToast());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, 27, result);
        Message got = peerConversation(CHEN, ME).getLatestMessage();
        assertEquals("b.doc", ((FileContent) got.getContent()).getFileName());
    }

    @Test
    public void chatSettingsPinMuteClearAndProfile() {
        ChatActivity chat = chatWith(CHEN);
        // The guardian's message is newer, so without a pin the teacher's conversation would not
        // come first.
        sendAs(GUARD, ME, "晚点到"); // newer than CHEN's
        chat.findViewById(R.id.jmui_right_btn).performClick();
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class, asked).setup().get();
        click(settings, R.id.top_msg_switch);
        click(settings, R.id.no_disturbing_switch);
        // The no-disturb switch sets the user's flag to 1, and a second tap sets it back to 0.
        assertEquals(1, JMessageClient.user(CHEN).getNoDisturb());
        click(settings, R.id.no_disturbing_switch);
        assertEquals(0, JMessageClient.user(CHEN).getNoDisturb());

        click(settings, R.id.ll_user_info);
        assertStarted(settings, FriendDetailInfoActivity.class);
        // shown without idling, so send is tapped before the card's reply is handled: nothing opens
        FriendDetailInfoActivity card = Robolectric.buildActivity(FriendDetailInfoActivity.class, shadowOf(settings).getNextStartedActivity()).create().start().resume().get();
        // The last started Intent is kept. assertSame then shows that tapping send started nothing
        // new.
        Intent last = nextStarted(card);
        card.findViewById(R.id.btn_send_message).performClick();
        assertSame(last, nextStarted(card));
        // The card's name shows only once its reply has been handled.
        waitFor(() -> "陈静".equals(((TextView) card.findViewById(R.id.tv_name)).getText().toString()));

        click(settings, R.id.empty_chatting_records);
        // Clearing the history needs the confirm button of the dialog the tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        click(settings, R.id.jmui_return_btn);
        // Leaving settings returns code 15. Passing that result to the chat empties its message
        // list.
        assertEquals(15, shadowOf(settings).getResultCode());
        shadowOf(chat).receiveResult(asked, 15, shadowOf(settings).getResultIntent());
        assertEquals(0, list(chat, R.id.lv_chat).getCount());

        // Pausing and resuming the home reloads its list. The pinned teacher conversation then
        // comes first, even though the guardian's message is newer.
        home.pause().resume();
        waitFor(() -> list(home.get(), R.id.conv_list_view).getCount() == 2);
        assertEquals(CHEN, ((Conversation) list(home.get(), R.id.conv_list_view).getItemAtPosition(0)).getTargetId());
    }

    @Test
    public void forwardThroughOrganisationReachesChenJing() {
        ChatActivity chat = chatWith(GUARD); // 陈静 has never logged in
        ListView messages = list(chat, R.id.lv_chat);
        // A long press on the first message opens a dialog, and its first item leads to the
        // organisation screen.
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TransmitMsgByOrganizationalStructureActivity org = start(chat, TransmitMsgByOrganizationalStructureActivity.class);
        click(org, R.id.common_search_layout);
        Intent search = shadowOf(org).getNextStartedActivity();
        assertEquals(SearchUserActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is started with the FROM_TRANSMIT type, so it knows it was opened for
        // forwarding.
        assertEquals(SearchUserActivity.FROM_TRANSMIT, search.getIntExtra("from_type", 0));

        // First the department row is tapped, then the user row in the list that follows. Each row
        // is polled for until it shows.
        tapRow(org, R.id.tv_dept_name, "教务处");
        tapRow(org, R.id.tv_user_name, "陈静");
        // The test waits until the showing dialog has its commit button laid out.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        // The forwarded greeting becomes the latest message of the peer's conversation, and then
        // the chat with that peer opens.
        assertEquals("你好", ((TextContent) peerConversation(CHEN, ME).getLatestMessage().getContent()).getText());
        assertEquals(CHEN, start(org, ChatActivity.class).getIntent().getStringExtra("targetId"));
    }

    @Test
    public void departmentListRefusedShowsError() {
        login();
        openHome();
        // The live db is edited under the server's monitor. Removing the sch_1 organisation leads
        // to the 组织结构列表失败 toast.
        synchronized (server) {
            ((JSONObject) field(server, "db")).getJSONArray("orgs").removeIf(o -> "sch_1".equals(((JSONObject) o).getString("orgId")));
        }
        home.get().findViewById(R.id.contacts_organization).performClick();
        start(home.get(), TransmitMsgByOrganizationalStructureActivity.class);
        waitForToast("组织结构列表失败");
    }

    @Test
    public void workGroupWithConversationIsListedAndOpens() {
        login();
        // Group 10001 is taken from the server's seed data, and a message in it gives that group a
        // conversation.
        JMessageClient.login(CHEN, "x", null); // 陈静 writes in the seed's 教务处工作群
        JMessageClient.sendMessage(Conversation.createGroupConversation(10001).createSendTextMessage("开会"));
        JMessageClient.login(ME, "x", null);
        long[] id = {0};
        // A second group, with a conversation of its own, is created so the list must tell work
        // groups from other groups. The callback writes the new id into the array.
        JMessageClient.createGroup("闲聊", "", new CreateGroupCallback() { // no work group
            @Override
            public void gotResult(int code, String desc, long groupId) {
                id[0] = groupId;
            }
        });
        waitFor(() -> id[0] != 0);
        JMessageClient.sendMessage(Conversation.createGroupConversation(id[0]).createSendTextMessage("闲聊"));
        openHome();
        home.get().findViewById(R.id.actionbar_contact_btn).performClick();
        home.get().findViewById(R.id.contacts_work_group).performClick();
        AllWorkGroupActivity groups = start(home.get(), AllWorkGroupActivity.class);
        RecyclerView rows = groups.findViewById(R.id.rcy_group);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        // Only the seed's work group is listed, not the group created here.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("教务处工作群", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rows.getChildAt(0).performClick();
        ChatActivity chat = start(groups, ChatActivity.class);
        assertEquals(10001L, chat.getIntent().getLongExtra("groupId", 0));
        // The opened chat shows the one message sent to the group.
        assertEquals(1, list(chat, R.id.lv_chat).getCount());
    }

    // --- the way there ---

    /** Logs in as zhangming on the login screen (IM user 330106_teac_1001). */
    private static void login() {
        PersonalLoginActivity a = logIn("zhangming", "abc123");
        // The test waits for both the IM user and the login screen's next Intent before going on.
        waitFor(() -> JMessageClient.getMyInfo() != null && nextStarted(a) != null);
    }

    /** The welcome screen opens the chat home. */
    private void openHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertStarted(welcome, MainActivity.class);
        home = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
    }

    /** After login, peer says 你好 (files are put in place first); the chat with peer opened from the chat home. */
    private ChatActivity chatWith(String peer, File... files) {
        // Storage permissions are granted first, so the file screen can read the external folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login();
        sendAs(peer, ME, "你好");
        openHome();
        ListView convs = list(home.get(), R.id.conv_list_view);
        waitFor(() -> convs.getCount() > 0);
        // Every row whose target is the peer is tapped. start() then builds the ChatActivity from
        // the next started Intent.
        for (int i = 0; i < convs.getCount(); i++) {
            if (peer.equals(((Conversation) convs.getItemAtPosition(i)).getTargetId())) convs.performItemClick(null, i, i);
        }
        return start(home.get(), ChatActivity.class);
    }

    private static void sendAs(String from, String to, String text) {
        JMessageClient.login(from, "x", null);
        JMessageClient.sendMessage(Conversation.createSingleConversation(to).createSendTextMessage(text));
        JMessageClient.login(ME, "x", null);
    }

    private static ShowQQAndWeChatFileActivity openFiles(ChatActivity chat) {
        ((XhsEmoticonsKeyBoard) chat.findViewById(R.id.ek_bar)).getBtnMultimedia().performClick();
        Intent asked = shadowOf(chat).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ShowQQAndWeChatFileActivity.class, asked).setup().get();
    }

    /** Checks the file at the row in the tab's list. */
    private static void pick(FragmentActivity files, String tab, int row) {
        // The tab fragments attach after setup, so the test polls until the tab and its view
        // exist.
        waitFor(() -> tab(files, tab) != null && tab(files, tab).getView() != null);
        ListView list = tab(files, tab).getView().findViewById(R.id.lv_files);
        list.performItemClick(null, row, row);
    }

    private static Fragment tab(FragmentActivity files, String type) {
        // The first FileFragment whose getType() equals the argument is returned, or null if there
        // is none.
        return files.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FileFragment && type.equals(((FileFragment) f).getType())).findFirst().orElse(null);
    }

    private static Intent confirm(Activity files) {
        click(files, R.id.tv_confirm);
        // Confirming finishes the screen with code 27, and its result intent is returned for the
        // chat.
        waitFor(files::isFinishing);
        assertEquals(27, shadowOf(files).getResultCode());
        return shadowOf(files).getResultIntent();
    }

    /** The folder FileFragment's QQ tab reads. */
    private static File qqFolder() {
        return new File(Environment.getExternalStorageDirectory(), "tencent/QQfile_recv");
    }

    private static File file(String name) throws IOException {
        File file = new File(qqFolder(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file's content is the bytes of its name, so no file is empty.
            out.write(name.getBytes());
        }
        return file;
    }

    private static Conversation peerConversation(String owner, String peer) {
        return JMessageClient.conversation(owner, ConversationType.single, peer, null, false);
    }

    /** Taps the row of the activity's list whose text view shows the text, once the list shows it. */
    private static void tapRow(Activity a, int textId, String text) {
        ListView list = list(a, R.id.lv_orgnization);
        // A one-slot array, so the polling lambda can store the found index.
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                TextView t = list.getAdapter().getView(i, null, list).findViewById(textId);
                // The assignment stores i, and since i is never negative the check returns true
                // and stops the polling.
                if (t != null && text.equals(t.getText().toString())) return (at[0] = i) >= 0;
            }
            return false;
        });
        list.performItemClick(null, at[0], at[0]);
    }

    private static <T extends Activity> T start(Activity from, Class<T> target) {
        assertStarted(from, target);
        return Robolectric.buildActivity(target, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** A click, then the looper idled (ButterKnife lets the next click through after that). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass throws. That failure, like any reflection failure, becomes an
            // AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
