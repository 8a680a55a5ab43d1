/*
 * Shows a participant's home screen: name, gender, photo, a schedule list, and an exam button
 * whose icon, dimming and click action come from the server. The participant id comes only from
 * the fragment arguments. When it is present, creation and every onResume load the home data and
 * work out the exam-button state. When it is missing, the fields show placeholders, and a re-login
 * dialog also appears if there are no arguments at all. Working out the exam-button state takes
 * two chained requests: the exam time window first, then the report check.
 */
package com.example.eblk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    /**
     * Bound once in onCreateView; the network callbacks write to them later, so they must be
     * looked up before any request is enqueued.
     */
    private LinearLayout FiturJadwal, BtnMulaiUjian, btnHariIni;
    private CalendarView calendarView;
    private TextView tvNama, tvJK;
    private CircleImageView imgProfile;
    private ListView listJadwal;
    private ImageView iconMulai;

    /**
     * Null or empty means no participant; every path that calls the server checks this first.
     */
    private String idPeserta;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_home, container, false);

        FiturJadwal = view.findViewById(R.id.fiturjadwal);
        BtnMulaiUjian = view.findViewById(R.id.btnmulaiujian);
        btnHariIni = view.findViewById(R.id.btnHariIni);
        calendarView = view.findViewById(R.id.calendarView);

        tvNama = view.findViewById(R.id.tvNama);
        tvJK = view.findViewById(R.id.tvJK);
        imgProfile = view.findViewById(R.id.imgProfile);
        listJadwal = view.findViewById(R.id.jadwal);
        iconMulai = view.findViewById(R.id.iconmulai);

        // Cek argumen untuk idPeserta
        if (getArguments() != null) {
            // Arguments exist but carry no id: only placeholders are shown, with no re-login
            // dialog.
            idPeserta = getArguments().getString("id_peserta");
            if (idPeserta == null || idPeserta.isEmpty()) {
                kosongkanData();
            }
        } else {
            // No arguments at all: the re-login dialog is shown as well as the placeholders.
            showLoginUlangPopup();
            kosongkanData();
        }

        // Animasi Tombol Jadwal
        Animation animZoomIn = AnimationUtils.loadAnimation(requireContext(), R.anim.scale_up);
        // Both animations are loaded once and shared by the schedule and today buttons.
        Animation animZoomOut = AnimationUtils.loadAnimation(requireContext(), R.anim.scale_normal);

        FiturJadwal.setOnClickListener(v -> {
            FiturJadwal.startAnimation(animZoomIn);
            // Opening the schedule waits 150 ms so the zoom-in is visible before it reverts.
            // Without an id the tap only animates.
            FiturJadwal.postDelayed(() -> {
                FiturJadwal.startAnimation(animZoomOut);
                if (idPeserta != null && !idPeserta.isEmpty()) {
                    Intent intent = new Intent(requireContext(), JadwalActivity.class);
                    intent.putExtra("id_peserta", idPeserta);
                    startActivity(intent);
                    requireActivity().overridePendingTransition(R.anim.scale_up, R.anim.scale_normal);
                }
            }, 150);
        });

        // Tombol Hari Ini
        btnHariIni.setOnClickListener(v -> {
            btnHariIni.startAnimation(animZoomIn);
            // The revert waits 120 ms here, while the data reload below starts at once.
            btnHariIni.postDelayed(() -> btnHariIni.startAnimation(animZoomOut), 120);

            Calendar today = Calendar.getInstance();
            // Jumps the calendar to today without animation and centres it. This tap reloads the
            // home data but not the exam-button state.
            calendarView.setDate(today.getTimeInMillis(), false, true);

            if (idPeserta != null && !idPeserta.isEmpty()) {
                loadHomeData(idPeserta);
            } else {
                kosongkanData();
            }
        });

        // Load data awal jika mungkin
        if (idPeserta != null && !idPeserta.isEmpty()) {
            loadHomeData(idPeserta);
            // onResume sends the same two requests, so they run again each time the screen returns
            // to the foreground.
            updateBtnMulaiUjianStatus();
        }

        return view;
    }

    /**
     * The button is reconfigured only when both requests succeed and status is "success".
     * Otherwise it keeps its current look and listener, which are the layout defaults until a
     * check completes.
     */
    private void updateBtnMulaiUjianStatus() {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        api.getWaktuUjian(idPeserta).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A failed or empty response is ignored silently, and so is a transport failure
                // (see the empty onFailure below).
                if (!response.isSuccessful() || response.body() == null) return;

                JsonObject data = response.body();
                String status = data.get("status").getAsString();

                if ("success".equals(status)) {
                    String waktuMulaiStr = data.get("waktu_mulai").getAsString();
                    String waktuSelesaiStr = data.get("waktu_selesai").getAsString();
                    String serverTimeStr = data.get("server_time").getAsString();

                    try {
                        // All three timestamps must be year-month-day hours:minutes:seconds text.
                        // If parsing fails, a ParseException jumps to the catch, and the report
                        // check is never sent.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date waktuMulai = sdf.parse(waktuMulaiStr);
                        Date waktuSelesai = sdf.parse(waktuSelesaiStr);
                        Date serverTime = sdf.parse(serverTimeStr);

                        // The window is compared against the server's clock, so the device clock
                        // does not decide it. Device time is used only when parsing yields null.
                        long now = serverTime != null ? serverTime.getTime() : System.currentTimeMillis();

                        // Nested so the parsed window and `now` are available when the report
                        // result arrives.
                        api.cekLaporan(idPeserta).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful() || response.body() == null) return;

                                JsonObject laporan = response.body();
                                String laporanStatus = laporan.get("status").getAsString();

                                // "ada" means a report already exists, and that state wins over
                                // any time window.
                                if ("ada".equals(laporanStatus)) {
                                    // Ujian sudah dikerjakan
                                    BtnMulaiUjian.setEnabled(true); // tetap bisa diklik
                                    // Dimmed to half opacity but left clickable, so a tap explains
                                    // why the exam cannot start.
                                    BtnMulaiUjian.setAlpha(0.5f);
                                    iconMulai.setImageResource(R.drawable.ujian3); // gambar untuk sudah ujian

                                    BtnMulaiUjian.setOnClickListener(v -> {
                                        showPopup("Ujian Selesai", "Anda sudah mengerjakan ujian ini.");
                                    });

                                } else {
                                    // Cek waktu ujian
                                    if (now < waktuMulai.getTime()) {
                                        // Example: with start 08:00:00 and end 09:30:00, server
                                        // time 07:59:59 lands here. Exactly 08:00:00 through
                                        // 09:30:00 is active, because both bounds are inclusive,
                                        // and 09:30:01 is expired.
                                        BtnMulaiUjian.setEnabled(true); // tetap bisa diklik untuk info
                                        BtnMulaiUjian.setAlpha(0.5f);
                                        iconMulai.setImageResource(R.drawable.ujian2); // ujian belum mulai

                                        BtnMulaiUjian.setOnClickListener(v -> {
                                            showPopup("Belum Dimulai", "Ujian belum bisa dimulai.");
                                        });

                                    } else if (now >= waktuMulai.getTime() && now <= waktuSelesai.getTime()) {
                                        // Bisa mulai ujian
                                        BtnMulaiUjian.setEnabled(true);
                                        // Only state with full opacity and a real action; every
                                        // other state just shows a popup.
                                        BtnMulaiUjian.setAlpha(1f);
                                        iconMulai.setImageResource(R.drawable.ujian1); // gambar ujian aktif

                                        BtnMulaiUjian.setOnClickListener(v -> {
                                            BtnMulaiUjian.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.scale_up));
                                            // Same delayed pattern as the schedule button:
                                            // animate, then open SoalActivity with the participant
                                            // id after 150 ms.
                                            BtnMulaiUjian.postDelayed(() -> {
                                                BtnMulaiUjian.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.scale_normal));
                                                Intent intent = new Intent(requireContext(), SoalActivity.class);
                                                intent.putExtra("id_peserta", idPeserta);
                                                startActivity(intent);
                                                requireActivity().overridePendingTransition(R.anim.scale_up, R.anim.scale_normal);
                                            }, 150);
                                        });

                                    } else if (now > waktuSelesai.getTime()) {
                                        // Waktu ujian habis
                                        BtnMulaiUjian.setEnabled(true); // tetap bisa diklik untuk info
                                        // Reached only when `now` is past waktu_selesai.
                                        BtnMulaiUjian.setAlpha(0.5f);
                                        iconMulai.setImageResource(R.drawable.ujian4); // ujian waktunya habis

                                        BtnMulaiUjian.setOnClickListener(v -> {
                                            showPopup("Waktu Berakhir", "Waktu ujian telah habis.");
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // Skips the toast once the fragment is detached and has no
                                // context.
                                if (getContext() == null) return;
                                Toast.makeText(requireContext(), "Cek laporan gagal: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

                    } catch (Exception e) {
                        // Only logs the error; the button keeps its previous state.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {}
        });
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    private void showPopup(String title, String message) {
        if (getActivity() == null) return;

        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Fills the profile fields and the schedule list. Any unsuccessful response, empty body or
     * false success flag resets the fields through kosongkanData.
     */
    private void loadHomeData(String idPeserta) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<Responseapi> call = apiService.getHomeData(idPeserta);

        call.enqueue(new Callback<Responseapi>() {
            @Override
            public void onResponse(Call<Responseapi> call, Response<Responseapi> response) {
                // Returns early when the fragment is detached, so no views of a gone screen are
                // touched.
                if (getContext() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    Responseapi res = response.body();

                    if (res.isSuccess()) {
                        Responseapi.Datapeserta peserta = res.getPeserta();

                        if (peserta != null) {
                            tvNama.setText(peserta.getNama_peserta());
                            tvJK.setText(peserta.getJenis_kelamin());

                            // A null or empty photo URL uses the default drawable. Otherwise Glide
                            // shows that drawable while the image loads.
                            if (peserta.getFoto_profil() != null && !peserta.getFoto_profil().isEmpty()) {
                                Glide.with(requireContext())
                                        .load(peserta.getFoto_profil())
                                        .placeholder(R.drawable.profil)
                                        .into(imgProfile);
                            } else {
                                imgProfile.setImageResource(R.drawable.profil);
                            }
                        } else {
                            // A successful response without a participant still gets its schedule
                            // processed below.
                            kosongkanData();
                        }

                        List<Responseapi.Jadwal> jadwalList = res.getJadwal();
                        if (jadwalList != null && !jadwalList.isEmpty()) {
                            // A fresh adapter replaces the previous list on every load; a null or
                            // empty schedule clears the list.
                            TimelinehomeAdapter adapter = new TimelinehomeAdapter(requireContext(), res.getJadwal());
                            listJadwal.setAdapter(adapter);
                        } else {
                            listJadwal.setAdapter(null);
                        }
                    } else {
                        kosongkanData();
                    }
                } else {
                    kosongkanData();
                }
            }

            @Override
            public void onFailure(Call<Responseapi> call, Throwable t) {
                if (getContext() == null) return;
                // On a transport failure, shows a dialog that cannot be cancelled. Its only button
                // ends every activity in the task and then the process.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                LayoutInflater inflater = LayoutInflater.from(requireContext());
                View view = inflater.inflate(R.layout.tidak_ada_internet, null);
                builder.setView(view);

                AlertDialog dialog = builder.create();
                // A transparent window background lets the custom layout's own shape show.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);

                Button btnOke = view.findViewById(R.id.btnOke);
                btnOke.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (getActivity() != null) {
                        getActivity().finishAffinity();
                        System.exit(0);
                    }
                });

                dialog.show();
                // Placeholders fill the screen behind the dialog.
                kosongkanData();
            }
        });
    }

    /**
     * Resets the profile and schedule only; the exam button's state is left unchanged.
     */
    private void kosongkanData() {
        tvNama.setText("-");
        tvJK.setText("-");
        imgProfile.setImageResource(R.drawable.profil);
        listJadwal.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each return to this screen, for example after another activity closes, so a
        // newly filed report or an opened window can change the button.
        if (idPeserta != null && !idPeserta.isEmpty()) {
            loadHomeData(idPeserta);
            updateBtnMulaiUjianStatus();
        }
    }

    /**
     * Dismissing only closes the dialog; the fragment stays on its placeholders and sends no
     * request.
     */
    private void showLoginUlangPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View view = getLayoutInflater().inflate(R.layout.harap_login_ulang, null);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button btnOke = view.findViewById(R.id.btnOke);
        btnOke.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
