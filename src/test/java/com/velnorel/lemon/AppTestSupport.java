package com.velnorel.lemon;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.galtalin.baselib.AppManager;
import com.galtalin.baselib.http.HttpRequest;
import com.velnorel.lemon.activity.MainActivity;
import com.velnorel.lemon.activity.PersonalLoginActivity;
import com.velnorel.lemon.executor.AppSessionManager;
import com.velnorel.lemon.fragment.LoginFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh stand-in server for each test and points the app's settings at it, and waits for
 * work that ends on the main thread (HTTP callbacks come from OkHttp's threads).
 */
public abstract class AppTestSupport {
    protected static StandInServer server;

    @Before
    public void startServer() {
        // Screens of an earlier test stay in the app's activity stack, which the chat side reads,
        // and its sticky events would reach this test's screens.
        AppManager.getInstance().finishAll();
        EventBus.getDefault().removeAllStickyEvents();
        server = StandInServer.start();
        System.setProperty("lemon.server.primary", server.url());
        System.setProperty("lemon.server.secondary", server.url());
        System.setProperty("lemon.zone.url", server.url() + "zonecenter/getAll");
        System.setProperty("lemon.agreement.url", server.url() + "registerAgreement.html");
    }

    /**
     * Static state outlives a test in Robolectric: let this test's requests answer (a late reply
     * would reach the next test), run what is still posted (ButterKnife re-enables clicks that
     * way), drop the location listeners of this test's screens and the location.
     */
    @After
    public void stopServer() throws ReflectiveOperationException {
        waitForRequests();
        AppSessionManager.getInstance().release();
        for (String key : new String[]{"province", "city", "district", "lat", "lng"}) {
            System.clearProperty("lemon.location." + key);
        }
        server.stop();
    }

    /** The app's next start of that screen (earlier starts are passed over). */
    protected static Intent started(Class<?> target) {
        Intent[] found = {null};
        waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) return (found[0] = i) != null;
            }
            return false;
        });
        return found[0];
    }

    /** The screen started with the Intent the app sent, set up. */
    protected static <T extends Activity> T opened(Class<T> target) {
        return Robolectric.buildActivity(target, started(target)).setup().get();
    }

    /** Taps the home's bottom-bar tab with that title. */
    protected static void showTab(MainActivity home, String title) {
        tab(home, title).performClick();
    }

    /** The count on the home's bottom-bar tab with that title, "" while hidden. */
    protected static String badge(MainActivity home, String title) {
        TextView count = tab(home, title).findViewById(R.id.tv_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    private static View tab(MainActivity home, String title) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_bar)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) return tabs.getChildAt(i);
        }
        throw new AssertionError(title);
    }

    /** Opens the login screen and logs in there (see the other logIn); the login screen. */
    protected static PersonalLoginActivity logIn(String user, String password) {
        PersonalLoginActivity a = Robolectric.buildActivity(PersonalLoginActivity.class).setup().get();
        logIn(a, user, password);
        return a;
    }

    /** On the login screen's account form: region 浙江省 杭州市 西湖区, the user and password, 登录. */
    protected static void logIn(PersonalLoginActivity a, String user, String password) {
        android.app.Fragment form = LoginFragment.loginFragment;
        form.getView().findViewById(R.id.txt_login_domain).performClick();
        OptionsPickerView<?>[] picker = new OptionsPickerView<?>[1];
        waitFor(() -> (picker[0] = ReflectionHelpers.getField(form, "optionsPickerView")) != null && picker[0].isShowing());
        picker[0].setSelectOptions(0, 0, 0);
        picker[0].returnData();
        ((TextView) a.findViewById(R.id.login_phone_number)).setText(user);
        ((TextView) a.findViewById(R.id.login_password)).setText(password);
        a.findViewById(R.id.login_btn_id).performClick();
    }

    /** Waits until the app's requests have answered and their callbacks have run. */
    protected static void waitForRequests() throws ReflectiveOperationException {
        Field field = HttpRequest.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The oldest start of the app not yet taken, or null. */
    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).peekNextStartedActivity();
    }

    /** Waits until the target is the next started screen; earlier starts of the app (the home, permission requests) are passed over. */
    protected static void assertStarted(Activity activity, Class<?> target) {
        waitFor(() -> {
            Intent intent = nextStarted(activity);
            while (intent != null && (intent.getComponent() == null || !target.getName().equals(intent.getComponent().getClassName()))) {
                Shadows.shadowOf(activity).getNextStartedActivity();
                intent = nextStarted(activity);
            }
            return intent != null;
        });
    }
}
