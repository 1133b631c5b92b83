/*
 * Covers my groups (own and joined tabs, with search), making work and class groups, inviting
 * colleagues into a work group, a class group's member list and removal, and renaming. Each test
 * logs in through the login screen and then drives the screens in the user's order. It checks the
 * test server's db rows, read by reflection inside synchronized(server), and the IM client's
 * groups. The helpers chain: myGroups gives the groups screen, board and workGroupChat open a
 * group from it, and details and classGroupDetails lead to the details screen, where members, pick
 * and name act.
 */
package com.velnorel.lemon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.fragment.UserGroupListFragment;
import com.velnorel.lemon.widget.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.stream.Collectors;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import jiguang.chat.activity.ChatActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My groups, making a work group and inviting into one, a group's members, its details. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends AppTestSupport {
    /**
     * IM names are the area prefix plus the server user id, so teac_1001 on the server is ME in
     * the IM client.
     */
    private static final String ME = "330106_teac_1001", CHEN = "330106_teac_1003";

    @Test
    public void ownedAndJoinedGroupsAreFilteredAndOpen() {
        login("zhangming");
        // A group CHEN owns with ME in it; it can only appear on ME's joined tab.
        imGroup(CHEN, "语文组", ME);
        MyGroupActivity groups = myGroups();
        assertEquals("我加入的", ((TabLayout) groups.findViewById(R.id.tab_layout)).getTabAt(1).getText());
        // Tab 0 lists the groups ME owns, in this order, and tab 1 lists the joined IM group.
        waitFor(() -> titles(list(groups, 0, R.id.rcy_group_for_work)).equals(Arrays.asList("教务处工作群", "三(1)班"))
                && titles(list(groups, 1, R.id.rcy_group_for_work)).equals(Arrays.asList("语文组")));
        waitFor(() -> titles(classes(groups)).equals(Arrays.asList("三年级三(1)班")));
        // Only the search text changes, and the lists filter from it: the term keeps the joined
        // work group and empties the own tab and the class list.
        search(groups, "语文");
        waitFor(() -> titles(list(groups, 0, R.id.rcy_group_for_work)).isEmpty()
                && titles(list(groups, 1, R.id.rcy_group_for_class)).isEmpty());
        assertEquals(Arrays.asList("语文组"), titles(list(groups, 1, R.id.rcy_group_for_work)));
        search(groups, "");
        assertEquals("三年级三(1)班", text(board(groups), R.id.header_title));
        ChatActivity chat = workGroupChat(groups);
        assertEquals("教务处工作群", text(chat, R.id.jmui_title_tv));
        // The chat carries both the IM group id and the server's group id wg_1.
        assertEquals(10001L, chat.getIntent().getLongExtra("groupId", 0));
        assertEquals("wg_1", chat.getIntent().getStringExtra("server_id"));
    }

    @Test
    public void workGroupIsMadeFromPickedColleagues() throws ReflectiveOperationException {
        login("zhangming");
        MyGroupActivity groups = myGroups();
        groups.findViewById(R.id.header_right_btn).performClick();
        // The title bar's + button opens a popup window, and its work-group item opens the invite
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_create_work_group).performClick();
        InvitingUserIntoWorkGroupActivity invite = opened(InvitingUserIntoWorkGroupActivity.class);
        // 教务处 ticked and unticked before its people have loaded: none of them is picked by that
        RecyclerView depts = invite.findViewById(R.id.rcy_dept_list);
        // Department rows appear only after the department list loads.
        waitFor(() -> titles(depts).contains("教务处"));
        View dept = depts.getChildAt(titles(depts).indexOf("教务处")).findViewById(R.id.contact_item_lay);
        dept.performClick();
        dept.performClick();
        // Ticking and unticking the department must have picked nobody once all replies are in;
        // only then is CHEN picked.
        waitForRequests();
        pick(invite, "陈静");
        name("教研组");
        ChatActivity chat = opened(ChatActivity.class);
        assertEquals("教研组", text(chat, R.id.jmui_title_tv));
        JSONObject made = row("workGroups", "groupname", "教研组");
        // The server's new row lists the creator first, then the picked colleague. On the IM side
        // the creator owns the group and the members follow in the same order.
        assertEquals(Arrays.asList("teac_1001", "teac_1003"), made.getJSONArray("members"));
        assertEquals(made.getString("id"), chat.getIntent().getStringExtra("server_id"));
        GroupInfo im = JMessageClient.group(chat.getIntent().getLongExtra("groupId", 0));
        assertEquals(ME, im.getGroupOwner());
        assertEquals(Arrays.asList(ME, CHEN), imMembers(im));
    }

    @Test
    public void classMasterMakesTheClassGroupOnce() {
        login("chenjing");
        MyGroupActivity groups = myGroups();
        createClassGroup(groups);
        // A successful creation shows a dialog with a tip text instead of a toast.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_group_tip) != null);
        assertEquals("班级群创建成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_group_tip)).getText().toString());
        // A fresh groups screen opens the new class group's board.
        assertEquals("三年级三(2)班", text(board(myGroups()), R.id.header_title));
        createClassGroup(groups);
        waitForToast("创建群组失败");
        // The second attempt only toasts a failure, and the table keeps 2 rows: the seed's cg_301
        // and the one just made.
        assertEquals(2, ((JSONObject) ReflectionHelpers.getField(server, "db")).getJSONArray("classGroups").size());
    }

    @Test
    public void colleagueIsAddedToAWorkGroupFromItsChat() {
        login("zhangming");
        synchronized (server) { // a new colleague in 教务处, not in the seed's 教务处工作群
            ((JSONObject) ReflectionHelpers.getField(server, "db")).getJSONArray("users").add(JSONObject.parseObject(
                    "{\"userId\":\"teac_1009\",\"userName\":\"赵敏\",\"deptId\":\"dept_1\",\"areaCode\":\"330106\",\"loginUserType\":\"Teacher\"}"));
        }
        GroupDetailsActivity details = details(workGroupChat(myGroups()));
        details.findViewById(R.id.ll_add_members).performClick();
        InvitingUserIntoWorkGroupActivity invite = opened(InvitingUserIntoWorkGroupActivity.class);
        // 教务处's people asked for, and 德育处 ticked, before either reply: the list shows 教务处's
        RecyclerView depts = invite.findViewById(R.id.rcy_dept_list);
        waitFor(() -> titles(depts).contains("德育处"));
        // right_lay asks for the department's people, while contact_item_lay ticks a department.
        depts.getChildAt(titles(depts).indexOf("教务处")).findViewById(R.id.right_lay).performClick();
        depts.getChildAt(titles(depts).indexOf("德育处")).findViewById(R.id.contact_item_lay).performClick();
        waitFor(() -> titles(invite.findViewById(R.id.rcy_user_list)).contains("赵敏"));
        pick(invite, "赵敏");
        // The new colleague is appended to wg_1's server members and to the IM group. The invite
        // and details screens both finish.
        waitForToast("添加成功");
        assertEquals(Arrays.asList("teac_1001", "teac_1003", "teac_1009"), row("workGroups", "id", "wg_1").getJSONArray("members"));
        assertEquals(Arrays.asList(ME, CHEN, "330106_teac_1009"), imMembers(JMessageClient.group(10001)));
        assertTrue(invite.isFinishing() && details.isFinishing());
    }

    @Test
    public void administratorSeesMembersAndRemovesOne() {
        login("zhangming");
        GroupDetailsActivity details = classGroupDetails();
        assertEquals("三年级三(1)班", text(details, R.id.tv_group_name));
        assertEquals("3人", text(details, R.id.tv_member_count));
        RecyclerView rows = members(details);
        // Role headers are rows too: the administrator header, the administrator, the member
        // header, then the 2 listed members.
        assertEquals(Arrays.asList("管理员", "张明", "群成员", "张明", "王芳"), titles(rows));
        // Child 4 is the last member row, and its delete button removes it with no confirmation
        // step.
        rows.getChildAt(4).findViewById(R.id.btn_delete).performClick();
        waitForToast("移除成功");
        waitFor(() -> titles(rows).equals(Arrays.asList("管理员", "张明", "群成员", "张明")));
        // Only teac_1003 leaves the server row, and the member count text follows (3人 to 2人).
        assertEquals(Arrays.asList("teac_1001", "guard_1002"), row("classGroups", "id", "cg_301").getJSONArray("members"));
        waitFor(() -> "2人".equals(text(details, R.id.tv_member_count)));
    }

    @Test
    public void administratorRemovesTwoMembersBeforeTheFirstReply() {
        login("zhangming");
        RecyclerView rows = members(classGroupDetails());
        // Both deletes are tapped before the first reply. Both must go through, leaving teac_1001
        // alone on the server and only the headers and the administrator on screen.
        rows.getChildAt(3).findViewById(R.id.btn_delete).performClick();
        rows.getChildAt(4).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> titles(rows).equals(Arrays.asList("管理员", "张明", "群成员")));
        assertEquals(Arrays.asList("teac_1001"), row("classGroups", "id", "cg_301").getJSONArray("members"));
    }

    @Test
    public void workGroupDetailsShowItsNameAndRenameIt() {
        login("zhangming");
        GroupDetailsActivity details = details(workGroupChat(myGroups()));
        assertEquals("教务处工作群", text(details, R.id.tv_group_name));
        // A work group's details hide the members row, unlike a class group's.
        assertEquals(View.GONE, details.findViewById(R.id.ll_group_members).getVisibility());
        details.findViewById(R.id.ll_group_name).performClick();
        // Renaming reuses the group-name dialog that creating a work group uses.
        name("教务组");
        waitForToast("修改成功");
        assertEquals("教务组", text(details, R.id.tv_group_name));
        assertEquals("教务组", row("workGroups", "id", "wg_1").getString("groupname"));
        MyGroupActivity again = myGroups();
        // The new name must reach both the reloaded groups list and the chat title.
        waitFor(() -> titles(list(again, 0, R.id.rcy_group_for_work)).equals(Arrays.asList("教务组", "三(1)班")));
        assertEquals("教务组", text(workGroupChat(again), R.id.jmui_title_tv));
    }

    @Test
    public void memberWhoIsNoAdministratorCannotRemove() {
        login("wangfang");
        RecyclerView rows = members(classGroupDetails());
        // The swipe menu is disabled for a non-administrator, yet the delete button still answers
        // a click: with a no-permission toast, leaving all 3 members on the server.
        assertFalse(((SwipeMenuLayout) rows.getChildAt(1).findViewById(R.id.swipeLayout)).isSwipeEnable());
        rows.getChildAt(3).findViewById(R.id.btn_delete).performClick();
        assertEquals("您不是管理员，无此操作权限", ShadowToast.getTextOfLatestToast());
        assertEquals(3, row("classGroups", "id", "cg_301").getJSONArray("members").size());
    }

    @Test
    public void noMatchAfterAMatchSaysNoGroupFound() {
        login("zhangming");
        imGroup(ME, "教研组", CHEN);
        MyGroupActivity groups = myGroups();
        // The group ME owns makes three rows on the own tab.
        waitFor(() -> titles(list(groups, 0, R.id.rcy_group_for_work)).size() == 3);
        search(groups, "教务");
        waitFor(() -> titles(list(groups, 0, R.id.rcy_group_for_work)).size() == 1);
        // A search that matched before and now matches nothing must empty the list and show the
        // no-data view.
        search(groups, "物理");
        waitFor(() -> titles(list(groups, 0, R.id.rcy_group_for_work)).isEmpty());
        assertEquals(View.VISIBLE, tab(groups, 0).getView().findViewById(R.id.tv_no_data).getVisibility());
    }

    // --- the way there ---

    /** Logs in on the login screen (西湖区) with the password abc123. */
    private static void login(String user) {
        PersonalLoginActivity a = logIn(user, "abc123");
        waitFor(() -> JMessageClient.getMyInfo() != null && nextStarted(a) != null);
    }

    /** An IM group the owner makes with the members (the IM user logged in stays). */
    private static void imGroup(String owner, String name, String... members) {
        // The current IM user name is kept so it can log back in after creating the group as the
        // owner.
        String me = JMessageClient.getMyInfo().getUserName();
        JMessageClient.login(owner, "x", null);
        long[] id = new long[1];
        JMessageClient.createGroup(name, "", new CreateGroupCallback() {
            @Override
            public void gotResult(int code, String desc, long groupId) {
                id[0] = groupId;
            }
        });
        // The group id arrives in the callback; 0 means no reply yet.
        waitFor(() -> id[0] != 0);
        JMessageClient.addGroupMembers(id[0], Arrays.asList(members), null);
        JMessageClient.login(me, "x", null);
    }

    /** As the contacts tab starts it (ContactFragment:365). */
    private static MyGroupActivity myGroups() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGroupActivity.class);
        return Robolectric.buildActivity(MyGroupActivity.class, intent).setup().get();
    }

    /** The title bar's + menu, then 创建班级群. */
    private static void createClassGroup(MyGroupActivity groups) {
        groups.findViewById(R.id.header_right_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_create_group).performClick();
    }

    private static Fragment tab(MyGroupActivity groups, int index) {
        // The instanceof check skips the other fragments. A missing tab gives null, and list()
        // then fails on it.
        return groups.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserGroupListFragment
                && f.getArguments().getInt("arguments_one") == index).findFirst().orElse(null);
    }

    private static RecyclerView list(MyGroupActivity groups, int tab, int id) {
        return tab(groups, tab).getView().findViewById(id);
    }

    private static void search(MyGroupActivity groups, String text) {
        // Only the text is set; no search button is pressed.
        groups.getSearchEditText().setText(text);
    }

    /** The first work group of the tab I own, tapped: its chat. */
    private static ChatActivity workGroupChat(MyGroupActivity groups) {
        RecyclerView work = list(groups, 0, R.id.rcy_group_for_work);
        waitFor(() -> work.getChildCount() > 0);
        work.getChildAt(0).performClick();
        return opened(ChatActivity.class);
    }

    private static GroupDetailsActivity details(ChatActivity chat) {
        chat.findViewById(R.id.jmui_right_btn).performClick();
        return opened(GroupDetailsActivity.class);
    }

    /** The class groups, on the tab I joined (they load when it shows). */
    private static RecyclerView classes(MyGroupActivity groups) {
        ((ViewPager) groups.findViewById(R.id.vp_group)).setCurrentItem(1);
        return list(groups, 1, R.id.rcy_group_for_class);
    }

    /** The class group tapped: its notice board. */
    private static CirclesOfFriendsActivity board(MyGroupActivity groups) {
        RecyclerView classes = classes(groups);
        waitFor(() -> classes.getChildCount() == 1);
        classes.getChildAt(0).performClick();
        return opened(CirclesOfFriendsActivity.class);
    }

    /** The class group's notice board, then 群资料 once its members are known. */
    private static GroupDetailsActivity classGroupDetails() {
        CirclesOfFriendsActivity board = board(myGroups());
        // The members and notices must have loaded, or the details screen would open without them.
        waitFor(() -> board.getGroupMembers() != null && ((RecyclerView) board.findViewById(R.id.rcy_messages)).getAdapter() != null);
        board.findViewById(R.id.tv_update_group).performClick();
        return opened(GroupDetailsActivity.class);
    }

    private static RecyclerView members(GroupDetailsActivity details) {
        details.findViewById(R.id.ll_group_members).performClick();
        RecyclerView rows = opened(GroupMemberActivity.class).findViewById(R.id.rcy_members);
        // The member rows are laid out once the list has children.
        waitFor(() -> rows.getChildCount() > 0);
        return rows;
    }

    /** In the department 教务处's people, the one named, then 确定. */
    private static void pick(InvitingUserIntoWorkGroupActivity invite, String name) {
        RecyclerView depts = invite.findViewById(R.id.rcy_dept_list);
        waitFor(() -> titles(depts).contains("教务处"));
        // The people list is filled by tapping the department's right side, and the named row is
        // then tapped.
        depts.getChildAt(titles(depts).indexOf("教务处")).findViewById(R.id.right_lay).performClick();
        RecyclerView users = invite.findViewById(R.id.rcy_user_list);
        waitFor(() -> titles(users).contains(name));
        users.getChildAt(titles(users).indexOf(name)).performClick();
        waitFor(() -> true);
        // The selection is confirmed after the tap has been handled.
        invite.findViewById(R.id.selected_confirm).performClick();
    }

    /** The group name asked for (InputGroupNameDialog), confirmed. */
    private static void name(String name) {
        // Any earlier dialog could be the latest, so the test waits for one holding the name
        // field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_group_name) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_group_name)).setText(name);
        dialog.findViewById(R.id.btn_confirm_group_name).performClick();
    }

    /** The texts shown in the rows (tv_title, tv_role, user_name or tv_name), once laid out. */
    private static List<String> titles(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Per row, the first of these ids present and shown gives its text. Headers (tv_role)
            // and people rows therefore each contribute exactly one entry.
            for (int id : new int[]{R.id.tv_title, R.id.tv_role, R.id.user_name, R.id.tv_name}) {
                TextView t = list.getChildAt(i).findViewById(id);
                if (t != null && t.isShown()) {
                    texts.add(t.getText().toString());
                    break;
                }
            }
        }
        return texts;
    }

    private static List<String> imMembers(GroupInfo group) {
        // Names come in the order the IM group reports its members, which the member assertions
        // depend on.
        return group.getGroupMembers().stream().map(UserInfo::getUserName).collect(Collectors.toList());
    }

    /** The server's row of the table with the value under the key. */
    private static JSONObject row(String table, String key, String value) {
        synchronized (server) {
            JSONArray rows = ((JSONObject) ReflectionHelpers.getField(server, "db")).getJSONArray(table);
            // The first row whose key holds the value, or null when none does.
            return rows.stream().map(o -> (JSONObject) o).filter(o -> value.equals(o.getString(key))).findFirst().orElse(null);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
