/*
 * Robolectric tests of the forgot-password flow. A matching email and NIK request a code. The
 * six-digit code goes into one dialog, and the new password is typed twice into a second dialog.
 * After that the old password fails and the new one logs in. Incomplete or wrong input must keep
 * the current dialog open. A reply that arrives after the screen is destroyed, or after the screen
 * is recreated, must not open a further dialog. The tests read the expected code from
 * backend.otpFor for the email.
 */
package com.example.eblk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest extends AppTest {

    /**
     * This email belongs with LoginTest.NIK. The request test pairs it with a different NIK to get
     * the mismatch message.
     */
    static final String EMAIL = "budi@example.com";

    /**
     * Always uses a fresh activity. It clears toasts, presses send and waits for the toast the
     * reply produces.
     */
    private LupaPasswordActivity requestOtp(String email, String nik) {
        LupaPasswordActivity activity = Robolectric.setupActivity(LupaPasswordActivity.class);
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etNIK)).setText(nik);
        ShadowToast.reset();
        activity.findViewById(R.id.btnSend).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    /**
     * Puts one character per box; boxes past the code's length get empty text. Example: "12345"
     * fills Digit1 to Digit5 and clears Digit6, which is how the incomplete-code case is built.
     */
    private static void typeOtp(Dialog dialog, String code) {
        int[] boxes = {R.id.Digit1, R.id.Digit2, R.id.Digit3, R.id.Digit4, R.id.Digit5, R.id.Digit6};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) dialog.findViewById(boxes[i])).setText(i < code.length() ? code.substring(i, i + 1) : "");
        }
        // Tests that wait for a toast after verifying rely on this reset to see only the new
        // toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.btnVerifikasi).performClick();
    }

    private static void typePasswords(Dialog dialog, String baru, String konfirmasi) {
        ((EditText) dialog.findViewById(R.id.PasswordBaru)).setText(baru);
        ((EditText) dialog.findViewById(R.id.konfirmasiPasswordBaru)).setText(konfirmasi);
        dialog.findViewById(R.id.btnSimpanPasswoed).performClick();
    }

    @Test
    public void resetByOtpChangesThePassword() {
        LupaPasswordActivity activity = requestOtp(EMAIL, LoginTest.NIK);
        assertEquals("OTP dikirim ke email", ShadowToast.getTextOfLatestToast());
        Dialog otpDialog = ShadowDialog.getLatestDialog();

        // A correct code must replace the OTP dialog with a new one. That is why the wait compares
        // the latest dialog with otpDialog.
        typeOtp(otpDialog, backend.otpFor(EMAIL));
        waitFor(() -> ShadowDialog.getLatestDialog() != otpDialog);
        typePasswords(ShadowDialog.getLatestDialog(), "baru456", "baru456");
        // Saving a matching password must finish the screen and start LoginActivity.
        waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Fresh login attempts: the old password must now be refused and the new one accepted.
        LoginTest.login(LoginTest.NIK, "rahasia123");
        assertEquals("Password salah", ShadowToast.getTextOfLatestToast());
        LoginTest.login(LoginTest.NIK, "baru456");
        assertEquals("Login berhasil", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestNeedsBothFieldsThatBelongTogether() {
        requestOtp(EMAIL, "");
        assertEquals("Email dan NIK wajib diisi", ShadowToast.getTextOfLatestToast());
        requestOtp(EMAIL, "3201014505950002");
        assertEquals("Email dan NIK tidak cocok", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeMustBeCompleteAndRight() {
        requestOtp(EMAIL, LoginTest.NIK);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        String code = backend.otpFor(EMAIL);

        // The toast is read without waiting, so an incomplete code is expected to be refused
        // straight away.
        typeOtp(otpDialog, code.substring(0, 5));
        assertEquals("Masukkan kode OTP lengkap", ShadowToast.getTextOfLatestToast());

        // Builds a six-digit code that is certain to differ from the real one: 000000, or 111111
        // when the real code happens to be 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        typeOtp(otpDialog, wrong);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Kode OTP salah", ShadowToast.getTextOfLatestToast());
        // A wrong code must leave the OTP dialog open for another try.
        assertTrue(otpDialog.isShowing());
    }

    @Test
    public void newPasswordMustBeFilledTwiceAndMatch() {
        requestOtp(EMAIL, LoginTest.NIK);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        typeOtp(otpDialog, backend.otpFor(EMAIL));
        waitFor(() -> ShadowDialog.getLatestDialog() != otpDialog);
        Dialog resetDialog = ShadowDialog.getLatestDialog();
        assertNotSame(otpDialog, resetDialog);

        // An empty confirmation and then a mismatching one each give their own toast, and the
        // reset dialog must stay open.
        typePasswords(resetDialog, "baru456", "");
        assertEquals("Semua field wajib diisi", ShadowToast.getTextOfLatestToast());
        typePasswords(resetDialog, "baru456", "baru789");
        assertEquals("Password tidak sama", ShadowToast.getTextOfLatestToast());
        assertTrue(resetDialog.isShowing());
    }

    @Test
    public void leavingBeforeAReplyOpensNoDialog() {
        // Built with a controller so it can be destroyed by hand while the send reply is held
        // back.
        ActivityController<LupaPasswordActivity> screen = Robolectric.buildActivity(LupaPasswordActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.etEmail)).setText(EMAIL);
        ((EditText) screen.get().findViewById(R.id.etNIK)).setText(LoginTest.NIK);
        holdReplies(() -> {
            screen.get().findViewById(R.id.btnSend).performClick();
            // The screen is gone before the reply is released, so no OTP dialog may appear.
            screen.pause().stop().destroy();
        }, false);
        assertNull(ShadowDialog.getLatestDialog());

        LupaPasswordActivity activity = requestOtp(EMAIL, LoginTest.NIK);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        // The verify reply is held while the activity is recreated. The stale reply must not open
        // the reset dialog, so the latest dialog stays the OTP one.
        holdReplies(() -> {
            typeOtp(otpDialog, backend.otpFor(EMAIL));
            activity.recreate();
        }, false);
        assertSame(otpDialog, ShadowDialog.getLatestDialog());
    }
}
