/*
 * Drives the registration fragments of RegisterActivity under Robolectric. openRegister() goes
 * from the welcome screen to the login form, checks that registering is refused until a region is
 * confirmed in the dialog, and stores the register screen in reg for every test. The helpers act
 * on whatever fragment sits in the container, and they idle the main looper first so that pending
 * fragment transactions have been applied. verify() reads the SMS code the server recorded for a
 * phone and passes the check. The tests follow each branch after verification: a new phone, a
 * known phone with roles, a new teacher's profile, and the refused inputs.
 */
package com.velnorel.lemon;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.bean.SaveMangerClassesBean;
import com.velnorel.lemon.fragment.*;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.UncheckedRegistionProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import jiguang.chat.activity.WelcomeActivity;
import server.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Phone registration, the agreement, role choice and the teacher profile. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppTestSupport {
    /**
     * Set by openRegister(), which every test calls first.
     */
    private RegisterActivity reg;

    /** From the app's start: the login form refuses to register before a region is chosen, then opens the form. */
    private void openRegister() {
        Intent start = nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        PersonalLoginActivity login = Robolectric.buildActivity(PersonalLoginActivity.class, start).setup().get();
        // Empties the queue so the assertNull below sees only what the register button starts.
        while (shadowOf(login).getNextStartedActivity() != null) { } // the location permission request
        login.findViewById(R.id.login_register).performClick();
        // With no region yet, the register button only shows a toast and starts nothing.
        assertEquals("请选择您所在的地区", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(login));
        login.findViewById(R.id.txt_login_domain).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirms the dialog's current selection.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        login.findViewById(R.id.login_register).performClick();
        reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static boolean click(View v, String text) {
        // A depth-first search for a Button with exactly this text. It returns performClick's
        // result, so a button without a listener lets the search go on.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private Fragment page() {
        // Idles so committed transactions are applied, then returns the fragment now in the
        // container.
        shadowOf(Looper.getMainLooper()).idle();
        return reg.getFragmentManager().findFragmentById(R.id.container);
    }

    private void type(int id, String text) {
        ((EditText) page().getView().findViewById(id)).setText(text);
    }

    private void tap(int id) {
        page().getView().findViewById(id).performClick();
    }

    /** Phone, SMS code (sent by the server, checked at 6 digits), next. */
    private void verify(String phone) {
        type(R.id.login_phone_number, phone);
        tap(R.id.tv_get_captcha);
        // The code request is asynchronous, so this waits until the server has recorded a code for
        // this phone.
        waitFor(() -> server.lastSmsCode(phone) != null);
        type(R.id.et_captcha, server.lastSmsCode(phone));
        waitForToast("验证成功");
        tap(R.id.next_step);
    }

    private ListView list(int id) {
        ListView lv = page().getView().findViewById(id);
        // Waits for rows loaded from the server, at least one of them.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    private static void choose(ListView lv, int row) {
        // Uses a null view, with position and id both set to the row, to run the list's item
        // listener as a tap would.
        lv.performItemClick(null, row, row);
    }

    @Test
    public void newPhoneGoesToIdentityPage() {
        openRegister();
        verify("13900000008");
        assertTrue(page() instanceof ImproveIdentityInformation);
        // The verified phone is passed on to the identity page as "arguments_one".
        assertEquals("13900000008", page().getArguments().getString("arguments_one"));
    }

    @Test
    public void agreementOpensConfiguredPage() throws Exception {
        openRegister();
        tap(R.id.tv_notice);
        Activity web = Robolectric.buildActivity(CommonWebviewActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        assertEquals(server.url() + "registerAgreement.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void knownPhoneChoosesGuardianRoleAndGoesHome() {
        openRegister();
        verify("13800000001");
        assertTrue(page() instanceof SelectedRoleFragment);
        ListView roles = list(R.id.lv_role);
        // The known phone has two roles, and row 1 leads to the Guardian account.
        assertEquals(2, roles.getAdapter().getCount());
        choose(roles, 1);
        tap(R.id.next_step);
        assertStarted(reg, MainActivity.class);
        assertEquals("Guardian", SpHelper.getInstance().getUserInfo().getLoginUserType());
        assertEquals("guard_1002", SpHelper.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void newTeacherFillsProfileThenGoesHome() throws Exception {
        openRegister();
        verify("13900000011");
        // The unlock key is the school code the server accepts for a teacher.
        type(R.id.et_unlock_key, "XH2024");
        type(R.id.et_name, "赵老师");
        type(R.id.et_psd, "abc123");
        type(R.id.et_confirm_psd, "abc123");
        tap(R.id.next_step);
        waitFor(() -> page() instanceof TeacherImproveInfoFragment);
        tap(R.id.tv_yes);
        choose(list(R.id.lv_grade), 0);
        // The grade-3 class list is kept before the grade changes.
        ListView grade3 = list(R.id.lv_class);
        // The bean read from the arguments is the one the later steps fill in.
        SaveMangerClassesBean saved = (SaveMangerClassesBean) page().getArguments().getSerializable("arguments_one");
        choose(list(R.id.lv_grade), 1);
        choose(grade3, 1); // 三(2)班, checked before 四年级's classes have come
        tap(R.id.next_step);
        waitFor(() -> page() instanceof TeacherImproveInfoFragmentTwo);
        // The saved entry keeps the grade of the list the class was checked in, not the grade
        // picked last.
        assertEquals("sch_1_g3", saved.mangerList.get(0).mangerGradeId);
        tap(R.id.tv_yes);
        Spinner subject = page().getView().findViewById(R.id.sp_subject);
        Spinner cls = page().getView().findViewById(R.id.sp_class);
        // Both spinners fill from the server, and the class spinner needs at least one entry.
        waitFor(() -> subject.getAdapter() != null && cls.getAdapter() != null && cls.getAdapter().getCount() > 0);
        subject.setSelection(1);
        tap(R.id.tv_add);
        // Adding with subject index 1 gives one teaching row.
        assertEquals(1, list(R.id.lv_teaching).getCount());
        tap(R.id.next_step);
        choose(list(R.id.lv_dept), 1);
        tap(R.id.complete);
        assertStarted(reg, MainActivity.class);

        // the server recorded the saves on the new teacher
        java.lang.reflect.Field f = StandInServer.class.getDeclaredField("db");
        f.setAccessible(true);
        String db = ((JSONObject) f.get(server)).toJSONString(), id = SpHelper.getInstance().getUserInfo().getUserId();
        // A substring check, so it relies on the JSON writer putting the fields in this order.
        assertTrue(db.contains("\"userId\":\"" + id + "\",\"courseId\":\"course_2\",\"gradeId\":\"sch_1_g3\",\"classId\":\"cls_301\""));
        // The managed class is cls_302, the class checked in the grade-3 list, and the department
        // is row 1's dept_2.
        assertTrue(db.matches(".*\"userId\":\"" + id + "\".*\"managerClasses\":\\[\"cls_302\"],\"deptId\":\"dept_2\".*"));
    }

    @Test
    public void uncheckedAgreementShowsDialogAndStays() {
        openRegister();
        Fragment form = page();
        ((CheckBox) form.getView().findViewById(R.id.tick_mark)).setChecked(false);
        tap(R.id.next_step);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UncheckedRegistionProtocolDialog && dialog.isShowing());
        assertSame(form, page());
    }

    @Test
    public void invalidPhoneWrongAndShortCodesAreRefused() {
        openRegister();
        Fragment form = page();
        // Seven digits are refused before any SMS request, so the server records no code.
        type(R.id.login_phone_number, "1380000");
        tap(R.id.tv_get_captcha);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("1380000"));

        type(R.id.login_phone_number, "13900000012");
        tap(R.id.tv_get_captcha);
        waitFor(() -> server.lastSmsCode("13900000012") != null);
        String code = server.lastSmsCode("13900000012");
        // Five digits give the incomplete-code toast when next is pressed.
        type(R.id.et_captcha, code.substring(0, 5));
        tap(R.id.next_step);
        assertEquals("请输入完整的验证码", ShadowToast.getTextOfLatestToast());
        // Changes the last digit by one, with 9 wrapping to 0, so the code stays six digits and is
        // wrong. For example, 123459 becomes 123450, and 123456 becomes 123457.
        type(R.id.et_captcha, code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1)));
        waitForToast("验证码错误或已过期");
        tap(R.id.next_step);
        // After the wrong code, next leaves the form in place.
        assertSame(form, page());
    }
}
