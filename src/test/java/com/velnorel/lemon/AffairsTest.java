/*
 * Robolectric tests for the home's 事务 tab: channel tabs and their affair rows, the role popup, the
 * channel-management screen, read marks with the tab badge, and the error page of a channel that
 * fails to load. Each test logs in through affairs(), which opens the home from the Intent the
 * login sent and waits until the tabs and rows have loaded. Server tables are read and changed
 * through reflection on the server's private db object, locked on the server. Because Robolectric
 * does not lay out the RecyclerView, rows are read after a manual measure and layout.
 */
package com.velnorel.lemon;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnorel.lemon.activity.AppDetailActivity;
import com.velnorel.lemon.activity.EditHomePageTabActivity;
import com.velnorel.lemon.activity.MainActivity;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse.DataBean;
import com.velnorel.lemon.bean.NewAffair;
import com.velnorel.lemon.fragment.NewAffairFragment;
import com.velnorel.lemon.util.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home's 事务 tab: my affairs by channel, switching role, managing the channels, read marks. */
@RunWith(RobolectricTestRunner.class)
public class AffairsTest extends AppTestSupport {

    @Test
    public void affairsByChannelOpenTheirPage() {
        NewAffairFragment affairs = affairs();
        assertEquals(Arrays.asList("全部", "成绩", "课程"), tabs(affairs));
        assertEquals(Arrays.asList("课程表", "成绩查询", "成绩查询"), shown(affairs, R.id.affair_name2)); // newest first
        assertEquals(Arrays.asList("已读", "未读", "未读"), shown(affairs, R.id.is_read));
        assertEquals("2024-05-07 09:20", shown(affairs, R.id.tv_time).get(0));
        select(affairs, 1); // 成绩
        // The selected tab loads its list after a request answers, hence the poll.
        waitFor(() -> shown(affairs, R.id.tv_msg).equals(Arrays.asList("三(1)班期中考试成绩已发布，请查看")));
        tapRow(affairs, 0);
        // started only takes the Intent and does not create the screen.
        Intent page = started(AppDetailActivity.class);
        assertEquals("msg_1", page.getStringExtra("client_msg_id"));
        assertEquals(server.url() + "apps/score.html?app=1", page.getStringExtra("web_base_url"));
        assertEquals("成绩查询", page.getStringExtra("web_title"));
    }

    @Test
    public void headerSwitchesRoleAndTheTabsReloadForIt() {
        NewAffairFragment affairs = affairs();
        affairs.getView().findViewById(R.id.swift_role).performClick();
        // One-element array, so the lambda can hand the list it found back to the test.
        AdapterView<?>[] roles = {null};
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && (roles[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.role_list)).getCount() == 3);
        assertTrue(((DataBean) roles[0].getItemAtPosition(row(roles[0], "Teacher"))).isSelected);
        // Positions are found by role type, so the test does not depend on the order the server
        // sends.
        roles[0].performItemClick(null, row(roles[0], "Guardian"), 0);
        waitFor(() -> JMessageClient.getMyInfo() != null && "330106_guard_1002".equals(JMessageClient.getMyInfo().getUserName()));
        assertEquals("guard_1002", SpHelper.getInstance().getUserInfo().getUserId());
        assertEquals("家长", ((TextView) affairs.getView().findViewById(R.id.role_name)).getText().toString());
        waitFor(() -> shown(affairs, R.id.tv_msg).equals(Arrays.asList("张小明的期中考试成绩已发布")));
    }

    @Test
    public void channelMovesAreSavedAndLeavingRefreshesTheTabs() {
        NewAffairFragment affairs = affairs();
        EditHomePageTabActivity edit = channels(affairs);
        GridView key = edit.findViewById(R.id.key_channel), total = edit.findViewById(R.id.total_channel);
        assertEquals(Arrays.asList("全部", "成绩", "课程"), names(key));
        assertEquals(Arrays.asList("办公", "通知"), names(total));
        total.performItemClick(null, 0, 0); // 办公 becomes a key channel
        waitFor(() -> names(key).equals(Arrays.asList("全部", "成绩", "课程", "办公")));
        key.performItemClick(null, 1, 0); // 成绩 leaves them
        waitFor(() -> names(total).equals(Arrays.asList("通知", "成绩")));
        assertEquals(0, status("aff_4"));
        assertEquals(1, status("aff_2"));
        edit.findViewById(R.id.header_left_btn).performClick();
        assertTrue(edit.isFinishing());
        waitFor(() -> tabs(affairs).equals(Arrays.asList("全部", "课程", "办公")));
        select(affairs, 2);
        waitFor(() -> shown(affairs, R.id.tv_msg).equals(Arrays.asList("请于周五前完成期中成绩录入")));
    }

    @Test
    public void allStaysAKeyChannelAndARefusedMoveChangesNothing() {
        EditHomePageTabActivity edit = channels(affairs());
        GridView key = edit.findViewById(R.id.key_channel), total = edit.findViewById(R.id.total_channel);
        key.performItemClick(null, 0, 0); // 全部: not even asked
        // Locked on the server, since its request threads read the same tables.
        synchronized (server) {
            table("affairsTypes").remove(1); // 成绩 is gone on the server meanwhile
        }
        key.performItemClick(null, 1, 0);
        waitFor(() -> "删除频道失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("全部", "成绩", "课程"), names(key));
        assertEquals(Arrays.asList("办公", "通知"), names(total));
        // table() returns an empty array for a missing table, so this holds whether the table is
        // absent or empty.
        assertTrue(table("userAffairs").isEmpty());
    }

    @Test
    public void openingAMessagesPageMarksItReadAndLowersTheBadge() {
        NewAffairFragment affairs = affairs();
        waitFor(() -> "2".equals(badge((MainActivity) affairs.getActivity(), "事务"))); // msg_1 and msg_3 are unread
        tapRow(affairs, 1); // 成绩查询, unread
        Robolectric.buildActivity(AppDetailActivity.class, started(AppDetailActivity.class)).setup();
        waitFor(() -> shown(affairs, R.id.is_read).equals(Arrays.asList("已读", "已读", "未读")) && "1".equals(badge((MainActivity) affairs.getActivity(), "事务")));
        assertTrue(table("clientMsgs").getJSONObject(0).getBooleanValue("read")); // msg_1
        assertFalse(table("clientMsgs").getJSONObject(2).getBooleanValue("read")); // msg_3 stays unread
        tapRow(affairs, 2);
        Robolectric.buildActivity(AppDetailActivity.class, started(AppDetailActivity.class)).setup();
        waitFor(() -> badge((MainActivity) affairs.getActivity(), "事务").isEmpty());
    }

    @Test
    public void aChannelThatFailsToLoadShowsTheErrorPageWhichReloads() {
        NewAffairFragment affairs = affairs();
        // Kept so the same entry can be put back later.
        JSONObject course = table("affairsTypes").getJSONObject(2);
        synchronized (server) {
            table("affairsTypes").remove(course); // 课程 is gone on the server meanwhile
        }
        select(affairs, 2);
        View[] error = {null};
        waitFor(() -> (error[0] = page(affairs).findViewById(R.id.error_callback_text)) != null);
        synchronized (server) {
            table("affairsTypes").add(course);
        }
        ((View) error[0].getParent()).performClick(); // the page, as a tap beside the text
        waitFor(() -> shown(affairs, R.id.tv_msg).equals(Arrays.asList("下周起周三第二节改为科学课")));
    }

    // --- the way there ---

    /** zhangming logs in on the login screen (西湖区); the home it opens shows the 事务 tab first, its channels loaded. */
    private static NewAffairFragment affairs() {
        logIn("zhangming", "abc123");
        // The login only sends the Intent, so the home is built from it here.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof NewAffairFragment);
        // Waits for all three tabs and all three rows of the first tab.
        waitFor(() -> tabs((NewAffairFragment) shown).size() == 3 && shown((NewAffairFragment) shown, R.id.affair_name2).size() == 3);
        return (NewAffairFragment) shown;
    }

    /** The header's right button: 频道管理, opened with the Intent the tab sent. */
    private static EditHomePageTabActivity channels(NewAffairFragment affairs) {
        affairs.getView().findViewById(R.id.header_right_btn).performClick();
        // The channel screen is likewise created from the Intent the tab sent.
        return Robolectric.buildActivity(EditHomePageTabActivity.class, started(EditHomePageTabActivity.class)).setup().get();
    }

    private static List<String> tabs(NewAffairFragment affairs) {
        TabLayout layout = affairs.getView().findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a tab without text into "null" instead of throwing.
        for (int i = 0; i < layout.getTabCount(); i++) titles.add(String.valueOf(layout.getTabAt(i).getText()));
        return titles;
    }

    private static void select(NewAffairFragment affairs, int tab) {
        ((TabLayout) affairs.getView().findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Runs the posted work of the tab change, which switches the pager page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the page shown now (its list, or the loading or error page in its place). */
    private static View page(NewAffairFragment affairs) {
        android.support.v4.view.ViewPager pager = affairs.getView().findViewById(R.id.affair_viewpager);
        // Asks the adapter for the fragment at the current position. finishUpdate commits any
        // fragment transaction this call may have begun.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        return page.getView();
    }

    private static RecyclerView list(NewAffairFragment affairs) {
        View page = page(affairs);
        // Null while the page's fragment has no view yet.
        return page == null ? null : page.findViewById(R.id.affairs_list);
    }

    /** The text of each row's view of that id on the page shown now. */
    private static List<String> shown(NewAffairFragment affairs, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView rows = list(affairs);
        // Empty until the list and its adapter exist, so polling callers simply keep waiting.
        if (rows == null || rows.getAdapter() == null) return texts;
        rows.measure(0, 0);
        // Robolectric lays nothing out, so the list is measured and laid out by hand in a 1080 by
        // 1920 area. Only rows that fit that height become children.
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    private static void tapRow(NewAffairFragment affairs, int row) {
        // Lays the rows out first, so getChildAt finds the row to tap.
        shown(affairs, R.id.tv_msg);
        list(affairs).getChildAt(row).performClick();
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) names.add(((NewAffair) grid.getItemAtPosition(i)).getAffairsname());
        return names;
    }

    private static int row(AdapterView<?> list, String type) {
        int i = list.getCount();
        while (--i >= 0 && !type.equals(((DataBean) list.getItemAtPosition(i)).type)) ;
        return i;
    }

    /** The status zhangming's choice gave the channel on the server. */
    private static int status(String affairsId) {
        for (Object o : table("userAffairs")) {
            JSONObject r = (JSONObject) o;
            if ("teac_1001".equals(r.getString("userId")) && affairsId.equals(r.getString("affairsId"))) return r.getIntValue("status");
        }
        // -1 when the server holds no status row for this user and channel.
        return -1;
    }

    private static JSONArray table(String name) {
        synchronized (server) {
            JSONArray rows = ((JSONObject) ReflectionHelpers.getField(server, "db")).getJSONArray(name);
            // A missing table yields a new empty array, so changes made to that array are not kept
            // by the server.
            return rows == null ? new JSONArray() : rows;
        }
    }
}
