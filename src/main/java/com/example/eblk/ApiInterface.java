/*
 * Declares the Retrofit endpoints that the app calls, each returning a Call that the caller
 * enqueues. Participant lookups are GET requests that take the participant id as the id_peserta
 * query parameter. Login, answer submission and the three password-recovery calls send
 * form-encoded POST fields. Several endpoints return a raw JsonObject, so callers read fields such
 * as status by name instead of mapping them to a model class.
 */
package com.example.eblk;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiInterface {

    // --- Fitur Peserta ---
    @GET("get_home_data.php")
    Call<Responseapi> getHomeData(@Query("id_peserta") String idPeserta);

    /**
     * profil.php serves two requests: this GET reads the profile, and the multipart POST below
     * uploads a photo.
     */
    @GET("profil.php")
    Call<Responseapi> getProfil(@Query("id_peserta") String idPeserta);

    @Multipart
    @POST("profil.php")
    Call<Responseapi> uploadFotoProfil(
            @Part("id_peserta") RequestBody idPeserta,
            @Part MultipartBody.Part fotoProfil
    );

    @GET("riwayat.php")
    Call<Responseapi> getRiwayat(@Query("id_peserta") String idPeserta);

    /**
     * Returns untyped JSON. HomeFragment reads status, waktu_mulai, waktu_selesai and server_time
     * from getWaktuUjian, and status from cekLaporan.
     */
    @GET("jadwal.php")
    Call<JsonObject> getJadwalByPeserta(@Query("id_peserta") String idPeserta);

    // --- Laporan ---
    @GET("cek_laporan.php")
    Call<JsonObject> cekLaporan(@Query("id_peserta") String idPeserta);

    // --- Fitur Ujian ---
    @GET("get_soal.php")
    Call<ResponseSoal> getSoal(@Query("id_peserta") String idPeserta);

    @GET("get_waktu_ujian.php")
    Call<JsonObject> getWaktuUjian(@Query("id_peserta") String idPeserta);

    /**
     * The three int counts are sent as ordinary form fields next to the id.
     */
    @FormUrlEncoded
    @POST("submit_jawaban.php")
    Call<ResponseSubmit> submitJawaban(
            @Field("id_peserta") String idPeserta,
            @Field("total_benar") int totalBenar,
            @Field("total_salah") int totalSalah,
            @Field("total_poin") int totalPoin
    );

    // --- Login ---
    @FormUrlEncoded
    @POST("login.php")
    Call<Responseapi> login(
            @Field("NIK") String nik,
            @Field("password") String password
    );

    // --- Lupa Password (OTP) ---
    @FormUrlEncoded
    @POST("send_otp.php")
    Call<BasicResponse> sendOTP(
            @Field("email") String email,
            @Field("nik") String nik
    );

    @FormUrlEncoded
    @POST("verify_otp.php")
    Call<BasicResponse> verifyOTP(
            @Field("email") String email,
            @Field("otp") String otp
    );

    @FormUrlEncoded
    @POST("reset_password.php")
    Call<BasicResponse> resetPassword(
            @Field("email") String email,
            @Field("password") String password
    );
}
