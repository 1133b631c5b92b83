/*
 * Robolectric tests of the sign desk's 签到 page, with the device location faked through
 * lemon.location.* system properties. The server's tables are read and seeded by reflection, and
 * screens that the desk or the submit page start for a result (place search, submit, camera) are
 * built by hand from the intents that were asked for. Their results go back through
 * shadowOf(...).receiveResult. Every test enters through desk(), which logs in, picks the 签到 tile
 * by name and waits until the organisation, and when located the place, are shown. After each test
 * forgetPlace clears the place name and restores the default time zone.
 */
package com.velnorel.lemon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.widget.materialsearchview.MaterialSearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import cn.jpush.im.android.api.JMessageClient;
import jiguang.chat.utils.AppConfig;
import jiguang.chat.utils.photovideo.takevideo.CustomCameraActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The sign desk (应用 → 签到): time, organisation, place and count; adjusting the place; signing in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {
    /**
     * Captured when the test instance is created, before any test changes the default zone, so
     * forgetPlace can restore it.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void forgetPlace() {
        // Removes the faked place name and puts the device zone back, so a later test does not
        // inherit the UTC setting.
        System.clearProperty("lemon.location.poi");
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void deskShowsServerTimeMyOrganisationMyPlaceAndTodaysCount() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the device's clock is 8 hours behind the server's China time
        // Produces date, weekday and minute on China time, matching the desk's two clock fields
        // joined by a space.
        SimpleDateFormat china = new SimpleDateFormat("yyyy-MM-dd EEEE HH:mm", Locale.CHINA);
        china.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        JSONObject earlier = new JSONObject();
        earlier.put("id", "ck_today");
        earlier.put("userid", "teac_1001");
        // The first ten characters are today's yyyy-MM-dd on China time, so the record counts as
        // today even though the device zone is UTC.
        earlier.put("checkintime", china.format(new Date()).substring(0, 10) + " 00:00:01");
        table("checkins").add(earlier); // signed in once already today
        View sign = page(desk().get());
        // Only the first five characters of the time (HH:mm) are compared, so ticking seconds do
        // not matter; settle lets time pass so the clock fields fill.
        settle(() -> "当前单位：西湖实验小学".equals(text(sign, R.id.tv_institution))
                && china.format(new Date()).equals(text(sign, R.id.tv_current_date) + " " + text(sign, R.id.tv_current_time).substring(0, 5)));
        assertEquals("西湖实验小学", text(sign, R.id.tv_current_site));
        CameraPosition map = ((TextureMapView) sign.findViewById(R.id.map_view)).getMap().getCameraPosition();
        // The map is centred on the faked latitude and longitude at zoom 15.
        assertEquals(30.259, map.target.latitude, 1e-9);
        assertEquals(120.13, map.target.longitude, 1e-9);
        assertEquals(15f, map.zoom, 0f);
        assertEquals("今日您已签到：1次", text(sign, R.id.tv_signed_time));
    }

    @Test
    public void placeIsAdjustedToANearbyPlaceFoundBySearch() {
        SignDeskActivity d = desk().get();
        page(d).findViewById(R.id.tv_select_location).performClick();
        // The tap asks for SearchPoiActivity with startActivityForResult, so the test builds that
        // screen itself.
        Intent asked = asked(d, SearchPoiActivity.class);
        SearchPoiActivity search = Robolectric.buildActivity(SearchPoiActivity.class, asked).setup().get();
        ((MaterialSearchView) search.findViewById(R.id.search_view)).getmSearchSrcTextView().setText("图书馆");
        RecyclerView found = search.findViewById(R.id.suggestion_list);
        settle(() -> found.getChildCount() > 0);
        // 西湖区图书馆 lies 1.6 km away: only the school's library is near
        assertEquals(1, found.getChildCount());
        assertEquals("西湖实验小学(图书馆)", text(found.getChildAt(0), R.id.tv_site));
        found.getChildAt(0).performClick();
        // Choosing a suggestion finishes the search screen, carrying the place back as its result.
        assertTrue(search.isFinishing());
        // Robolectric does not return results on its own, so the search screen's result is handed
        // to the desk here.
        shadowOf(d).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("西湖实验小学(图书馆)", text(page(d), R.id.tv_current_site));
        page(d).findViewById(R.id.fl_sign_in).performClick(); // signing in now takes the picked place
        Intent submit = asked(d, SubmitSignInInfoActivity.class);
        // The submit intent carries the place name as argument_one and its coordinates as
        // argument_three.
        assertEquals("西湖实验小学(图书馆)", submit.getStringExtra("argument_one"));
        // 30.259988 differs from the faked 30.259, so the coordinates come from the chosen place
        // and not from the device fix.
        assertEquals(30.259988, ((LatLng) submit.getParcelableExtra("argument_three")).latitude, 1e-9);
    }

    @Test
    public void signInWithRemarkAndPhotosIsSavedAndCounted() throws Exception {
        // The photo tile opens the camera only once camera permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<SignDeskActivity> desk = desk();
        SignDeskActivity d = desk.get();
        page(d).findViewById(R.id.fl_sign_in).performClick();
        Intent asked = asked(d, SubmitSignInInfoActivity.class);
        SubmitSignInInfoActivity submit = Robolectric.buildActivity(SubmitSignInInfoActivity.class, asked).setup().get();
        assertEquals("西湖实验小学", text(submit.getWindow().getDecorView(), R.id.sign_in_adress));
        // The submit page shows the faked place and the user's organisation before anything is
        // typed.
        assertEquals("西湖实验小学", text(submit.getWindow().getDecorView(), R.id.tv_orgnaization));
        ((EditText) submit.findViewById(R.id.et_remark)).setText("晨检到岗");
        // The working base URL is kept so uploads can be switched between failing and succeeding.
        String online = AppConfig.getBaseUrl();
        // Nothing listens on port 1 of the loopback address, so the connection is refused and the
        // upload fails.
        AppConfig.setBaseUrl("http://127.0.0.1:1/"); // the network is down while the first photo goes up
        takePhoto(submit);
        // A failed tile shows its error tip, and no image reaches the server table.
        waitFor(() -> tile(submit, 0, R.id.error_tip).getVisibility() == View.VISIBLE);
        assertEquals(0, table("checkinImages").size());
        AppConfig.setBaseUrl(online);
        takePhoto(submit); // the second goes up at once too, and is in before the first
        waitFor(() -> table("checkinImages").size() == 1);
        // Lets the second upload's request finish before the retry is started.
        waitForRequests();
        tile(submit, 0, R.id.error_tip).performClick(); // 重试
        waitFor(() -> table("checkinImages").size() == 2);
        waitForRequests();
        // The third photo fails in the same way as the first.
        AppConfig.setBaseUrl("http://127.0.0.1:1/");
        takePhoto(submit); // a third fails, and is removed
        waitFor(() -> tile(submit, 2, R.id.error_tip).getVisibility() == View.VISIBLE);
        AppConfig.setBaseUrl(online);
        // The third tile's remove button drops the failed photo from the grid.
        tile(submit, 2, R.id.remove_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        submit.findViewById(R.id.tv_submit).performClick();
        waitForToast("签到成功");
        // The submit screen closes 1.5 s after success, so settle advances the clock until it is
        // finishing.
        settle(submit::isFinishing);
        // The newest record is the last in the checkins table.
        JSONObject saved = table("checkins").getJSONObject(table("checkins").size() - 1);
        assertEquals("teac_1001", saved.getString("userid"));
        assertEquals("西湖实验小学", saved.getString("checkinpoint"));
        assertEquals("晨检到岗", saved.getString("checkinremark"));
        // The coordinates are stored as strings exactly as faked.
        assertEquals("30.259", saved.getString("checkinx"));
        assertEquals("120.13", saved.getString("checkiny"));
        // Only the two uploaded photos are attached; the removed third is not.
        assertEquals(2, saved.getJSONArray("res").size());
        shadowOf(d).receiveResult(asked, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
        desk.pause().resume(); // back on the desk
        // Today's count now includes the sign-in just submitted.
        settle(() -> "今日您已签到：1次".equals(text(page(d), R.id.tv_signed_time)));
    }

    @Test
    public void remarkOf600BytesIsCutBackWithAWarning() {
        SignDeskActivity d = desk().get();
        page(d).findViewById(R.id.fl_sign_in).performClick();
        SubmitSignInInfoActivity submit = Robolectric.buildActivity(SubmitSignInInfoActivity.class, asked(d, SubmitSignInInfoActivity.class)).setup().get();
        EditText remark = submit.findViewById(R.id.et_remark);
        // Each '\0' of the 200-char array becomes 好, which takes 3 bytes in UTF-8.
        remark.setText(new String(new char[200]).replace('\0', '好')); // 600 UTF-8 bytes
        assertEquals("输入的字符已经超过限制！", ShadowToast.getTextOfLatestToast());
        assertEquals(199, remark.length()); // 597 bytes: the last character is refused
        // Appending at the limit is refused as well, so the length stays at 199.
        remark.append("好");
        assertEquals(199, remark.length());
    }

    @Test
    public void withoutALocationThePlaceCannotBeAdjusted() {
        // No location properties are set, so the desk gets no fix.
        SignDeskActivity d = desk(false).get();
        // The failed fix is reported by a toast.
        waitForToast("定位失败");
        page(d).findViewById(R.id.tv_select_location).performClick();
        assertEquals("未成功定位当前位置，无法做出微调", ShadowToast.getTextOfLatestToast());
        // No place search was started.
        assertNull(lastAsked(d, SearchPoiActivity.class));
    }

    // --- the way there ---

    /** The desk's 签到 page. */
    private static View page(SignDeskActivity desk) {
        // The 签到 page is the fragment tagged "sign_in".
        return desk.getFragmentManager().findFragmentByTag("sign_in").getView();
    }

    private static ActivityController<SignDeskActivity> desk() {
        return desk(true);
    }

    /**
     * At the school (when located) with the location allowed: logs in as zhangming, taps 应用 then its 签到 tile; the
     * desk once its page has the organisation (and the place).
     */
    private static ActivityController<SignDeskActivity> desk(boolean located) {
        // A located desk gets its place from system properties set in key/value pairs; for
        // example, "lat" and "30.259" become lemon.location.lat=30.259.
        if (located) {
            String[] here = {"province", "浙江省", "city", "杭州市", "district", "西湖区", "lat", "30.259", "lng", "120.13", "poi", "西湖实验小学"};
            for (int i = 0; i < here.length; i += 2) System.setProperty("lemon.location." + here[i], here[i + 1]);
        }
        // The desk asks for a fix only with fine location permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        logIn("zhangming", "abc123");
        // The IM user must be logged in before the home is built.
        waitFor(() -> JMessageClient.getMyInfo() != null);
        // The home is built from the intent the login started.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        showTab(home, "应用");
        waitFor(() -> home.findViewById(R.id.common_list) != null && ((GridView) home.findViewById(R.id.common_list)).getCount() > 0);
        GridView common = home.findViewById(R.id.common_list);
        for (int i = 0; i < common.getAdapter().getCount(); i++) {
            // Tiles are matched on each item's getClientName read by reflection, so the test does
            // not rely on tile order; every tile named 签到 is clicked.
            if ("签到".equals(ReflectionHelpers.callInstanceMethod(common.getAdapter().getItem(i), "getClientName"))) {
                common.performItemClick(common.getAdapter().getView(i, null, common), i, i);
            }
        }
        // The desk is built from the intent that the tile click started.
        ActivityController<SignDeskActivity> desk = Robolectric.buildActivity(SignDeskActivity.class, started(SignDeskActivity.class)).setup();
        // The place is only awaited when a location was faked.
        waitFor(() -> "当前单位：西湖实验小学".equals(text(page(desk.get()), R.id.tv_institution))
                && (!located || "西湖实验小学".equals(text(page(desk.get()), R.id.tv_current_site))));
        return desk;
    }

    /** Taps the photo tile, and the camera's shutter; the photo handed back. */
    private static void takePhoto(SubmitSignInInfoActivity submit) {
        GridView grid = submit.findViewById(R.id.gridview);
        int last = grid.getAdapter().getCount() - 1; // the photo tile
        // Clicking the last tile opens the camera for a result.
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, 0);
        Intent camera = asked(submit, CustomCameraActivity.class);
        CustomCameraActivity c = Robolectric.buildActivity(CustomCameraActivity.class, camera).setup().get();
        c.findViewById(R.id.btn_take_photo).performClick();
        // The camera's result, the photo, is handed back to the submit screen, which starts its
        // upload.
        shadowOf(submit).receiveResult(camera, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    private static View tile(SubmitSignInInfoActivity submit, int index, int id) {
        GridView grid = submit.findViewById(R.id.gridview);
        // getChildAt sees only tiles that are laid out, indexed from the grid's first visible
        // item.
        return grid.getChildAt(index).findViewById(id);
    }

    /** Waits as waitFor does, letting time pass too (the clocks tick each second, the submit screen closes after 1.5 s). */
    private static void settle(BooleanSupplier condition) {
        // Each attempt first advances the main looper by 500 ms, so timed work runs as the wait
        // goes on; a 1.5 s close needs at least three attempts.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /** The server's table (live). */
    private static JSONArray table(String name) {
        // Locks the server object so the read does not interleave with other code that locks it.
        synchronized (server) {
            JSONObject db = ReflectionHelpers.getField(server, "db");
            // A missing table is created empty, so callers can add to it directly; the array
            // returned is the server's own.
            if (db.getJSONArray(name) == null) db.put(name, new JSONArray());
            return db.getJSONArray(name);
        }
    }

    /** The newest start of that screen the activity made (for a result), or null. */
    private static Intent lastAsked(Activity a, Class<?> target) {
        // Consumes the activity's for-result starts one at a time until one targets the class;
        // starts passed over are dropped, and the match is consumed too, so a later call will not
        // find it again.
        for (ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult(); r != null; r = shadowOf(a).getNextStartedActivityForResult()) {
            if (r.intent.getComponent() != null && target.getName().equals(r.intent.getComponent().getClassName())) return r.intent;
        }
        return null;
    }

    private static Intent asked(Activity a, Class<?> target) {
        Intent[] found = {null};
        // The one-element array keeps the intent found inside the lambda.
        waitFor(() -> (found[0] = lastAsked(a, target)) != null);
        return found[0];
    }

    private static String text(View root, int id) {
        TextView t = root.findViewById(id);
        // Returns null when the id is not found under the given view.
        return t == null ? null : t.getText().toString();
    }
}
