/*
 * Supplies three pages to a ViewPager2: HomeFragment at 0, RiwayatFragment at 1 and ProfilFragment
 * at 2. Each page gets the participant id under "id_peserta" in its arguments.
 */
package com.example.eblk;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ViewPagerAdapter extends FragmentStateAdapter {

    private final String idPeserta;

    public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity, String idPeserta) {
        super(fragmentActivity);
        this.idPeserta = idPeserta;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = new HomeFragment();
        } else if (position == 1) {
            fragment = new RiwayatFragment();
        } else if (position == 2) {
            fragment = new ProfilFragment();
        } else {
            fragment = new HomeFragment(); // default fallback (jaga-jaga)
        }

        // Each new fragment gets its own Bundle holding the same id, so a page the adapter
        // recreates receives it again.
        Bundle bundle = new Bundle();
        bundle.putString("id_peserta", idPeserta);
        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * Must stay in step with the branches in createFragment; any position above 2 would fall back
     * to HomeFragment.
     */
    @Override
    public int getItemCount() {
        return 3; // Jumlah fragment yang tersedia
    }
}
