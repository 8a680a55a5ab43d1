/*
 * Robolectric tests of the profile tab for logged-in user 1. The tab must show the details the
 * server returns. Picking an image must upload it, so that the server serves exactly those bytes
 * and the home page shows the new photo as well. Logout must ask for confirmation, and only
 * confirming clears the session. The helper profile() sets the shared main field that the
 * assertions use afterwards.
 */
package com.example.eblk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    /**
     * Set by profile() and read afterwards for activity shadows and preference checks.
     */
    private MainActivity main;

    /**
     * Logs user 1 in, opens the profile tab, which is pager page 2, and waits for the name to
     * arrive, so the remaining fields can be read at once.
     */
    private View profile() {
        loggedIn("1");
        main = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomBar)).setSelectedItemId(R.id.menu_profile);
        View profile = page(main, 2);
        waitFor(() -> text(profile, R.id.tvNamaLengkap).equals("Budi Santoso"));
        return profile;
    }

    @Test
    public void profileShowsDetailsAndUploadsAPhoto() throws Exception {
        View profile = profile();
        assertEquals("3201010101900001", text(profile, R.id.tvNIK));
        assertEquals("Jl. Merdeka 10, Bandung", text(profile, R.id.tvAlamat));
        assertEquals("Laki-laki", text(profile, R.id.tvJenisKelamin));
        assertEquals("1990-01-01", text(profile, R.id.tvTanggalLahir));
        assertEquals("081234567890", text(profile, R.id.tvNoHP));
        assertEquals("budi@example.com", text(profile, R.id.tvEmail));

        // A bundled drawable supplies real image bytes. They are written to a temp file so the
        // picker result can carry a file Uri.
        byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/ujian1.png"));
        profile.findViewById(R.id.btnedtft).performClick();
        // Tapping the edit button must launch an ACTION_GET_CONTENT picker for a result.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri chosen = Uri.fromFile(Files.write(Files.createTempFile("foto", ".png"), photo).toFile());
        ImageView image = profile.findViewById(R.id.imgProfile);
        // The image is cleared first, and the wait then looks for a drawable not made from the
        // default profil resource. Together these make the wait end only once the uploaded photo
        // is shown.
        image.setImageDrawable(null);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        waitFor(() -> image.getDrawable() != null
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.profil);
        assertEquals("Foto profil diperbarui", ShadowToast.getTextOfLatestToast());

        // Fetches the home data directly through the app's API client. The foto_profil URL in that
        // reply must serve the exact bytes that were picked.
        Responseapi home = ApiClient.getClient().create(ApiInterface.class).getHomeData("1").execute().body();
        try (InputStream served = new URL(home.getPeserta().getFoto_profil()).openStream()) {
            assertArrayEquals(photo, served.readAllBytes());
        }
        View homePage = page(main, 0);
        ImageView homeImage = homePage.findViewById(R.id.imgProfile);
        // The home page photo is cleared as well. After btnHariIni is pressed it must again show a
        // non-default image.
        homeImage.setImageDrawable(null);
        homePage.findViewById(R.id.btnHariIni).performClick();
        waitFor(() -> homeImage.getDrawable() != null
                && shadowOf(homeImage.getDrawable()).getCreatedFromResId() != R.drawable.profil);
    }

    @Test
    public void logoutAsksFirstThenClearsTheSession() {
        View profile = profile();
        profile.findViewById(R.id.btnLogout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancelling must close the dialog and leave the session in place.
        ask.findViewById(R.id.btnBatalLogout).performClick();
        assertFalse(ask.isShowing());
        assertTrue(Prefs.isLoggedIn(main));

        profile.findViewById(R.id.btnLogout).performClick();
        // Confirming must clear the session, finish the main screen and open login.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYaLogout).performClick();
        assertFalse(Prefs.isLoggedIn(main));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A new main screen must also go to login, which shows the session was removed from
        // storage.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
