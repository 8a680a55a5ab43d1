/*
 * Plays the logo animation and then sends the user to the first real screen. The end of the
 * slide-down animation starts the scale animation. The end of the scale animation picks the next
 * screen: the welcome screen on first install, otherwise MainActivity when the stored session says
 * logged in, or else the login screen. The splash then finishes itself so back does not return to
 * it.
 */
package com.example.eblk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class SplshscreenActivity2 extends AppCompatActivity {
    ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splshscreen2);

        logo = findViewById(R.id.logo);

        Animation fallAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        Animation scaleAnim = AnimationUtils.loadAnimation(this, R.anim.z);

        fallAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                logo.startAnimation(scaleAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The first-install flag is cleared before navigating, so every later launch skips
                // the welcome screen.
                if (Prefs.isFirstInstall(SplshscreenActivity2.this)) {
                    Prefs.setNotFirstInstall(SplshscreenActivity2.this);
                    startActivity(new Intent(SplshscreenActivity2.this, WelcomeActivity.class));
                } else {
                    // Cek apakah user sudah login
                    SharedPreferences prefs = getSharedPreferences("USER_SESSION", MODE_PRIVATE);
                    // Defaults to false, so a missing session value leads to the login screen.
                    boolean sudahLogin = prefs.getBoolean("isLoggedIn", false);
                    if (sudahLogin) {
                        startActivity(new Intent(SplshscreenActivity2.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(SplshscreenActivity2.this, LoginActivity.class));
                    }

                }

                // Applied right after startActivity so that it governs this transition.
                overridePendingTransition(R.anim.slide_up_in, android.R.anim.fade_out);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // Nothing navigates until both animations have finished; the chain starts here.
        logo.startAnimation(fallAnim);
    }
}
