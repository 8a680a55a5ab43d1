/*
 * Main shell shown after login. onCreate first checks "USER_SESSION": without isLoggedIn it goes
 * to LoginActivity. The participant id comes from the intent or else from the stored session. With
 * no id anywhere, the session is wiped and the user is sent back to login. Otherwise a three-page
 * ViewPager2 is built with the id, and setupViewPagerAndNav keeps the pager and the bottom bar in
 * step in both directions.
 */
package com.example.eblk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity {


    private ViewPager2 viewPager;
    private BottomNavigationView bottomNavigationView;
    private String idPeserta;
    private String currentFragmentTag = "home";

    /**
     * True from the start of a finger drag until the next page selection. It lets onPageSelected
     * tell a swipe apart from a bottom-bar tap.
     */
    private boolean userSwiping = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences("USER_SESSION", MODE_PRIVATE);
        boolean isLoggedIn = prefs.getBoolean("isLoggedIn", false);

        if (!isLoggedIn) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();
            return;
        }

        idPeserta = getIntent().getStringExtra("id_peserta");

        if (idPeserta == null || idPeserta.isEmpty()) {
            idPeserta = prefs.getString("id_peserta", null);
        }

        if (idPeserta == null || idPeserta.isEmpty()) {
            Toast.makeText(this, "Sesi tidak valid. Silakan login ulang.", Toast.LENGTH_SHORT).show();

            // Wipes the whole session, isLoggedIn included, so the next launch stops at login
            // instead of coming back here.
            prefs.edit().clear().apply();
            startActivity(new Intent(this, LoginActivity.class));
            finish();

            return;
        }

        setContentView(R.layout.activity_main);

        bottomNavigationView = findViewById(R.id.bottomBar);
        viewPager = findViewById(R.id.viewPager);

        ViewPagerAdapter adapter = new ViewPagerAdapter(this, idPeserta);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page alive, so switching does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(3);

        setupViewPagerAndNav();
    }

    private void setupViewPagerAndNav() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            private int lastPosition = 0;

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                if (userSwiping) {
                    // The direction comes from the previous position: 0 to 1 uses the kiri pair, 2
                    // to 1 uses the kanan pair.
                    if (position > lastPosition) {
                        overridePendingTransition(R.anim.kiri_in, R.anim.kiri_out);
                    } else if (position < lastPosition) {
                        overridePendingTransition(R.anim.kanan_in, R.anim.kanan_out);
                    }
                }

                if (position == 0) {
                    // Selecting the bar item fires the bar's listener, which asks the pager for
                    // the page already shown.
                    bottomNavigationView.setSelectedItemId(R.id.menu_home);
                    currentFragmentTag = "home";
                } else if (position == 1) {
                    bottomNavigationView.setSelectedItemId(R.id.menu_history);
                    currentFragmentTag = "history";
                } else if (position == 2) {
                    bottomNavigationView.setSelectedItemId(R.id.menu_profile);
                    currentFragmentTag = "profile";
                }

                // Stored for the next comparison. Clearing the flag makes a later tap-driven
                // change count as not a swipe.
                lastPosition = position;
                userSwiping = false; // reset
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    userSwiping = true;
                }
                super.onPageScrollStateChanged(state);
            }
        });

        bottomNavigationView.setOnItemSelectedListener(item -> {
            // An unknown item id falls back to page 0.
            int targetItem = 0;
            if (item.getItemId() == R.id.menu_home) {
                targetItem = 0;
            } else if (item.getItemId() == R.id.menu_history) {
                targetItem = 1;
            } else if (item.getItemId() == R.id.menu_profile) {
                targetItem = 2;
            }
            // Smooth scroll. The resulting onPageSelected then updates the tag and the bar.
            viewPager.setCurrentItem(targetItem, true);
            return true;
        });
    }
}
