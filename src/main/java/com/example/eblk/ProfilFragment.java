/*
 * Shows the logged-in participant's profile, lets them change the profile photo, and logs them
 * out. The participant id comes from the fragment arguments and drives both the profile fetch and
 * the photo upload. Each reply goes through ApiClient's shared Retrofit, whose callbacks run on
 * the main thread. Every callback first checks whether the fragment still has a context before it
 * touches views. Logout clears the session preferences and restarts the app at the login screen in
 * a fresh task.
 */
package com.example.eblk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Third tab: the participant's details, changing the profile photo, and logout.
 */
public class ProfilFragment extends Fragment {

    private TextView tvNamaLengkap, tvNIK, tvAlamat, tvJenisKelamin, tvTanggalLahir, tvNoHP, tvEmail;
    private CircleImageView imgProfile;

    private String idPeserta;

    /**
     * Registered as a field initializer, which runs before the fragment is created, because
     * AndroidX needs result launchers registered before the fragment starts.
     */
    private final ActivityResultLauncher<String> pilihFoto =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                // The picker returns a null uri when the user backs out, so nothing is uploaded
                // then.
                if (uri != null) uploadFoto(uri);
            });

    public ProfilFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_profil, container, false);

        tvNamaLengkap = view.findViewById(R.id.tvNamaLengkap);
        tvNIK = view.findViewById(R.id.tvNIK);
        tvAlamat = view.findViewById(R.id.tvAlamat);
        tvJenisKelamin = view.findViewById(R.id.tvJenisKelamin);
        tvTanggalLahir = view.findViewById(R.id.tvTanggalLahir);
        tvNoHP = view.findViewById(R.id.tvNoHP);
        tvEmail = view.findViewById(R.id.tvEmail);
        imgProfile = view.findViewById(R.id.imgProfile);
        Button btnEditFoto = view.findViewById(R.id.btnedtft);
        Button btnLogout = view.findViewById(R.id.btnLogout);

        // Without arguments idPeserta stays null, and the profile is then not loaded.
        if (getArguments() != null) {
            idPeserta = getArguments().getString("id_peserta");
        }

        btnEditFoto.setOnClickListener(v -> pilihFoto.launch("image/*"));
        btnLogout.setOnClickListener(v -> showLogoutDialog());

        if (idPeserta != null && !idPeserta.isEmpty()) {
            loadProfil(idPeserta);
        }
        return view;
    }

    private void loadProfil(String idPeserta) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.getProfil(idPeserta).enqueue(new Callback<Responseapi>() {
            @Override
            public void onResponse(Call<Responseapi> call, Response<Responseapi> response) {
                // A null context means the fragment was detached before the reply came, so the
                // update is dropped, since requireContext would throw here.
                if (getContext() == null) return;
                // An HTTP error, an empty body, a false success flag or a missing profile object
                // all end in the same failure toast.
                if (response.isSuccessful() && response.body() != null
                        && response.body().isSuccess() && response.body().getProfil() != null) {
                    Responseapi.Datapeserta profil = response.body().getProfil();
                    tvNamaLengkap.setText(profil.getNama_peserta());
                    tvNIK.setText(profil.getNIK());
                    tvAlamat.setText(profil.getAlamat());
                    tvJenisKelamin.setText(profil.getJenis_kelamin());
                    tvTanggalLahir.setText(profil.getTgl_lahir());
                    tvNoHP.setText(profil.getNO_HP());
                    tvEmail.setText(profil.getEmail());
                    tampilFoto(profil.getFoto_profil());
                } else {
                    Toast.makeText(requireContext(), "Gagal memuat profil", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Responseapi> call, Throwable t) {
                if (getContext() == null) return;
                Toast.makeText(requireContext(), "Error koneksi: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void tampilFoto(String url) {
        // A null or empty URL falls back to the bundled default picture, which Glide also shows as
        // a placeholder while it loads.
        if (url != null && !url.isEmpty()) {
            Glide.with(requireContext()).load(url).placeholder(R.drawable.profil).into(imgProfile);
        } else {
            imgProfile.setImageResource(R.drawable.profil);
        }
    }

    private void uploadFoto(Uri uri) {
        Context context = requireContext();
        byte[] bytes;
        // Try-with-resources closes the stream, and any failure while opening or reading it shows
        // a toast and stops before any request is made.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the picked file in 8 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            bytes = out.toByteArray();
        } catch (Exception e) {
            Toast.makeText(context, "Gagal membaca foto", Toast.LENGTH_SHORT).show();
            return;
        }

        // Uses the MIME type the content resolver reports, or image/jpeg when it reports none; the
        // part's file name is always foto_profil.jpg, whatever the real type.
        String type = context.getContentResolver().getType(uri);
        RequestBody foto = RequestBody.create(bytes, MediaType.parse(type != null ? type : "image/jpeg"));
        MultipartBody.Part part = MultipartBody.Part.createFormData("foto_profil", "foto_profil.jpg", foto);
        // The participant id travels as a separate text/plain part next to the photo part.
        RequestBody id = RequestBody.create(idPeserta, MediaType.parse("text/plain"));

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.uploadFotoProfil(id, part).enqueue(new Callback<Responseapi>() {
            @Override
            public void onResponse(Call<Responseapi> call, Response<Responseapi> response) {
                if (getContext() == null) return;
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    Toast.makeText(requireContext(), "Foto profil diperbarui", Toast.LENGTH_SHORT).show();
                    // Displays the URL returned by the server instead of the local file, so the
                    // picture shown is the one the backend stored.
                    tampilFoto(response.body().getFoto_url());
                } else {
                    Toast.makeText(requireContext(), "Upload foto gagal", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Responseapi> call, Throwable t) {
                if (getContext() == null) return;
                Toast.makeText(requireContext(), "Error koneksi: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showLogoutDialog() {
        // Inflated without a parent because the dialog provides the window the view lives in.
        View view = getLayoutInflater().inflate(R.layout.dialog_logout, null);
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setView(view).create();

        view.findViewById(R.id.btnBatalLogout).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btnYaLogout).setOnClickListener(v -> {
            dialog.dismiss();
            // Removes every key in USER_SESSION, so the next launch no longer counts as logged in.
            requireContext().getSharedPreferences("USER_SESSION", Context.MODE_PRIVATE).edit().clear().apply();
            Intent intent = new Intent(requireContext(), LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK leaves the login screen as the only activity, so
            // Back cannot return to the logged-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            requireActivity().finish();
        });

        dialog.show();
    }
}
