/*
 * Robolectric tests that drive the app's application tab and its web-app screens from the real
 * login screen, checking results against the local test server from the AppTestSupport base. Each
 * test logs in with home(), reaches the tab with appsTab() and taps a grid cell. It then checks
 * the URL the WebView loaded, the server's db JSON or the values handed back to the page's file
 * input. The file-chooser tests share the answers list: choose() registers answers::add as the
 * page's callback, and answer() feeds a picker result back and reads the entry that this result
 * added. A static-cache reset runs before every test, so no earlier test's server or storage paths
 * are used.
 */
package com.velnorel.lemon;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.bean.AppBean;
import com.velnorel.lemon.chat.activity.AddFriendActivity;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.fragment.*;
import com.velnorel.lemon.network.api.*;
import com.velnorel.lemon.widget.UploadFileForH5;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.URL;
import java.util.*;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The 应用 tab, its web apps with their uploads and links, and the scanned page that needs a token. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest extends AppTestSupport {
    /**
     * Each call of the page callback adds one entry here, and a call with no files adds null.
     * Entries are read by position, so the list only grows during a test and starts empty in each
     * test instance.
     */
    private final List<Uri[]> answers = new ArrayList<>();

    /** As in a new process: ApiClient keeps the server of its first call, FileProvider the storage paths, both an earlier test's. */
    @Before
    public void freshStaticCaches() {
        // Both static values are replaced before any screen of the test is built. The FileProvider
        // cache map is cleared in place, so the same map object is used and its entries are
        // rebuilt on the next use.
        ReflectionHelpers.setStaticField(ApiClient.class, "service", ApiService.ServiceFactory.create("normal"));
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * A teacher account sees two common apps and two other apps. Opening the score app loads a URL
     * built from login data, and the server records the use. A guardian account then gets a
     * locator URL that carries the child's login name.
     */
    @Test
    public void openedAppGetsTheLoginTokenAndGuardiansLocatorTheChildsName() throws Exception {
        ApplicationFragment apps = appsTab(home("zhangming", null));
        assertEquals(Arrays.asList("签到", "成绩查询"), names(grid(apps, R.id.common_list)));
        assertEquals(Arrays.asList("课程表", "定位"), names(grid(apps, R.id.all_list)));
        String url = loaded(tap(grid(apps, R.id.common_list), "成绩查询").findViewById(R.id.app_web));
        // The token's value is not known to the test, so only the fixed prefix and the fixed
        // ending around it are compared.
        assertTrue(url, url.startsWith(server.url() + "apps/score.html?app=1&uId=uc_1001&lType=account&username=zhangming&source=rrt&token="));
        assertTrue(url, url.endsWith("&userType=Teacher"));
        assertTrue(fetch(url).contains("欢迎，张明"));
        // The usage record is polled rather than checked at once. JSONPath selects the appid of
        // appUsage entries whose accessUserId is the teacher's id.
        waitFor(() -> String.valueOf(JSONPath.eval(db(), "$.appUsage[accessUserId='teac_1001'].appid")).contains("app_1"));

        // A second login in the same test, as an account with several roles, so home() must pick
        // the role whose label starts with 家长.
        String gps = loaded(tap(grid(appsTab(home("13800000001", "家长")), R.id.common_list), "定位").findViewById(R.id.app_web));
        assertEquals(server.url() + "apps/locator/api/key_main?key=YOUR_GPS_API_KEY&tnum=xiaoming", gps);
        assertTrue(fetch(gps).contains("张小明的位置"));
    }

    /**
     * In edit mode the corner buttons move apps between the two grids. A second tap on the same
     * button saves, after which the server's db and its getAllClients answer both hold "app_2" for
     * the teacher.
     */
    @Test
    public void editedCommonAppsAreKeptByTheServer() throws Exception {
        ApplicationFragment apps = appsTab(home("zhangming", null));
        TextView edit = apps.getView().findViewById(R.id.tv_edit);
        edit.performClick();
        assertEquals("保存", edit.getText().toString());
        AdapterView<?> common = grid(apps, R.id.common_list), all = grid(apps, R.id.all_list);
        // The fixed app's corner is hidden, so it can't be taken out of the common grid.
        assertEquals(View.GONE, corner(common, 0).getVisibility()); // 签到 stays
        corner(all, 0).performClick(); // 课程表 in
        corner(common, 1).performClick(); // 成绩查询 out
        // A moved app is added at the end of the other grid, so 成绩查询 comes after 定位.
        assertEquals(Arrays.asList("签到", "课程表"), names(common));
        assertEquals(Arrays.asList("定位", "成绩查询"), names(all));
        edit.performClick();
        waitForToast("保存成功");
        assertEquals("app_2", db().getJSONObject("usedClients").getString("teac_1001"));
        assertTrue(fetch(server.url() + "phone/getAllClients?userId=teac_1001").contains("\"usedClients\":\"app_2\""));
    }

    /**
     * Each picker is matched by its request code: 1033 for images, 1032 for video and 1034 for
     * phone files.
     */
    @Test
    public void webAppUploadsAPhotoAVideoAndAPhoneFile() throws Exception {
        AppDetailActivity app = webApp();
        Uri photo = Uri.parse("content://media/external/images/media/7");
        choose(app, "image/*").findViewById(R.id.pics_and_videos).performClick();
        assertEquals(Arrays.asList(photo), answer(app, 1033, new Intent().setData(photo), Activity.RESULT_OK));

        Uri video = Uri.parse("content://media/external/video/media/8");
        assertNull(choose(app, "video/*"));
        assertEquals(Arrays.asList(video), answer(app, 1032, new Intent().setData(video), Activity.RESULT_OK));

        // An empty file in Download on the shadow external storage gives AllFileActivity exactly
        // one row to list.
        File doc = new File(Environment.getExternalStorageDirectory(), "Download/plan.doc");
        doc.getParentFile().mkdirs();
        assertTrue(doc.createNewFile());
        choose(app, "*/*").findViewById(R.id.mobile_files).performClick();
        // Peek leaves the request queued, so answer() can take it later and check its code.
        ShadowActivity.IntentForResult pick = shadowOf(app).peekNextStartedActivityForResult();
        assertEquals(1034, pick.requestCode);
        AllFileActivity files = Robolectric.buildActivity(AllFileActivity.class, pick.intent).setup().get();
        RecyclerView list = files.findViewById(R.id.rcy_file);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("plan.doc", ((TextView) list.getChildAt(0).findViewById(R.id.file_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.send).performClick();
        assertTrue(files.isFinishing());
        // The file screen's result intent is passed to the app unchanged. The app turns it into a
        // Uri whose last path segment is the file name.
        List<Uri> got = answer(app, 1034, shadowOf(files).getResultIntent(), Activity.RESULT_OK);
        assertEquals("plan.doc", got.get(0).getLastPathSegment());
        assertEquals(1, got.size());
    }

    /**
     * shouldOverrideUrlLoading returns true for both links, so the WebView doesn't load them
     * itself. Instead, the file link opens a review screen and the image link opens a one-page
     * picture viewer.
     */
    @Test
    public void documentAndImageLinksOpenTheirViewers() {
        AppDetailActivity app = webApp();
        WebView web = app.findViewById(R.id.app_web);
        String doc = server.url() + "upload/files/plan.pdf", image = server.url() + "upload/file?fjoldnm=photo.JPG";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, doc));
        FileReviewActivity review = opened(FileReviewActivity.class);
        assertEquals(doc, loaded(review.findViewById(R.id.file_web)));
        assertEquals("plan.pdf", ((TextView) review.findViewById(R.id.header_title)).getText().toString());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, image));
        ShowPictureActivity picture = opened(ShowPictureActivity.class);
        // The viewer gets the tapped URL as its only entry, so its pager has one page.
        assertEquals(Arrays.asList(image), picture.getIntent().getStringArrayListExtra("urls"));
        assertEquals(1, ((ViewPager) picture.findViewById(R.id.show_picture_pager)).getAdapter().getCount());
    }

    /**
     * Native graphics mode makes Bitmap pixels and PNG compression real, so the QR code written by
     * qr() can be decoded from the file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedEvaluationPageLoadsWithTheFetchedToken() throws Exception {
        View contacts = tab(home("zhangming", null), "通讯录");
        contacts.findViewById(R.id.search_btn).performClick();
        AddFriendActivity add = opened(AddFriendActivity.class);
        // Granted before the tap, so the scan entry goes straight on to CaptureActivity.
        shadowOf(add.getApplication()).grantPermissions(PermissionConstants.PERMISSIONS_REQ_CODE_10);
        add.findViewById(R.id.scan_lay).performClick();
        Intent scan = started(CaptureActivity.class);
        // The link already has a query, so the app adds its parameters with "&", as the prefix
        // checked below shows.
        String link = "http://host.example/eval?from=scan";
        Robolectric.buildActivity(CaptureActivity.class, scan.putExtra("scan_image_path", qr(link))).setup();
        CommonWebviewActivity page = opened(CommonWebviewActivity.class);
        assertEquals("素质评价", ((TextView) page.findViewById(R.id.header_title)).getText().toString());
        String url = loaded(page.findViewById(R.id.web_view));
        String prefix = link + "&uId=uc_1001&lType=account&token=";
        assertTrue(url, url.startsWith(prefix));
        // The server's tokens map, read by reflection, maps the token at the end of the URL to the
        // teacher's user id. This shows the token was fetched for the logged-in user.
        Map<?, ?> tokens = ReflectionHelpers.getField(server, "tokens");
        assertEquals("teac_1001", tokens.get(url.substring(prefix.length())));
    }

    /** A cancelled picker, or the chooser dialog closed, still answers the page (with nothing), so its file input works again. */
    @Test
    public void cancelledPickersAnswerThePageWithNothing() {
        AppDetailActivity app = webApp();
        choose(app, "video/*");
        // A cancelled picker with null data still calls the page, with an empty array.
        assertEquals(Arrays.asList(), answer(app, 1032, null, Activity.RESULT_CANCELED));
        choose(app, "*/*").findViewById(R.id.mobile_files).performClick();
        AllFileActivity files = Robolectric.buildActivity(AllFileActivity.class, shadowOf(app).peekNextStartedActivityForResult().intent).setup().get();
        // The header's back button finishes the file screen, and its result code and intent are
        // passed on unchanged.
        files.findViewById(R.id.header_left_btn).performClick();
        assertEquals(Arrays.asList(), answer(app, 1034, shadowOf(files).getResultIntent(), shadowOf(files).getResultCode()));
        // Cancelling the dialog makes its cancel handling run on the next idle, and that handling
        // answers the page with null.
        choose(app, "image/*").cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(answers.get(answers.size() - 1));
    }

    /** A guardian without a bound child gets no locator page. */
    @Test
    public void locatorWithoutAChildSaysSo() {
        // The guardian's children are emptied in the live server db before login, so the app's
        // lookup of the child's login name fails.
        JSONPath.set(db(), "$.users[userId='guard_1002'].children", new JSONArray());
        AppDetailActivity app = tap(grid(appsTab(home("13800000001", "家长")), R.id.common_list), "定位");
        waitForToast("获取学生登录名失败");
        // After the failure toast, no URL has ever been loaded into the WebView.
        assertNull(shadowOf((WebView) app.findViewById(R.id.app_web)).getLastLoadedUrl());
    }

    // --- the way there ---

    /** Logs in on the login screen (西湖区, abc123), choosing the role when the account has several: the home. */
    private static MainActivity home(String account, String role) {
        logIn(account, "abc123");
        if (role != null) {
            SelectRoleActivity roles = opened(SelectRoleActivity.class);
            ListView list = roles.findViewById(R.id.lv_role);
            // Rows are matched by the start of their text, and each matching row is checked.
            for (int i = 0; i < list.getCount(); i++) if (((String) list.getItemAtPosition(i)).startsWith(role)) list.setItemChecked(i, true);
            roles.findViewById(R.id.next_step).performClick();
        }
        // The IM client reports a user only once the login flow has signed in to it, and
        // MainActivity is taken only after that.
        waitFor(() -> JMessageClient.getMyInfo() != null);
        return opened(MainActivity.class);
    }

    /** Taps the home's tab with the title: its page's view. */
    private static View tab(MainActivity home, String title) {
        showTab(home, title);
        // The fragment's view is created after the tab switch is handled, so it is polled before
        // being returned.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** The 应用 tab, once its grids are filled. */
    private static ApplicationFragment appsTab(MainActivity home) {
        tab(home, "应用");
        ApplicationFragment apps = (ApplicationFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // The adapter of the second grid is set once the app list has arrived, and this is taken
        // as the sign that both grids are filled.
        waitFor(() -> grid(apps, R.id.all_list).getAdapter() != null);
        return apps;
    }

    private static AdapterView<?> grid(ApplicationFragment apps, int id) {
        return apps.getView().findViewById(id);
    }

    private static List<String> names(AdapterView<?> grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) names.add(((AppBean) grid.getItemAtPosition(i)).getClientName());
        return names;
    }

    /** The edit button on the cell's corner. */
    private static View corner(AdapterView<?> grid, int position) {
        // Each call builds a new cell through the adapter. Its visibility therefore shows the
        // adapter's current edit state, and its click listener acts on the adapter's data.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_remove);
    }

    /** Taps the app: the web app screen it opens. */
    private static AppDetailActivity tap(AdapterView<?> grid, String name) {
        // The position comes from the names shown in the grid, and a name that isn't there gives
        // position -1.
        grid.performItemClick(null, names(grid).indexOf(name), 0);
        return opened(AppDetailActivity.class);
    }

    /** zhangming's 成绩查询, with the pictures and files allowed, once its page is loaded. */
    private static AppDetailActivity webApp() {
        AppDetailActivity app = tap(grid(appsTab(home("zhangming", null)), R.id.common_list), "成绩查询");
        // The picture permissions are granted before any file input, so the pickers start without
        // a permission prompt.
        shadowOf(app.getApplication()).grantPermissions(PermissionConstants.PICTURE_PERMISSIONS);
        loaded(app.findViewById(R.id.app_web));
        return app;
    }

    /** The page's file input asks for the type, as the WebView does: the chooser dialog shown, if any. */
    private Dialog choose(AppDetailActivity app, String type) {
        WebView web = app.findViewById(R.id.app_web);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The params give one accept type in open mode, with no capture and no intent of their
        // own. The chooser must therefore act on the type string alone.
        chrome.onShowFileChooser(web, answers::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // The method returns only an UploadFileForH5 dialog that is still showing. An older
        // dialog, or one already closed, gives null.
        return shown instanceof UploadFileForH5 && shown.isShowing() ? shown : null;
    }

    /** Answers the picker the app started for the request: the Uris the page got back (null for none). */
    private List<Uri> answer(AppDetailActivity app, int request, Intent data, int result) {
        // Taking the request removes it from the queue, so each answer() call consumes one started
        // picker.
        ShadowActivity.IntentForResult asked = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(request, asked.requestCode);
        int before = answers.size();
        shadowOf(app).receiveResult(asked.intent, result, data);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback must come from the result: a missing answer or a second one both
        // fail here.
        assertEquals(before + 1, answers.size());
        Uri[] got = answers.get(before);
        // A null answer stays null, while an empty array becomes an empty list.
        return got == null ? null : Arrays.asList(got);
    }

    /** The URL the WebView loaded last, once it has loaded one. */
    private static String loaded(WebView web) {
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole body as one token. An empty body
            // would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static JSONObject db() {
        // This is the server's live db object, so JSONPath.set on it changes what the server
        // answers.
        return ReflectionHelpers.getField(server, "db");
    }

    /** A PNG file of the QR code of the text, as the camera stand-in takes it. */
    private static String qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Set modules become opaque black and the others opaque white, matching the 240 by 240
        // matrix cell for cell.
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        // The PNG goes into the app's cache dir, and its path is passed to CaptureActivity as the
        // scan_image_path extra.
        File f = File.createTempFile("code", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }
}
