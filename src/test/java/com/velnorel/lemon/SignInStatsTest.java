/*
 * Robolectric tests that walk the app from login through the home's 应用 tab to the sign desk. From
 * there they cover its 统计 page, the all-staff list grouped by department, and search by name,
 * comparing what the screens show with the test server's data. The helpers chain in a fixed order:
 * desk logs in and opens the desk, statistic switches to the 统计 fragment, allStaff waits for the
 * all-staff entry to become visible and taps it, and search types a name and fires the keyboard's
 * search action. colleagueSignsIn writes a second user's sign-in straight to the server over HTTP,
 * so counts and remarks for that user exist before any screen loads them.
 */
package com.velnorel.lemon;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.galtalin.baselib.http.HttpRequest;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.fragment.SignInStatisticFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A month of sign-ins and its picker, all staff by department, colleagues searched by name. */
@RunWith(RobolectricTestRunner.class)
public class SignInStatsTest extends AppTestSupport {

    @Test
    public void myMonthIsShownAndThePickedMonthLoadsItsSignIns() {
        // Opens the statistics page as the school-level user, whose own month has no sign-ins yet.
        View month = statistic(desk("zhangming"));
        // The user's name appearing shows that the page's first data has arrived, so the fields
        // below can be read.
        waitFor(() -> "张明".equals(text(month, R.id.user_name)));
        assertEquals(thisMonth(), text(month, R.id.today_date)); // China time, as the server keeps it
        assertEquals("西湖实验小学", text(month, R.id.org_name));
        // trim keeps the check independent of any spacing around the count in the view's text.
        assertEquals("0", text(month, R.id.sign_times).trim());
        // Tapping the date opens the month picker as a dialog.
        month.findViewById(R.id.select_date).performClick();
        // 15 April 2024 is the day of the single seeded sign-in whose row is checked below.
        Calendar april = Calendar.getInstance();
        april.set(2024, Calendar.APRIL, 15);
        ((TimePickerView) ReflectionHelpers.getField(fragment(month), "mStartDatePickerView")).setDate(april);
        // The confirm button is found by its label inside the newest dialog's window.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The count turning to 1 shows that the April request was answered and the list rebuilt.
        waitFor(() -> "1".equals(text(month, R.id.sign_times).trim()));
        assertEquals("2024-04", text(month, R.id.today_date));
        View row = rows(month.findViewById(R.id.rcy_sign_info)).get(0);
        // The row's fields in order: month label, day, time, organisation, address and remark.
        assertEquals(asList("04月", "15", "07:58", "西湖实验小学", "教学楼一楼", "签到"), asList(text(row, R.id.tv_month),
                text(row, R.id.tv_day), text(row, R.id.sign_in_time), text(row, R.id.tv_org), text(row, R.id.tv_adress), text(row, R.id.tv_remark)));
    }

    @Test
    public void allStaffAreBrowsedByDepartmentWithCountsAndAPersonsMonthOpens() throws Exception {
        // The colleague's record must be on the server before the list loads, or their count would
        // read 0.
        colleagueSignsIn();
        StaffSignInListActivity staff = allStaff(desk("zhangming"));
        RecyclerView list = staff.findViewById(R.id.rcy_dept_list);
        // The top level lists departments, in the order the server returns them.
        waitFor(() -> names(list, R.id.tv_name).equals(asList("教务处", "德育处")));
        assertEquals("全员签到", text(staff.getWindow().getDecorView(), R.id.header_title));
        rows(list).get(0).findViewById(R.id.right_lay).performClick(); // 教务处's 下级
        // Inside a department the rows are people, with this month's sign-in count on each.
        waitFor(() -> names(list, R.id.user_name).equals(asList("张明", "陈静")));
        assertEquals(asList("0", "1"), names(list, R.id.times_of_checkin)); // this month's sign-ins
        // The breadcrumb's children are themselves TextViews, so names reads them with id 0.
        assertEquals(asList("全部 > ", "教务处"), names(staff.findViewById(R.id.lineBreakLayout), 0));
        // Tapping a person, rather than the 下级 area, swaps a SignInStatisticFragment into this
        // same activity's container.
        rows(list).get(1).performClick();
        waitFor(() -> staff.getFragmentManager().findFragmentById(R.id.container) instanceof SignInStatisticFragment
                && "陈静".equals(text(staff.getWindow().getDecorView(), R.id.user_name)));
        View month = staff.getFragmentManager().findFragmentById(R.id.container).getView();
        waitFor(() -> "1".equals(text(month, R.id.sign_times).trim()));
        // The remark is the one colleagueSignsIn sent, which proves the page shows the colleague's
        // records and not the logged-in user's.
        assertEquals("早会", text(rows(month.findViewById(R.id.rcy_sign_info)).get(0), R.id.tv_remark));
    }

    @Test
    public void colleaguesAreSearchedByNameAndOneOpensTheirMonth() throws Exception {
        colleagueSignsIn();
        // A single character is enough to match the colleague by name.
        SearchUserSignInActivity search = search(allStaff(desk("zhangming")), "陈");
        RecyclerView list = search.findViewById(R.id.rcy_user_checkin);
        waitFor(() -> names(list, R.id.user_name).equals(asList("陈静")));
        assertEquals(asList("1"), names(list, R.id.times_of_checkin));
        rows(list).get(0).performClick();
        // From search, a tapped person opens a new StaffSignInListActivity; the test builds it
        // from the intent that was started.
        Intent sent = started(StaffSignInListActivity.class);
        StaffSignInListActivity person = Robolectric.buildActivity(StaffSignInListActivity.class, sent).setup().get();
        View root = person.getWindow().getDecorView();
        // Started this way, the activity titles itself 签到统计 instead of 全员签到 and shows one person's
        // month.
        assertEquals("签到统计", text(root, R.id.header_title));
        waitFor(() -> "陈静".equals(text(root, R.id.user_name)) && "1".equals(text(root, R.id.sign_times).trim()));
    }

    @Test
    public void onlyAreaSchoolAndCityUsersGetAllStaffSignIns() {
        View mine = statistic(desk("zhangming")); // school
        // The all-staff entry becomes visible for the school-role user.
        waitFor(() -> mine.findViewById(R.id.all_sign_in).getVisibility() == View.VISIBLE);
        View hers = statistic(desk("chenjing")); // no sign-in role: user
        // settle, not waitFor, is used because the name can appear before the request that decides
        // the entry's visibility has been handled; settle also waits until the HTTP client is idle
        // and the main looper has run.
        settle(() -> "陈静".equals(text(hers, R.id.user_name)));
        assertEquals(View.GONE, hers.findViewById(R.id.all_sign_in).getVisibility());
    }

    @Test
    public void aSearchWithoutMatchShowsTheEmptyView() {
        SearchUserSignInActivity search = search(allStaff(desk("zhangming")), "赵");
        RecyclerView list = search.findViewById(R.id.rcy_user_checkin);
        // With the adapter set and no requests pending, the search result has been applied.
        settle(() -> list.getAdapter() != null);
        assertTrue(names(list, R.id.user_name).isEmpty());
        // The only child is the empty-result view, a bare TextView without a user_name, which is
        // why names found nothing while rows has one entry.
        assertEquals(search.getString(R.string.s1_search_empty), ((TextView) rows(list).get(0)).getText().toString());
    }

    // --- the way there ---

    /** Logs in (西湖区, abc123), opens the home, its 应用 tab and the 签到 tile: the sign desk. */
    private static SignDeskActivity desk(String user) {
        // The same password serves every test account.
        logIn(user, "abc123");
        MainActivity home = opened(MainActivity.class);
        showTab(home, "应用");
        // A one-element array lets the lambda keep the grid it found for use after the wait.
        GridView[] tiles = new GridView[1];
        waitFor(() -> (tiles[0] = home.findViewById(R.id.common_list)) != null && tiles[0].getAdapter() != null
                && tiles[0].getAdapter().getCount() > 0);
        // A null view is allowed here because the grid's click listener is given only the
        // position.
        tiles[0].performItemClick(null, 0, 0); // 签到 comes first for teachers
        return opened(SignDeskActivity.class);
    }

    /** The desk's 统计 tab: the month's page. */
    private static View statistic(SignDeskActivity desk) {
        desk.findViewById(R.id.tab_statistic).performClick();
        // The page is looked up by the fragment tag "statistic", which fragment() also relies on.
        waitFor(() -> desk.getFragmentManager().findFragmentByTag("statistic") != null);
        return desk.getFragmentManager().findFragmentByTag("statistic").getView();
    }

    /** 统计 → 全员签到. */
    private static StaffSignInListActivity allStaff(SignDeskActivity desk) {
        View month = statistic(desk);
        // The entry is hidden for roles without all-staff access, so tapping it before it becomes
        // visible would do nothing.
        waitFor(() -> month.findViewById(R.id.all_sign_in).getVisibility() == View.VISIBLE);
        month.findViewById(R.id.all_sign_in).performClick();
        return opened(StaffSignInListActivity.class);
    }

    /** The staff list's search bar → the name typed and the keyboard's search action. */
    private static SearchUserSignInActivity search(StaffSignInListActivity staff, String name) {
        staff.findViewById(R.id.common_search_layout).performClick();
        SearchUserSignInActivity search = opened(SearchUserSignInActivity.class);
        EditText keyword = search.findViewById(R.id.search_keyword);
        keyword.setText(name);
        // Sending IME_ACTION_SEARCH to the field starts the search as the keyboard's search key
        // would; setText alone does not.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    /** 陈静 signs in this month with the remark 早会, as her own phone would. */
    private static void colleagueSignsIn() throws Exception {
        // The Chinese place and remark are URL-encoded as UTF-8 so they reach the server's query
        // parser intact.
        String query = "phone/ckcheckininfo/saveCheckinInfo?userid=teac_1003&checkinx=30.259&checkiny=120.13&checkinpoint="
                + URLEncoder.encode("西湖实验小学", "UTF-8") + "&checkinremark=" + URLEncoder.encode("早会", "UTF-8");
        // try-with-resources closes the connection's stream even when the assertion fails.
        try (InputStream in = new URL(server.url() + query).openStream()) {
            // The \A delimiter makes the Scanner return the whole body as one token; the success
            // text confirms the record was stored.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("签到成功"));
        }
    }

    /**
     * Returns the month as yyyy-MM on China time whatever the device zone; for example, 30 April
     * 2024 at 20:00 UTC gives "2024-05".
     */
    private static String thisMonth() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return format.format(new Date());
    }

    /** Waits for the condition and for the app's requests to be answered and handled. */
    private static void settle(BooleanSupplier condition) {
        // The app's shared OkHttpClient sits in a static field of HttpRequest; its Dispatcher
        // reports calls still running or queued.
        Dispatcher d = ((OkHttpClient) ReflectionHelpers.getStaticField(HttpRequest.class, "client")).dispatcher();
        // Both counts must be zero together with the condition, so a request sent after the
        // condition first held is still waited for.
        waitFor(() -> condition.getAsBoolean() && d.runningCallsCount() == 0 && d.queuedCallsCount() == 0);
        // Response callbacks are posted to the main thread, so the looper is run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment fragment(View page) {
        // A page view's context is its hosting activity, whose fragment manager holds the
        // "statistic" fragment.
        return ((Activity) page.getContext()).getFragmentManager().findFragmentByTag("statistic");
    }

    private static List<View> rows(ViewGroup list) {
        List<View> rows = new ArrayList<>();
        // Only attached children are collected; for a RecyclerView these are the rows currently
        // laid out.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The text of each row's view with the id (0: the row itself). */
    private static List<String> names(ViewGroup list, int id) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            // With id 0 each row is cast to a TextView itself; rows that lack the id are skipped.
            TextView t = id == 0 ? (TextView) row : row.findViewById(id);
            if (t != null) names.add(t.getText().toString());
        }
        return names;
    }

    private static View button(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view whose text matches the label; if nothing matches, get(0) throws.
        return found.get(0);
    }

    private static String text(View v, int id) {
        TextView t = v.findViewById(id);
        // Returns null when the id is not found under the given view.
        return t == null ? null : t.getText().toString();
    }
}
