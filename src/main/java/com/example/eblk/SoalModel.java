/*
 * Holds one question: its text, four option texts, the answer-key letter and its point value,
 * which SoalActivity shows and scores against.
 */
package com.example.eblk;

public class SoalModel {
    private String id_seleksi;
    private String no_soal;
    private String soal;
    private String opsi_a;
    private String opsi_b;
    private String opsi_c;
    private String opsi_d;

    /**
     * Compared with the chosen letter while ignoring case; poin is added only on a match.
     */
    private String kunci_jawaban;
    private int poin;

    // Getters
    public String getId_seleksi() {
        return id_seleksi;
    }

    public String getNo_soal() {
        return no_soal;
    }

    public String getSoal() {
        return soal;
    }

    public String getOpsi_a() {
        return opsi_a;
    }

    public String getOpsi_b() {
        return opsi_b;
    }

    public String getOpsi_c() {
        return opsi_c;
    }

    public String getOpsi_d() {
        return opsi_d;
    }

    public String getKunci_jawaban() {
        return kunci_jawaban;
    }

    public int getPoin() {
        return poin;
    }
}
