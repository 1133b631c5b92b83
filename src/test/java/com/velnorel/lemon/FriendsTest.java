/*
 * Drives the friend list, user search, personal card and group-member card screens under
 * Robolectric, and checks both what they show and the intents they start. Each test logs in
 * through the app's login screen. It then plays other users by switching the in-process IM client
 * with JMessageClient.login, so a message or group is always created as whoever is logged in at
 * that moment. start() builds each next screen from the intent the previous screen actually
 * started, so the extras being checked are the ones the app itself put there. holdForward leaves a
 * received message picked for forwarding, and confirmForward must come after a screen has chosen
 * the CHEN user as the target.
 */
package com.velnorel.lemon;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.chat.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import jiguang.chat.activity.*;
import jiguang.chat.activity.MainActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My friends, the user search, a person's card (UserInfoActivity, FriendDetailInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTestSupport {
    /**
     * IM user names are the area prefix plus the server user id: CHEN carries teac_1003. That is
     * why card intents are checked for teac_1003 while chat intents are checked for CHEN.
     */
    private static final String ME = "330106_teac_1001", CHEN = "330106_teac_1003", GUARD = "330106_guard_1002";

    @Test
    public void friendsAreListedSearchedOpenedAndDeleted() {
        login();
        MyFriendsActivity friends = myFriends(false);
        ListView rows = rows(friends);
        // The login account has two friends, and both must be loaded before searching, or the
        // narrowed list could be compared against an empty one.
        waitFor(() -> friendNames(friends).equals(Arrays.asList("陈静", "李伟")));
        search(friends, "陈");
        waitFor(() -> friendNames(friends).equals(Arrays.asList("陈静")));
        // Position 1, not 0: after the search only one friend is left, and position 0 of this list
        // is the header that names() skips.
        rows.performItemClick(null, 1, 1);
        Intent card = shadowOf(friends).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("teac_1003", card.getStringExtra("otherUserId"));
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1); // 删除 in the confirmation
        // The long press only opens a confirmation, so the test waits until that dialog is showing
        // before pressing its positive button; the list then keeps the other friend only.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> friendNames(friends).equals(Arrays.asList("李伟")));
    }

    @Test
    public void friendPickedForForwardingGetsTheMessage() {
        // The true flag puts the friend list in forward mode, so the row tap below forwards the
        // held message instead of opening a card.
        holdForward();
        MyFriendsActivity friends = myFriends(true);
        waitFor(() -> friendNames(friends).size() == 2);
        rows(friends).performItemClick(null, 1, 1); // 陈静
        confirmForward(friends);
    }

    @Test
    public void usersAreSearchedEverywhereInTheDepartmentOrTheOrganisation() {
        login();
        String key = "1380000000"; // every mobile in the seed
        // The same key gives six users for FROM_MAIN, five for FROM_OTHER in dept_1, and one for
        // FROM_LOCAL in dept_1. FROM_LOCAL is the only mode whose row also shows a department text
        // in item_desc.
        assertEquals(Arrays.asList("张明", "陈静", "李伟", "王芳", "张小明", "王小红"), names(searchUsers(SearchUserActivity.FROM_MAIN, null, key), R.id.item_name));
        assertEquals(Arrays.asList("张明", "陈静", "王芳", "张小明", "王小红"), names(searchUsers(SearchUserActivity.FROM_OTHER, "dept_1", key), R.id.item_name));
        ListView dept = searchUsers(SearchUserActivity.FROM_LOCAL, "dept_1", key);
        assertEquals(Arrays.asList("陈静"), names(dept, R.id.item_name));
        assertEquals(Arrays.asList("教务处"), names(dept, R.id.item_desc));
        // The search list has no header, so position 0 is its single result.
        dept.performItemClick(null, 0, 0);
        Intent card = shadowOf((Activity) dept.getContext()).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("teac_1003", card.getStringExtra("otherUserId"));
    }

    @Test
    public void userFoundFromTheForwardScreenGetsTheMessage() {
        ChatActivity chat = holdForward();
        // From the held chat to the organisation-structure forward screen, then its search bar. A
        // user found by name must trigger the same forward confirmation as a friend row.
        TransmitMsgByOrganizationalStructureActivity org = start(chat, TransmitMsgByOrganizationalStructureActivity.class);
        org.findViewById(R.id.common_search_layout).performClick();
        SearchUserActivity search = start(org, SearchUserActivity.class);
        search(search, "陈静");
        ListView rows = search.findViewById(R.id.search_listView);
        // The search reply arrives after the click, so the test waits for an adapter with exactly
        // one match before tapping it.
        waitFor(() -> rows.getAdapter() != null && rows.getCount() == 1);
        rows.performItemClick(null, 0, 0);
        confirmForward(search);
    }

    @Test
    public void friendsCardCallsSavesToContactsAndMessages() {
        // The contacts permission is granted before any screen starts, so the card's
        // add-to-contact choice finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        login();
        MyFriendsActivity friends = myFriends(false);
        waitFor(() -> friendNames(friends).size() == 2);
        rows(friends).performItemClick(null, 1, 1);
        UserInfoActivity card = start(friends, UserInfoActivity.class);
        // tv_send reads 发消息 (send message) only for a friend; askFriend waits for 添加好友 (add
        // friend) on a stranger instead. The mobile text is awaited too, so the dial and insert
        // intents carry the loaded number.
        waitFor(() -> "发消息".equals(text(card, R.id.tv_send)) && "13800000004".equals(text(card, R.id.tv_mobile)));
        card.findViewById(R.id.ll_moblie).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.call_phone).performClick();
        Intent dial = startedWith(card, Intent.ACTION_DIAL);
        assertEquals("tel:13800000004", dial.getDataString());
        // Each choice closes the dialog, so the mobile row is tapped again before the second
        // choice.
        card.findViewById(R.id.ll_moblie).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_to_contact).performClick(); // the phone has no contacts yet
        Intent save = startedWith(card, Intent.ACTION_INSERT);
        assertEquals("陈静", save.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13800000004", save.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        card.findViewById(R.id.tv_send).performClick();
        // Sending a message opens a chat targeted at the IM name, not the server id, and finishes
        // the card.
        assertEquals(CHEN, start(card, ChatActivity.class).getIntent().getStringExtra("targetId"));
        assertTrue(card.isFinishing());
    }

    @Test
    public void strangersCardAsksFriendshipOnceAndGroupOwnerGetsMore() {
        login();
        MyFriendsActivity friends = myFriends(false);
        // The title bar's right button opens the add-friend screen.
        friends.findViewById(R.id.header_right_btn).performClick();
        AddFriendActivity add = start(friends, AddFriendActivity.class);
        UserInfoActivity card = askFriend(add);
        // The first request succeeds and closes the card. The second request for the same user
        // gets the already-sent toast and leaves its card open.
        waitForToast("好友申请已发送");
        assertTrue(card.isFinishing());
        card = askFriend(add);
        waitForToast("已发送过好友申请，请等待对方验证");
        assertFalse(card.isFinishing());
        // A group owned by the logged-in user with CHEN in it. Its card for teac_1003 shows the
        // header button, which opens member settings with both the friend id and the group id.
        long group = myGroupWith(CHEN);
        FriendDetailInfoActivity detail = groupCard("teac_1003", group);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.header_right_txt_btn).getVisibility());
        detail.findViewById(R.id.header_right_txt_btn).performClick();
        Intent member = shadowOf(detail).getNextStartedActivity();
        assertEquals(SettingGroupMemberAcitivty.class.getName(), member.getComponent().getClassName());
        assertEquals("teac_1003", member.getStringExtra("friend_id"));
        assertEquals(group, member.getLongExtra("group_id", 0));
    }

    @Test
    public void searchWithoutKeywordOnlyPrompts() {
        login();
        Intent all = new Intent(RuntimeEnvironment.getApplication(), SearchUserActivity.class).putExtra("from_type", SearchUserActivity.FROM_MAIN);
        SearchUserActivity users = Robolectric.buildActivity(SearchUserActivity.class, all).setup().get();
        // An empty key only shows the prompt toast.
        search(users, "");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        MyFriendsActivity friends = myFriends(false);
        waitFor(() -> friendNames(friends).size() == 2);
        search(friends, "");
        // Exactly two toasts since the test began, one for each empty search, so neither screen
        // toasted anything else.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreIsOnlyForTheGroupOwnerOnOthersCards() {
        login();
        // Each group is made while its owner is the logged-in IM user, and ME logs back in last.
        // The button stays hidden both on ME's own card in ME's group and on CHEN's card in a
        // group CHEN owns.
        long mine = myGroupWith(CHEN);
        JMessageClient.login(CHEN, "x", null);
        long hers = myGroupWith(ME);
        JMessageClient.login(ME, "x", null);
        assertEquals(View.GONE, groupCard("teac_1001", mine).findViewById(R.id.header_right_txt_btn).getVisibility());
        assertEquals(View.GONE, groupCard("teac_1003", hers).findViewById(R.id.header_right_txt_btn).getVisibility());
    }

    // --- the way there ---

    /** Logs in as zhangming on the login screen (IM user 330106_teac_1001). */
    private static void login() {
        PersonalLoginActivity a = logIn("zhangming", "abc123");
        // Login counts as done once the IM client has a user and the login screen has started its
        // next screen.
        waitFor(() -> JMessageClient.getMyInfo() != null && nextStarted(a) != null);
    }

    /** As the contacts tab starts it (ContactFragment:359); forward mode with argument_one. */
    private static MyFriendsActivity myFriends(boolean forward) {
        // argument_one switches forward mode; false gives the plain list whose rows open cards.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFriendsActivity.class).putExtra("argument_one", forward);
        return Robolectric.buildActivity(MyFriendsActivity.class, intent).setup().get();
    }

    /** As ContactFragment:417 (from_type 1) and InstitutionListActivity:311 (3, dept_id) start it; 2 takes dept_id too. */
    private static ListView searchUsers(int fromType, String deptId, String keyword) {
        // deptId may be null, as for FROM_MAIN, in which case the extra carries null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchUserActivity.class)
                .putExtra(SearchUserActivity.FROM_TYPE, fromType).putExtra(SearchUserActivity.DEPT_ID, deptId);
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, intent).setup().get();
        search(search, keyword);
        ListView rows = search.findViewById(R.id.search_listView);
        waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    private static void search(Activity a, String keyword) {
        ((TextView) a.findViewById(R.id.search_keyword)).setText(keyword);
        a.findViewById(R.id.search_btn).performClick();
    }

    private static List<String> friendNames(MyFriendsActivity friends) {
        return names(rows(friends), R.id.contact_item_name);
    }

    private static ListView rows(MyFriendsActivity friends) {
        // The pull-to-refresh widget wraps a ListView. Its positions include the header row, which
        // is why callers tap position 1.
        return ((PullToRefreshListView) friends.findViewById(R.id.contacts_search_listview)).getRefreshableView();
    }

    /** The texts of the rows' view with the id (header rows have none). */
    private static List<String> names(ListView list, int id) {
        // A fresh row view is built from the adapter for each position rather than reading
        // laid-out children. Rows off screen are therefore counted, and header rows without the id
        // are skipped.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(id);
            if (t != null) names.add(t.getText().toString());
        }
        return names;
    }

    /** wangfang found by number on the add-friend screen, her card, then 添加好友. */
    private static UserInfoActivity askFriend(AddFriendActivity add) {
        ((TextView) add.findViewById(R.id.contact_search_et)).setText("wangfang");
        // The search is started by tapping its layout, not by a keyboard action.
        add.findViewById(R.id.search_layout_rl).performClick();
        UserInfoActivity card = start(add, UserInfoActivity.class);
        waitFor(() -> "添加好友".equals(text(card, R.id.tv_send)));
        card.findViewById(R.id.tv_send).performClick();
        return card;
    }

    /** 陈静 has an IM account; after login the guardian says 你好, the chat opened from the chat home, 转发 on it. */
    private static ChatActivity holdForward() {
        // The IM client is switched CHEN, app login, GUARD, then ME. GUARD's text to ME goes out
        // while GUARD is logged in, so ME finds it as an incoming conversation.
        JMessageClient.login(CHEN, "x", null);
        login();
        JMessageClient.login(GUARD, "x", null);
        JMessageClient.sendMessage(Conversation.createSingleConversation(ME).createSendTextMessage("你好"));
        JMessageClient.login(ME, "x", null);
        // The chat home is reached from the welcome screen as on app start. The guardian's
        // conversation is its first row.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity home = start(welcome, MainActivity.class);
        ListView convs = home.findViewById(R.id.conv_list_view);
        waitFor(() -> convs.getCount() > 0);
        convs.performItemClick(null, 0, 0);
        ChatActivity chat = start(home, ChatActivity.class);
        ListView messages = chat.findViewById(R.id.lv_chat);
        // A long press on the first message opens an item menu, and its first item is clicked.
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return chat;
    }

    /** Confirms the forward dialog: the copy reaches 陈静 and her chat opens. */
    private static void confirmForward(Activity from) {
        // The latest dialog is checked for the commit button, because an earlier dialog can still
        // be the latest one while the forward dialog is pending.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        // CHEN's single conversation with ME is read back from the client, and its newest message
        // must be the forwarded text.
        Conversation got = JMessageClient.conversation(CHEN, ConversationType.single, ME, null, false);
        assertEquals("你好", ((TextContent) got.getLatestMessage().getContent()).getText());
        assertEquals(CHEN, start(from, ChatActivity.class).getIntent().getStringExtra("targetId"));
    }

    /** A group the logged-in user owns, with the member, and a message in it. */
    private static long myGroupWith(String member) {
        // A one-element array lets the callback store the id; 0 means no reply yet.
        long[] id = new long[1];
        JMessageClient.createGroup("教研组", "", new CreateGroupCallback() {
            @Override
            public void gotResult(int code, String desc, long groupId) {
                id[0] = groupId;
            }
        });
        waitFor(() -> id[0] != 0);
        JMessageClient.addGroupMembers(id[0], Arrays.asList(member), null);
        // The message gives the new group a conversation, as a group someone has chatted in.
        JMessageClient.sendMessage(Conversation.createGroupConversation(id[0]).createSendTextMessage("开会"));
        return id[0];
    }

    /** The friend's card in the group, once it knows whether I administer the group (no caller with a group is in the source yet). */
    private static FriendDetailInfoActivity groupCard(String friendId, long group) {
        // A bare Activity serves as the launcher, so only FriendDetailInfoActivity.start decides
        // the extras.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FriendDetailInfoActivity.start(from, "teac_1001", friendId, false, group);
        FriendDetailInfoActivity card = start(from, FriendDetailInfoActivity.class);
        // The header title is set once loading finishes. The test waits for it so the button
        // visibility checked afterwards is the settled one.
        waitFor(() -> "个人信息".equals(text(card, R.id.header_title)));
        return card;
    }

    private static <T extends Activity> T start(Activity from, Class<T> target) {
        assertStarted(from, target);
        // The next started intent is consumed here, so a test that also reads it with
        // getNextStartedActivity must do so before calling start.
        return Robolectric.buildActivity(target, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next started intent with the action; earlier starts of the app (home, permissions) are passed over. */
    private static Intent startedWith(Activity a, String action) {
        Intent[] found = {null};
        waitFor(() -> {
            // Started intents are drained until one has the action. Those passed over are gone for
            // good, and `(found[0] = i) != null` stores the match and yields true in one
            // expression.
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
                if (action.equals(i.getAction())) return (found[0] = i) != null;
            }
            return false;
        });
        return found[0];
    }
}
