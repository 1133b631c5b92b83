/*
 * Robolectric tests that log in through the login screen, open the home's contacts tab and check
 * what it shows and opens: the new-friend badge, frequent contacts, the organisation tree with its
 * breadcrumb and course pages, and the member lists of a department and of a class. Each test
 * reaches its screen through contactsTab, or through organisation, which builds on it. It reads
 * the screen through names, trail and text, and acts through tap and tapRow. Tree pages need
 * settle rather than plain waitFor, because settle advances the main looper's clock between
 * checks.
 */
package com.velnorel.lemon;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.chat.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home's contacts tab, the organisation tree and courses, a department's and a class's members. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestSupport {

    /**
     * Reads the badge, then checks the frequent-contacts list and the six entries of the same tab.
     */
    @Test
    public void contactsTabShowsTheNewFriendBadgeAndOpensItsEntries() throws Exception {
        View tab = contactsTab("zhangming");
        TextView badge = tab.findViewById(R.id.new_friends_count_red);
        // The badge becomes visible only after the pending requests have been counted, so its text
        // is read only after this wait.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString()); // 王芳's and 刘小刚's requests wait for an answer
        // Waiting for outstanding requests before counting ensures the empty list is the loaded
        // result, not a list that has not loaded yet.
        waitForRequests();
        assertEquals(0, ((ListView) tab.findViewById(R.id.contact_list_view)).getCount()); // no chats: 常用联系人 stays empty
        Object[][] entries = {{R.id.new_friend_id, NewFriendsActivity.class}, {R.id.my_friend_id, MyFriendsActivity.class},
                {R.id.label_id, LabelMainListActivity.class}, {R.id.group_id, MyGroupActivity.class},
                {R.id.common_search_layout, SearchUserActivity.class}, {R.id.search_btn, AddFriendActivity.class}};
        // Each entry pairs a clickable view id with the screen its click must open; the entries
        // are clicked in turn on the same tab.
        for (Object[] entry : entries) {
            tab.findViewById((int) entry[0]).performClick();
            Activity screen = opened((Class<? extends Activity>) entry[1]);
            assertFalse(screen.isFinishing());
            // Only the search row is also checked for the from_type extra it passes.
            if (screen instanceof SearchUserActivity) assertEquals(SearchUserActivity.FROM_MAIN, screen.getIntent().getIntExtra("from_type", 0));
        }
    }

    /** 常用联系人 shows the person the user chatted with last (the reply names one); a tap opens the details. */
    @Test
    public void frequentContactsShowThePersonChattedWithLast() {
        // Chat accounts carry the 330106_ prefix, while the details screen gets the bare id:
        // 330106_exec_2001 in the chat becomes exec_2001 in the extra.
        JMessageClient.login("330106_teac_1003", "", null); // 陈静 writes to 张明, then to 李伟
        for (String peer : asList("330106_teac_1001", "330106_exec_2001")) JMessageClient.sendMessage(Conversation.createSingleConversation(peer).createSendTextMessage("你好"));
        ListView people = contactsTab("chenjing").findViewById(R.id.contact_list_view);
        // Two chats were sent, but the list is expected to hold a single row, the later peer.
        waitFor(() -> people.getCount() == 1);
        View row = people.getAdapter().getView(0, null, people);
        assertEquals("李伟", text(row, R.id.name_tv));
        row.findViewById(R.id.head_and_name_lay).performClick();
        assertEquals("exec_2001", started(PersonalDetailssActivity.class).getStringExtra("other_user_id"));
    }

    /**
     * Walks the department page down two levels and back through the breadcrumb, then walks the
     * course page down to a teacher.
     */
    @Test
    public void organisationIsBrowsedWithABreadcrumbAndCoursesLeadToGradesAndTeachers() {
        InstitutionListActivity tree = organisation();
        ListView rows = list(tree, R.id.department_list_view);
        settle(() -> names(rows).equals(asList("教务处", "德育处", "各年级组")));
        assertEquals(asList("西湖实验小学"), trail(tree));
        tap(rows, "各年级组");
        settle(() -> names(rows).equals(asList("三年级", "四年级")));
        tap(rows, "三年级");
        settle(() -> names(rows).equals(asList("三(1)班", "三(2)班")));
        assertEquals(asList("西湖实验小学 > ", "各年级组 > ", "三年级"), trail(tree));
        ((ViewGroup) tree.findViewById(R.id.lineBreakLayout)).getChildAt(0).performClick();
        assertEquals(asList("教务处", "德育处", "各年级组"), names(rows));
        assertEquals(asList("西湖实验小学"), trail(tree));
        tap(rows, "教务处");
        settle(() -> names(rows).equals(asList("张明", "陈静")));
        tap(rows, "陈静");
        assertEquals("teac_1003", started(UserInfoActivity.class).getStringExtra("otherUserId"));

        // rg_right switches to the course page, whose pull-to-refresh list is read through its
        // inner ListView.
        tree.findViewById(R.id.rg_right).performClick();
        ListView courses = ((PullToRefreshListView) list(tree, R.id.course_list_view)).getRefreshableView();
        settle(() -> names(courses).equals(asList("语文", "数学")));
        tap(courses, "语文");
        settle(() -> names(courses).equals(asList("三年级", "四年级")));
        tap(courses, "四年级");
        settle(() -> names(courses).equals(asList("陈静")));
        assertEquals(asList("西湖实验小学 > ", "语文 > ", "四年级"), trail(tree));
        tap(courses, "陈静");
        UserInfoActivity card = opened(UserInfoActivity.class);
        settle(() -> "陈静".equals(text(card, R.id.tv_name)));
    }

    /**
     * The user's own department opens without the student and guardian buttons, and a row tap
     * opens the colleague's card in direct-chat mode.
     */
    @Test
    public void ownDepartmentListsItsColleaguesWithoutRoleTabsAndOpensOne() {
        View tab = contactsTab("zhangming");
        waitFor(() -> "教务处".equals(text(tab, R.id.tv_dept_name)));
        tab.findViewById(R.id.rl_dept).performClick();
        BasicDeptActivity dept = opened(BasicDeptActivity.class);
        assertEquals("本级部门", text(dept, R.id.header_title));
        RecyclerView people = dept.findViewById(R.id.rcy_list);
        waitFor(() -> names(people).equals(asList("张明", "陈静")));
        assertEquals(View.GONE, dept.findViewById(R.id.ll_stu_btn).getVisibility());
        assertEquals(View.GONE, dept.findViewById(R.id.ll_gua_btn).getVisibility());
        tapRow(people, 1);
        UserInfoActivity card = opened(UserInfoActivity.class);
        assertTrue(card.getIntent().getBooleanExtra("isDirectChat", false));
        waitFor(() -> "陈静".equals(text(card, R.id.tv_name)));
    }

    /**
     * The class page starts on its teachers; the student and guardian buttons replace the rows,
     * and back returns to the teachers instead of closing the page.
     */
    @Test
    public void headTeacherSeesMyClassesAndTheClassByRole() {
        View tab = contactsTab("zhangming");
        RecyclerView classes = tab.findViewById(R.id.class_in_charge);
        waitFor(() -> classes.isShown() && classes.getChildCount() == 1);
        assertEquals("三(1)班", text(classes.getChildAt(0), R.id.tv_class_name));
        classes.getChildAt(0).performClick();
        BasicDeptActivity cls = opened(BasicDeptActivity.class);
        assertEquals("cls_301", cls.getIntent().getStringExtra("arguments_one"));
        assertEquals("三(1)班", text(cls, R.id.header_title));
        RecyclerView people = cls.findViewById(R.id.rcy_list);
        waitFor(() -> names(people).equals(asList("张明")));
        assertEquals("2", text(cls, R.id.stu_num));
        assertEquals("2", text(cls, R.id.gua_num));
        cls.findViewById(R.id.ll_stu_btn).performClick();
        waitFor(() -> names(people).equals(asList("张小明", "王小红")));
        assertFalse(cls.findViewById(R.id.ll_gua_btn).isShown());
        // Back from the student rows restores the teacher rows and leaves the activity open.
        cls.onBackPressed(); // to the teachers, not out
        waitFor(() -> names(people).equals(asList("张明")));
        assertFalse(cls.isFinishing());
        cls.findViewById(R.id.ll_gua_btn).performClick();
        waitFor(() -> names(people).equals(asList("张明", "王芳")));
        assertEquals("王小红的家长", text(people.getChildAt(1), R.id.tv_sub_title));
        tapRow(people, 1);
        assertEquals("guard_2002", started(UserInfoActivity.class).getStringExtra("otherUserId"));
    }

    /** Only a teacher sees the organisation row, only a head teacher (isheaderteacher 1) the classes. */
    @Test
    public void guardianSeesTheClassWordingWithoutOrganisationRowOrClasses() {
        // wangfang is logged in as the guardian this test is named for; the department name is
        // awaited so the checks run on a loaded tab.
        View tab = contactsTab("wangfang");
        waitFor(() -> "教务处".equals(text(tab, R.id.tv_dept_name)));
        assertEquals("班级组织机构", text(tab.findViewById(R.id.organization_title), R.id.title_id));
        assertEquals(View.GONE, tab.findViewById(R.id.rl_framework).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.class_in_charge).getVisibility());
    }

    /**
     * The 德育处 page has no rows, so the wait is for a two-title breadcrumb and an empty list.
     */
    @Test
    public void backStepsUpALevelBeforeItClosesTheTree() {
        InstitutionListActivity tree = organisation();
        ListView rows = list(tree, R.id.department_list_view);
        settle(() -> names(rows).size() == 3);
        tap(rows, "德育处");
        settle(() -> trail(tree).size() == 2 && names(rows).isEmpty());
        tree.onBackPressed();
        assertEquals(asList("教务处", "德育处", "各年级组"), names(rows));
        assertEquals(asList("西湖实验小学"), trail(tree));
        assertFalse(tree.isFinishing());
        tree.onBackPressed();
        assertTrue(tree.isFinishing());
    }

    // --- the way there ---

    /** Logs in on the login screen (西湖区, abc123), opens the home and taps its tab 通讯录: the tab's view. */
    private static View contactsTab(String user) {
        logIn(user, "abc123");
        waitFor(() -> JMessageClient.getMyInfo() != null);
        MainActivity home = opened(MainActivity.class);
        showTab(home, "通讯录");
        // The fragment in R.id.container is the contacts tab once showTab has switched to it; its
        // root view is returned.
        waitFor(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** The organisation row of the contacts tab, tapped once the organisation is known. */
    private static InstitutionListActivity organisation() {
        View tab = contactsTab("zhangming");
        // The organisation name is awaited before the row is clicked, since the name shows that
        // the organisation has loaded.
        waitFor(() -> "西湖实验小学".equals(text(tab, R.id.tv_organization_name)));
        tab.findViewById(R.id.rl_framework).performClick();
        return opened(InstitutionListActivity.class);
    }

    /** The tree's page list with the id, once its page shows it. */
    private static <T extends View> T list(InstitutionListActivity tree, int id) {
        // The page may not be inflated yet, so the lookup is retried with time passing.
        settle(() -> tree.findViewById(id) != null);
        return tree.findViewById(id);
    }

    /** Waits as waitFor does, letting time pass too: a tree page shows its rows 1 s after they load. */
    private static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            // Each check first advances the main looper by 100 ms, so a row display delayed by 1 s
            // happens after about ten checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The row showing the name, tapped (the tree takes one tap a second). */
    private static void tap(ListView list, String name) {
        settle(list::isShown);
        // The position stays -1 if no row shows the name; the loop stops at the first match.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount() && position < 0; i++) {
            if (name.equals(text(list.getAdapter().getView(i, null, list), R.id.tv_name))) position = i;
        }
        try {
            // This is a wall-clock sleep of 1001 ms, so consecutive taps land just over a second
            // apart.
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // No row view is passed; the list reports the click by position and item id.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** A finger's tap on the row at the index. */
    private static void tapRow(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        // getLeft and getTop are relative to the RecyclerView, so this point is the row's centre
        // in the coordinates the list's touch handling receives.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart form a tap rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The names shown in the list's rows (tv_name; rows without one are passed over). */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // A list without an adapter yields an empty list; getView with no recycled view builds
        // each row afresh, so rows that are not laid out are read too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            String name = text(list.getAdapter().getView(i, null, list), R.id.tv_name);
            if (name != null) names.add(name);
        }
        return names;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only attached children are read, via user_name; a row without that view adds null
        // instead of being skipped.
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.user_name));
        return names;
    }

    /** The breadcrumb's titles. */
    private static List<String> trail(InstitutionListActivity tree) {
        // Every title but the last ends in " > ", for example ["西湖实验小学 > ", "各年级组 > ", "三年级"].
        ViewGroup trail = tree.findViewById(R.id.lineBreakLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < trail.getChildCount(); i++) titles.add(((TextView) trail.getChildAt(i)).getText().toString());
        return titles;
    }

    private static String text(Activity a, int id) {
        // Searching the decor view covers the whole window of the activity.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        TextView t = v.findViewById(id);
        // A missing view yields null, which lets the callers skip it or compare against it.
        return t == null ? null : t.getText().toString();
    }
}
