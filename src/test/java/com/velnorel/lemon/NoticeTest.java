/*
 * Drives the app's notice screens under Robolectric and checks each result both on screen and in
 * the test server's data. The flows cover logging in, opening a class group's board, then
 * composing, viewing, confirming, editing and deleting notices. Every test starts from board(),
 * which grants permissions, sets up external storage, logs in and clicks through the group list.
 * Each further screen is built by start() from the Intent the previous activity launched. Picker
 * and camera answers go back through receiveResult, and uploads are awaited through the HTTP
 * client's dispatcher and the server's noticeFiles count. q() reads the server's private db with
 * JSONPath.
 */
package com.velnorel.lemon;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONPath;
import com.galtalin.baselib.http.HttpRequest;
import com.sj.emoji.EmojiBean;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.widget.PublishNoticeKeyBorad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.*;

import cn.jpush.im.android.api.JMessageClient;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A notice's details and pictures, who confirmed it, publishing, editing and deleting notices. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends AppTestSupport {
    /** A 1×1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Publishes a two-picture notice, opens it from the board and pages through its pictures, then
     * saves one and compares the saved file with what the server serves.
     */
    @Test
    public void noticeIsReadItsPicturesSwipedAndOneSaved() throws IOException {
        CirclesOfFriendsActivity board = board();
        PublicNoticeActivity compose = composer(board);
        compose.findViewById(R.id.btn_select_pics).performClick();
        // The click above started a picker request, and pick answers it with two new files.
        pick(compose, 2);
        publish(compose, "秋游", "带好水杯。", 2);
        // The board reloads asynchronously, so the test waits until the new notice's title shows
        // in the top row.
        waitFor(() -> "秋游".equals(rowText(board, 0, R.id.msg_title)));
        click(board, 0, R.id.ll_content);
        NoticeDetailsActivity details = start(board, NoticeDetailsActivity.class);
        assertEquals("带好水杯。", ((TextView) details.findViewById(R.id.msg_content)).getText().toString());
        GridView pictures = details.findViewById(R.id.gv_attachment);
        assertEquals(2, pictures.getCount());
        // getView builds a fresh cell for position 1, and clicking its image should open the
        // viewer on that picture, which the current-item check confirms.
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.iv_img).performClick();
        PhotoViewActivity photos = start(details, PhotoViewActivity.class);
        ViewPager pager = photos.findViewById(R.id.group_photoes);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0); // swiped back to the first
        // Idling runs the pager's pending fragment work so that page 0 can build its view.
        shadowOf(Looper.getMainLooper()).idle();
        // The wait below needs getItem to hand back the fragment the pager shows, not a new one.
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> page.getView() != null);
        page.getView().findViewById(R.id.image_view).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_pic).performClick();
        waitForToast("已保存至手机图片目录中");
        // The saved file is named after the last path segment of the first picture's suburl on the
        // server.
        String url = (String) q("$.notices[title='秋游'][0].imgs[0].suburl");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(url).getName());
        // The same URL is fetched straight from the test server, so the saved file must match the
        // served bytes one for one.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(server.url() + url).build()).execute().body().bytes();
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }

    /**
     * Opens the confirmation state of the top notice and reads both tabs' counts and member names.
     */
    @Test
    public void confirmedAndUnconfirmedMembersAreListed() throws IOException {
        CirclesOfFriendsActivity board = board();
        click(board, 0, R.id.status_of_confirm); // 期末复习: only the guardian 张明 has confirmed
        StateFeedBackActivity state = start(board, StateFeedBackActivity.class);
        TabLayout tabs = state.findViewById(R.id.tab_feedback);
        // Tab titles carry their counts: one confirmed, two unconfirmed.
        assertEquals("已确认(1)", tabs.getTabAt(0).getText().toString());
        assertEquals("未确认(2)", tabs.getTabAt(1).getText().toString());
        assertEquals(Arrays.asList("张明"), members(state, 0));
        // The same name is on both tabs, so each list is compared whole, order included.
        assertEquals(Arrays.asList("张明", "王芳"), members(state, 1));
    }

    /**
     * Publishes from a camera photo, adds picked pictures, drops one mid-upload and appends an
     * emoji to the text.
     */
    @Test
    public void classNoticeIsPublishedFromAPhotoJustTakenWithTitleTextEmojiAndPictures() throws IOException {
        CirclesOfFriendsActivity board = board();
        board.findViewById(R.id.tv_edit_notice).performClick();
        UpdateGroupNoticeActivity update = start(board, UpdateGroupNoticeActivity.class);
        update.findViewById(R.id.ll_take_photoes).performClick();
        // asked returns the capture Intent, and its EXTRA_OUTPUT Uri is where the photo bytes must
        // be written before the result goes back.
        Intent camera = asked(update, MediaStore.ACTION_IMAGE_CAPTURE);
        try (OutputStream out = update.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(PNG); // the camera writes the photo
        }
        // The result carries no data, because the photo already sits at the output Uri.
        shadowOf(update).receiveResult(camera, Activity.RESULT_OK, null);
        // That result leads the update screen to start the composer, whose grid then holds the
        // photo.
        PublicNoticeActivity compose = start(update, PublicNoticeActivity.class);
        GridView grid = compose.findViewById(R.id.gv_photoes);
        assertEquals(2, grid.getCount()); // the photo and "+"
        // Position 1 is the "+" cell, so this click opens the picker.
        grid.getAdapter().getView(1, null, grid).performClick();
        pick(compose, 2);
        // After picking two, the grid holds photo, pick, pick, "+", and position 2 is the second
        // pick. All three files still reach the server, so publish waits for 3, yet the notice
        // keeps only 2 pictures.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.remove_pic).performClick(); // before its upload replied
        PublishNoticeKeyBorad bar = compose.findViewById(R.id.ek_bar);
        bar.getmEtContent().setText("明天上午九点出发");
        // The cursor moves to the end so the emoji lands after the typed text.
        bar.getmEtContent().setSelection(bar.getmEtContent().length());
        compose.findViewById(R.id.btn_notice_face).performClick();
        GridView emoji = compose.findViewById(R.id.gv_notice_emoji);
        emoji.getAdapter().getView(0, null, emoji).performClick();
        // The expected content is the typed text followed by the first emoji's string.
        String content = "明天上午九点出发" + ((EmojiBean) emoji.getAdapter().getItem(0)).emoji;
        assertEquals(content, bar.getmEtContent().getText().toString());
        // A null content leaves the typed text and emoji in place.
        publish(compose, "春游", null, 3);
        assertEquals(content, q("$.notices[title='春游'][0].content"));
        assertEquals(2, q("$.notices[title='春游'][0].imgs.size()"));
        waitFor(() -> "春游".equals(rowText(board, 0, R.id.msg_title)));
    }

    /**
     * Edits the top notice's text and pictures, then opens and deletes the second notice from its
     * row menu.
     */
    @Test
    public void noticeIsEditedThenAnotherOpenedAndDeletedFromItsMenu() throws IOException {
        CirclesOfFriendsActivity board = board();
        menu(board, 0).findViewById(R.id.tv_pop_edit).performClick(); // 期末复习, with one picture
        EditNoticeActivity edit = start(board, EditNoticeActivity.class);
        PublishNoticeKeyBorad bar = edit.findViewById(R.id.ek_bar);
        assertEquals("期末复习", bar.getmEtTitle().getText().toString());
        bar.getmEtContent().setText("复习范围见附件。");
        GridView grid = bar.getGvPhotoes();
        // Removing the notice's one existing picture leaves just the "+" cell.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.remove_pic).performClick();
        assertEquals(1, grid.getCount()); // only "+"
        // The "+" cell is now at position 0 and opens the picker.
        grid.getAdapter().getView(0, null, grid).performClick();
        pick(edit, 2);
        // Position 1 is the second picked file. Both uploads finish, but the saved notice keeps
        // one new picture, which the image-id checks show.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.remove_pic).performClick(); // before its upload replied
        uploaded(2);
        edit.findViewById(R.id.header_right_txt_btn).performClick();
        waitForToast("编辑成功");
        // A second of main-thread time lets the screen close after its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(edit.isFinishing());
        assertEquals("复习范围见附件。", q("$.notices[id='n_12'][0].content"));
        assertNotEquals("f_n12", q("$.notices[id='n_12'][0].imgs[0].id"));
        assertEquals(1, q("$.notices[id='n_12'][0].imgs.size()"));
        waitFor(() -> "复习范围见附件。".equals(rowText(board, 0, R.id.msg_content)));
        // Row 1 must open its own notice, which the title check on the new details screen proves.
        click(board, 1, R.id.ll_content); // 校服订购: its own details, not the edited notice
        assertEquals("校服订购", ((TextView) start(board, NoticeDetailsActivity.class).findViewById(R.id.msg_title)).getText().toString());
        menu(board, 1).findViewById(R.id.tv_pop_delete).performClick(); // 校服订购
        // Deleting row 1 moves the next notice up, so row 1 then shows 视力检查.
        waitFor(() -> "期末复习".equals(rowText(board, 0, R.id.msg_title)) && "视力检查".equals(rowText(board, 1, R.id.msg_title)));
        // The server no longer holds any notice with id n_11.
        assertEquals(0, q("$.notices[id='n_11'].size()"));
    }

    /**
     * Presses 发表 with content but no title, and checks that the screen stays open and nothing
     * reaches the server.
     */
    @Test
    public void noticeWithoutTitleIsNotPublished() throws IOException {
        PublicNoticeActivity compose = composer(board());
        ((PublishNoticeKeyBorad) compose.findViewById(R.id.ek_bar)).getmEtContent().setText("没有标题");
        compose.findViewById(R.id.header_right_txt_btn).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());
        // The class group still holds 11 notices on the server, so nothing was added.
        assertEquals(11, q("$.notices[classgroupid='cg_301'].size()"));
    }

    /**
     * Worked count: 3 uploaded, one removed leaves 2 plus "+" at position 2. Picking 9 adds only
     * 7, giving 9 pictures plus "+", which is 10 cells. The "+" at position 9 then shows the limit
     * toast.
     */
    @Test
    public void aRemovedPictureFreesOneSlotOfTheNine() throws IOException {
        CirclesOfFriendsActivity board = board();
        menu(board, 1).findViewById(R.id.tv_pop_edit).performClick(); // 校服订购, without pictures
        EditNoticeActivity edit = start(board, EditNoticeActivity.class);
        edit.findViewById(R.id.btn_select_pics).performClick();
        pick(edit, 3);
        uploaded(3);
        GridView grid = edit.findViewById(R.id.gv_photoes);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.remove_pic).performClick();
        grid.getAdapter().getView(2, null, grid).performClick(); // "+"
        pick(edit, 9); // 7 fit
        assertEquals(10, grid.getCount());
        grid.getAdapter().getView(9, null, grid).performClick();
        assertEquals("配图不能超过9张", ShadowToast.getTextOfLatestToast());
    }

    // --- the way there ---

    /** Logs in on the login screen, opens my groups as the contacts tab does (ContactFragment:365), the class group's board. */
    private static CirclesOfFriendsActivity board() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.PERMISSIONS); // what the camera and picker check
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS); // and saving a picture
        // As on a device, the public picture folder lies in external storage (the FileProvider root of the camera's file).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        login();
        // The group list is built directly with an explicit Intent rather than reached through the
        // home screen.
        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGroupActivity.class)).setup().get();
        ((TabLayout) groups.findViewById(R.id.tab_layout)).getTabAt(1).select(); // class groups load on the tab 我加入的
        // The test relies on getItem(1) returning the fragment shown on the 我加入的 page.
        Fragment joined = ((FragmentPagerAdapter) ((ViewPager) groups.findViewById(R.id.vp_group)).getAdapter()).getItem(1);
        RecyclerView classes = joined.getView().findViewById(R.id.rcy_group_for_class);
        // The test waits until the first class row is bound before clicking it.
        waitFor(() -> classes.findViewHolderForAdapterPosition(0) != null);
        classes.findViewHolderForAdapterPosition(0).itemView.performClick();
        CirclesOfFriendsActivity board = start(groups, CirclesOfFriendsActivity.class);
        // The board is handed back only once its top row has a title, so callers start with the
        // notices loaded.
        waitFor(() -> rowText(board, 0, R.id.msg_title) != null);
        return board;
    }

    /** The board's edit button (class group: UpdateGroupNoticeActivity), then 发布通知. */
    private static PublicNoticeActivity composer(CirclesOfFriendsActivity board) {
        // Goes through the update screen's 发布通知 entry to reach the composer.
        board.findViewById(R.id.tv_edit_notice).performClick();
        UpdateGroupNoticeActivity update = start(board, UpdateGroupNoticeActivity.class);
        update.findViewById(R.id.ll_publish_notice).performClick();
        return start(update, PublicNoticeActivity.class);
    }

    /** Answers the picker with count new PNG files. */
    private static void pick(Activity a, int count) throws IOException {
        // Finds the app's ACTION_GET_CONTENT request before answering it.
        Intent asked = asked(a, Intent.ACTION_GET_CONTENT);
        Intent data = new Intent();
        for (int i = 0; i < count; i++) {
            // nanoTime makes each file name distinct, so repeated picks don't overwrite earlier
            // files.
            File file = Files.write(new File(a.getCacheDir(), "pic" + System.nanoTime() + ".png").toPath(), PNG).toFile();
            // The first file creates the ClipData and later ones are appended. With a count of 0
            // the answer carries no ClipData.
            if (i == 0) data.setClipData(ClipData.newRawUri("", Uri.fromFile(file)));
            else data.getClipData().addItem(new ClipData.Item(Uri.fromFile(file)));
        }
        // Hands the files back as the answer to that picker request.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
    }

    /** Title (and content unless null), once the pictures are uploaded, 发表; the screen closes. */
    private static void publish(PublicNoticeActivity compose, String title, String content, int pictures) {
        PublishNoticeKeyBorad bar = compose.findViewById(R.id.ek_bar);
        bar.getmEtTitle().setText(title);
        if (content != null) bar.getmEtContent().setText(content);
        // 发表 is pressed only after the given number of uploads is on the server and their replies
        // were handled.
        uploaded(pictures);
        compose.findViewById(R.id.header_right_txt_btn).performClick();
        // Waits until the composer finishes.
        waitFor(compose::isFinishing);
    }

    /** Waits until the server holds the uploads and their replies have reached the screen. */
    private static void uploaded(int count) {
        // Reads HttpRequest's static OkHttp client by reflection to watch its dispatcher.
        Dispatcher calls = ((OkHttpClient) ReflectionHelpers.getStaticField(HttpRequest.class, "client")).dispatcher();
        // The count is the server's total of uploaded files so far in the test, so callers pass
        // the running total. For example, the camera test passes 3 for the photo plus two picks.
        waitFor(() -> count == (Integer) q("$.noticeFiles.size()") && calls.runningCallsCount() == 0);
        // Idling delivers reply handling that was posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row's menu (EditMorePopWindow) opened from its iv_edit_more. */
    private static View menu(CirclesOfFriendsActivity board, int row) {
        // The row's more button opens the popup.
        click(board, row, R.id.iv_edit_more);
        // The popup is read from the activity's private field, and it must be showing.
        PopupWindow pop = ReflectionHelpers.getField(board, "editMorePopWindow");
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    /**
     * Clicks the view with that id inside the given board row.
     */
    private static void click(CirclesOfFriendsActivity board, int row, int id) {
        row(board, row).findViewById(id).performClick();
    }

    /**
     * Returns null while the row isn't available, which waitFor conditions rely on.
     */
    private static String rowText(CirclesOfFriendsActivity board, int row, int id) {
        View view = row(board, row);
        return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The board's row, scrolled to; null before the notices came. */
    private static View row(CirclesOfFriendsActivity board, int row) {
        RecyclerView rv = board.findViewById(R.id.rcy_messages);
        // Returns null while the list has no adapter or fewer items than the row asked for.
        if (rv.getAdapter() == null || rv.getAdapter().getItemCount() <= row) return null;
        // Scrolls first so that the row gets a bound holder.
        rv.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        // The holder can still be missing if the row hasn't been laid out yet.
        return rv.findViewHolderForAdapterPosition(row) == null ? null : rv.findViewHolderForAdapterPosition(row).itemView;
    }

    /** The names on the state screen's tab, once they came. */
    private static List<String> members(StateFeedBackActivity state, int tab) {
        ViewPager pager = state.findViewById(R.id.vp_feedback);
        // Switches to the tab so that its page builds its view.
        pager.setCurrentItem(tab);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        List<String> names = new ArrayList<>();
        // The condition is re-checked until at least one name was read. Only holders bound at that
        // moment are collected.
        waitFor(() -> {
            RecyclerView rv = page.getView() == null ? null : page.getView().findViewById(R.id.rcy_members);
            for (int i = 0; rv != null && rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                if (h != null) names.add(((TextView) h.itemView.findViewById(R.id.tv_title)).getText().toString());
            }
            return !names.isEmpty();
        });
        return names;
    }

    /**
     * Logs in as zhangming with the original password.
     */
    private static void login() {
        PersonalLoginActivity a = logIn("zhangming", "abc123");
        // Login counts as done once JMessage has the user's info and the login screen has started
        // its next screen.
        waitFor(() -> JMessageClient.getMyInfo() != null && nextStarted(a) != null);
    }

    /** The screen of the class the app started (the shadow hands starts newest first; later ones are passed over). */
    private static <T extends Activity> T start(Activity from, Class<T> target) {
        // next() drains the started Intents until one names the target class; non-matching ones
        // taken before it are dropped.
        Intent intent = next(() -> shadowOf(from).getNextStartedActivity(),
                i -> i.getComponent() != null && target.getName().equals(i.getComponent().getClassName()));
        // Builds and sets up a fresh activity from that Intent.
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    /** What the app asked for a result with the action (the picker, the camera), newest first. */
    private static Intent asked(Activity a, String action) {
        // Each result request is reduced to its Intent and matched by action.
        return next(() -> Optional.ofNullable(shadowOf(a).getNextStartedActivityForResult()).map(r -> r.intent).orElse(null),
                i -> action.equals(i.getAction()));
    }

    /**
     * Polls the supplier inside waitFor until it yields an Intent that matches, and returns that
     * Intent.
     */
    private static Intent next(Supplier<Intent> started, Predicate<Intent> wanted) {
        // A one-element array lets the lambda hand the match out.
        Intent[] found = {null};
        waitFor(() -> {
            // Takes Intents until the source is empty. On a match it stores it and returns true,
            // which leaves later Intents queued.
            for (Intent i = started.get(); i != null; i = started.get()) if (wanted.test(i)) return (found[0] = i) != null;
            return false;
        });
        return found[0];
    }

    /** A JSONPath query of the server's data. */
    private static Object q(String path) {
        // Holds the server object's monitor while reading its private db field.
        synchronized (server) {
            return JSONPath.eval(ReflectionHelpers.getField(server, "db"), path);
        }
    }
}
