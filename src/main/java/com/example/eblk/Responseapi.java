/*
 * Maps one response body shape shared by several requests: a success flag and message, plus
 * optional slots for participant data, a schedule list, a profile, a history record and a photo
 * URL. The objects have no setters or constructors, so values arrive only through deserialization,
 * and any slot a given response lacks stays null. RiwayatFragment reads only the success flag, the
 * message and the history record. The nested classes carry the participant, schedule and history
 * shapes.
 */
package com.example.eblk;

import java.util.List;

public class Responseapi {
    /**
     * Defaults to false when the key is absent, so a missing flag reads as failure.
     */
    private boolean success;
    private String message;
    private Datapeserta peserta;
    private List<Jadwal> jadwal;
    /**
     * Profile, peserta and datapeserta share the Datapeserta type; which one is filled depends on
     * the response.
     */
    private Datapeserta profil;
    private Riwayat riwayat;
    private String foto_url;
    private Datapeserta datapeserta;


    public boolean isSuccess() {
        return success;
    }
    public String getMessage() {
        return message;
    }
    public Datapeserta getPeserta() {
        return peserta;
    }
    public List<Jadwal> getJadwal() {
        return jadwal;
    }
    public Datapeserta getProfil() {
        return profil;
    }
    public Riwayat getRiwayat() {
        return riwayat;
    }
    public String getFoto_url() {
        return foto_url;
    }
    public Datapeserta getDatapeserta() {
        return datapeserta;
    }






    /**
     * Participant record; dates and identifiers are kept as raw strings, with no parsing or
     * validation here.
     */
    public static class Datapeserta {
        private String id_peserta;
        private String nama_peserta;
        private String alamat;
        private String jenis_kelamin;
        private String tgl_lahir;
        private String NIK;          // Huruf besar sesuai JSON
        private String NO_HP;        // Huruf besar sesuai JSON
        private String email;
        private String id_jurusan;
        private String tgl_daftar;
        private String status;
        private String foto_profil;

        public String getId_peserta() { return id_peserta; }
        public String getNama_peserta() { return nama_peserta; }
        public String getAlamat() { return alamat; }
        public String getJenis_kelamin() { return jenis_kelamin; }
        public String getTgl_lahir() { return tgl_lahir; }
        public String getNIK() { return NIK; }
        public String getNO_HP() { return NO_HP; }
        public String getEmail() { return email; }
        public String getId_jurusan() { return id_jurusan; }
        public String getTgl_daftar() { return tgl_daftar; }
        public String getStatus() { return status; }
        public String getFoto_profil() { return foto_profil; }


    }

    /**
     * One schedule entry; start and end times and status stay as the server's strings, so any
     * comparison or formatting happens in callers.
     */
    public static class Jadwal {
        private String id_jadwal;
        private String nama_kegiatan;
        private String waktu_mulai;
        private String waktu_selesai;
        private String keterangan;
        private String status;

        public String getStatus() {
            return status;
        }

        // Getter
        public String getId_jadwal() { return id_jadwal; }
        public String getNama_kegiatan() { return nama_kegiatan; }
        public String getWaktu_mulai() { return waktu_mulai; }
        public String getWaktu_selesai() { return waktu_selesai; }
        public String getKeterangan() { return keterangan; }
    }

    public static class Riwayat {
        private String nama_peserta;
        private String NIK;
        private String tanggal_tes;
        /**
         * Score and counts are strings; RiwayatFragment appends a unit word to each for display.
         */
        private String total_poin;
        private String total_benar;
        private String total_salah;

        public String getNama_peserta() {
            return nama_peserta;
        }

        public String getNIK() {
            return NIK;
        }

        public String getTotal_poin() {
            return total_poin;
        }


        public String getTanggal_tes() {
            return tanggal_tes;
        }

        public String getTotal_benar() {
            return total_benar;
        }

        public String getTotal_salah() {
            return total_salah;
        }
    }
}
