/*
 * Robolectric tests of a guardian's student links, reached from the home's 我的 tab: the
 * bound-student list, unbinding, binding a new student through a check and a confirm dialog, and
 * adding or deleting children in 学生管理. Each test logs in as the guardian through open, drives the
 * screen and checks toasts and rows against the server's data. The server's users and tokens are
 * read by reflection under its lock. Binding and adding both change the same children list on the
 * server, which children() returns for the guardian ME.
 */
package com.velnorel.lemon;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.widget.StudentInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A guardian's bound students, unbinding, binding a new student, the children of 学生管理. */
@RunWith(RobolectricTestRunner.class)
public class StudentsTest extends AppTestSupport {
    /**
     * children() finds the guardian's record on the server by this userId.
     */
    private static final String ME = "guard_2002"; // wangfang, 王小红's guardian

    @Test
    public void myBoundStudentsAreListed() {
        // The personal-details row on 我的 opens the bound-student list.
        BindOrUnbindStuActivity bound = open(R.id.personal_details, BindOrUnbindStuActivity.class);
        waitFor(() -> names(bound).equals(Collections.singletonList("王小红")));
    }

    @Test
    public void unbindingTakesATokenThenUnbinds() {
        BindOrUnbindStuActivity bound = open(R.id.personal_details, BindOrUnbindStuActivity.class);
        waitFor(() -> names(bound).size() == 1);
        // The number of tokens the server has issued, taken before unbinding.
        int tokens = tokens();
        rows(bound).getChildAt(0).findViewById(R.id.btn_unbind).performClick();
        waitForToast("解绑成功");
        // Unbinding makes the server issue exactly one more token.
        assertEquals(tokens + 1, tokens());
        assertEquals(Collections.emptyList(), names(bound));
        // The server's children list for the guardian is now empty.
        assertTrue(children().isEmpty());
    }

    @Test
    public void newStudentIsCheckedShownConfirmedAndBound() {
        BindOrUnbindStuActivity bound = open(R.id.personal_details, BindOrUnbindStuActivity.class);
        waitFor(() -> names(bound).size() == 1);
        BindStudentActivity bind = bindScreen(bound, "xiaogang", "stu789");
        // The window is shrunk and restored as a keyboard would, before the student's details are
        // read.
        keyboardOpensAndCloses(bind);
        // The student's name, school and class appear after the account and password are checked,
        // before any confirmation.
        waitFor(() -> "刘小刚 西湖实验小学 三年级三(2)班".equals(text(bind, R.id.student_info)));
        // No confirm dialog appears until the next step is tapped.
        assertNull(infoDialog());

        bind.findViewById(R.id.next_step).performClick();
        waitFor(() -> infoDialog() != null);
        Dialog dialog = infoDialog();
        assertEquals("您孩子的姓名为：刘小刚", ((TextView) dialog.findViewById(R.id.content1)).getText().toString());
        assertEquals("您孩子所在的班级：三年级三(2)班", ((TextView) dialog.findViewById(R.id.content2)).getText().toString());
        // Confirming performs the bind; the screen then finishes.
        dialog.findViewById(R.id.confirm).performClick();
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());
        // The new student id is appended after the one already bound.
        assertEquals(Arrays.asList("stu_3002", "stu_3003"), children());
        // The list updates to show both students in the same order.
        waitFor(() -> names(bound).equals(Arrays.asList("王小红", "刘小刚")));
    }

    @Test
    public void childIsAddedAndDeletedInStudentManagement() {
        StudentManagementActivity manage = open(R.id.student_management, StudentManagementActivity.class);
        waitFor(() -> names(manage).equals(Collections.singletonList("王小红")));
        // Adds with the new student's correct account and password.
        addChild(manage, "xiaogang", "stu789");
        waitForToast("添加成功");
        waitFor(() -> names(manage).equals(Arrays.asList("王小红", "刘小刚")));
        assertEquals(Arrays.asList("stu_3002", "stu_3003"), children());

        // Deletes the first row, which holds the student bound before the test.
        students(manage).getChildAt(0).findViewById(R.id.btn_delete).performClick();
        waitForToast("删除成功");
        waitFor(() -> names(manage).equals(Collections.singletonList("刘小刚")));
        assertEquals(Collections.singletonList("stu_3003"), children());
    }

    /** A wrong password shows the server's message where the class would be; a student already bound is refused by the server. */
    @Test
    public void wrongPasswordAndBoundStudentShowTheServersMessages() {
        BindOrUnbindStuActivity bound = open(R.id.personal_details, BindOrUnbindStuActivity.class);
        BindStudentActivity bind = bindScreen(bound, "xiaogang", "stu000");
        bind.findViewById(R.id.next_step).performClick();
        // A wrong password puts the server's message in the field where the class would be shown,
        // and no dialog opens.
        waitFor(() -> "学生账号或密码错误".equals(text(bind, R.id.student_info)));
        assertNull(infoDialog());

        // The same screen is reused with a student who is already bound.
        type(bind, "xiaohong", "stu456");
        bind.findViewById(R.id.next_step).performClick();
        waitFor(() -> infoDialog() != null);
        infoDialog().findViewById(R.id.confirm).performClick();
        waitForToast("该学生已绑定");
        // A refused bind leaves the screen open and the server's list unchanged.
        assertFalse(bind.isFinishing());
        assertEquals(Collections.singletonList("stu_3002"), children());
    }

    /** 学生管理 asks for both fields, then shows the server's refusal of a wrong password or a child already added. */
    @Test
    public void addingAChildNeedsAccountPasswordAndANewChild() throws InterruptedException {
        StudentManagementActivity manage = open(R.id.student_management, StudentManagementActivity.class);
        waitFor(() -> names(manage).size() == 1);
        // The empty-field toasts are read at once without waiting, because addChild has already
        // run the main looper and these checks make no request.
        addChild(manage, "", "stu789");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        addChild(manage, "xiaogang", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        addChild(manage, "xiaogang", "stu000");
        // A wrong password is refused by the server, which needs a wait.
        waitForToast("学生账号或密码错误");
        addChild(manage, "xiaohong", "stu456");
        waitForToast("该孩子已添加");
        // After each refusal the list and the server still hold only the original child.
        assertEquals(Collections.singletonList("王小红"), names(manage));
        assertEquals(Collections.singletonList("stu_3002"), children());
    }

    // --- the way there ---

    /** Logs in as wangfang (西湖区), then taps the row on the home's 我的 tab: the screen it started. */
    private static <T extends Activity> T open(int row, Class<T> target) {
        // The logged-in screen that logIn returns is not used; the wait for the IM user is what
        // matters.
        PersonalLoginActivity login = logIn("wangfang", "abc123");
        waitFor(() -> JMessageClient.getMyInfo() != null);
        MainActivity home = opened(MainActivity.class);
        showTab(home, "我的");
        // The row must be on screen, not just inflated, before it is tapped.
        waitFor(() -> home.findViewById(row) != null && home.findViewById(row).isShown());
        home.findViewById(row).performClick();
        return opened(target);
    }

    private static BindStudentActivity bindScreen(BindOrUnbindStuActivity bound, String account, String password) {
        bound.findViewById(R.id.bind_new_stu).performClick();
        BindStudentActivity bind = opened(BindStudentActivity.class);
        // Fills in the account and password without tapping next.
        type(bind, account, password);
        return bind;
    }

    private static void type(Activity a, String account, String password) {
        ((TextView) a.findViewById(R.id.et_account)).setText(account);
        ((TextView) a.findViewById(R.id.et_psd)).setText(password);
    }

    /** The window's visible height shrinks by a keyboard and grows back (the keyboard is a device). */
    private static void keyboardOpensAndCloses(Activity a) {
        View root = a.getWindow().getDecorView();
        Rect frame = new Rect();
        // The current visible frame gives the starting height.
        root.getWindowVisibleDisplayFrame(frame);
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // The height first drops by 300 px and then returns to the original, with a layout pass
        // and a looper run after each, so layout listeners see both changes.
        for (int height : new int[]{frame.height() - 300, frame.height()}) {
            display.setHeight(height);
            root.requestLayout();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private static Dialog infoDialog() {
        // Only a StudentInfoDialog that is still showing counts; returns null when there is none.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof StudentInfoDialog && d.isShowing()).findFirst().orElse(null);
    }

    private static void addChild(StudentManagementActivity manage, String account, String password) {
        ((TextView) manage.findViewById(R.id.et_child_account)).setText(account);
        ((TextView) manage.findViewById(R.id.et_child_psd)).setText(password);
        manage.findViewById(R.id.btn_add_child).performClick();
        // Runs work posted by the click, so validation toasts are shown by the time this returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static RecyclerView rows(BindOrUnbindStuActivity bound) {
        return bound.findViewById(R.id.rcy_binded_stu);
    }

    private static ListView students(StudentManagementActivity manage) {
        return manage.findViewById(R.id.lv_students);
    }

    /** The names the rows show (tv_stu_name or student_name), once laid out. */
    private static List<String> names(Activity a) {
        // The activity's type picks both the list and the name id; any other activity type fails
        // the cast.
        ViewGroup list = a instanceof BindOrUnbindStuActivity ? rows((BindOrUnbindStuActivity) a) : students((StudentManagementActivity) a);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(a instanceof BindOrUnbindStuActivity ? R.id.tv_stu_name : R.id.student_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    private static String text(Activity a, int id) {
        // Fails with a NullPointerException if the id is absent.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The student ids of my children on the server. */
    private static List<Object> children() {
        synchronized (server) {
            JSONArray users = ((JSONObject) ReflectionHelpers.getField(server, "db")).getJSONArray("users");
            // Copies the children into a new list so later server changes do not alter it; returns
            // null when no user has the id ME.
            return users.stream().map(u -> (JSONObject) u).filter(u -> ME.equals(u.getString("userId")))
                    .findFirst().map(u -> new ArrayList<Object>(u.getJSONArray("children"))).orElse(null);
        }
    }

    /** How many tokens the server has issued. */
    private static int tokens() {
        synchronized (server) {
            // The size of the server's tokens map.
            return ((Map<?, ?>) ReflectionHelpers.getField(server, "tokens")).size();
        }
    }
}
