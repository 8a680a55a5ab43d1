/*
 * Robolectric tests of the exam screen against AppTest's backend replacement. They check that
 * questions load and that answers survive navigation back and forth. They also cover submitting
 * through the confirmation dialog, the result dialog, and the return home. Other tests cover the
 * countdown submitting by itself and teardown stopping both the timer and any late replies. The
 * last test covers the branches for a missing id, a missing or empty time window, and no
 * questions.
 */
package com.example.eblk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamTest extends AppTest {

    /**
     * setup() drives the activity through create, start and resume, as a real launch would.
     */
    private static SoalActivity open(String idPeserta) {
        Intent intent = new Intent(context(), SoalActivity.class).putExtra("id_peserta", idPeserta);
        return Robolectric.buildActivity(SoalActivity.class, intent).setup().get();
    }

    private static SoalActivity openWithQuestions() {
        SoalActivity activity = open("1");
        // The number label reads "1." only once the questions have arrived, so this waits for the
        // load to finish.
        waitFor(() -> text(activity, R.id.txtNoSoal).equals("1."));
        return activity;
    }

    private static String text(SoalActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Checks an option and presses Next, in the same way a user answers and moves on.
     */
    private static void answer(SoalActivity activity, int option) {
        ((RadioButton) activity.findViewById(option)).setChecked(true);
        activity.findViewById(R.id.btnNext).performClick();
    }

    /**
     * Waits for a dialog that has tvPesan, which marks it as the result dialog rather than the
     * confirmation dialog.
     */
    private static String result() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvPesan) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPesan)).getText().toString();
    }

    @Test
    public void examIsAnsweredScoredSubmittedAndReturnsHome() {
        SoalActivity activity = openWithQuestions();
        assertTrue(text(activity, R.id.time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("A. Bogor", text(activity, R.id.jawabanA));

        // Answers question 1 with B and question 2 with C; on question 3 the Next button's label
        // changes to Submit.
        answer(activity, R.id.jawabanB);
        answer(activity, R.id.jawabanC);
        assertEquals("Submit", ((Button) activity.findViewById(R.id.btnNext)).getText().toString());
        ((RadioButton) activity.findViewById(R.id.jawabanD)).setChecked(true);
        activity.findViewById(R.id.btnPrevious).performClick();
        activity.findViewById(R.id.btnPrevious).performClick();
        assertEquals("1.", text(activity, R.id.txtNoSoal));
        assertTrue(((RadioButton) activity.findViewById(R.id.jawabanB)).isChecked());
        activity.findViewById(R.id.btnNext).performClick();
        assertTrue(((RadioButton) activity.findViewById(R.id.jawabanC)).isChecked());
        activity.findViewById(R.id.btnNext).performClick();
        assertTrue(((RadioButton) activity.findViewById(R.id.jawabanD)).isChecked());

        // On the last question Next opens the confirmation dialog, and its yes button submits; the
        // answers B, C and D score two right, one wrong and 40 points.
        activity.findViewById(R.id.btnNext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYaSubmit).performClick();
        assertEquals("Benar: 2\nSalah: 1\nPoin: 40", result());

        // Confirming the result finishes the exam and opens MainActivity with the same participant
        // id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkSelesai).performClick();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("id_peserta"));
    }

    @Test
    public void unansweredQuestionWarnsAndFirstQuestionHasNoPrevious() {
        SoalActivity activity = openWithQuestions();
        activity.findViewById(R.id.btnPrevious).performClick();
        assertEquals("Sudah di soal pertama", ShadowToast.getTextOfLatestToast());

        // Next with no option checked shows the warning dialog and stays on question 1; answering
        // A and then D still moves on to question 3, and the warning is still the latest dialog.
        activity.findViewById(R.id.btnNext).performClick();
        answer(activity, R.id.jawabanA);
        answer(activity, R.id.jawabanD);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(warning.findViewById(R.id.btnOke) != null);
        assertEquals("3.", text(activity, R.id.txtNoSoal));
    }

    @Test
    public void countdownEndSubmitsOnItsOwn() {
        long now = System.currentTimeMillis();
        // The window ends one minute from now, so advancing the main looper's clock by three
        // minutes runs the countdown out.
        backend.setUjian(now - 60 * 60_000, now + 60_000);
        SoalActivity activity = openWithQuestions();
        ((RadioButton) activity.findViewById(R.id.jawabanB)).setChecked(true);
        activity.findViewById(R.id.btnNext).performClick();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("Waktu Habis", text(activity, R.id.time));
        // Submission happens without the confirmation dialog, and the two untouched questions
        // count as wrong.
        assertEquals("Benar: 1\nSalah: 2\nPoin: 10", result());
    }

    @Test
    public void leavingTheExamStopsItsCountdown() {
        long now = System.currentTimeMillis();
        backend.setUjian(now - 60_000, now + 60_000);
        Intent intent = new Intent(context(), SoalActivity.class).putExtra("id_peserta", "1");
        ActivityController<SoalActivity> exam = Robolectric.buildActivity(SoalActivity.class, intent).setup();
        waitFor(() -> text(exam.get(), R.id.txtNoSoal).equals("1."));

        // After destroy, three minutes past the window's end must not change the time label, which
        // shows the countdown was stopped.
        exam.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertNotEquals("Waktu Habis", text(exam.get(), R.id.time));
    }

    @Test
    public void leavingBeforeRepliesSubmitsNothingAndShowsNoResult() throws Exception {
        long now = System.currentTimeMillis();
        backend.setUjian(now - 60_000, now + 60_000);
        Intent intent = new Intent(context(), SoalActivity.class).putExtra("id_peserta", "1");
        // The activity is created and destroyed while the replies are held, so they arrive only
        // after it is gone; the three-minute idle then passes the window's end while replies are
        // held again.
        holdReplies(() -> Robolectric.buildActivity(SoalActivity.class, intent).setup().pause().stop().destroy(), false);
        holdReplies(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3)), false);
        assertNull(ShadowDialog.getLatestDialog());
        // A synchronous report check on the test thread confirms that nothing was submitted for
        // participant 1.
        assertEquals("belum", ApiClient.getClient().create(ApiInterface.class).cekLaporan("1")
                .execute().body().get("status").getAsString());

        SoalActivity activity = openWithQuestions();
        answer(activity, R.id.jawabanB);
        answer(activity, R.id.jawabanC);
        answer(activity, R.id.jawabanD);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Submit is pressed and the activity finishes before the reply arrives, so the
        // confirmation must remain the latest dialog and no result dialog may appear.
        holdReplies(() -> {
            confirm.findViewById(R.id.btnYaSubmit).performClick();
            activity.finish();
        }, false);
        assertSame(confirm, ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingIdWindowOrQuestionsTakeTheirOwnBranches() throws Exception {
        // An empty id shows a toast and finishes at once, before any request is made.
        SoalActivity noId = open("");
        assertEquals("ID Peserta tidak ditemukan!", ShadowToast.getTextOfLatestToast());
        assertTrue(noId.isFinishing());

        ShadowToast.reset();
        open("99");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Data waktu tidak ditemukan", ShadowToast.getTextOfLatestToast());

        long now = System.currentTimeMillis();
        // A window whose start equals its end takes the branch for an invalid window.
        backend.setUjian(now, now);
        SoalActivity noWindow = open("1");
        waitFor(() -> text(noWindow, R.id.time).equals("Waktu sudah habis atau tidak valid"));

        // Restores the default data so that participant 2 loads a window and reaches the
        // no-questions branch.
        backend.reset();
        SoalActivity noQuestions = open("2");
        waitFor(noQuestions::isFinishing);
        assertEquals("Soal tidak tersedia", ShadowToast.getTextOfLatestToast());
    }
}
