/*
 * Tests the login screen under Robolectric against the shared test server. A region has to be set
 * first, either through the account form's region picker, reached by reflection, or from a
 * location supplied through lemon.location system properties. Logins are made by filling the two
 * text fields and clicking the button, and their outcomes are checked through started activities,
 * the latest toast, IM user info, push registration ids held in the server's db and accounts saved
 * through SpHelper.
 */
package com.velnorel.lemon;

import android.app.Activity;
import android.app.Fragment;
import android.widget.*;

import com.alibaba.fastjson.JSONPath;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.fragment.*;
import com.velnorel.lemon.util.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import jiguang.chat.utils.AppConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login screen (account and phone forms, region, saved accounts, exit). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {
    private static final String XIHU = "浙江省杭州市西湖区";
    /**
     * Key and value pairs, read two at a time into the lemon.location.* properties.
     */
    private static final String[] PLACE = {"province", "浙江省", "city", "杭州市", "district", "西湖区"};

    @Test
    public void accountLoginOpensHomeAfterImPushAndSavingAccount() {
        PersonalLoginActivity a = open();
        chooseRegion(0);
        login(a, "zhangming", "abc123");
        assertStarted(a, MainActivity.class);
        waitFor(() -> JMessageClient.getMyInfo() != null);
        assertEquals("330106_teac_1001", JMessageClient.getMyInfo().getUserName());
        // Waits until the server holds exactly one registration id for the user, and that id is
        // this device's.
        waitFor(() -> Collections.singletonList(JPushInterface.getRegistrationID(a)).equals(serverDevices("teac_1001")));
        // The account that just logged in is first in the saved list.
        assertEquals("zhangming", SpHelper.getInstance().getList("account", UserInfoBean.class).get(0).getLoginName());
    }

    @Test
    public void severalRolesGoToRoleChoice() {
        PersonalLoginActivity a = open();
        chooseRegion(0);
        login(a, "13800000001", "abc123");
        assertStarted(a, SelectRoleActivity.class);
        // The started activity gets the user's 2 roles in the arguments_one extra.
        assertEquals(2, ((List<?>) nextStarted(a).getSerializableExtra("arguments_one")).size());
    }

    @Test
    public void loginNeedsRegionAccountAndPassword() throws InterruptedException {
        PersonalLoginActivity a = open();
        login(a, "zhangming", "abc123");
        // The region check comes before the account and password checks.
        assertToast("请选择您所在的地区");
        chooseRegion(0);
        login(a, "", "abc123");
        assertToast("请输入账号");
        Thread.sleep(1100); // one press a second
        login(a, "zhangming", "");
        assertToast("密码不能为空");
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        PersonalLoginActivity a = open();
        chooseRegion(0);
        login(a, "zhangming", "abc999");
        waitForToast("账号或密码错误");
        // A failed login leaves the screen open and logs no one in to IM.
        assertFalse(a.isFinishing());
        assertNull(JMessageClient.getMyInfo());
    }

    @Test
    public void regionComesFromPickerOrFromLocation() {
        PersonalLoginActivity a = open();
        chooseRegion(1);
        // District index 1 picks a different district, and the base URL still points at the test
        // server.
        assertEquals("浙江省杭州市滨江区", text(LoginFragment.loginFragment, R.id.txt_login_domain));
        assertEquals(server.url(), AppConfig.getBaseUrl());

        // Clearing the region means the next screen has to find it from the location.
        AppConfig.setDomainName("");
        AppConfig.setBaseUrl("");
        // Permissions are granted so that the location can be looked up.
        shadowOf(a.getApplication()).grantPermissions(PermissionConstants.PERMISSIONS);
        for (int i = 0; i < PLACE.length; i += 2) System.setProperty("lemon.location." + PLACE[i], PLACE[i + 1]);
        open();
        waitFor(() -> XIHU.equals(text(LoginFragment.loginFragment, R.id.txt_login_domain)));
        assertEquals(XIHU, AppConfig.getDomainName());
        assertEquals(server.url(), AppConfig.getBaseUrl());
    }

    @Test
    public void savedAccountFillsFormsAndRestoresRegion() {
        PersonalLoginActivity a = open();
        chooseRegion(0);
        login(a, "zhangming", "abc123");
        assertStarted(a, MainActivity.class);

        PersonalLoginActivity b = open();
        LoginFragment account = LoginFragment.loginFragment;
        // Another district is chosen first, so that restoring the saved account's region can be
        // seen.
        chooseRegion(1);
        pickSavedAccount(account);
        assertEquals("zhangming", text(account, R.id.login_phone_number));
        assertEquals(XIHU, text(account, R.id.txt_login_domain));
        assertEquals(XIHU, AppConfig.getDomainName());

        ((RadioButton) b.findViewById(R.id.login_by_phone)).setChecked(true);
        // The phone form appears only after its radio button is checked, so the test waits for it
        // and its view.
        waitFor(() -> phoneForm(b) != null && phoneForm(b).getView() != null);
        pickSavedAccount(phoneForm(b));
        assertEquals("zhangming", text(phoneForm(b), R.id.login_phone_number));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        PersonalLoginActivity a = open();
        a.onBackPressed();
        assertToast(a.getString(R.string.press_again_to_exit));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The form answers at once, before any server reply. */
    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static PersonalLoginActivity open() {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(PersonalLoginActivity.class).setup().get();
    }

    private static String text(Fragment form, int id) {
        return ((TextView) form.getView().findViewById(id)).getText().toString();
    }

    private static void login(Activity a, String user, String password) {
        ((TextView) a.findViewById(R.id.login_phone_number)).setText(user);
        ((TextView) a.findViewById(R.id.login_password)).setText(password);
        a.findViewById(R.id.login_btn_id).performClick();
    }

    /** Chooses 浙江省 / 杭州市 / the district at that index in the account form's region picker. */
    private static void chooseRegion(int district) {
        Fragment form = LoginFragment.loginFragment;
        form.getView().findViewById(R.id.txt_login_domain).performClick();
        // The picker is kept in the form's optionsPickerView field and shows up after the click.
        waitFor(() -> picker(form) != null && picker(form).isShowing());
        // Province and city indices are both 0, and only the district varies.
        picker(form).setSelectOptions(0, 0, district);
        // Hands the chosen options back as if the picker had been confirmed.
        picker(form).returnData();
    }

    private static OptionsPickerView<?> picker(Fragment form) {
        return (OptionsPickerView<?>) field(form, "optionsPickerView");
    }

    /** Chooses zhangming, the first saved account, in the form's account list. */
    private static void pickSavedAccount(Fragment form) {
        form.getView().findViewById(R.id.select_account_lay).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(R.id.userinfo_pop_list);
        assertEquals("zhangming", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // Clicks the first item with no view and an id of 0.
        list.performItemClick(null, 0, 0);
    }

    private static Fragment phoneForm(Activity a) {
        // Returns null until the fragment exists, so callers can poll it.
        return a.getFragmentManager().getFragments().stream().filter(f -> f instanceof LoginByPhoneFragment).findFirst().orElse(null);
    }

    /** The push registration ids the server holds for the user. */
    private static Object serverDevices(String userId) {
        // The server's private db is read while holding the server's lock.
        synchronized (server) {
            // The filter picks the devices whose user_id matches and returns their registration_id
            // values.
            return JSONPath.eval(field(server, "db"), "$.devices[user_id='" + userId + "'].registration_id");
        }
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses, and a
            // missing field ends in an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
