/*
 * Tests the schedule screen opened from the home page's tile. They check the list rows built by
 * JadwalAdapter and the back button that returns to MainActivity with the same id. They also check
 * the popup shown when a participant has no rows, and that no popup appears if the screen is
 * destroyed before the reply arrives, whether that reply is delivered or the call is cancelled.
 */
package com.example.eblk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JadwalTest extends AppTest {

    /**
     * Clicks the tile and returns the intent it started, without launching it; the tests build
     * JadwalActivity from that intent themselves.
     */
    private static Intent openFromHome(String idPeserta) {
        loggedIn(idPeserta);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        page(main, 0).findViewById(R.id.fiturjadwal).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void scheduleListsRowsAndGoesBack() {
        Intent intent = openFromHome("1");
        assertEquals(JadwalActivity.class.getName(), intent.getComponent().getClassName());
        JadwalActivity activity = Robolectric.buildActivity(JadwalActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.jadwal);
        waitFor(() -> list.getAdapter() != null);

        ListAdapter adapter = list.getAdapter();
        assertTrue(adapter instanceof JadwalAdapter);
        assertEquals(3, adapter.getCount());
        // Checks the third row's fields; row 0 has no note and must show empty text.
        View row = adapter.getView(2, null, list);
        assertEquals("Wawancara", ((TextView) row.findViewById(R.id.namaJadwal)).getText().toString());
        assertEquals("Ruang 204", ((TextView) row.findViewById(R.id.keteranganJadwal)).getText().toString());
        assertEquals("", ((TextView) adapter.getView(0, null, list).findViewById(R.id.keteranganJadwal)).getText().toString());
        // The time column joins start and end with " - ", so both timestamps must appear in full.
        assertTrue(((TextView) row.findViewById(R.id.waktuJadwal)).getText().toString().matches(
                "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d - \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.kembali).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("id_peserta"));
    }

    @Test
    public void noRowsShowsThePopup() {
        JadwalActivity activity = Robolectric.buildActivity(JadwalActivity.class, openFromHome("2")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnOke) != null);
        // With no rows the list gets no adapter at all, only the popup.
        assertNull(((ListView) activity.findViewById(R.id.jadwal)).getAdapter());
    }

    @Test
    public void leavingBeforeTheReplyShowsNoPopup() {
        Intent intent = new Intent(context(), JadwalActivity.class).putExtra("id_peserta", "2");
        // Runs once with the reply delivered after teardown and once with the calls cancelled,
        // which takes the failure path.
        for (boolean callsFail : new boolean[]{false, true}) {
            holdReplies(() -> Robolectric.buildActivity(JadwalActivity.class, intent)
                    .setup().pause().stop().destroy(), callsFail);
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
