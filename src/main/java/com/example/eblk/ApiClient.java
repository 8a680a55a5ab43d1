package com.example.eblk;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the whole app. The backend's address is the "eblk.base_url" setting, which
 * points at the backend on this machine unless it is set otherwise.
 */
public class ApiClient {

    /**
     * Read once when the class loads, so eblk.base_url must be set before ApiClient is first
     * touched. Setting it later does not move the client.
     */
    public static final String BASE_URL = System.getProperty("eblk.base_url", "http://localhost:8080/");

    private static Retrofit retrofit;

    /**
     * Built on the first call and shared by every caller after that.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, toasts and dialogs, so they run on the main thread.
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
