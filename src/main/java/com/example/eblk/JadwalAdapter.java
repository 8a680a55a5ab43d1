/*
 * Binds a list of schedule rows, each a map of string fields, to list items that show a name, a
 * start–end time range and a note. The adapter reads the list it was given on every call, so it
 * sees changes made to that same list.
 */
package com.example.eblk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class JadwalAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; each row needs the keys nama_jadwal, waktu_mulai,
     * waktu_selesai and keterangan.
     */
    private ArrayList<HashMap<String, String>> jadwalList;

    public JadwalAdapter(Context context, ArrayList<HashMap<String, String>> jadwalList) {
        this.context = context;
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
        // The row's position serves as its id, so ids are not stable if rows are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the list has no recycled view to hand back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jadwal, parent, false);
        }

        TextView namaJadwal = convertView.findViewById(R.id.namaJadwal);
        TextView waktuJadwal = convertView.findViewById(R.id.waktuJadwal);
        TextView keteranganJadwal = convertView.findViewById(R.id.keteranganJadwal);

        HashMap<String, String> item = jadwalList.get(position);

        namaJadwal.setText(item.get("nama_jadwal"));
        // A missing time key turns into the text "null" here, because string concatenation renders
        // a null value that way.
        waktuJadwal.setText(item.get("waktu_mulai") + " - " + item.get("waktu_selesai"));
        keteranganJadwal.setText(item.get("keterangan"));

        return convertView;
    }
}
