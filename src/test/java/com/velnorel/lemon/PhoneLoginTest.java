/*
 * Robolectric tests of the login screen's phone tab and of the password reset screen, running
 * against the test server. The server records each SMS code it sends, so askCode reads the code
 * back from it. Screens are built directly with Robolectric.buildActivity, and each click goes
 * through click(), which idles the main looper after the press. The tests check the region picker,
 * the code countdown, role choice, the identity page for an unknown number, and the refusal toasts
 * for bad input.
 */
package com.velnorel.lemon;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.lemon.activity.MainActivity;
import com.velnorel.lemon.activity.PersonalLoginActivity;
import com.velnorel.lemon.activity.ResetPasswordActivity;
import com.velnorel.lemon.activity.ShowFragmentActivity;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.fragment.ImproveIdentityInformation;
import com.velnorel.lemon.fragment.LoginByPhoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with phone and SMS code, and resetting the password by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends AppTestSupport {
    /**
     * Suffixes of the lemon.location.* system properties set in the reset test.
     */
    private static final String[] PLACE = {"province", "city", "district"};

    /**
     * Sets up the activity with the given Intent, which may be null.
     */
    private static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The phone tab's fragment is looked up in the login screen's container through the platform
     * FragmentManager.
     */
    private static View phoneTab(PersonalLoginActivity login) {
        click(login.getWindow().getDecorView(), R.id.login_by_phone);
        return ((LoginByPhoneFragment) login.getFragmentManager().findFragmentById(R.id.activity_personal_contains)).getView();
    }

    /** Clicks, then runs the main thread (ButterKnife takes clicks again only after that). */
    private static void click(View screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Returns the code the server sent. */
    private static String askCode(View screen, String mobile) {
        type(screen, R.id.login_phone_number, mobile);
        click(screen, R.id.tv_get_auth_code);
        waitFor(() -> server.lastSmsCode(mobile) != null);
        return server.lastSmsCode(mobile);
    }

    /**
     * Gives a code that differs from the real one: 000000, or 111111 when the real code is 000000.
     */
    private static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    /**
     * Returns the latest dialog's views labelled 确定, or an empty list before any dialog exists.
     */
    private static ArrayList<View> pickerConfirm() {
        ArrayList<View> found = new ArrayList<>();
        if (ShadowDialog.getLatestDialog() != null)
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void phoneLoginThroughRegionCodeAndRoleChoice() {
        PersonalLoginActivity login = start(PersonalLoginActivity.class, null);
        View tab = phoneTab(login);
        click(tab, R.id.txt_login_domain);
        // Waits until the region picker dialog shows its confirm button.
        waitFor(() -> !pickerConfirm().isEmpty());
        pickerConfirm().get(0).performClick();
        // Confirming without changing the wheels gives this region.
        assertEquals("浙江省杭州市西湖区", text(tab, R.id.txt_login_domain));

        String code = askCode(tab, "13800000001");
        // The countdown starts at 60s; one second later it reads 59s and the button can't be
        // clicked.
        assertEquals("获取验证码（60s)", text(tab, R.id.tv_get_auth_code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码（59s)", text(tab, R.id.tv_get_auth_code));
        assertFalse(tab.findViewById(R.id.tv_get_auth_code).isClickable());
        // Entering the code alone triggers verification, and 验证成功 appears without any button
        // press.
        type(tab, R.id.login_password, code);
        waitForToast("验证成功");
        click(tab, R.id.login_btn_id);
        assertStarted(login, ShowFragmentActivity.class);

        Activity show = start(ShowFragmentActivity.class, nextStarted(login));
        // This number offers two roles to choose from.
        assertEquals(2, ((ListView) show.findViewById(R.id.lv_role)).getAdapter().getCount());
        click(show.getWindow().getDecorView(), R.id.next_step);
        assertStarted(show, MainActivity.class);
    }

    @Test
    public void unknownPhoneGoesToIdentityPage() {
        PersonalLoginActivity login = start(PersonalLoginActivity.class, null);
        View tab = phoneTab(login);
        type(tab, R.id.login_password, askCode(tab, "13900000009"));
        waitForToast("验证成功");
        click(tab, R.id.login_btn_id);
        assertStarted(login, ShowFragmentActivity.class);
        Activity show = start(ShowFragmentActivity.class, nextStarted(login));
        assertTrue(show.getFragmentManager().findFragmentById(R.id.container) instanceof ImproveIdentityInformation);
    }

    @Test
    public void phoneLoginRefusesInvalidPhoneAndWrongCode() {
        PersonalLoginActivity login = start(PersonalLoginActivity.class, null);
        View tab = phoneTab(login);
        type(tab, R.id.login_phone_number, "1380000");
        click(tab, R.id.tv_get_auth_code);
        waitForToast("请输入正确的手机号码");

        // A code that differs from the sent one is refused as wrong or expired.
        type(tab, R.id.login_password, wrong(askCode(tab, "13800000003")));
        waitForToast("验证码错误或已过期");
        click(tab, R.id.login_btn_id);
        waitForToast("验证失败");
        // Drains every started Intent and checks that none leads to the role screen.
        for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; )
            assertFalse(String.valueOf(i.getComponent()).contains("ShowFragment"));
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.PERMISSIONS);
        // Sets the three location properties to 浙江省, 杭州市 and 滨江区, and the login form later shows
        // that region.
        for (int i = 0; i < 3; i++) System.setProperty("lemon.location." + PLACE[i], "浙江省,杭州市,滨江区".split(",")[i]);
        PersonalLoginActivity login = start(PersonalLoginActivity.class, null);
        View form = login.getWindow().getDecorView();
        click(form, R.id.forget_password);
        assertStarted(login, ResetPasswordActivity.class);

        // Built from the Intent the forget-password click started.
        Activity reset = start(ResetPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        View screen = reset.getWindow().getDecorView();
        type(screen, R.id.login_password, askCode(screen, "13800000002"));
        type(screen, R.id.et_input_psd, "new456x");
        type(screen, R.id.et_comfirm_psd, "new456x");
        EditText psd = screen.findViewById(R.id.et_input_psd);
        // The hidden input type is saved so that toggling twice can be checked to restore it.
        int hidden = psd.getInputType();
        click(screen, R.id.hide_or_show_psd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, psd.getInputType());
        click(screen, R.id.hide_or_show_psd);
        assertEquals(hidden, psd.getInputType());
        click(screen, R.id.commit_btn);
        waitForToast("重置成功");
        // A second and a half of main-thread time lets the reset screen close after its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(reset.isFinishing());

        waitFor(() -> "浙江省杭州市滨江区".equals(text(form, R.id.txt_login_domain)));
        // After the reset, the account liwei logs in with the new password and reaches the home
        // screen.
        type(form, R.id.login_phone_number, "liwei");
        type(form, R.id.login_password, "new456x");
        click(form, R.id.login_btn_id);
        assertStarted(login, MainActivity.class);
    }

    @Test
    public void resetRefusesMismatchAndWrongCode() {
        // Opened directly, with no login screen behind it.
        View screen = start(ResetPasswordActivity.class, null).getWindow().getDecorView();
        String code = askCode(screen, "13800000004");
        type(screen, R.id.login_password, code);
        type(screen, R.id.et_input_psd, "abc456");
        type(screen, R.id.et_comfirm_psd, "abc457");
        click(screen, R.id.commit_btn);
        waitForToast("两次输入的密码不一致");

        // This second try has matching passwords, so only the wrong code can cause the refusal.
        type(screen, R.id.login_password, wrong(code));
        type(screen, R.id.et_comfirm_psd, "abc456");
        click(screen, R.id.commit_btn);
        waitForToast("验证码错误或已过期");
    }
}
