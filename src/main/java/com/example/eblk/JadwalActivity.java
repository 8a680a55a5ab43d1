/*
 * Shows the schedule of one participant as a list, using the id passed in the starting intent.
 * onCreate reads the id, wires the back button and starts one asynchronous request through
 * getJadwalByPeserta. On a good reply the callback turns each JSON item into a map of strings in
 * dataJadwal and hands that list to a JadwalAdapter. Every other outcome goes to
 * showNoJadwalPopup.
 */
package com.example.eblk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JadwalActivity extends AppCompatActivity {

    private ListView listJadwal;
    private ImageButton btnKembali;
    private String idPeserta;
    private TextView tvJudul;
    /**
     * Rows for the list, one map per schedule item with the keys nama_jadwal, waktu_mulai,
     * waktu_selesai and keterangan. The adapter is given this same list object.
     */
    private ArrayList<HashMap<String, String>> dataJadwal = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal);

        listJadwal = findViewById(R.id.jadwal);
        btnKembali = findViewById(R.id.kembali);
        tvJudul = findViewById(R.id.timeline);

        idPeserta = getIntent().getStringExtra("id_peserta");

        // Without an id the screen stays empty: the back button gets no handler, no request is
        // sent and no popup is shown.
        if (idPeserta == null || idPeserta.isEmpty()) {
            return;
        }


        // Starts MainActivity again with the id rather than finishing this screen, so MainActivity
        // gets the id from the intent instead of reading the stored session.
        btnKembali.setOnClickListener(v -> {
            Intent intent = new Intent(JadwalActivity.this, MainActivity.class);
            intent.putExtra("id_peserta", idPeserta);
            startActivity(intent);
        });


        getJadwalByPeserta(idPeserta);
    }

    private void getJadwalByPeserta(String idPeserta) {
        // The request runs through enqueue, so the network work happens off the main thread.
        // Retrofit on Android delivers both callbacks on the main thread, which is why they can
        // touch views directly.
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = api.getJadwalByPeserta(idPeserta);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject data = response.body();
                    // The body must carry a string "status". If the key is missing, get returns
                    // null and getAsString throws.
                    if (data.get("status").getAsString().equals("success")) {
                        // Returns null when the key is absent, which the next check turns into the
                        // popup.
                        JsonArray jadwalArray = data.getAsJsonArray("jadwal");

                        if (jadwalArray == null || jadwalArray.size() == 0) {
                            showNoJadwalPopup();
                            return;
                        }

                        // Emptied before filling so that rows from an earlier reply are not kept
                        // alongside the new ones.
                        dataJadwal.clear();
                        for (int i = 0; i < jadwalArray.size(); i++) {
                            JsonObject obj = jadwalArray.get(i).getAsJsonObject();
                            HashMap<String, String> map = new HashMap<>();
                            // The name and both times must be present and non-null in every item,
                            // or getAsString throws inside the callback; a null or missing
                            // "keterangan" shows as empty.
                            map.put("nama_jadwal", obj.get("nama_jadwal").getAsString());
                            map.put("waktu_mulai", obj.get("waktu_mulai").getAsString());
                            map.put("waktu_selesai", obj.get("waktu_selesai").getAsString());
                            JsonElement keterangan = obj.get("keterangan");
                            map.put("keterangan", keterangan == null || keterangan.isJsonNull() ? "" : keterangan.getAsString());
                            dataJadwal.add(map);
                        }

                        // A new adapter is built for each reply instead of updating an existing
                        // one.
                        JadwalAdapter adapter = new JadwalAdapter(JadwalActivity.this, dataJadwal);
                        listJadwal.setAdapter(adapter);
                    } else {
                        showNoJadwalPopup();
                    }
                } else {
                    showNoJadwalPopup();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showNoJadwalPopup();
            }
        });
    }


    /**
     * One popup covers every failure: network error, HTTP error, non-success status and an empty
     * list. A screen that is closing or gone shows none.
     */
    private void showNoJadwalPopup() {
        if (isFinishing() || isDestroyed()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(JadwalActivity.this);
        View view = getLayoutInflater().inflate(R.layout.popup_no_jadwal, null);
        builder.setView(view);

        AlertDialog dialog = builder.create();

        // A transparent window lets the custom layout's own background and shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button btnOke = view.findViewById(R.id.btnOke);

        btnOke.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }
}
