package com.velnorel.lemon;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.galtalin.baselib.AppManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.chat.activity.*;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.util.SpHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.URL;
import java.util.*;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Add a friend by number or by scanning a code, and answer friend requests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendRequestTest extends AppTestSupport {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void closeEarlierScreens() { AppManager.getInstance().finishAll(); }

    @After
    public void closeScreens() { for (ActivityController<?> c : opened) c.pause().stop().destroy(); }

    @Test
    public void numberSearchOpensCardInAddModeAndRequestReachesTheOtherUser() throws Exception {
        UserInfoActivity card = search(addFriend(newFriends()), "xiaohong", "王小红");
        card.findViewById(R.id.tv_send).performClick();
        waitForToast(card.getString(R.string.send_request_tips));
        assertTrue(card.isFinishing());
        assertEquals(Collections.singletonList("0"), ask("phone/showApplyList?userId=stu_3002", "$.data[friAppUserRealName='张明'].friAppUserStatus"));
    }

    @Test
    public void scannedPersonCodeOpensCardInAddModeAndWebLinkOpensPageWithToken() throws Exception {
        Intent scan = scanIntent(addFriend(newFriends()));
        CaptureActivity person = capture(scan, qr("lemon://person/stu_3002"));
        card(person, "王小红");
        assertTrue(person.isFinishing());

        String link = "http://host.example/eval?from=scan";
        CaptureActivity web = capture(scan, qr(link));
        assertStarted(web, CommonWebviewActivity.class);
        // the page appends the login token it asks for
        assertEquals(link + "&uId=uc_1001&lType=account&token=", nextStarted(web).getStringExtra("arguments_one"));
    }

    @Test
    public void acceptAndRefuseLowerNewFriendCountAndAcceptMakesBothFriends() throws Exception {
        SpHelper.getInstance().setPutNotAddedNum(2); // the two pending requests, as their pushes counted them
        NewFriendsActivity a = newFriends();
        waitFor(() -> rows(a).size() == 3);
        String agreed = a.getString(R.string.agree_succeful);
        assertEquals(Arrays.asList("王芳", "刘小刚", "陈静"), texts(a, R.id.item_title));
        assertEquals(Arrays.asList("", "", agreed), texts(a, R.id.agree_state));

        rows(a).get(0).findViewById(R.id.agree_friend).performClick();
        waitForToast("你添加了新朋友");
        assertEquals(1, SpHelper.getInstance().getPutNotAddedNum());
        rows(a).get(1).findViewById(R.id.refuse_friend).performClick();
        waitForToast("你已拒绝了新朋友");
        assertEquals(0, SpHelper.getInstance().getPutNotAddedNum());
        assertEquals(Arrays.asList(agreed, a.getString(R.string.refuse_succeful), agreed), texts(a, R.id.agree_state));
        assertEquals(View.INVISIBLE, rows(a).get(0).findViewById(R.id.agree_or_refuse_lay).getVisibility());

        assertEquals(Collections.singletonList("teac_1001"), ask("phone/findMyFriends?userId=guard_2002", "$.data.friendId"));
        assertEquals(Arrays.asList("teac_1003", "exec_2001", "guard_2002"), ask("phone/findMyFriends?userId=teac_1001", "$.data.friendId"));
        assertEquals(Arrays.asList("1", "2", "1"), ask("phone/showApplyList?userId=teac_1001", "$.data.friAppUserStatus"));
    }

    /** The server refuses a second pending request and a request to oneself; the card shows why and stays. */
    @Test
    public void duplicateAndSelfRequestsShowTheServersMessage() throws Exception {
        NewFriendsActivity home = newFriends();
        search(addFriend(home), "xiaohong", "王小红").findViewById(R.id.tv_send).performClick();
        waitForToast(home.getString(R.string.send_request_tips));
        UserInfoActivity again = search(addFriend(home), "xiaohong", "王小红");
        again.findViewById(R.id.tv_send).performClick();
        waitForToast("已发送过好友申请，请等待对方验证");
        assertFalse(again.isFinishing());

        UserInfoActivity me = card(capture(scanIntent(addFriend(home)), qr("lemon://person/teac_1001")), "张明");
        me.findViewById(R.id.tv_send).performClick();
        waitForToast("不能添加自己为好友");
        assertFalse(me.isFinishing());
    }

    /** An empty search asks for a number; an unknown number or one's own shows "no result"; an image without a code or a code naming no one is not read. */
    @Test
    public void searchOrScanWithoutMatchOpensNothing() throws Exception {
        AddFriendActivity add = addFriend(newFriends());
        EditText number = add.findViewById(R.id.contact_search_et);
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("请输入关键字");
        for (String no : new String[]{"nobody", "zhangming"}) {
            number.setText(no);
            number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> add.findViewById(R.id.friends_null_text).getVisibility() == View.VISIBLE);
            add.findViewById(R.id.friends_null_text).setVisibility(View.GONE);
        }
        assertNull(nextStarted(add));

        CaptureActivity c = capture(scanIntent(add), file(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        waitForToast(c.getString(R.string.scanning_failed));
        assertNull(nextStarted(c));
        assertFalse(c.isFinishing());

        ShadowToast.reset();
        CaptureActivity plain = capture(scanIntent(add), qr("abc"));
        waitForToast(plain.getString(R.string.scanning_failed));
        assertNull(nextStarted(plain));
        assertFalse(plain.isFinishing());
    }

    /** Logs in as zhangming through the login screen, then opens the new friends as the contacts tab does. */
    private NewFriendsActivity newFriends() {
        logIn("zhangming", "abc123");
        waitFor(() -> JMessageClient.getMyInfo() != null);
        assertEquals("330106_teac_1001", JMessageClient.getMyInfo().getUserName());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the login's home
        return open(NewFriendsActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewFriendsActivity.class));
    }

    /** The header's add button of the new friends opens the add-friend screen. */
    private AddFriendActivity addFriend(NewFriendsActivity a) {
        a.findViewById(R.id.header_right_btn).performClick();
        assertStarted(a, AddFriendActivity.class);
        return open(AddFriendActivity.class, shadowOf(a).getNextStartedActivity());
    }

    /** Searches the number; the search opens the card found. */
    private UserInfoActivity search(AddFriendActivity add, String no, String name) {
        EditText number = add.findViewById(R.id.contact_search_et);
        number.setText(no);
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return card(add, name);
    }

    /** Opens the card the screen started and waits until it shows the name in add-friend mode. */
    private UserInfoActivity card(Activity from, String name) {
        assertStarted(from, UserInfoActivity.class);
        UserInfoActivity card = open(UserInfoActivity.class, shadowOf(from).getNextStartedActivity());
        assertTrue(card.getIntent().getBooleanExtra("isFromAddFriend", false));
        waitFor(() -> name.equals(text(card, R.id.tv_name)) && card.getString(R.string.add_friends).equals(text(card, R.id.tv_send)));
        return card;
    }

    /** The scanner, opened with the add-friend screen's Intent and an image path for the camera stand-in. */
    private CaptureActivity capture(Intent scan, String image) {
        return open(CaptureActivity.class, new Intent(scan).putExtra("scan_image_path", image));
    }

    /** The scanner's Intent, sent by the add-friend screen's scan entry once the camera is allowed. */
    private static Intent scanIntent(AddFriendActivity add) {
        shadowOf(add.getApplication()).grantPermissions(PermissionConstants.PERMISSIONS_REQ_CODE_10);
        add.findViewById(R.id.scan_lay).performClick();
        assertStarted(add, CaptureActivity.class);
        assertTrue(add.isFinishing());
        return shadowOf(add).getNextStartedActivity();
    }

    /** A PNG file of the QR code of the text, as the camera stand-in takes it. */
    private static String qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        return file(b);
    }

    private static String file(Bitmap b) throws Exception {
        File f = File.createTempFile("code", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The request rows the list shows (after its refresh header). */
    private static List<View> rows(NewFriendsActivity a) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.new_friends_listview)).getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> texts(NewFriendsActivity a, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(a)) texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Asks the server's endpoint as any client would and picks from its reply. */
    private static Object ask(String query, String path) throws Exception {
        try (InputStream in = new URL(server.url() + query).openStream()) {
            JSONObject reply = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return JSONPath.eval(reply, path);
        }
    }

}
