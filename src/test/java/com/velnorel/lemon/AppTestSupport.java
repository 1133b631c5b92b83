package com.velnorel.lemon;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galtalin.baselib.AppManager;
import com.galtalin.baselib.http.HttpRequest;
import com.velnorel.lemon.executor.AppSessionManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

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
