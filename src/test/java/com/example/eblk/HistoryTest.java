/*
 * Tests the history tab of MainActivity. One test submits a result first and checks that it shows;
 * the other checks the toast and dash placeholders when no result exists.
 */
package com.example.eblk;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTest {

    /**
     * Logs in as participant 1, switches the bottom bar to history, and returns page 1's view once
     * it has been made.
     */
    private static View history() {
        loggedIn("1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomBar)).setSelectedItemId(R.id.menu_history);
        return page(main, 1);
    }

    @Test
    public void historyShowsTheLastSubmittedResult() throws Exception {
        // Submits a result synchronously before the screen opens, so the history has exactly this
        // record to show.
        ApiClient.getClient().create(ApiInterface.class).submitJawaban("1", 2, 1, 40).execute();
        View history = history();
        waitFor(() -> text(history, R.id.tvNamaPeserta).equals("Budi Santoso"));
        assertEquals("40 Poin", text(history, R.id.tvTotalPoin));
        assertEquals("2 Benar", text(history, R.id.tvTotalBenar));
        assertEquals("1 Salah", text(history, R.id.tvTotalSalah));
        assertEquals(true, text(history, R.id.tvTanggalTes).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void noResultShowsTheServerMessageAndDashes() {
        View history = history();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Belum ada riwayat ujian", ShadowToast.getTextOfLatestToast());
        assertEquals("-", text(history, R.id.tvNamaPeserta));
        assertEquals("-", text(history, R.id.tvTotalPoin));
    }
}
