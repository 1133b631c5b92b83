/*
 * Robolectric tests of the chat module's home list and chat screen. Incoming messages are made by
 * logging JMessageClient in as a peer, creating a message, and logging back in as the own user
 * before it is sent. home() logs in through the app's login screen and opens the chat home from
 * WelcomeActivity's next Intent. Each screen built through open() is recorded and torn down after
 * the test. Checks read rows by asking the list adapters for new views, and custom messages are
 * counted in the DBFlow CustomMsg table by their msg_server_id.
 */
package com.velnorel.lemon;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.*;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sj.emoji.DefEmoticons;
import com.velnorel.lemon.activity.PersonalLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import jiguang.chat.R;
import jiguang.chat.activity.ChatActivity;
import jiguang.chat.activity.MainActivity;
import jiguang.chat.activity.WelcomeActivity;
import jiguang.chat.store.CustomMsg;
import jiguang.chat.store.CustomMsgAdapter;
import jiguang.chat.utils.ConversationSettingsStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The chat home, a chat, messages arriving (MessageEventReceiver). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestSupport {
    /**
     * The IM user names used both as login names and as conversation targets.
     */
    private static final String ME = "330106_teac_1001", CHEN = "330106_teac_1003", LI = "330106_exec_2001";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // The stop and destroy callbacks of each screen this test opened run before the next test
        // starts.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /**
     * Conversations are listed newest first, and a pinned one moves to the top after the home
     * resumes. The three action bar buttons switch the pager and swap the selected text colour.
     */
    @Test
    public void homeListsNewestFirstPinnedOnTopAndSwitchesPages() {
        MainActivity home = home();
        JMessageClient.sendMessage(from(CHEN, new TextContent("早")));
        JMessageClient.sendMessage(from(LI, new TextContent("晚")));
        waitFor(() -> titles(home).equals(Arrays.asList("李伟", "陈静")));

        ConversationSettingsStore store = ConversationSettingsStore.getInstance(home);
        Conversation chen = JMessageClient.getSingleConversation(CHEN);
        Map<String, Boolean> top = store.getTopMsgMap();
        // The pin map's key is the conversation id followed by the target id, and the whole map is
        // saved back.
        top.put(chen.getId() + chen.getTargetId(), true);
        store.saveTopMsgMap(chen.getId() + chen.getTargetId(), top);
        // The first recorded controller is the home from home(). Pausing and resuming it makes the
        // list reload and sort again.
        opened.get(0).pause().resume();
        waitFor(() -> titles(home).equals(Arrays.asList("陈静", "李伟")));

        ViewPager pager = home.findViewById(R.id.main_view_pager);
        int[] buttons = {R.id.actionbar_contact_btn, R.id.actionbar_me_btn, R.id.actionbar_msg_btn};
        // The pages are paired by index with the buttons: contacts goes to 1, me to 2 and messages
        // to 0.
        int[] pages = {1, 2, 0};
        for (int i = 0; i < 3; i++) {
            home.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], pager.getCurrentItem());
            assertEquals(home.getColor(R.color.h5_tab_selected), ((Button) home.findViewById(buttons[i])).getCurrentTextColor());
            // With (i + 1) % 3, the check wraps from the last button back to the first, so every
            // button is checked both as selected and as unselected.
            assertEquals(home.getColor(R.color.h5_tab_normal), ((Button) home.findViewById(buttons[(i + 1) % 3])).getCurrentTextColor());
        }
        assertEquals("张明", ((TextView) home.findViewById(R.id.me_user_name)).getText().toString());
    }

    @Test
    public void chatShowsMessagesSendsEmojiTextAndReceivesWhileOpen() {
        MainActivity home = home();
        JMessageClient.sendMessage(from(CHEN, new TextContent("你好")));
        waitFor(() -> titles(home).equals(Arrays.asList("陈静")));
        Message reply = from(CHEN, new TextContent("在吗"));
        ChatActivity chat = openRow(home, 0);
        assertEquals(Arrays.asList("你好"), shown(chat));
        assertEquals("陈静", ((TextView) chat.findViewById(R.id.jmui_title_tv)).getText().toString());
        ListView rows = chat.findViewById(R.id.lv_chat);
        assertEquals("陈静", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.chat_item_sender)).getText().toString());

        JMessageClient.sendMessage(reply);
        // The reply arrives while the chat is open, so it is added to the shown list.
        waitFor(() -> shown(chat).equals(Arrays.asList("你好", "在吗")));
        // The reply reached the open chat, so the conversation counts nothing unread.
        assertEquals(0, JMessageClient.getSingleConversation(CHEN).getUnReadMsgCnt());

        chat.findViewById(R.id.btn_face).performClick();
        GridView grid = chat.findViewById(R.id.gv_emoji);
        assertEquals(android.view.View.VISIBLE, grid.getVisibility());
        grid.performItemClick(null, 0, 0);
        ((EditText) chat.findViewById(R.id.et_chat)).append("好的");
        chat.findViewById(R.id.btn_send).performClick();
        // Grid item 0 inserts the first default emoji before the typed text, which gives the
        // expected message.
        String sent = DefEmoticons.sEmojiArray[0] + "好的";
        waitFor(() -> shown(chat).equals(Arrays.asList("你好", "在吗", sent)));
        // Sending empties the input field.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_chat)).getText().toString());
        // Logging in as the peer lets the test read the peer's own conversation and find the sent
        // text as its latest message.
        JMessageClient.login(CHEN, "", null);
        assertEquals(sent, ((TextContent) JMessageClient.getSingleConversation(ME).getLatestMessage().getContent()).getText());
    }

    @Test
    public void messageWithNoChatOpenCountsUnreadAndCustomServerIdIsRecorded() {
        MainActivity home = home();
        JMessageClient.sendMessage(from(CHEN, new TextContent("你好")));
        waitFor(() -> "1".equals(rowText(home, 0, R.id.conv_item_unread)));
        assertEquals("你好", rowText(home, 0, R.id.conv_item_content));

        // The id is sent with spaces around it and is found stored as "9001", so the value is
        // trimmed before it is saved.
        JMessageClient.sendMessage(from(CHEN, custom(" 9001 ")));
        waitFor(() -> "2".equals(rowText(home, 0, R.id.conv_item_unread)));
        assertEquals(1, recorded("9001"));

        Message whileOpen = from(CHEN, custom("9002"));
        openRow(home, 0);
        JMessageClient.sendMessage(whileOpen);
        // The test waits on the message count because nothing on screen shows a custom message. A
        // message sent while its chat is open then leaves no CustomMsg row.
        waitFor(() -> JMessageClient.getSingleConversation(CHEN).getAllMessage().size() == 3);
        assertEquals(0, recorded("9002"));
    }

    /** The presenter drops the feedback_Android conversation; a conversation with extra data still shows. */
    @Test
    public void feedbackConversationIsHiddenAndOneWithExtraShows() {
        MainActivity home = home();
        JMessageClient.sendMessage(from("feedback_Android", new TextContent("反馈")));
        JMessageClient.sendMessage(from(LI, new TextContent("晚")));
        // Extra data on a conversation doesn't hide it from the list.
        JMessageClient.getSingleConversation(LI).updateConversationExtra("{\"k\":1}");
        JMessageClient.sendMessage(from(CHEN, new TextContent("早")));
        // Only two titles appear, newest first, so the feedback conversation is left out.
        waitFor(() -> titles(home).equals(Arrays.asList("陈静", "李伟")));
    }

    /** While a chat is open, a message of another conversation stays out of it and counts unread there. */
    @Test
    public void otherConversationsMessageWhileChatOpenIsNotShownAndCountsUnread() {
        MainActivity home = home();
        JMessageClient.sendMessage(from(CHEN, new TextContent("你好")));
        waitFor(() -> titles(home).equals(Arrays.asList("陈静")));
        Message other = from(LI, new TextContent("打扰"));
        ChatActivity chat = openRow(home, 0);
        JMessageClient.sendMessage(other);
        waitFor(() -> titles(home).equals(Arrays.asList("李伟", "陈静")));
        assertEquals(Arrays.asList("你好"), shown(chat));
        // The message of the other conversation counts unread there, while the open chat's
        // conversation stays at zero.
        assertEquals(1, JMessageClient.getSingleConversation(LI).getUnReadMsgCnt());
        assertEquals(0, JMessageClient.getSingleConversation(CHEN).getUnReadMsgCnt());
    }

    /** Logs in as zhangming through the login screen, then the app's entry opens the chat home. */
    private MainActivity home() {
        PersonalLoginActivity login = logIn("zhangming", "abc123");
        // WelcomeActivity is built only once both the IM user and the stored user info are
        // present.
        waitFor(() -> JMessageClient.getMyInfo() != null && ConversationSettingsStore.getInstance(login).getUserInfo() != null);
        assertEquals(ME, JMessageClient.getMyInfo().getUserName());
        Intent next = nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity home = open(MainActivity.class, next);
        // The home's conversation list view is polled until it exists.
        waitFor(() -> home.findViewById(R.id.conv_list_view) != null);
        return home;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Recorded so that closeScreens() tears the screen down after the test.
        opened.add(c);
        return c.get();
    }

    /** Taps the home's row and opens the chat with the Intent the list sent. */
    private ChatActivity openRow(MainActivity home, int row) {
        ListView list = home.findViewById(R.id.conv_list_view);
        // A real row view is passed, with the position and the id both equal to the row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertStarted(home, ChatActivity.class);
        return open(ChatActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /**
     * A message from another user to me, made on that user's side, to be sent once I am logged in
     * again (so its event reaches me). Make it before opening a chat: a login leaves the chat.
     */
    private static Message from(String peer, MessageContent content) {
        JMessageClient.login(peer, "", null);
        Message m = Conversation.createSingleConversation(ME).createSendMessage(content);
        JMessageClient.login(ME, "", null);
        return m;
    }

    private static CustomContent custom(String serverId) {
        CustomContent content = new CustomContent();
        // The server id goes under the msg_server_id key, which is the value recorded() counts by.
        content.setStringValue("msg_server_id", serverId);
        return content;
    }

    private static long recorded(String serverId) {
        // The count runs on the CustomMsg table's writable database and counts rows whose server
        // message id equals the argument.
        return SQLite.selectCountOf().from(CustomMsg.class).where(CustomMsgAdapter.serverMessageId.eq(serverId))
                .count(FlowManager.getDatabaseForTable(CustomMsg.class).getWritableDatabase());
    }

    private static List<String> titles(MainActivity home) {
        ListView list = home.findViewById(R.id.conv_list_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(rowText(home, i, R.id.conv_item_title));
        return titles;
    }

    private static String rowText(MainActivity home, int row, int id) {
        ListView list = home.findViewById(R.id.conv_list_view);
        // A row past the end gives null rather than an exception, so the polled "1".equals(...)
        // checks stay false until the row exists.
        if (list.getAdapter().getCount() <= row) return null;
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static List<String> shown(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.lv_chat);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.chat_item_content)).getText().toString());
        }
        return texts;
    }

}
