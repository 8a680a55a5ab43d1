/*
 * Resets a forgotten password in three server steps, each opened by the previous one's success.
 * sendOTP sends the email and NIK, showOTPDialog collects a six-digit code, verifyOTP checks it,
 * showResetPasswordDialog collects the new password, and resetPassword submits it. The email is
 * the only value carried from step to step, passed along as a parameter. A failure in any step
 * leaves the user at that step with a toast. Final success returns to LoginActivity and closes
 * this screen.
 */
package com.example.eblk;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LupaPasswordActivity extends AppCompatActivity {
    private EditText etEmail, etNIK;
    private Button btnSend, btnBatal;
    private ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Forces light mode for the whole app. It is set before super.onCreate so that this screen
        // is created in that mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_password);

        etEmail = findViewById(R.id.etEmail);
        etNIK = findViewById(R.id.etNIK);
        btnSend = findViewById(R.id.btnSend);
        btnBatal = findViewById(R.id.btnBatalVerifikasi);
        apiService = ApiClient.getClient().create(ApiInterface.class);

        btnSend.setOnClickListener(v -> {
            String email = etEmail.getText().toString().trim();
            String nik = etNIK.getText().toString().trim();
            if (email.isEmpty() || nik.isEmpty()) {
                Toast.makeText(this, "Email dan NIK wajib diisi", Toast.LENGTH_SHORT).show();
                return;
            }
            sendOTP(email, nik);
        });

        btnBatal.setOnClickListener(v -> {
            Intent intent = new Intent(LupaPasswordActivity.this, LoginActivity.class);
            // If a LoginActivity is already in the task, the screens above it are cleared, and
            // this screen is finished too.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }

    private void sendOTP(String email, String nik) {
        apiService.sendOTP(email, nik).enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BasicResponse res = response.body();
                    // The reply must carry a non-null status, or equals throws.
                    if (res.getStatus().equals("success")) {
                        Toast.makeText(LupaPasswordActivity.this, "OTP dikirim ke email", Toast.LENGTH_SHORT).show();
                        showOTPDialog(email);
                    } else {
                        // A non-success reply shows the server's own message.
                        Toast.makeText(LupaPasswordActivity.this, res.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LupaPasswordActivity.this, "Respon server tidak valid", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BasicResponse> call, Throwable t) {
                Toast.makeText(LupaPasswordActivity.this, "Gagal konek ke server: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showOTPDialog(String email) {
        // A reply that arrives after the screen closed or was recreated opens no dialog.
        if (isFinishing() || isDestroyed()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_verifiasi_otp, null);
        builder.setView(view);
        AlertDialog otpDialog = builder.create();
        // Back and taps outside do not close it. Only Batal or a successful verification do.
        otpDialog.setCancelable(false);
        otpDialog.show();

        EditText d1 = view.findViewById(R.id.Digit1);
        EditText d2 = view.findViewById(R.id.Digit2);
        EditText d3 = view.findViewById(R.id.Digit3);
        EditText d4 = view.findViewById(R.id.Digit4);
        EditText d5 = view.findViewById(R.id.Digit5);
        EditText d6 = view.findViewById(R.id.Digit6);
        Button btnVerif = view.findViewById(R.id.btnVerifikasi);
        Button btnBatal = view.findViewById(R.id.btnBatalVerifikasi);

        EditText[] digits = {d1, d2, d3, d4, d5, d6};
        for (int i = 0; i < digits.length; i++) {
            final int index = i;
            // Limits each box to one character.
            digits[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            digits[i].addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int a, int c, int d) {}
                @Override public void afterTextChanged(Editable s) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A typed character moves focus to the next box. The sixth box keeps focus.
                    if (s.length() == 1 && index < digits.length - 1)
                        digits[index + 1].requestFocus();
                }
            });
            digits[i].setOnKeyListener((v, keyCode, event) -> {
                // Delete in an empty box clears the box before it and moves there. Example: boxes
                // 1 to 3 filled, focus on empty box 4, Delete clears box 3 and focuses it.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_DEL &&
                        digits[index].getText().toString().isEmpty() &&
                        index > 0) {
                    digits[index - 1].setText("");
                    digits[index - 1].requestFocus();
                    return true;
                }
                return false;
            });
        }

        btnVerif.setOnClickListener(v -> {
            StringBuilder otp = new StringBuilder();
            // Empty boxes add nothing, so a missing digit makes the joined code shorter than six
            // and it is rejected below.
            for (EditText e : digits) otp.append(e.getText().toString());

            if (otp.toString().trim().length() != 6) {
                Toast.makeText(this, "Masukkan kode OTP lengkap", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is passed along so verifyOTP can close it only once the code is accepted.
            verifyOTP(email, otp.toString().trim(), otpDialog);
        });

        // Closing here leaves the email and NIK form on screen, so a new code can be requested.
        btnBatal.setOnClickListener(v -> otpDialog.dismiss());
    }

    private void verifyOTP(String email, String otp, AlertDialog otpDialog) {
        apiService.verifyOTP(email, otp).enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                // An HTTP error or empty body leaves the dialog open and says so.
                if (response.isSuccessful() && response.body() != null) {
                    BasicResponse res = response.body();
                    if (res.getStatus().equals("success")) {
                        // The code dialog is closed before the password dialog opens, so only one
                        // is ever on screen.
                        otpDialog.dismiss();
                        showResetPasswordDialog(email);
                    } else {
                        Toast.makeText(LupaPasswordActivity.this, res.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LupaPasswordActivity.this, "Respon server tidak valid", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BasicResponse> call, Throwable t) {
                // A network failure leaves the code dialog open so the user can retry.
                Toast.makeText(LupaPasswordActivity.this, "Gagal konek ke server", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showResetPasswordDialog(String email) {
        // A reply that arrives after the screen closed or was recreated opens no dialog.
        if (isFinishing() || isDestroyed()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_ubahpassword, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Like the code dialog, it cannot be dismissed by Back or an outside tap.
        dialog.setCancelable(false);
        dialog.show();

        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

        EditText passBaru = view.findViewById(R.id.PasswordBaru);
        EditText konfirmasi = view.findViewById(R.id.konfirmasiPasswordBaru);
        Button simpan = view.findViewById(R.id.btnSimpanPasswoed);
        Button batal = view.findViewById(R.id.btnBatal);

        simpan.setOnClickListener(v -> {
            // Both fields are compared and sent exactly as typed, without trimming.
            String p1 = passBaru.getText().toString();
            String p2 = konfirmasi.getText().toString();
            if (p1.isEmpty() || p2.isEmpty()) {
                Toast.makeText(this, "Semua field wajib diisi", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!p1.equals(p2)) {
                Toast.makeText(this, "Password tidak sama", Toast.LENGTH_SHORT).show();
                return;
            }
            resetPassword(email, p1, dialog);
        });

        // Cancelling drops the verified step. A later attempt starts again by requesting a new
        // code.
        batal.setOnClickListener(v -> dialog.dismiss());
    }

    private void resetPassword(String email, String newPassword, AlertDialog dialog) {
        apiService.resetPassword(email, newPassword).enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A non-success status or HTTP error keeps the dialog open and shows why.
                    if (response.body().getStatus().equals("success")) {
                        dialog.dismiss();
                        Intent i = new Intent(LupaPasswordActivity.this, LoginActivity.class);
                        // Same return path as the Batal button: it clears the screens above an
                        // existing LoginActivity, then finishes this screen.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(LupaPasswordActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LupaPasswordActivity.this, "Respon server tidak valid", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BasicResponse> call, Throwable t) {
                Toast.makeText(LupaPasswordActivity.this, "Gagal konek ke server", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
