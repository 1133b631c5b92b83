/*
 * Checks launcher routing: with no IM user logged in, WelcomeActivity starts PersonalLoginActivity
 * and finishes, and the login screen builds with its login button. Once JMessageClient has a user,
 * a fresh WelcomeActivity starts the chat MainActivity instead.
 */
package com.velnorel.lemon;

import android.content.Intent;

import com.velnorel.lemon.activity.PersonalLoginActivity;
import com.velnorel.lemon.appconstant.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.im.android.api.JMessageClient;
import jiguang.chat.activity.MainActivity;
import jiguang.chat.activity.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The README's start command: the app starts and the launcher routes by login state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void startOpensLoginWithoutImUserAndChatHomeWithOne() {
        // The application object exists once Robolectric has set up the app.
        assertTrue(MyApplication.getInstance() != null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        // Prints the screen reached, so it is visible in the test output.
        System.out.println("Reached screen: " + next.getComponent().getClassName());
        assertEquals(PersonalLoginActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen finishes after routing, so it stays off the back stack.
        assertTrue(welcome.isFinishing());

        PersonalLoginActivity login = Robolectric.buildActivity(PersonalLoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.login_btn_id));

        // Logs in to the IM service directly with no callback; the wait below confirms the login.
        JMessageClient.login("330106_teac_1001", "x", null);
        waitFor(() -> JMessageClient.getMyInfo() != null);
        // A new WelcomeActivity is needed because routing happens when it is set up.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }
}
