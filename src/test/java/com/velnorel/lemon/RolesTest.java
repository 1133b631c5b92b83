/*
 * Tests role switching and role adding. Each screen is built directly from the intent the previous
 * screen started. login() sets the region in AppConfig itself, signs in through the login form and
 * builds MainActivity; rolesPage() and addRoleScreen() go on from there to the role list or the
 * add-role screen. Role rows are found by their DataBean type. A switch is confirmed by the IM
 * user name and the stored user id. Choices in popups are made on the latest PopupWindow's list.
 */
package com.velnorel.lemon;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.view.ViewGroup;
import android.widget.*;

import com.galtalin.baselib.views.HeaderView;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.bean.CheckStudentCodeResponse;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse.DataBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.fragment.RecordParentsInfoFragment;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import cn.jpush.im.android.api.JMessageClient;
import jiguang.chat.utils.AppConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Switching roles and adding a role. */
@RunWith(RobolectricTestRunner.class)
public class RolesTest extends AppTestSupport {

    /** Via the login form, region chosen. */
    private static MainActivity login(String account) {
        // The region is set directly, so the login form does not need the region dialog.
        AppConfig.setDomainName("浙江省杭州市西湖区");
        PersonalLoginActivity login = start(PersonalLoginActivity.class, null);
        type(login, R.id.login_phone_number, account, R.id.login_password, "abc123");
        click(login, R.id.login_btn_id);
        assertStarted(login, MainActivity.class);
        return start(MainActivity.class, nextStarted(login));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static RoleManagementActivity rolesPage(String account) {
        login(account);
        RoleManagementActivity page = start(RoleManagementActivity.class, null);
        // The roles list loads from the server, so this waits for its adapter.
        waitFor(() -> ((ListView) page.findViewById(R.id.lv_roles_list)).getAdapter() != null);
        return page;
    }

    private static int row(AdapterView<?> list, String type) {
        // Searches backwards from the last row and returns -1 when no row has the type or the list
        // is null. For example, with three rows and a match only at 0, the loop stops at 0.
        int i = list == null ? 0 : list.getCount();
        while (--i >= 0 && !type.equals(((DataBean) list.getItemAtPosition(i)).type)) ;
        return i;
    }

    /** As NewAffairFragment would (nothing built shows it). */
    private static AdapterView<?> rolePopup(MainActivity home) {
        // A HeaderView added to the home container gives the popup an anchor inside a window.
        HeaderView header = new HeaderView(home);
        ((ViewGroup) home.findViewById(R.id.container)).addView(header);
        SelectRolePopWindow pop = new SelectRolePopWindow(-1, -2, home);
        pop.setHeadView(header);
        pop.showPop(header);
        waitFor(pop::isShowing);
        return pop.getContentView().findViewById(R.id.role_list);
    }

    private static AddNewRoleActivity addRoleScreen(String account) {
        AdapterView<?> roles = rolePopup(login(account));
        roles.performItemClick(null, roles.getCount() - 1, 0); // "add role"
        // The current home instance is the one that started the add-role screen.
        return start(AddNewRoleActivity.class, nextStarted(MainActivity.getInstance()));
    }

    private static void chooseRole(Activity a, String name) {
        ListView types = a.findViewById(R.id.lv_role);
        // Checks every row whose item equals the name, then presses next.
        for (int i = 0; i < types.getCount(); i++) if (name.equals(types.getItemAtPosition(i))) types.setItemChecked(i, true);
        click(a, R.id.next_step);
    }

    private static ListView popup() {
        // The content view of the latest popup is taken to be its ListView.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Then runs what it posted (ButterKnife debounces). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, Object... idText) {
        // Takes id and text pairs. An odd count or wrong types fail with an exception.
        for (int i = 0; i < idText.length; i += 2) ((EditText) a.findViewById((int) idText[i])).setText((String) idText[i + 1]);
    }

    private static void assertUser(String userId) {
        // The IM user name is "330106_" followed by the user id, so this waits for the switched
        // account to sign in.
        waitFor(() -> JMessageClient.getMyInfo() != null && JMessageClient.getMyInfo().getUserName().equals("330106_" + userId));
        assertEquals(userId, SpHelper.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void rolesPageMarksCurrentRoleAndSwitches() {
        RoleManagementActivity page = rolesPage("zhangming");
        ListView list = page.findViewById(R.id.lv_roles_list);
        // The current role is marked as selected in the list.
        assertTrue(((DataBean) list.getItemAtPosition(row(list, "Teacher"))).isSelected);
        click(page, R.id.add_new_role); // Guardian + other role: nothing to add
        assertEquals("无可加角色", ShadowToast.getTextOfLatestToast());
        // Builds a row view from the adapter and clicks its content, so the adapter's own listener
        // does the switch.
        list.getAdapter().getView(row(list, "Guardian"), null, list).findViewById(R.id.llContent).performClick();
        assertStarted(page, MainActivity.class);
        assertUser("guard_1002");
    }

    @Test
    public void rolePopupMarksCurrentRoleAndSwitches() {
        AdapterView<?> roles = rolePopup(login("zhangming"));
        assertTrue(((DataBean) roles.getItemAtPosition(row(roles, "Teacher"))).isSelected);
        roles.performItemClick(null, row(roles, "Guardian"), 0);
        assertUser("guard_1002");
    }

    @Test
    public void addTeacherRoleAfterAWrongSchoolCode() {
        RoleManagementActivity page = rolesPage("liwei");
        click(page, R.id.add_new_role);
        chooseRole(page, "教师");
        type(page, R.id.tv_unlock_key, "XX0000");
        click(page, R.id.complete);
        TextView error = page.findViewById(R.id.error_tip); // not the server msg
        waitFor(() -> error.getText().toString().equals(page.getString(R.string.tips1)));
        type(page, R.id.tv_unlock_key, "XH2024");
        click(page, R.id.complete);
        // Waits until the new Teacher role appears in the reloaded list.
        waitFor(() -> row(page.findViewById(R.id.lv_roles_list), "Teacher") >= 0);
    }

    @Test
    public void addExecutiveRoleWithUnitCode() {
        AddNewRoleActivity add = addRoleScreen("chenjing");
        // The unit code for the education-body role takes the user straight to home.
        chooseRole(add, "教育机构人员");
        type(add, R.id.tv_unlock_key, "JYJ2024");
        click(add, R.id.complete);
        assertStarted(add, MainActivity.class);
    }

    @Test
    public void addGuardianRoleWithChildAccount() {
        AddNewRoleActivity add = addRoleScreen("liwei");
        chooseRole(add, "家长");
        type(add, R.id.et_account, "xiaogang", R.id.et_psd, "stu789");
        click(add, R.id.complete);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StudentInfoDialog);
        Dialog child = ShadowDialog.getLatestDialog();
        // The dialog shows the name the server returns for the child account.
        assertEquals("您孩子的姓名为：刘小刚", ((TextView) child.findViewById(R.id.content1)).getText() + "");
        child.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(add, R.id.ll_relationship_with_kid);
        // Row 1 of the relationship popup is chosen.
        popup().performItemClick(null, 1, 0);
        click(add, R.id.next_step);
        assertStarted(add, MainActivity.class);
        waitFor(add::isFinishing); // the new account is stored by then
        UserInfoBean added = null;
        // Takes the last stored Guardian account. If there is none, added stays null and the
        // assertion below fails.
        for (UserInfoBean a : SpHelper.getInstance().getList("account", UserInfoBean.class)) if ("Guardian".equals(a.getLoginUserType())) added = a;
        assertEquals("abc123", added.uncryptedPsd); // liwei's password, kept for the new account
    }

    @Test
    public void parentRegistrationNeedsNamePasswordsGenderRelation() {
        RegisterActivity host = start(RegisterActivity.class, null);
        // The fragment is hosted directly, with an empty student response and false as its second
        // argument.
        Fragment parents = new RecordParentsInfoFragment();
        Bundle args = new Bundle(); // as ImproveIdentityInformation gives it
        args.putParcelable("arguments_one", new CheckStudentCodeResponse());
        args.putBoolean("arguments_two", false);
        parents.setArguments(args);
        host.getFragmentManager().beginTransaction().replace(R.id.container, parents).commitNow();
        // Each press names the first missing field, in this order: name, then matching passwords,
        // then gender, then relation.
        next(host, "请输入您的姓名");
        type(host, R.id.et_name, "王刚", R.id.et_psd, "abc123", R.id.et_confirm_psd, "abc124");
        next(host, "两次输入的密码不一致");
        type(host, R.id.et_confirm_psd, "abc123");
        next(host, "请选择您的性别");
        click(host, R.id.ll_choose_gender);
        // Row 0 of the gender popup.
        popup().performItemClick(null, 0, 0);
        next(host, "请选择您与孩子的关系");
    }

    private static void next(Activity a, String toast) {
        click(a, R.id.next_step);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
