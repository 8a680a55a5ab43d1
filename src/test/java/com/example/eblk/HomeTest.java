/*
 * Tests the home page, which is page 0 of MainActivity, for a logged-in participant. It checks the
 * profile text and default photo, and the activity list's status labels and colors. It checks that
 * the Today button resets the calendar and reloads the list, and that a dialog appears when the
 * backend is down. It also checks that the exam button's icon, popup and navigation follow the
 * exam window and whether a result was already submitted.
 */
package com.example.eblk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    private static final long MENIT = 60_000L;

    /**
     * An adapter on the schedule list marks that the home data has loaded.
     */
    private static View home(String idPeserta) {
        loggedIn(idPeserta);
        View home = page(Robolectric.setupActivity(MainActivity.class), 0);
        waitFor(() -> ((ListView) home.findViewById(R.id.jadwal)).getAdapter() != null);
        return home;
    }

    @Test
    public void homeShowsParticipantAndActivitiesWithStatus() {
        View home = home("1");
        assertEquals("Budi Santoso", text(home, R.id.tvNama));
        assertEquals("Laki-laki", text(home, R.id.tvJK));
        ImageView foto = home.findViewById(R.id.imgProfile);
        assertEquals(R.drawable.profil, shadowOf(foto.getDrawable()).getCreatedFromResId());

        ListView list = home.findViewById(R.id.jadwal);
        ListAdapter adapter = list.getAdapter();
        // Three rows are expected; only the middle, ongoing row is colored green, and the others
        // are black.
        assertEquals(3, adapter.getCount());
        String[] statuses = {"Selesai", "Sedang dilaksanakan", "Belum dimulai"};
        for (int i = 0; i < statuses.length; i++) {
            View row = adapter.getView(i, null, list);
            TextView status = row.findViewById(R.id.tvDataKegiatan);
            assertEquals(statuses[i], status.getText().toString());
            int color = i == 1 ? android.R.color.holo_green_dark : android.R.color.black;
            assertEquals(home.getResources().getColor(color), status.getCurrentTextColor());
        }
        assertEquals("Seleksi tertulis", text(adapter.getView(1, null, list), R.id.tvNamaKegiatan));
    }

    @Test
    public void todayResetsTheCalendarAndReloads() {
        View home = home("1");
        CalendarView calendar = home.findViewById(R.id.calendarView);
        ListView list = home.findViewById(R.id.jadwal);
        ListAdapter before = list.getAdapter();
        // Moves the calendar 40 days back so that the Today button has something to undo.
        calendar.setDate(System.currentTimeMillis() - 40L * 24 * 60 * MENIT);

        home.findViewById(R.id.btnHariIni).performClick();
        // A new adapter instance shows that the list was reloaded.
        waitFor(() -> list.getAdapter() != before);
        assertTrue(Math.abs(calendar.getDate() - System.currentTimeMillis()) < 24 * 60 * MENIT);
    }

    @Test
    public void serverDownShowsTheNoInternetDialog() throws Exception {
        int port = backend.getPort();
        // With the server stopped every call fails, which should bring up the no-internet dialog
        // while the fields keep their dashes.
        backend.stop();
        try {
            loggedIn("1");
            View home = page(Robolectric.setupActivity(MainActivity.class), 0);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnOke) != null);
            assertEquals("-", text(home, R.id.tvNama));
        } finally {
            // Restarts the replacement on the same port, because the base URL was fixed once in
            // the system property and later tests share this static backend.
            backend = new BackendServer(port, "stubs/data.json");
        }
    }

    /** Opens home, waits for the exam button to learn its state, then presses it. */
    private static View pressExamButton() {
        View home = home("1");
        View button = home.findViewById(R.id.btnmulaiujian);
        waitFor(button::hasOnClickListeners);
        button.performClick();
        // Lets the click handler and any popup or navigation run before the state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return home;
    }

    /**
     * Checks the status icon and the popup text in AlertDialog's standard message view, and that
     * no activity was started.
     */
    private static void assertState(View home, int icon, String message) {
        ImageView iconView = home.findViewById(R.id.iconmulai);
        assertEquals(icon, shadowOf(iconView.getDrawable()).getCreatedFromResId());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(((android.app.Activity) home.getContext())).getNextStartedActivity());
    }

    @Test
    public void examButtonFollowsWindowAndReport() throws Exception {
        long now = System.currentTimeMillis();
        backend.setUjian(now + 60 * MENIT, now + 120 * MENIT);
        assertState(pressExamButton(), R.drawable.ujian2, "Ujian belum bisa dimulai.");

        backend.setUjian(now - 120 * MENIT, now - 60 * MENIT);
        Dialog last = ShadowDialog.getLatestDialog();
        View over = pressExamButton();
        // The popup must be a new dialog, so the message is not read from the previous case's
        // popup.
        assertNotSame(last, ShadowDialog.getLatestDialog());
        assertState(over, R.drawable.ujian4, "Waktu ujian telah habis.");

        backend.setUjian(now - 10 * MENIT, now + 60 * MENIT);
        // With an open window the button starts SoalActivity for the same participant instead of
        // showing a popup.
        View open = pressExamButton();
        assertEquals(R.drawable.ujian1,
                shadowOf(((ImageView) open.findViewById(R.id.iconmulai)).getDrawable()).getCreatedFromResId());
        android.content.Intent exam = shadowOf(((android.app.Activity) open.getContext())).getNextStartedActivity();
        assertEquals(SoalActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("1", exam.getStringExtra("id_peserta"));

        ApiClient.getClient().create(ApiInterface.class).submitJawaban("1", 3, 0, 60).execute();
        // The window is still open here, but once a result exists the button shows the
        // already-done state instead of starting the exam.
        assertState(pressExamButton(), R.drawable.ujian3, "Anda sudah mengerjakan ujian ini.");
    }
}
