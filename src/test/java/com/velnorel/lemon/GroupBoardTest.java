/*
 * Covers a class group's administrator transfer, its album, its notice board paging and the
 * confirming of notices. Each test logs in, then follows the user's path: my groups, the class
 * group's board, group details, and on from there. Effects are checked in the test server's
 * in-memory db, read by reflection inside synchronized(server). open() takes the next matching
 * intent the application started and passes it through a Parcel first, so screens get their extras
 * the way a device delivers them. next() throws away the started intents that do not match.
 */
package com.velnorel.lemon;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.adapter.GroupNoticeAdapter;
import com.velnorel.lemon.bean.*;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.widget.NewAdministratorInfoDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The class group's administrator transfer, its album, its notice board and confirming notices. */
@RunWith(RobolectricTestRunner.class)
public class GroupBoardTest extends AppTestSupport {

    @Test
    public void administratorIsHandedToTheUserFoundByPhone() {
        TransferManagmentRightActivity transfer = transferScreen("13800000004"); // 陈静's mobile
        // The look-up shows the found user's name and school and raises a confirmation dialog.
        // Confirming moves cg_301's masterid from teac_1001 to teac_1003 and closes the screen.
        waitFor(() -> "陈静 西湖实验小学".equals(text(transfer, R.id.new_adminstrator_info)));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitForToast("转让成功");
        assertTrue(transfer.isFinishing());
        assertEquals("teac_1003", row("classGroups", "cg_301").getString("masterid"));
    }

    @Test
    public void userOfAnotherSchoolIsNotFoundAndNothingIsAsked() {
        TransferManagmentRightActivity transfer = transferScreen("liwei"); // of the education bureau
        waitFor(() -> "该用户不存在或不是本校人员".equals(text(transfer, R.id.new_adminstrator_info)));
        // No NewAdministratorInfoDialog was ever shown, and masterid keeps its seed value.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof NewAdministratorInfoDialog));
        assertEquals("teac_1001", row("classGroups", "cg_301").getString("masterid"));
    }

    @Test
    public void albumPicturesAreAddedViewedDeletedAndOneBecomesTheBanner() throws IOException, ReflectiveOperationException {
        // Storage permission is granted up front, so the add tile goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        GroupDetailsActivity details = details();
        GroupAlbumActivity album = album(details);
        tapTile(album, 0); // the add tile
        Intent picker = next(i -> Intent.ACTION_GET_CONTENT.equals(i.getAction())); // the Matisse stand-in
        Intent picked = new Intent();
        // Three one-file URIs go in one ClipData; the first item's label is empty.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png("a.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(png("b.png"))));
        clip.addItem(new ClipData.Item(Uri.fromFile(png("c.png"))));
        picked.setClipData(clip);
        // The picker's reply goes back to the album as its activity result.
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, picked);
        waitFor(() -> pictures().size() == 3); // uploaded, then inserted
        waitForRequests();
        // The grid holds one tile more than the server has pictures. Deleting one of the three new
        // pictures leaves 2 on the server and 3 tiles.
        tapTile(album, 2);
        click(album, R.id.delete_current_pic); // a picture just added goes from the server too
        waitFor(() -> pictures().size() == 2 && grid(album).getCount() == 3);
        album.onBackPressed();
        // The details screen gets the album's result intent with code 1, and its banners field
        // then holds the two remaining pictures.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, 1, shadowOf(album).getResultIntent());
        waitFor(() -> ((GroupBannerListBean) ReflectionHelpers.getField(details, "banners")).data.size() == 2);

        GroupAlbumActivity reopened = album(details); // now the server's two pictures
        // Tile 1 opened full screen gives a pager of 2 pages, opened at item 1.
        tapTile(reopened, 1);
        click(reopened, R.id.group_pic);
        PhotoViewActivity full = open(PhotoViewActivity.class);
        ViewPager pager = full.findViewById(R.id.group_photoes);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Deleting tile 0 must remove the first server picture and keep this second one; the grid
        // drops to 2 tiles.
        String kept = pictures().get(1);
        tapTile(reopened, 0);
        click(reopened, R.id.delete_current_pic);
        waitFor(() -> pictures().equals(Arrays.asList(kept)) && grid(reopened).getCount() == 2);
        click(reopened, R.id.delete_current_pic); // nothing is selected any more
        tapTile(reopened, 0);
        // Tile 0 is now the kept picture. Setting it as the banner writes its head value into
        // cg_301's remark2 and leaves the album's pictures as they were.
        click(reopened, R.id.set_group_pic);
        waitForToast("设置成功");
        assertEquals(kept, row("classGroups", "cg_301").getString("remark2"));
        assertEquals(Arrays.asList(kept), pictures());
        assertEquals(2, grid(reopened).getCount());
    }

    @Test
    public void noticesComeTenAPageAndTheNextPageFollows() {
        RecyclerView rows = board("zhangming").findViewById(R.id.rcy_messages);
        // Pages are ten notices long, so the first load stops at ten.
        waitFor(() -> count(rows) == 10);
        assertEquals("期末复习", titles(rows).get(0)); // newest first
        rows.scrollToPosition(9); // the last row shown asks for the next page
        // The seed holds eleven notices, so the second page adds just one.
        waitFor(() -> count(rows) == 11);
        assertEquals("家长会通知", titles(rows).get(10));
    }

    @Test
    public void publishingANoticeReloadsTheFirstPageInsteadOfAppending() {
        synchronized (server) { // ten older notices: the second page is a full one
            JSONArray notices = ((JSONObject) ReflectionHelpers.getField(server, "db")).getJSONArray("notices");
            // Ten more notices for cg_301 (ids old_10 to old_19) make the second page a full ten,
            // so the list grows to 20.
            for (int i = 10; i < 20; i++) {
                notices.add(new JSONObject().fluentPut("id", "old_" + i).fluentPut("classgroupid", "cg_301")
                        .fluentPut("title", "旧通知" + i).fluentPut("pubtime", "2023-01-" + i + " 08:00:00").fluentPut("senduserid", "teac_1001"));
            }
        }
        CirclesOfFriendsActivity board = board("zhangming");
        RecyclerView rows = board.findViewById(R.id.rcy_messages);
        // The edit button only shows for the administrator, so the test waits for it before using
        // it.
        waitFor(() -> count(rows) == 10 && board.findViewById(R.id.tv_edit_notice).getVisibility() == View.VISIBLE);
        rows.scrollToPosition(9);
        waitFor(() -> count(rows) == 20);
        click(board, R.id.tv_edit_notice);
        click(open(UpdateGroupNoticeActivity.class), R.id.ll_publish_notice);
        PublicNoticeActivity publish = open(PublicNoticeActivity.class);
        ((TextView) publish.findViewById(R.id.et_notice_title)).setText("春游通知");
        ((TextView) publish.findViewById(R.id.et_notice_content)).setText("周五春游。");
        click(publish, R.id.header_right_txt_btn);
        // The new notice comes first and every title is distinct. Reloading page one replaces the
        // 20 rows, while appending the reply would repeat some of them.
        waitFor(() -> "春游通知".equals(titles(rows).get(0)));
        assertEquals(count(rows), new HashSet<>(titles(rows)).size());
    }

    @Test
    public void noticeIsConfirmedFromTheListAndFromItsDetails() {
        CirclesOfFriendsActivity board = board("wangfang"); // a parent in the class group
        RecyclerView rows = board.findViewById(R.id.rcy_messages);
        waitFor(() -> count(rows) == 10);
        assertEquals("点击确认", rowText(rows, 0, R.id.tv_confirm));
        rowView(rows, 0).findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "我已知晓".equals(rowText(rows, 0, R.id.tv_confirm)));
        assertTrue(readBy("n_12").contains("guard_2002"));

        // Row 1 (n_11) is confirmed on its details screen instead.
        rowView(rows, 1).findViewById(R.id.ll_content).performClick();
        NoticeDetailsActivity details = open(NoticeDetailsActivity.class);
        click(details, R.id.tv_confirm);
        waitFor(() -> "我已知晓".equals(text(details, R.id.tv_confirm)));
        assertTrue(readBy("n_11").contains("guard_2002"));
        details.onBackPressed();
        // The board is handed RESULT_CANCELED with the details' result intent, yet row 1 must
        // still show the confirmed text.
        shadowOf(board).receiveResult(shadowOf(board).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, shadowOf(details).getResultIntent());
        waitFor(() -> "我已知晓".equals(rowText(rows, 1, R.id.tv_confirm)));
    }

    // --- the way there ---

    /** Logs in on the login screen (zhangming is IM user 330106_teac_1001). */
    private static void login(String account) {
        PersonalLoginActivity a = logIn(account, "abc123");
        // Login counts as done once the IM client has a user and the login screen has started its
        // next screen.
        waitFor(() -> JMessageClient.getMyInfo() != null && nextStarted(a) != null);
    }

    /** After login, 我的群组 as the contacts tab starts it (ContactFragment:365), tab 我加入的, the class group's row. */
    private static CirclesOfFriendsActivity board(String account) {
        login(account);
        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGroupActivity.class)).setup().get();
        ((ViewPager) groups.findViewById(R.id.vp_group)).setCurrentItem(1);
        // The joined tab's fragment is the one whose arguments_one is 1. get() fails the test if
        // no such fragment exists.
        Fragment joined = groups.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getInt("arguments_one") == 1).findFirst().get();
        RecyclerView classes = joined.getView().findViewById(R.id.rcy_group_for_class);
        // The login account belongs to exactly one class group.
        waitFor(() -> classes.getChildCount() == 1);
        classes.getChildAt(0).performClick();
        return open(CirclesOfFriendsActivity.class);
    }

    /** zhangming's notice board, once it knows he administers it, then 群资料. */
    private static GroupDetailsActivity details() {
        CirclesOfFriendsActivity board = board("zhangming");
        // Waiting for both notices and the edit button means the board has loaded and knows the
        // user is administrator before 群资料 is tapped.
        waitFor(() -> count(board.findViewById(R.id.rcy_messages)) > 0
                && board.findViewById(R.id.tv_edit_notice).getVisibility() == View.VISIBLE);
        click(board, R.id.tv_update_group);
        return open(GroupDetailsActivity.class);
    }

    /** 转让管理员 on 群资料, the text typed, then the look-up tapped. */
    private static TransferManagmentRightActivity transferScreen(String phoneOrLogin) {
        GroupDetailsActivity details = details();
        // The transfer row is visible only to the administrator, and that visibility is asserted
        // before it is tapped.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_transfer_admin).getVisibility());
        click(details, R.id.ll_transfer_admin);
        TransferManagmentRightActivity transfer = open(TransferManagmentRightActivity.class);
        ((TextView) transfer.findViewById(R.id.et_current_administrator)).setText(phoneOrLogin);
        click(transfer, R.id.new_adminstrator_info);
        return transfer;
    }

    private static GroupAlbumActivity album(GroupDetailsActivity details) {
        click(details, R.id.ll_group_album);
        return open(GroupAlbumActivity.class);
    }

    private static GridView grid(GroupAlbumActivity album) {
        return album.findViewById(R.id.gv_group_pic);
    }

    private static void tapTile(GroupAlbumActivity album, int position) {
        GridView grid = grid(album);
        // The test waits until every adapter item has a child view, so getChildAt(position) is not
        // null.
        waitFor(() -> grid.getChildCount() == grid.getCount());
        grid.getChildAt(position).performClick();
        // waitFor with a condition that is already true adds only whatever waitFor does between
        // checks.
        waitFor(() -> true);
    }

    private static File png(String name) throws IOException {
        // A 4×4 PNG is written to the cache directory under the given name, replacing any file
        // already there.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The next screen of that class the app started, with its extras copied as on a device. */
    private static <T extends Activity> T open(Class<T> target) {
        Intent sent = next(i -> i.getComponent() != null && target.getName().equals(i.getComponent().getClassName()));
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The parcel is rewound to 0 after writing, or createFromParcel would read from its end.
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(target, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    /** The next start of the app that is wanted (earlier starts are passed over). */
    private static Intent next(Predicate<Intent> wanted) {
        Intent[] found = {null};
        waitFor(() -> {
            // This reads the application's started intents, not one activity's, so a start from
            // any screen is found.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) return (found[0] = i) != null;
            }
            return false;
        });
        return found[0];
    }

    /** A click, then the looper idled (ButterKnife lets the next click through after that). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    private static int count(RecyclerView rows) {
        // -1 before any adapter is set, so waits for a count of 10 cannot pass before loading.
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount();
    }

    /** The row, scrolled into view. */
    private static View rowView(RecyclerView rows, int position) {
        // The row is scrolled to, then the test waits for its holder to be bound.
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView rows, int position, int id) {
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        // null while the row is not bound, which makes a waiting comparison simply fail and retry.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static List<String> titles(RecyclerView rows) {
        // Titles come from the adapter's data, not from views, so rows scrolled off screen count
        // too.
        List<?> notices = ((GroupNoticeAdapter) rows.getAdapter()).getData();
        return notices.stream().map(n -> ((GroupNoticeBean.DataBean) n).title).collect(Collectors.toList());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The stand-in server's rows of the table. */
    private static List<JSONObject> rows(String table) {
        synchronized (server) {
            JSONArray rows = ((JSONObject) ReflectionHelpers.getField(server, "db")).getJSONArray(table);
            // A missing table gives an empty list.
            return rows == null ? new ArrayList<>() : rows.toJavaList(JSONObject.class);
        }
    }

    private static JSONObject row(String table, String id) {
        // get() fails the test when no row has the id.
        return rows(table).stream().filter(r -> id.equals(r.getString("id"))).findFirst().get();
    }

    /** The album's pictures on the server. */
    private static List<String> pictures() {
        // Each groupHeads row's head value is one album picture.
        return rows("groupHeads").stream().map(r -> r.getString("head")).collect(Collectors.toList());
    }

    private static List<String> readBy(String notice) {
        // The ids of the users who have confirmed the notice.
        return row("notices", notice).getJSONArray("readBy").toJavaList(String.class);
    }
}
