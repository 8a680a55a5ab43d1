package com.example.eblk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import okhttp3.OkHttpClient;

import java.util.function.BooleanSupplier;

import org.junit.Before;

/** Shared by the job tests: the backend replacement on a free port, reset before each test. */
public abstract class AppTest {

    static BackendServer backend;

    static {
        try {
            // Port 0 lets the server pick a free port. Replies come from stubs/data.json.
            backend = new BackendServer(0, "stubs/data.json");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // Runs in the base class's static block, before any test touches ApiClient. Its BASE_URL
        // is fixed on first load.
        System.setProperty("eblk.base_url", "http://localhost:" + backend.getPort() + "/");
    }

    @Before
    public void resetBackend() throws Exception {
        // Restores the stub data, so submissions and exam windows set by one test do not reach the
        // next.
        backend.reset();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as the phone would while replies arrive. */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 5 s (5,000,000,000 ns).
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            // Retrofit posts callbacks to the main looper, which only runs them when idled.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails the test if the time ran out before the condition held.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Runs whileHeld while the backend replacement holds back its replies, then lets them arrive,
     * or fail when callsFail, and runs the main looper until they are handled.
     */
    static void holdReplies(Runnable whileHeld, boolean callsFail) {
        // The cast holds because ApiClient sets no call factory of its own, so Retrofit uses a
        // default OkHttpClient.
        OkHttpClient http = (OkHttpClient) ApiClient.getClient().callFactory();
        // While this lock is held the backend replacement keeps its replies back, so whileHeld
        // runs before any reply lands.
        synchronized (backend) {
            whileHeld.run();
            // Cancelling turns every held call into an onFailure callback.
            if (callsFail) http.dispatcher().cancelAll();
        }
        // Waits until OkHttp has no running or queued call, then idles so the callbacks already
        // posted run.
        waitFor(() -> http.dispatcher().runningCallsCount() + http.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of page i of MainActivity's ViewPager2, once the page is made. */
    static View page(MainActivity activity, int i) {
        waitFor(() -> {
            // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which is the
            // position with default ids.
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("f" + i);
            return f != null && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag("f" + i).requireView();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void loggedIn(String idPeserta) {
        context().getSharedPreferences("USER_SESSION", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).putString("id_peserta", idPeserta).apply();
    }
}
