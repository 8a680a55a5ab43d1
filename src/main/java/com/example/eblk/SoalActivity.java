/*
 * Runs a timed multiple-choice test for one participant whose id arrives in the launching Intent.
 * It first asks the server for the exam window. Only when time remains does it start a countdown,
 * fetch the question list and show the first question. Next and Previous store the chosen letter
 * under the current list position before moving, and the radio buttons are rebuilt from that map.
 * Submission happens after the participant confirms on the last question or when the countdown
 * ends; answers are scored locally against each key, the totals are posted, and the screen returns
 * to MainActivity with the same id.
 */
package com.example.eblk;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoalActivity extends AppCompatActivity {

    TextView txtNoSoal, txtIsiSoal, txtTimer;
    RadioGroup groupJawaban;
    RadioButton jawabanA, jawabanB, jawabanC, jawabanD;
    Button btnNext, btnPrevious;

    /**
     * Created only after the server confirms that time remains, so it can still be null; every
     * cancel call checks for that first.
     */
    CountDownTimer countDownTimer;
    List<SoalModel> listSoal = new ArrayList<>();
    /**
     * Position in listSoal of the question on screen; nextSoal and previousSoal also use it as the
     * key for storing the current choice.
     */
    int indexSoal = 0;

    /**
     * Reset and recomputed by prosesSubmit, then read again by the result dialog once the server
     * answers.
     */
    int totalBenar = 0;
    int totalSalah = 0;
    int totalPoin = 0;

    String idPeserta = "";
    long sisaWaktuMillis = 0;

    /**
     * Maps a list position, not the question's no_soal, to "A" to "D", or to "" when the question
     * was passed without a choice.
     */
    Map<Integer, String> jawabanPesertaMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soal);

        txtNoSoal = findViewById(R.id.txtNoSoal);
        txtIsiSoal = findViewById(R.id.txtIsiSoal);
        txtTimer = findViewById(R.id.time);
        groupJawaban = findViewById(R.id.groupJawaban);
        jawabanA = findViewById(R.id.jawabanA);
        jawabanB = findViewById(R.id.jawabanB);
        jawabanC = findViewById(R.id.jawabanC);
        jawabanD = findViewById(R.id.jawabanD);
        btnNext = findViewById(R.id.btnNext);
        btnPrevious = findViewById(R.id.btnPrevious);

        // Neither the time request nor the question request can be made without an id, so the
        // screen closes; returning early keeps the button listeners off a finishing activity.
        idPeserta = getIntent().getStringExtra("id_peserta");
        if (idPeserta == null || idPeserta.isEmpty()) {
            Toast.makeText(this, "ID Peserta tidak ditemukan!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Questions are requested only from inside this callback, after the remaining time has
        // been confirmed.
        getWaktuSeleksi();

        btnNext.setOnClickListener(v -> nextSoal());
        btnPrevious.setOnClickListener(v -> previousSoal());
    }

    private void getWaktuSeleksi() {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        api.getWaktuUjian(idPeserta).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Once the screen is closing or gone no countdown starts, so nothing submits later.
                if (isFinishing() || isDestroyed()) return;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JsonObject data = response.body();
                        if (data.has("status") && data.get("status").getAsString().equals("success")) {
                            String waktuMulai = data.get("waktu_mulai").getAsString();
                            String waktuSelesai = data.get("waktu_selesai").getAsString();

                            // All three timestamps use this pattern; a value that does not match
                            // throws ParseException, which is caught below and reported as a
                            // parsing failure.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            Date mulai = sdf.parse(waktuMulai);
                            Date selesai = sdf.parse(waktuSelesai);
                            Date sekarang = sdf.parse(data.get("server_time").getAsString());

                            if (mulai != null && selesai != null) {
                                // Remaining time comes from the server's clock, not the device's.
                                // For example, waktu_selesai 10:30:00 and server_time 10:00:00
                                // give 1,800,000 ms, a 30-minute countdown. waktu_mulai is only
                                // checked for null, never compared.
                                long sisaWaktu = selesai.getTime() - sekarang.getTime();
                                if (sisaWaktu > 0) {
                                    // The countdown starts before the questions arrive, so a slow
                                    // question request uses up exam time.
                                    startCountdown(sisaWaktu);
                                    loadSoal();
                                } else {
                                    // With zero or negative time left, the screen stays without
                                    // questions and without a timer.
                                    txtTimer.setText("Waktu sudah habis atau tidak valid");
                                }
                            }
                        } else {
                            Toast.makeText(SoalActivity.this, "Data waktu tidak ditemukan", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SoalActivity.this, "Gagal parsing waktu", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SoalActivity.this, "Gagal memuat waktu seleksi", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(SoalActivity.this, "Koneksi gagal: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startCountdown(long durationMillis) {
        countDownTimer = new CountDownTimer(durationMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                // Example: 3,725,400 ms left is 3725 seconds, giving 1 hour, (3725 % 3600) / 60 =
                // 2 minutes and 3725 % 60 = 5 seconds, shown as "01:02:05".
                long detik = millisUntilFinished / 1000;
                long jam = detik / 3600;
                long menit = (detik % 3600) / 60;
                long sisaDetik = detik % 60;
                txtTimer.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", jam, menit, sisaDetik));
            }

            public void onFinish() {
                txtTimer.setText("Waktu Habis");
                // Expiry submits without the all-answered check or a confirmation; only choices
                // already stored by Next or Previous are scored.
                prosesSubmit();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks and the automatic submit once the activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    private void loadSoal() {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        api.getSoal(idPeserta).enqueue(new Callback<ResponseSoal>() {
            @Override
            public void onResponse(Call<ResponseSoal> call, Response<ResponseSoal> response) {
                if (response.isSuccessful() && response.body() != null &&
                        "success".equals(response.body().getStatus())) {
                    // Replaces the list wholesale; the positions used as keys in jawabanPesertaMap
                    // refer to this list.
                    listSoal = response.body().getSoal();
                    if (listSoal != null && !listSoal.isEmpty()) {
                        tampilSoal(0);
                    } else {
                        Toast.makeText(SoalActivity.this, "Soal tidak tersedia", Toast.LENGTH_LONG).show();
                        // Closing here also ends the countdown that is already running, through
                        // onDestroy.
                        finish();
                    }
                } else {
                    Toast.makeText(SoalActivity.this, "Soal tidak ditemukan", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseSoal> call, Throwable t) {
                Toast.makeText(SoalActivity.this, "Gagal koneksi server: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void tampilSoal(int index) {
        // An empty or missing list or an out-of-range index is ignored, leaving the previous
        // question on screen.
        if (listSoal == null || listSoal.isEmpty() || index < 0 || index >= listSoal.size()) return;

        SoalModel soal = listSoal.get(index);
        txtNoSoal.setText(soal.getNo_soal() + ".");
        txtIsiSoal.setText(soal.getSoal());
        jawabanA.setText("A. " + soal.getOpsi_a());
        jawabanB.setText("B. " + soal.getOpsi_b());
        jawabanC.setText("C. " + soal.getOpsi_c());
        jawabanD.setText("D. " + soal.getOpsi_d());

        groupJawaban.clearCheck(); // Reset pilihan sebelumnya

        // Pulihkan pilihan user dari Map kalau ada
        if (jawabanPesertaMap.containsKey(index)) {
            // An empty string, stored when nothing was chosen, matches no branch, so all four
            // options stay cleared.
            String savedAnswer = jawabanPesertaMap.get(index);
            if ("A".equals(savedAnswer)) jawabanA.setChecked(true);
            else if ("B".equals(savedAnswer)) jawabanB.setChecked(true);
            else if ("C".equals(savedAnswer)) jawabanC.setChecked(true);
            else if ("D".equals(savedAnswer)) jawabanD.setChecked(true);
        }

        // Update tombol next teks
        btnNext.setText(index == listSoal.size() - 1 ? "Submit" : "Next");
    }

    private void nextSoal() {
        // Reads the current choice, or "" if none, and saves it before moving so tampilSoal can
        // restore it; on the last question the same button submits instead of advancing.
        String jawaban = "";
        if (jawabanA.isChecked()) jawaban = "A";
        else if (jawabanB.isChecked()) jawaban = "B";
        else if (jawabanC.isChecked()) jawaban = "C";
        else if (jawabanD.isChecked()) jawaban = "D";

        jawabanPesertaMap.put(indexSoal, jawaban);

        // The last question's choice has just been saved, so the completeness check below sees it.
        if (indexSoal == listSoal.size() - 1) {
            if (semuaSoalTerjawab()) {
                konfirmasiSubmit();
            } else {
                tampilkanDialogBelumJawab();
            }
        } else {
            indexSoal++;
            tampilSoal(indexSoal);
        }
    }



    /**
     * A position with no entry or a blank one counts as unanswered, so questions skipped with Next
     * block the confirmation; an empty list returns true.
     */
    private boolean semuaSoalTerjawab() {
        for (int i = 0; i < listSoal.size(); i++) {
            String jawaban = jawabanPesertaMap.get(i);
            if (jawaban == null || jawaban.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }
    /**
     * Cannot be cancelled; only Oke closes it, and the participant stays on the last question.
     */
    private void tampilkanDialogBelumJawab() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_soal_belum_dijawab, null);
        Button btnOke = view.findViewById(R.id.btnOke);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create();

        btnOke.setOnClickListener(v -> dialog.dismiss());

        if (dialog.getWindow() != null) {
            // Clears the default window background so only the inflated layout is drawn.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }


    /**
     * Saves the current choice the same way nextSoal does, so moving back and forth keeps answers;
     * on the first question it only shows a toast.
     */
    private void previousSoal() {
        String jawaban = "";
        if (jawabanA.isChecked()) jawaban = "A";
        else if (jawabanB.isChecked()) jawaban = "B";
        else if (jawabanC.isChecked()) jawaban = "C";
        else if (jawabanD.isChecked()) jawaban = "D";

        jawabanPesertaMap.put(indexSoal, jawaban);

        if (indexSoal > 0) {
            indexSoal--;
            tampilSoal(indexSoal);
        } else {
            Toast.makeText(this, "Sudah di soal pertama", Toast.LENGTH_SHORT).show();
        }
    }

    private void konfirmasiSubmit() {
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_konfirmasi_submit, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).setCancelable(false).create();

        Button btnYa = dialogView.findViewById(R.id.btnYaSubmit);
        Button btnBatal = dialogView.findViewById(R.id.btnBatalSubmit);

        // The timer is cancelled before submitting so that onFinish cannot submit a second time.
        btnYa.setOnClickListener(v -> {
            dialog.dismiss();
            if (countDownTimer != null) countDownTimer.cancel();
            prosesSubmit();
        });

        // Cancelling returns to the last question with the timer still running.
        btnBatal.setOnClickListener(v -> dialog.dismiss());

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }




    private void prosesSubmit() {
        // The counters are zeroed so each call scores from scratch.
        totalBenar = 0;
        totalSalah = 0;
        totalPoin = 0;

        // Every question is counted, so one with no entry or "" counts as wrong. Example: 10
        // questions, 7 matching keys worth 10 points each, gives Benar 7, Salah 3, Poin 70.
        for (int i = 0; i < listSoal.size(); i++) {
            SoalModel soal = listSoal.get(i);
            String jawaban = jawabanPesertaMap.get(i);

            // The comparison ignores letter case, so a key "a" matches "A"; a null key never
            // matches and counts as wrong.
            if (jawaban != null && jawaban.equalsIgnoreCase(soal.getKunci_jawaban())) {
                totalBenar++;
                totalPoin += soal.getPoin();
            } else {
                totalSalah++;
            }
        }

        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        // Only the three totals are sent, not the individual answers.
        api.submitJawaban(idPeserta, totalBenar, totalSalah, totalPoin)
                .enqueue(new Callback<ResponseSubmit>() {
                    @Override
                    public void onResponse(Call<ResponseSubmit> call, Response<ResponseSubmit> response) {
                        if (isFinishing() || isDestroyed()) return;
                        if (response.isSuccessful() && response.body() != null &&
                                "success".equals(response.body().getStatus())) {
                            final View view = getLayoutInflater().inflate(R.layout.dialog_submit_selesai, null);
                            TextView tvPesan = view.findViewById(R.id.tvPesan);
                            Button btnOk = view.findViewById(R.id.btnOkSelesai);

                            tvPesan.setText("Benar: " + totalBenar + "\nSalah: " + totalSalah + "\nPoin: " + totalPoin);

                            AlertDialog dialog = new AlertDialog.Builder(SoalActivity.this)
                                    .setView(view)
                                    .setCancelable(false)
                                    .create();

                            // Passes the id on to MainActivity and finishes, so pressing back does
                            // not return to the test.
                            btnOk.setOnClickListener(v -> {
                                dialog.dismiss();
                                Intent intent = new Intent(SoalActivity.this, MainActivity.class);
                                intent.putExtra("id_peserta", idPeserta);
                                startActivity(intent);
                                finish();
                            });

                            if (dialog.getWindow() != null) {
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            }

                            dialog.show();

                        } else {
                            // On a rejected response the screen stays open with the timer already
                            // stopped, and nothing sends the result again.
                            Toast.makeText(SoalActivity.this, "Gagal menyimpan hasil", Toast.LENGTH_SHORT).show();
                        }
                    }


                    @Override
                    public void onFailure(Call<ResponseSubmit> call, Throwable t) {
                        Toast.makeText(SoalActivity.this, "Koneksi server gagal: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
