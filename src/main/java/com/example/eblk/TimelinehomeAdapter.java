/*
 * Binds a list of schedule entries to reusable row views, showing name, time range, description
 * and a status line. Rows are recycled through convertView, so every field, the status color
 * included, is set again on each call to avoid showing a previous row's values.
 */
package com.example.eblk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TimelinehomeAdapter extends BaseAdapter {

    private Context context;
    private List<Responseapi.Jadwal> jadwalList;

    public TimelinehomeAdapter(Context context, List<Responseapi.Jadwal> jadwalList) {
        this.context = context;
        // The list is stored as given; getCount reads its size on every call.
        this.jadwalList = jadwalList;
    }

    @Override
    public int getCount() {
        return jadwalList.size();
    }

    @Override
    public Object getItem(int position) {
        return jadwalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_kegiatan, parent, false);
        }

        // The views are looked up on every call because no holder is cached on the row.
        TextView tvNamaKegiatan = convertView.findViewById(R.id.tvNamaKegiatan);
        TextView tvWaktu = convertView.findViewById(R.id.tvWaktu);
        TextView tvKeterangan = convertView.findViewById(R.id.tvKeterangan);
        TextView tvDataKegiatan = convertView.findViewById(R.id.tvDataKegiatan); // Status inside

        Responseapi.Jadwal item = jadwalList.get(position);

        tvNamaKegiatan.setText(item.getNama_kegiatan());
        // Start and end are joined with " - ", for example "08:00 - 10:00".
        tvWaktu.setText(item.getWaktu_mulai() + " - " + item.getWaktu_selesai());
        tvKeterangan.setText(item.getKeterangan());

        // Tampilkan status di dalam tvDataKegiatan
        String status = item.getStatus();
        if (status != null) {
            tvDataKegiatan.setText(status);
            // Only "sedang dilaksanakan", in any letter case, turns green; every other status is
            // black.
            if (status.equalsIgnoreCase("sedang dilaksanakan")) {
                tvDataKegiatan.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
            } else {
                tvDataKegiatan.setTextColor(context.getResources().getColor(android.R.color.black));
            }
        } else {
            tvDataKegiatan.setText("Status tidak tersedia");
            tvDataKegiatan.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
        }

        return convertView;
    }
}
