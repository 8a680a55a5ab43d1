/*
 * Static helpers over two preference files: "APP_PREFS" holds a first-install flag, and
 * "USER_SESSION" is the file and key that LoginActivity writes and MainActivity reads for the
 * login state.
 */
package com.example.eblk;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static final String PREF_NAME = "APP_PREFS";

    public static boolean isFirstInstall(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Reads true until setNotFirstInstall has stored false.
        return prefs.getBoolean("first_install", true);
    }

    public static void setNotFirstInstall(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("first_install", false).apply();
    }

    public static boolean isLoggedIn(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("USER_SESSION", Context.MODE_PRIVATE);
        return prefs.getBoolean("isLoggedIn", false);
    }
}
