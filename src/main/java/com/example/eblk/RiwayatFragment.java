/*
 * Shows one participant's test history. The participant ID comes from the fragment arguments in
 * onCreateView, and each onResume requests the history for that ID and writes the name, test date,
 * score and correct and wrong counts into five text views. When the ID is missing, the request
 * fails, or the reply reports no success or no record, the views are reset to a dash. A connection
 * failure also opens a dialog that only its OK button can close, and that button ends the app. The
 * views and the ID set in onCreateView are shared with the asynchronous callbacks.
 */
package com.example.eblk;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RiwayatFragment extends Fragment {

    /**
     * Bound once per view in onCreateView and written later from the network callbacks.
     */
    private TextView tvNamaPeserta, tvTanggalTes, tvTotalPoin, tvTotalBenar, tvTotalSalah;

    private String idPeserta;

    public RiwayatFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_riwayat, container, false);

        tvNamaPeserta = view.findViewById(R.id.tvNamaPeserta);
        tvTanggalTes = view.findViewById(R.id.tvTanggalTes);
        tvTotalPoin = view.findViewById(R.id.tvTotalPoin);
        tvTotalBenar = view.findViewById(R.id.tvTotalBenar);
        tvTotalSalah = view.findViewById(R.id.tvTotalSalah);


        // Data dimuat di onResume; di sini hanya dikosongkan bila ID peserta tidak ada
        if (getArguments() != null) {
            // Stored for onResume, which skips the request while this is null or empty.
            idPeserta = getArguments().getString("id_peserta");
            if (idPeserta == null || idPeserta.isEmpty()) {
                kosongkanData();
            }
        } else {
            // Jika ID peserta tidak ditemukan
            kosongkanData();
        }
        return view;
    }

    private void kosongkanData() {
        // Tampilkan strip agar TextView tidak kosong
        tvNamaPeserta.setText("-");
        tvTanggalTes.setText("-");
        tvTotalPoin.setText("-");
        tvTotalBenar.setText("-");
        tvTotalSalah.setText("-");
    }

    // --- FUNGSI LOAD DATA ---
    private void ambilRiwayatDariApi(String idPeserta) {
        // 1. Inisialisasi Retrofit
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // 2. Buat Panggilan API
        Call<Responseapi> call = apiService.getRiwayat(idPeserta);

        // 3. Eksekusi Panggilan API
        call.enqueue(new Callback<Responseapi>() {
            @Override
            public void onResponse(Call<Responseapi> call, Response<Responseapi> response) {
                // The reply can arrive after the fragment is detached; without this check
                // requireContext below would throw.
                if (getContext() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    Responseapi responseApi = response.body();

                    // HTTP success alone is not enough: the body's own success flag must be true
                    // and the history record present.
                    if (responseApi.isSuccess() && responseApi.getRiwayat() != null) {
                        // Ambil data dari Model dan masukkan ke TextView
                        Responseapi.Riwayat data = responseApi.getRiwayat();

                        tvNamaPeserta.setText(data.getNama_peserta());
                        tvTanggalTes.setText(data.getTanggal_tes());

                        // Tambahkan satuan di belakang nilai
                        tvTotalPoin.setText(data.getTotal_poin() + " Poin");
                        // For example a total_benar of "8" is shown as "8 Benar".
                        tvTotalBenar.setText(data.getTotal_benar() + " Benar");
                        tvTotalSalah.setText(data.getTotal_salah() + " Salah");

                    } else {
                        // Jika status API tidak sukses atau data riwayat tidak ada
                        Toast.makeText(requireContext(), responseApi.getMessage(), Toast.LENGTH_SHORT).show();
                        kosongkanData();
                    }
                } else {
                    // Error server atau HTTP error
                    Toast.makeText(requireContext(), "Gagal memuat data riwayat.", Toast.LENGTH_SHORT).show();
                    kosongkanData();
                }
            }

            @Override
            public void onFailure(Call<Responseapi> call, Throwable t) {
                // Same detachment guard as onResponse.
                if (getContext() == null) return;
                // Error koneksi
                Toast.makeText(requireContext(), "Error koneksi: " + t.getMessage(), Toast.LENGTH_LONG).show();
                kosongkanData();
                // Runs after the views are reset, so the dashes are already shown behind the
                // dialog.
                showNoInternetDialog();

            }
        });
    }

    private void showNoInternetDialog() {
        if (getActivity() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.tidak_ada_internet, null);
        builder.setView(dialogView);
        // Not cancelable, so back presses and outside touches leave it open; only OK closes it.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();

        // Listener tombol OK di dialog
        dialogView.findViewById(R.id.btnOke).setOnClickListener(v -> {
            dialog.dismiss();
            // Karena tidak ada internet, kita keluar aplikasi
            if (getActivity() != null) {
                // Closes this activity and those below it with the same affinity, then System.exit
                // stops the process.
                getActivity().finishAffinity();
                System.exit(0);
            }
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();


        // A request goes out on every resume, so coming back to this screen reloads the history.
        if (idPeserta != null && !idPeserta.isEmpty()) {
            ambilRiwayatDariApi(idPeserta);
        }
    }
}
