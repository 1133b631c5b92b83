/*
 * Drives the label screens end to end under Robolectric: from the home's contacts tab into the
 * label list, then into the contact picker, whose label tab and course tab add to one shared
 * selection, which is then reviewed, trimmed and confirmed. The helpers work on views as a user
 * sees them. Rows are found by their shown name, tapped with real touch events, and the breadcrumb
 * trail is read back as text. The review list is read by asking its adapter for fresh rows.
 */
package com.velnorel.lemon;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.fragment.AllLableFragment;
import com.velnorel.lemon.fragment.AllSubjectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;
import java.util.*;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Picking contacts by label and by course and grade, reviewing and removing the picked ones. */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest extends AppTestSupport {

    @Test
    public void contactsPickedByLabelAndCourseAreReviewedAndSomeRemoved() {
        LabelMainListActivity labels = labels();
        ListView list = labels.findViewById(R.id.label_listview);
        // The label list fills in later, so the test waits until both labels are there before
        // reading a row.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Each label row shows its member count in brackets after the label name.
        assertEquals("教研组(2)", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        labels.findViewById(R.id.header_right_txt_btn).performClick();
        SelectContactsActivity pick = opened(SelectContactsActivity.class);
        RecyclerView byLabel = list(pick, AllLableFragment.class);
        tap(byLabel, "教研组");
        // Tapping a label swaps the list in place for that label's members, in this order.
        waitFor(() -> names(byLabel).equals(Arrays.asList("陈静", "李伟")));
        tap(byLabel, "陈静");
        tap(byLabel, "李伟");
        // The count updates as soon as the tap is handled, so no wait is needed here.
        assertEquals("已选择2人", text(pick, R.id.selected_count_txt));
        // Below the top level, the header's left button goes up one level and does not close the
        // picker.
        pick.findViewById(R.id.header_left_btn).performClick();
        // Back in the label list, the label's counter reads picked out of members, here both of
        // its 2.
        waitFor(() -> names(byLabel).get(0).equals("教研组") && "(2/2)".equals(text(byLabel.getChildAt(0), R.id.num)));

        // Switching to the course tab keeps the selection from the label tab, so the next pick
        // makes the count 3.
        pick.findViewById(R.id.rg_right).performClick();
        RecyclerView byCourse = list(pick, AllSubjectFragment.class);
        tap(byCourse, "数学");
        tap(byCourse, "三年级");
        tap(byCourse, "张明");
        // The two levels tapped before the person show up in the trail.
        assertEquals("任课科目 > 数学 > 三年级", trail(pick));
        assertEquals("已选择3人", text(pick, R.id.selected_count_txt));

        pick.findViewById(R.id.selected_count_txt).performClick();
        LabelContactsSelectedActivity review = opened(LabelContactsSelectedActivity.class);
        assertEquals("已选择3人", text(review, R.id.header_title));
        // The review lists people from both tabs together, each with a bracketed count.
        assertEquals(Arrays.asList("陈静(1)", "李伟(1)", "张明(1)"), names(review));
        remove(review, "李伟(1)");
        assertEquals("已选择2人", text(review, R.id.header_title));
        assertEquals(Arrays.asList("陈静(1)", "张明(1)"), names(review));
        // The review hands its changes back to the picker, whose count updates later, hence the
        // wait.
        review.findViewById(R.id.header_right_txt_btn).performClick();
        waitFor(() -> "已选择2人".equals(text(pick, R.id.selected_count_txt)));
        pick.findViewById(R.id.confirm_btn).performClick();
        // Confirming sets RESULT_OK and finishes the picker.
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertTrue(pick.isFinishing());
    }

    @Test
    public void someoneRemovedInTheReviewIsUncheckedUncountedAndCanBePickedAgain() {
        SelectContactsActivity pick = picker();
        RecyclerView byLabel = list(pick, AllLableFragment.class);
        tap(byLabel, "家长");
        tap(byLabel, "王芳");
        tap(byLabel, "张明");
        pick.findViewById(R.id.selected_count_txt).performClick();
        LabelContactsSelectedActivity review = opened(LabelContactsSelectedActivity.class);
        remove(review, "王芳(1)");
        review.findViewById(R.id.header_right_txt_btn).performClick();
        waitFor(() -> "已选择1人".equals(text(pick, R.id.selected_count_txt)));
        // Of the label's two person rows, only the first still shows the blue check, while the
        // person removed in the review is shown unchecked.
        assertEquals(Arrays.asList(true, false), checks(byLabel));
        pick.findViewById(R.id.header_left_btn).performClick();
        waitFor(() -> names(byLabel).contains("家长"));
        // The label's counter drops to 1 of its 2 members.
        assertEquals("(1/2)", text(byLabel.getChildAt(names(byLabel).indexOf("家长")), R.id.num));
        tap(byLabel, "家长");
        tap(byLabel, "王芳");
        assertEquals("已选择2人", text(pick, R.id.selected_count_txt));
        pick.findViewById(R.id.selected_count_txt).performClick();
        // After picking again, the review lists both people once more.
        assertEquals(Arrays.asList("王芳(1)", "张明(1)"), names(opened(LabelContactsSelectedActivity.class)));
    }

    @Test
    public void theTrailAndBackGoUpALevelAndBackAtTheTopCloses() {
        SelectContactsActivity pick = picker();
        pick.findViewById(R.id.rg_right).performClick();
        RecyclerView byCourse = list(pick, AllSubjectFragment.class);
        tap(byCourse, "语文");
        tap(byCourse, "四年级");
        // Picking a course and then a grade lists that grade's teachers.
        waitFor(() -> names(byCourse).equals(Arrays.asList("陈静")));
        assertEquals("任课科目 > 语文 > 四年级", trail(pick));
        ((ViewGroup) pick.findViewById(R.id.lineBreakLayout)).getChildAt(0).performClick();
        // A click on the trail's first item jumps straight back to the list of courses.
        waitFor(() -> names(byCourse).equals(Arrays.asList("语文", "数学")));
        assertEquals("任课科目", trail(pick));
        tap(byCourse, "语文"); // its grades again, from what was loaded
        waitFor(() -> names(byCourse).equals(Arrays.asList("三年级", "四年级")));
        assertEquals("任课科目 > 语文", trail(pick));
        // Back also goes up one level rather than closing the picker.
        pick.onBackPressed();
        waitFor(() -> names(byCourse).equals(Arrays.asList("语文", "数学")));
        assertFalse(pick.isFinishing());
        // At the top level, the header's left button closes the picker.
        pick.findViewById(R.id.header_left_btn).performClick();
        assertTrue(pick.isFinishing());
    }

    // --- the way there ---

    /** Logs in as zhangming, then the home's 通讯录 tab and its 标签 entry. */
    private static LabelMainListActivity labels() {
        logIn("zhangming", "abc123");
        // IM user info showing up is taken as the sign that login has finished.
        waitFor(() -> JMessageClient.getMyInfo() != null);
        MainActivity home = opened(MainActivity.class);
        showTab(home, "通讯录");
        // The label entry only exists once the tab's content has been built.
        waitFor(() -> home.findViewById(R.id.label_id) != null);
        home.findViewById(R.id.label_id).performClick();
        return opened(LabelMainListActivity.class);
    }

    private static SelectContactsActivity picker() {
        labels().findViewById(R.id.header_right_txt_btn).performClick();
        return opened(SelectContactsActivity.class);
    }

    /**
     * Each tab fragment has its own list with the id rcy_all, so the search stays inside the
     * chosen tab's view, and get() throws if that tab has no fragment.
     */
    private static RecyclerView list(SelectContactsActivity pick, Class<?> tab) {
        return pick.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance)
                .findFirst().get().getView().findViewById(R.id.rcy_all);
    }

    /** A tap on the row showing the name (the lists take taps as touches), not at once after the last. */
    private static void tap(RecyclerView list, String name) {
        // Moves the main looper's clock on 400 ms, running whatever was posted for that span,
        // before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> names(list).contains(name));
        // names lists the children in order, so its index is the child index, and only rows laid
        // out on screen can be reached.
        View row = list.getChildAt(names(list).indexOf(name));
        // The row centre, since getLeft and getTop are relative to the list, which is where
        // dispatchTouchEvent expects its coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share down time t and one point, 10 ms apart, so the list sees one tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work that the tap posted, so callers see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names in the rows: a label, course or grade (tv_name) or a person (user_name). */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // isShown is true only when this layout and all its parents are visible, which marks a
            // person row.
            View person = list.getChildAt(i).findViewById(R.id.user_info_layout);
            names.add(text(list.getChildAt(i), person.isShown() ? R.id.user_name : R.id.tv_name));
        }
        return names;
    }

    /** Whether each person row shows the blue check mark. */
    private static List<Boolean> checks(RecyclerView list) {
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView mark = list.getChildAt(i).findViewById(R.id.check_btn);
            // Compares the resource id the drawable was loaded from, not the bitmap.
            checks.add(shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.check_mark_blue);
        }
        return checks;
    }

    private static String trail(SelectContactsActivity pick) {
        ViewGroup trail = pick.findViewById(R.id.lineBreakLayout);
        StringBuilder s = new StringBuilder();
        // The texts are joined with nothing between them, so the " > " in the expected trails
        // comes from the views themselves.
        for (int i = 0; i < trail.getChildCount(); i++) s.append(((TextView) trail.getChildAt(i)).getText());
        return s.toString();
    }

    /** The review's shown rows (name and count), each as its list makes it. */
    private static Map<String, View> reviewed(LabelContactsSelectedActivity review) {
        ListView list = review.findViewById(R.id.contacts_search_listview);
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row each time, so clicks on it go
            // through the listeners the adapter set on it.
            View row = list.getAdapter().getView(i, null, list);
            // Rows whose item_lay is not visible are skipped, and the LinkedHashMap keeps adapter
            // order, with a repeated name keeping only its last row.
            if (row.findViewById(R.id.item_lay).getVisibility() == View.VISIBLE) rows.put(text(row, R.id.item_name), row);
        }
        return rows;
    }

    private static List<String> names(LabelContactsSelectedActivity review) { return new ArrayList<>(reviewed(review).keySet()); }

    private static void remove(LabelContactsSelectedActivity review, String row) {
        // get returns null for an unknown row text, which then ends in a NullPointerException.
        reviewed(review).get(row).findViewById(R.id.delete_id).performClick();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window from the decor view.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
