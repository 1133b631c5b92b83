/*
 * Runs JPush custom-message broadcasts through the app under Robolectric and checks what each one
 * produces: the notification it adds, the screen that notification opens, or the unread badges and
 * stored counters. Each test first logs in with home(), then calls push() for each message. push()
 * compares the notification list from before and after the broadcast, so several pushes can follow
 * one another in a test. lastOpened() empties the started-activity queue and builds the last
 * matching screen, so callers must ask for screens in the order the app starts them. Server rows
 * are edited through the reflected db field, under the server's lock, before the push that points
 * at them.
 */
package com.velnorel.lemon;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.util.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A custom push message becomes the app's notification, opens its screen, and moves the unread counters. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {
    @Test
    public void customPushBecomesTheNotificationWhoseTapOpensTheScreenItsKindNames() {
        home();
        Notification web = push("三(1)班期中考试成绩已发布", "{\"msgType\":0,\"baseUrl\":\"" + server.url() + "apps/score.html?app=1\","
                + "\"clientName\":\"成绩查询\",\"clientMsgId\":\"msg_1\",\"createTime\":\"2024-05-01 10:20:30\"}");
        // Inflates the notification's RemoteViews into a throwaway FrameLayout, so its custom
        // layout's text fields can be read like any view.
        View shown = web.contentView.apply(app(), new FrameLayout(app()));
        assertEquals("Lemon", text(shown, R.id.tv_title));
        assertEquals("三(1)班期中考试成绩已发布", text(shown, R.id.tv_desc));
        // The seconds of createTime are dropped in the shown time.
        assertEquals("2024-05-01 10:20", text(shown, R.id.tv_time));
        // msgType 0 with a baseUrl leads to the web detail screen.
        AppDetailActivity page = tap(web, AppDetailActivity.class);
        WebView webView = ReflectionHelpers.getField(page, "webView");
        // A prefix check, so the loaded URL passes whatever the screen appends to the baseUrl.
        waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(server.url() + "apps/score.html?app=1"));
        // The header takes its title from the extra's clientName.
        assertEquals("成绩查询", text(page.getWindow().getDecorView(), R.id.header_title));

        // msgType 2 is a class notice, and its body is fetched from the server by clientMsgId.
        Notification notice = push("家长会", "{\"msgType\":2,\"clientMsgId\":\"n_2\",\"classGroupId\":\"cg_301\",\"jGroupId\":0,\"createTime\":\"2024-05-01 10:21:30\"}");
        // The earlier notification stays, because each push has its own clientMsgId.
        assertEquals(2, notifications().size());
        NoticeDetailsActivity details = tap(notice, NoticeDetailsActivity.class);
        // The notice body arrives asynchronously, so this polls rather than asserts.
        waitFor(() -> "本周五下午三点在三(1)班教室召开家长会。".equals(text(details.getWindow().getDecorView(), R.id.msg_content)));
        assertEquals("家长会通知", text(details.getWindow().getDecorView(), R.id.msg_title));
    }

    @Test
    public void unreadCountersFollowThePushesAndTheScreensShowingThemReload() {
        MainActivity home = home();
        RecyclerView affairs = affairsList(home);
        // The list fills from the server asynchronously and has three rows before any push.
        waitFor(() -> affairs.getAdapter() != null && affairs.getAdapter().getItemCount() == 3);
        waitFor(() -> "2".equals(badge(home, "事务"))); // the server's count: msg_1 and msg_3 are unread
        JSONObject msg = JSONObject.parseObject("{\"clientMsgId\":\"msg_9\",\"userId\":\"teac_1001\",\"clientId\":\"app_1\",\"read\":false,"
                + "\"type\":\"score\",\"title\":\"补考安排\",\"msg\":\"补考定于周六上午\",\"msgTime\":\"2024-05-08 08:00:00\"}");
        // The row must be on the server before the push, because the push carries only the
        // clientMsgId and the app fetches the list again.
        synchronized (server) {
            table("clientMsgs").add(msg);
        }
        push("补考定于周六上午", "{\"msgType\":0,\"clientMsgId\":\"msg_9\",\"createTime\":\"2024-05-08 08:00:00\"}");
        // The new message lands in the first row, and the count goes from 3 to 4.
        waitFor(() -> affairs.getAdapter().getItemCount() == 4 && "补考定于周六上午".equals(row(affairs, 0, R.id.tv_msg)));
        waitFor(() -> "3".equals(badge(home, "事务")));
        // The badge and the stored single-chat unread count move together, from 2 to 3.
        assertEquals(3, SpHelper.getInstance().getSingleChatUnreadCount());

        // msgType 1 raises the put-not-added count and the contacts badge from 0 to 1.
        push("王老师请求添加你为好友", "{\"msgType\":1,\"createTime\":\"2024-05-08 08:01:00\"}");
        assertEquals(1, SpHelper.getInstance().getPutNotAddedNum());
        assertEquals("1", badge(home, "通讯录"));

        // The board is opened before the push, so the check below sees a showing screen reload.
        CirclesOfFriendsActivity board = board(home);
        synchronized (server) {
            table("notices").stream().map(o -> (JSONObject) o).filter(n -> "n_12".equals(n.getString("id"))).findFirst().get().put("title", "期末复习（改）");
        }
        push("期末复习（改）", "{\"msgType\":2,\"clientMsgId\":\"n_12\",\"classGroupId\":\"cg_301\",\"createTime\":\"2024-05-08 08:02:00\"}");
        RecyclerView notices = board.findViewById(R.id.rcy_messages);
        // The board reloads its list and shows the renamed notice in the first row.
        waitFor(() -> "期末复习（改）".equals(row(notices, 0, R.id.msg_title)));
        // A notice push also moves the 事务 counter, from 3 to 4.
        assertEquals(4, SpHelper.getInstance().getSingleChatUnreadCount());
        assertEquals("4", badge(home, "事务"));
    }

    @Test
    public void brokenExtraIsIgnoredAndAKindWithoutCounterMovesNone() {
        MainActivity home = home();
        waitFor(() -> "2".equals(badge(home, "事务"))); // the server's count
        // The extra is cut-off JSON here and empty on the next line, and neither adds a
        // notification.
        push("坏的", "{\"msgType\":0,");
        push("空的", "");
        assertTrue(notifications().isEmpty());
        // An unknown msgType leaves every counter at its baseline, and an empty badge reads as "".
        push("未知", "{\"msgType\":7,\"createTime\":\"2024-05-08 08:00:00\"}");
        assertEquals(2, SpHelper.getInstance().getSingleChatUnreadCount());
        assertEquals(0, SpHelper.getInstance().getPutNotAddedNum());
        assertEquals("2", badge(home, "事务"));
        assertEquals("", badge(home, "通讯录"));
    }

    // --- the way there ---

    /** Logs in on the login screen (西湖区, zhangming): the home it opens, on its first tab 事务. */
    private static MainActivity home() {
        logIn("zhangming", "abc123");
        // Waits until the IM client reports a signed-in user, then builds the home screen the
        // login started.
        waitFor(() -> JMessageClient.getMyInfo() != null);
        return lastOpened(MainActivity.class);
    }

    /** The push service's broadcast of a custom message (JPush action, the app's category, title, message and extra): the notification it added, or null. */
    private static Notification push(String message, String extra) {
        // A snapshot to compare against, so only the notification this broadcast added is
        // returned.
        List<Notification> before = notifications();
        // The category is the package name, so the receiver registered for the app's category
        // matches.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_TITLE, "").putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app().sendBroadcast(intent);
        // Idles the main looper so the receiver runs before the list is read again.
        shadowOf(Looper.getMainLooper()).idle();
        // Notification does not override equals, so contains compares by reference, and the first
        // new entry is returned, or null if none was added.
        return notifications().stream().filter(n -> !before.contains(n)).findFirst().orElse(null);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification: its content intent starts the screen. */
    private static <T extends Activity> T tap(Notification n, Class<T> target) {
        try {
            n.contentIntent.send();
        } catch (Exception e) {
            // send() throws a checked exception when the intent is cancelled, and this turns it
            // into a test failure.
            throw new AssertionError(e);
        }
        return lastOpened(target);
    }

    /** The list of the affairs tab's first channel (全部). */
    private static RecyclerView affairsList(MainActivity home) {
        ViewPager pager = home.findViewById(R.id.affair_viewpager);
        // A one-element array lets the lambda hand back the list it found.
        RecyclerView[] list = {null};
        // Polls until the adapter, the first page's fragment view and the list inside it all
        // exist.
        waitFor(() -> pager.getAdapter() != null && ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView() != null
                && (list[0] = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.affairs_list)) != null);
        return list[0];
    }

    /** 通讯录 → 群组 → 我加入的 → the class group: its notice board, once it shows its notices. */
    private static CirclesOfFriendsActivity board(MainActivity home) {
        showTab(home, "通讯录");
        // Runs the tab switch so the contacts page is in place before group_id is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.group_id).performClick();
        MyGroupActivity groups = lastOpened(MyGroupActivity.class);
        ((TabLayout) groups.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Fragment joined = ((FragmentPagerAdapter) ((ViewPager) groups.findViewById(R.id.vp_group)).getAdapter()).getItem(1);
        RecyclerView classes = joined.getView().findViewById(R.id.rcy_group_for_class);
        // The class groups load asynchronously, so this waits for a first row.
        waitFor(() -> classes.findViewHolderForAdapterPosition(0) != null);
        classes.findViewHolderForAdapterPosition(0).itemView.performClick();
        CirclesOfFriendsActivity board = lastOpened(CirclesOfFriendsActivity.class);
        // Returns only once the first notice row has a title, so callers can compare it right
        // away.
        waitFor(() -> row(board.findViewById(R.id.rcy_messages), 0, R.id.msg_title) != null);
        return board;
    }

    /** The text of the list's row, null before it shows. */
    private static String row(RecyclerView list, int row, int id) {
        // The holder is null while the row has not been laid out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return holder == null ? null : text(holder.itemView, id);
    }

    /** The screen the app started last of that class (earlier starts passed over). */
    private static <T extends Activity> T lastOpened(Class<T> target) {
        Intent[] found = {null};
        waitFor(() -> {
            // Each poll takes every started intent off the queue and keeps the last one for the
            // target class. Intents for other classes are dropped, so a later call cannot see
            // them.
            for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
                if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        // Builds a new instance from that intent and runs it through setup.
        return Robolectric.buildActivity(target, found[0]).setup().get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static JSONArray table(String name) {
        // Reads the server's private db field by reflection and returns the named array from it.
        return ((JSONObject) ReflectionHelpers.getField(server, "db")).getJSONArray(name);
    }

    private static String text(View screen, int id) {
        // Fails with an exception if the id is missing or is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
