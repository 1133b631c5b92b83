/*
 * Robolectric tests that drive the home's 我的 tab through the app: the stored accounts and
 * switching between them, the help, about and data-report web pages, the update check, and
 * clearing the cache. Each test logs in through the shared base helpers, then opens every
 * following screen from the Intent the app sent. The checks read SharedPreferences through
 * SpHelper, the IM client, the URLs the WebViews loaded and the pages fetched from those URLs.
 * Each step idles the main looper or polls, because replies arrive on OkHttp threads.
 */
package com.velnorel.lemon;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.fragment.PersonalCenterFragment;
import com.velnorel.lemon.util.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** From the home's 我的 tab: stored accounts, help centre, about, data report, update check, cache. */
@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest extends AppTestSupport {

    @Test
    public void addSwitchToAndDeleteStoredAccounts() throws ReflectiveOperationException {
        MainActivity home = withTwoAccounts();
        assertEquals(Arrays.asList("zhangming", "chenjing"), stored());
        SwitchAccountActivity accounts = switchScreen(home);
        ListView rows = accounts.findViewById(R.id.account_list);
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.account_current).getVisibility()); // 陈静, the one logged in
        waitForRequests(); // the screen's profile reply for 陈静 comes first
        rows.performItemClick(null, 0, 0);
        home = opened(MainActivity.class);
        assertEquals("teac_1001", SpHelper.getInstance().getUserInfo().getUserId());
        // The IM login finishes after the home opens, so the test polls until the IM user name
        // matches the new account.
        waitFor(() -> JMessageClient.getMyInfo() != null && "330106_teac_1001".equals(JMessageClient.getMyInfo().getUserName()));

        accounts = switchScreen(home);
        ListView again = accounts.findViewById(R.id.account_list);
        accounts.findViewById(R.id.header_right_txt_btn).performClick(); // 选择
        // After the switch, row 1 is no longer the active account, so it can be checked.
        again.performItemClick(null, 1, 1);
        accounts.findViewById(R.id.tv_delete).performClick();
        assertEquals(Arrays.asList("zhangming"), stored());
        assertEquals(1, again.getAdapter().getCount());
    }

    @Test
    public void helpCentreAboutAndDataReportLoadTheServersPages() throws Exception {
        MainActivity home = home("zhangming");
        click(home, R.id.help_center);
        WebView help = opened(AppDetailActivity.class).findViewById(R.id.app_web);
        String helpUrl = loaded(help);
        // Only the prefix is compared, because the token at the end is not fixed by the test.
        assertTrue(helpUrl, helpUrl.startsWith(server.url() + "/helpCenter?uId=uc_1001&lType=account&username=zhangming&source=rrt&token="));
        // The page itself is fetched over HTTP, since the shadow WebView renders nothing.
        assertTrue(fetch(helpUrl).contains("怎样切换账号？"));

        click(home, R.id.about_xiaomeng);
        AboutUsActivity about = opened(AboutUsActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().contains("1.0"));
        about.findViewById(R.id.about_help_center).performClick();
        String aboutHelp = loaded(opened(HelpCenterActivity.class).findViewById(R.id.webview_id));
        assertEquals(server.url() + "helpCenter", aboutHelp);
        assertTrue(fetch(aboutHelp).contains("忘记密码怎么办？"));

        click(home, R.id.data_repoter);
        String report = loaded(opened(CommonWebviewActivity.class).findViewById(R.id.web_view));
        assertEquals(server.url() + "/dataReport?userId=teac_1001", report);
        String page = fetch(report);
        assertTrue(page, page.contains("<h1>张明</h1>") && page.contains("部门：教务处"));
    }

    @Test
    public void updateCheckFindsNoBuglyUpgradeButTheServersNewerVersion() {
        MainActivity home = home("zhangming");
        View flag = me(home).getView().findViewById(R.id.app_update_flag);
        assertNotEquals(View.VISIBLE, flag.getVisibility());
        click(home, R.id.check_update);
        assertNull(Beta.getUpgradeInfo());
        waitFor(() -> flag.getVisibility() == View.VISIBLE); // update.json: versionCode 2 > installed 1
        assertEquals("1.0", ((TextView) me(home).getView().findViewById(R.id.app_version)).getText().toString());
    }

    @Test
    public void clearCacheEmptiesCacheFoldersAndOpensLogin() throws Exception {
        MainActivity home = home("zhangming");
        File cached = new File(home.getCacheDir(), "pages/page.html");
        File external = new File(home.getExternalCacheDir(), "picture.jpg");
        for (File f : new File[]{cached, external}) {
            // mkdirs makes the write succeed. The nested folder also checks that subfolders are
            // removed, not only files.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), "x".getBytes());
        }
        click(home, R.id.clear_cache);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.clear_cache_confirm).performClick();
        opened(PersonalLoginActivity.class);
        assertFalse(cached.exists() || cached.getParentFile().exists() || external.exists());
    }

    @Test
    public void deletingSkipsTheActiveAccountAndNeedsAChoice() {
        SwitchAccountActivity accounts = switchScreen(withTwoAccounts());
        ListView rows = accounts.findViewById(R.id.account_list);
        accounts.findViewById(R.id.header_right_txt_btn).performClick();
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.account_check).getVisibility());
        rows.performItemClick(null, 1, 1); // 陈静 is logged in: not checked
        accounts.findViewById(R.id.tv_delete).performClick();
        waitForToast("请选择需要删除的账号");
        assertEquals(2, stored().size());

        rows.performItemClick(null, 0, 0); // still choosing: 张明 is checked, then unchecked
        rows.performItemClick(null, 0, 0);
        accounts.findViewById(R.id.tv_select_all).performClick(); // every account but the active one
        accounts.findViewById(R.id.tv_delete).performClick();
        assertEquals(Arrays.asList("chenjing"), stored());
    }

    @Test
    public void switchingNeedsTheNetwork() {
        SwitchAccountActivity accounts = switchScreen(withTwoAccounts());
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((ListView) accounts.findViewById(R.id.account_list)).performItemClick(null, 0, 0);
        waitForToast("请检查网络");
        // The stored user stays the account that was already logged in.
        assertEquals("teac_1003", SpHelper.getInstance().getUserInfo().getUserId());
    }

    // --- the way there ---

    /** Logs in as the user on a new login screen; the home it opens. */
    private static MainActivity home(String user) {
        logIn(user, "abc123");
        return opened(MainActivity.class);
    }

    /** zhangming logs in, then adds chenjing on the switch screen (添加账号): the home chenjing's login opens. */
    private static MainActivity withTwoAccounts() {
        // The 添加账号 row leads to a login screen flagged with fromType 1, and the second login
        // happens on that screen rather than on a fresh one.
        SwitchAccountActivity accounts = switchScreen(home("zhangming"));
        accounts.findViewById(R.id.switch_account).performClick();
        PersonalLoginActivity add = opened(PersonalLoginActivity.class);
        assertEquals(1, add.getIntent().getIntExtra("fromType", 0));
        logIn(add, "chenjing", "abc123");
        return opened(MainActivity.class);
    }

    /** The 我的 tab (found by its title) shown on the home. */
    private static PersonalCenterFragment me(MainActivity home) {
        showTab(home, "我的");
        // The tab's fragment is swapped into the container after the tap, so the test polls for
        // it.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PersonalCenterFragment);
        return (PersonalCenterFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the 我的 tab's menu row. */
    private static void click(MainActivity home, int row) {
        me(home).getView().findViewById(row).performClick();
        // Runs the work the click posted, so its effects have started before the caller looks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static SwitchAccountActivity switchScreen(MainActivity home) {
        click(home, R.id.switch_account);
        return opened(SwitchAccountActivity.class);
    }

    /** The login names stored under "account", in order. */
    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        // Each stored UserInfoBean gives its login name, in stored order.
        for (UserInfoBean b : SpHelper.getInstance().getList("account", UserInfoBean.class)) names.add(b.getLoginName());
        return names;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter, so it reflects the adapter's current state even
        // when the list has not been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The URL the WebView loaded last, once it has loaded one. */
    private static String loaded(WebView web) {
        // The URL may be loaded only after a request answers, hence the wait.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes the Scanner return the whole stream as one token. An empty
            // body makes next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
