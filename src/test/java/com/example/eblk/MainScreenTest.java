/*
 * Robolectric tests of the main screen. The ViewPager2 pages and the bottom bar must follow each
 * other in both directions. The screen must survive being destroyed while server replies for the
 * home or history page are still held back, whether those calls end in success or failure. Opening
 * it with no session, or with a session that lacks id_peserta, must send the user back to login.
 */
package com.example.eblk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    @Test
    public void pagesAndBottomBarStayInStep() {
        loggedIn("1");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        BottomNavigationView bar = activity.findViewById(R.id.bottomBar);

        bar.setSelectedItemId(R.id.menu_history);
        assertEquals(1, pager.getCurrentItem());
        bar.setSelectedItemId(R.id.menu_profile);
        assertEquals(2, pager.getCurrentItem());

        // With smoothScroll false the page changes at once, so the bar can be checked straight
        // after.
        pager.setCurrentItem(0, false);
        assertEquals(R.id.menu_home, bar.getSelectedItemId());
        pager.setCurrentItem(1, false);
        assertEquals(R.id.menu_history, bar.getSelectedItemId());
    }

    /** Leaves the main screen on a tab while the server holds back the replies to its pages. */
    private static void leaveBeforeReplies(int menuId, int page, boolean callsFail) {
        // The session must exist before the activity is built inside holdReplies, or the main
        // screen would redirect to login.
        loggedIn("1");
        holdReplies(() -> {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            ((BottomNavigationView) main.get().findViewById(R.id.bottomBar)).setSelectedItemId(menuId);
            // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id. The
            // activity is torn down only once that page has been resumed.
            waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("f" + page).isResumed());
            // The activity is destroyed while the replies are still held, so they arrive after the
            // screen is gone.
            main.pause().stop().destroy();
        }, callsFail);
    }

    @Test
    public void repliesAfterLeavingTheMainScreenAreDropped() {
        // Home and history, first with succeeding calls, then with failing ones. No assertion
        // follows, so the test only requires that no step throws.
        leaveBeforeReplies(R.id.menu_home, 0, false);
        leaveBeforeReplies(R.id.menu_history, 1, false);
        leaveBeforeReplies(R.id.menu_home, 0, true);
        leaveBeforeReplies(R.id.menu_history, 1, true);
    }

    @Test
    public void noSessionOrNoIdGoesBackToLogin() {
        // With no preferences at all, the activity must finish itself and start LoginActivity.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A login flag without an id_peserta counts as an invalid session. The toast, the cleared
        // flag and the redirect are all expected.
        context().getSharedPreferences("USER_SESSION", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).apply();
        activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals("Sesi tidak valid. Silakan login ulang.", ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.isLoggedIn(activity));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
