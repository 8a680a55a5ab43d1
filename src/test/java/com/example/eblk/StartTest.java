/*
 * Robolectric tests of app start. A first launch's splash must lead to the welcome screen and
 * clear the first-install flag. Later launches lead to login, or to the main screen once a session
 * exists. The welcome screen's next button must go on to login.
 */
package com.example.eblk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    private Intent nextScreen() {
        SplshscreenActivity2 splash = Robolectric.setupActivity(SplshscreenActivity2.class);
        // Three seconds of looper time let the splash make its delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        return next;
    }

    @Test
    public void splashRoutesByFirstInstallAndSession() {
        // The first run clears the first-install flag, so the next splash in this test must go to
        // login.
        assertEquals(WelcomeActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertFalse(Prefs.isFirstInstall(context()));

        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

        loggedIn("1");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void welcomeGoesOnToLogin() {
        Intent welcome = nextScreen();
        // The welcome screen is built from the very intent the splash sent.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
