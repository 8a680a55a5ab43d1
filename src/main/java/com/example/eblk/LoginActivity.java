/*
 * Signs a participant in with a NIK and a password and limits repeated failures. Three rejected
 * attempts in a row lock the login button for 30 seconds. The lock's end time is stored in the
 * "LOGIN_LOCK" preferences, so cekKunci can restore the lock and its countdown after a restart. A
 * successful login writes isLoggedIn and id_peserta to "USER_SESSION", which MainActivity and
 * Prefs read, then opens MainActivity and closes this screen. The screen also toggles password
 * visibility and opens LupaPasswordActivity for a forgotten password.
 */
package com.example.eblk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    EditText etUsername, etPassword;
    ImageView ivEye;
    Button btnLogin;
    TextView tvForgot;

    Animation zoomIn, zoomOut;

    ApiInterface apiInterface;

    boolean isPasswordVisible = false;

    SharedPreferences prefs;
    /**
     * Epoch milliseconds at which the lock ends. 0 or any past time means not locked.
     */
    long lockedUntil = 0;
    /**
     * Consecutive rejections, kept in memory only. It resets to 0 on success or when a lock
     * starts.
     */
    int gagalCount = 0;
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("LOGIN_LOCK", MODE_PRIVATE);
        lockedUntil = prefs.getLong("locked_until", 0);
        setContentView(R.layout.activity_login);

        etUsername = findViewById(R.id.etNIK);
        etPassword = findViewById(R.id.etPassword);
        ivEye = findViewById(R.id.ivEye);
        btnLogin = findViewById(R.id.btnLogin);
        tvForgot = findViewById(R.id.tvForgot);

        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        zoomIn = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        zoomOut = AnimationUtils.loadAnimation(this, R.anim.scale_normal);
        // Must run after the views are bound because it enables or disables btnLogin. A lock still
        // stored from before disables the button at once.
        cekKunci();

        ivEye.setOnClickListener(v -> {
            if (!isPasswordVisible) {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivEye.setImageResource(R.drawable.open);
                isPasswordVisible = true;
            } else {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivEye.setImageResource(R.drawable.eyeclose);
                isPasswordVisible = false;
            }
            // Changing the input type moves the cursor, so it is put back at the end of the text.
            etPassword.setSelection(etPassword.length());
        });


        btnLogin.setOnClickListener(v -> {
            btnLogin.startAnimation(zoomIn);
            // Scales back to normal after 150 ms. The animation plays even when the click is then
            // rejected.
            btnLogin.postDelayed(() -> btnLogin.startAnimation(zoomOut), 150);

            if (isLocked()) {
                Toast.makeText(this, "Tunggu hingga waktu habis", Toast.LENGTH_SHORT).show();
                return;
            }

            String NIK = etUsername.getText().toString().trim();
            // The password is trimmed as well, so leading and trailing spaces never reach the
            // server.
            String password = etPassword.getText().toString().trim();

            if (NIK.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Isi semua field", Toast.LENGTH_SHORT).show();
                return;
            }

            doLogin(NIK, password);
        });

        tvForgot.setOnClickListener(v -> {
            tvForgot.startAnimation(zoomIn);
            tvForgot.postDelayed(() -> {
                tvForgot.startAnimation(zoomOut);
                startActivity(new Intent(this, LupaPasswordActivity.class));
            }, 120);
        });
    }

    private void doLogin(String NIK, String password) {

        Call<Responseapi> call = apiInterface.login(NIK, password);

        call.enqueue(new Callback<Responseapi>() {
            @Override
            public void onResponse(Call<Responseapi> call, Response<Responseapi> response) {
                if (response.isSuccessful() && response.body() != null) {

                    Responseapi res = response.body();

                    // Only a reply the server marks as unsuccessful counts toward the lock. HTTP
                    // errors and network failures do not.
                    if (res.isSuccess()) {
                        gagalCount = 0;

                        // A successful reply must include the participant data, otherwise this
                        // line throws.
                        String idPeserta = res.getDatapeserta().getId_peserta();

                        getSharedPreferences("USER_SESSION", MODE_PRIVATE)
                                .edit()
                                .putBoolean("isLoggedIn", true)
                                .putString("id_peserta", idPeserta)
                                .apply();

                        Toast.makeText(LoginActivity.this, "Login berhasil", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("id_peserta", idPeserta);
                        startActivity(intent);
                        // Removes the login screen from the back stack, so Back from MainActivity
                        // does not return here.
                        finish();

                    } else {
                        gagalCount++;
                        // Example: a third rejection in a row resets the count to 0 and locks for
                        // 30 s. The next failure after the lock counts from 1 again.
                        if (gagalCount >= 3) {
                            gagalCount = 0;
                            mulaiKunci(30);

                            Toast.makeText(LoginActivity.this, "Terlalu banyak percobaan. Coba lagi 30 detik.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, "Password salah", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "Respon server tidak valid", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Responseapi> call, Throwable t) {
                Toast.makeText(LoginActivity.this, "Gagal terhubung: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    private boolean isLocked() {
        return System.currentTimeMillis() < lockedUntil;
    }

    private void mulaiKunci(int detik) {
        // 1000L keeps the product in long arithmetic: 30 gives now + 30000 ms. The value is
        // persisted so the lock outlives this screen.
        lockedUntil = System.currentTimeMillis() + (detik * 1000L);
        prefs.edit().putLong("locked_until", lockedUntil).apply();
        cekKunci();
    }
    private void cekKunci() {
        if (!isLocked()) {
            // Not locked: any countdown left over is stopped and the button is usable.
            if (timer != null) timer.cancel();
            btnLogin.setEnabled(true);
            return;
        }

        btnLogin.setEnabled(false);

        // Remaining time in milliseconds, used as the countdown length.
        long sisa = lockedUntil - System.currentTimeMillis();

        timer = new CountDownTimer(sisa, 1000) {
            @Override
            public void onTick(long ms) {
                // Integer division rounds down: 12400 ms left shows as 12 seconds.
                long det = ms / 1000;
                Toast.makeText(LoginActivity.this, "Login dikunci (" + det + " detik)", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Drops the stored end time. The field keeps its value, but that value now lies in
                // the past, so isLocked returns false.
                prefs.edit().remove("locked_until").apply();
                btnLogin.setEnabled(true);
            }
        };

        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen starts its own countdown from the stored lock in cekKunci.
        if (timer != null) timer.cancel();
    }
}
