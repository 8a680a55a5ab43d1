/*
 * Robolectric tests of the login screen. A correct NIK and password must open the main screen and
 * store the session. Empty fields and wrong passwords must be refused with a toast. The third
 * refusal must disable the login button for 30 seconds, and a new activity instance must see the
 * same lock. The eye icon must toggle password masking, and the forgot link must open the reset
 * screen. ResetPasswordTest reuses the static helpers login and tryLogin and the NIK constant.
 */
package com.example.eblk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * The NIK that logs in with rahasia123 in loginOpensMainAndStoresSession; ResetPasswordTest
     * uses it for the reset flow as well.
     */
    static final String NIK = "3201010101900001";

    /** Types NIK and password into a new LoginActivity and presses the button. */
    static LoginActivity login(String nik, String password) {
        // Each call gets a fresh activity, so state from earlier attempts on another instance can
        // only carry over through storage.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        return tryLogin(activity, nik, password);
    }

    /**
     * Reuses the given activity, so repeated calls count as repeated attempts on one screen, which
     * the lockout test relies on. It returns the same instance it was given.
     */
    static LoginActivity tryLogin(LoginActivity activity, String nik, String password) {
        ((EditText) activity.findViewById(R.id.etNIK)).setText(nik);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        // Clearing toasts first means the wait below ends only on the toast shown for this click,
        // not on one left from an earlier attempt.
        ShadowToast.reset();
        activity.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void loginOpensMainAndStoresSession() {
        LoginActivity activity = login(NIK, "rahasia123");

        assertEquals("Login berhasil", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The id_peserta value 1 must reach both the intent for the main screen and the
        // USER_SESSION preferences.
        assertEquals("1", next.getStringExtra("id_peserta"));
        assertTrue(Prefs.isLoggedIn(activity));
        assertEquals("1", activity.getSharedPreferences("USER_SESSION", Context.MODE_PRIVATE)
                .getString("id_peserta", null));
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRejected() {
        LoginActivity activity = login(NIK, "");
        assertEquals("Isi semua field", ShadowToast.getTextOfLatestToast());

        tryLogin(activity, NIK, "salah");
        assertEquals("Password salah", ShadowToast.getTextOfLatestToast());
        // Neither rejection may start another screen or save a session.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Prefs.isLoggedIn(activity));
    }

    @Test
    public void thirdRejectionLocksTheButtonForThirtySecondsAcrossRestarts() {
        // Three wrong passwords on the same activity. Only after the third is the lockout toast
        // and a disabled button expected.
        LoginActivity activity = login(NIK, "salah");
        tryLogin(activity, NIK, "salah");
        tryLogin(activity, NIK, "salah");
        assertTrue(ShadowToast.showedToast("Terlalu banyak percobaan. Coba lagi 30 detik."));
        assertFalse(activity.findViewById(R.id.btnLogin).isEnabled());

        // A brand-new LoginActivity must still start with the button disabled. This shows the lock
        // is kept in storage, in the LOGIN_LOCK preferences checked below, and not only in the
        // first activity.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertFalse(again.findViewById(R.id.btnLogin).isEnabled());

        // Advancing the main looper 31 seconds, one past the 30-second lock, must re-enable the
        // button and remove the stored locked_until entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(again.findViewById(R.id.btnLogin).isEnabled());
        assertFalse(again.getSharedPreferences("LOGIN_LOCK", Context.MODE_PRIVATE).contains("locked_until"));
    }

    @Test
    public void eyeTogglesPasswordAndForgotOpensReset() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText password = activity.findViewById(R.id.etPassword);
        // The input type expected after the first eye tap. The second tap must restore the masked
        // TYPE_TEXT_VARIATION_PASSWORD variant.
        int visible = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

        activity.findViewById(R.id.ivEye).performClick();
        assertEquals(visible, password.getInputType());
        assertEquals(R.drawable.open, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.ivEye))
                .getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.ivEye).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        activity.findViewById(R.id.tvForgot).performClick();
        // The reset screen is looked for only after 200 ms of looper time has passed, which allows
        // for a delayed start after the forgot link is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LupaPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
