package com.example.eblk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int kanan_in = 2130771997;
        public static int kanan_out = 2130771998;
        public static int kiri_in = 2130771999;
        public static int kiri_out = 2130772000;
        public static int layout_fade_in = 2130772001;
        public static int nav_item_bounce = 2130772017;
        public static int scale_normal = 2130772018;
        public static int scale_up = 2130772019;
        public static int slide_down = 2130772020;
        public static int slide_up_in = 2130772021;
        public static int slide_up_out = 2130772022;
        public static int z = 2130772023;

        private anim() {
        }
    }

    public static final class color {
        public static int abu = 2131099673;
        public static int biru = 2131099682;
        public static int biru_gelap = 2131099683;
        public static int biru_muda = 2131099684;
        public static int black = 2131099685;
        public static int latar_biru_soft = 2131099756;
        public static int merah = 2131100527;
        public static int nav_item_color = 2131100583;
        public static int shadow = 2131100601;
        public static int white = 2131100612;

        private color() {
        }
    }

    public static final class drawable {
        public static int active_indicator_gemoy = 2131230839;
        public static int back = 2131230842;
        public static int back2 = 2131230843;
        public static int baru = 2131230844;
        public static int bg_biru = 2131230845;
        public static int bg_button_mulai = 2131230846;
        public static int bg_inputan_txt = 2131230847;
        public static int bg_item_selected = 2131230848;
        public static int bg_item_selector = 2131230849;
        public static int bg_putih = 2131230850;
        public static int bg_time_box = 2131230851;
        public static int bgbtn = 2131230852;
        public static int bgf = 2131230853;
        public static int calendder = 2131230862;
        public static int check = 2131230863;
        public static int close = 2131230864;
        public static int day = 2131230865;
        public static int elb = 2131230871;
        public static int eyeclose = 2131230951;
        public static int fixputih = 2131230952;
        public static int gedung = 2131230953;
        public static int gembok = 2131230954;
        public static int history = 2131230955;
        public static int home = 2131230956;
        public static int jadwal = 2131230978;
        public static int kembali = 2131230979;
        public static int kon = 2131230980;
        public static int lockpas = 2131230981;
        public static int logofix = 2131230982;
        public static int logout = 2131230983;
        public static int lp = 2131230984;
        public static int ny = 2131231058;
        public static int open = 2131231059;
        public static int profil = 2131231060;
        public static int profile = 2131231061;
        public static int star = 2131231062;
        public static int ujian1 = 2131231066;
        public static int ujian2 = 2131231067;
        public static int ujian3 = 2131231068;
        public static int ujian4 = 2131231069;
        public static int warning = 2131231070;
        public static int wow = 2131231071;

        private drawable() {
        }
    }

    public static final class id {
        public static int Digit1 = 2131361796;
        public static int Digit2 = 2131361797;
        public static int Digit3 = 2131361798;
        public static int Digit4 = 2131361799;
        public static int Digit5 = 2131361800;
        public static int Digit6 = 2131361801;
        public static int PasswordBaru = 2131361805;
        public static int bg = 2131361900;
        public static int bottomBar = 2131361903;
        public static int btnBatal = 2131361908;
        public static int btnBatalLogout = 2131361909;
        public static int btnBatalSubmit = 2131361910;
        public static int btnBatalVerifikasi = 2131361911;
        public static int btnClose = 2131361912;
        public static int btnHariIni = 2131361913;
        public static int btnLogin = 2131361914;
        public static int btnLogout = 2131361915;
        public static int btnNext = 2131361916;
        public static int btnOkSelesai = 2131361917;
        public static int btnOke = 2131361918;
        public static int btnPrevious = 2131361919;
        public static int btnSend = 2131361920;
        public static int btnSimpanPasswoed = 2131361921;
        public static int btnVerifikasi = 2131361922;
        public static int btnYaLogout = 2131361923;
        public static int btnYaSubmit = 2131361924;
        public static int btn_next = 2131361925;
        public static int btnedpassword = 2131361926;
        public static int btnedtft = 2131361927;
        public static int btnmulaiujian = 2131361928;
        public static int calendarView = 2131361931;
        public static int cardDataDiri = 2131361935;
        public static int cardKalender = 2131361936;
        public static int cardTimeline = 2131361937;
        public static int circleBackground = 2131361950;
        public static int containerRiwayat = 2131361964;
        public static int container_desc = 2131361965;
        public static int etEmail = 2131362023;
        public static int etNIK = 2131362024;
        public static int etPassword = 2131362025;
        public static int fiturjadwal = 2131362089;
        public static int fullImageView = 2131362098;
        public static int groupJawaban = 2131362106;
        public static int guideline3 = 2131362110;
        public static int guideline_top = 2131362111;
        public static int headerLayout = 2131362112;
        public static int home = 2131362119;
        public static int iconmulai = 2131362126;
        public static int imgHasilUjian = 2131362131;
        public static int imgIllustration = 2131362132;
        public static int imgProfile = 2131362133;
        public static int ivEye = 2131362144;
        public static int jadwal = 2131362145;
        public static int jawabanA = 2131362146;
        public static int jawabanB = 2131362147;
        public static int jawabanC = 2131362148;
        public static int jawabanD = 2131362149;
        public static int kembali = 2131362152;
        public static int keteranganJadwal = 2131362153;
        public static int kolom_soal = 2131362154;
        public static int kolomjawab = 2131362155;
        public static int konfirmasiPasswordBaru = 2131362156;
        public static int layoutPassword = 2131362159;
        public static int linearLayout = 2131362166;
        public static int logo = 2131362169;
        public static int main = 2131362171;
        public static int menu_history = 2131362199;
        public static int menu_home = 2131362200;
        public static int menu_profile = 2131362201;
        public static int namaJadwal = 2131362235;
        public static int scrollHome = 2131362318;
        public static int text_description = 2131362399;
        public static int text_title = 2131362403;
        public static int time = 2131362411;
        public static int timeline = 2131362412;
        public static int tvAlamat = 2131362432;
        public static int tvDataKegiatan = 2131362433;
        public static int tvEmail = 2131362434;
        public static int tvFooter = 2131362435;
        public static int tvForgot = 2131362436;
        public static int tvHeaderLogin = 2131362437;
        public static int tvJK = 2131362438;
        public static int tvJenisKelamin = 2131362439;
        public static int tvKeterangan = 2131362440;
        public static int tvLogoutMsg = 2131362441;
        public static int tvLogoutTitle = 2131362442;
        public static int tvMessage = 2131362443;
        public static int tvNIK = 2131362444;
        public static int tvNama = 2131362445;
        public static int tvNamaKegiatan = 2131362446;
        public static int tvNamaLengkap = 2131362447;
        public static int tvNamaPeserta = 2131362448;
        public static int tvNoHP = 2131362449;
        public static int tvPesan = 2131362450;
        public static int tvSubmitMsg = 2131362451;
        public static int tvSubmitTitle = 2131362452;
        public static int tvTanggalLahir = 2131362453;
        public static int tvTanggalTes = 2131362454;
        public static int tvTitle = 2131362455;
        public static int tvTotalBenar = 2131362456;
        public static int tvTotalPoin = 2131362457;
        public static int tvTotalSalah = 2131362458;
        public static int tvWaktu = 2131362459;
        public static int txtIsiSoal = 2131362460;
        public static int txtNoSoal = 2131362461;
        public static int vidio = 2131362470;
        public static int viewPager = 2131362471;
        public static int waktuJadwal = 2131362481;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_fullscreen_image = 2131558428;
        public static int activity_home = 2131558429;
        public static int activity_jadwal = 2131558430;
        public static int activity_login = 2131558431;
        public static int activity_lupa_password = 2131558432;
        public static int activity_main = 2131558433;
        public static int activity_profil = 2131558434;
        public static int activity_riwayat = 2131558435;
        public static int activity_soal = 2131558436;
        public static int activity_splshscreen2 = 2131558437;
        public static int activity_welcome = 2131558438;
        public static int dialog_info = 2131558455;
        public static int dialog_konfirmasi_submit = 2131558456;
        public static int dialog_logout = 2131558457;
        public static int dialog_soal_belum_dijawab = 2131558458;
        public static int dialog_submit_selesai = 2131558459;
        public static int dialog_ubah_password = 2131558460;
        public static int dialog_verifiasi_otp = 2131558461;
        public static int harap_login_ulang = 2131558473;
        public static int item_jadwal = 2131558476;
        public static int item_kegiatan = 2131558477;
        public static int popup_no_jadwal = 2131558546;
        public static int popup_ubahpassword = 2131558547;
        public static int tes = 2131558552;
        public static int tidak_ada_internet = 2131558553;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu = 2131689472;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_round = 2131755009;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int jal = 2131886080;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131951644;
        public static int kembali = 2131951730;

        private string() {
        }
    }

    public static final class style {
        public static int ActiveIndicatorStyle = 2132017152;
        public static int Base_Theme_EBLK = 2132017241;
        public static int BottomTextActive = 2132017444;
        public static int BottomTextInactive = 2132017445;
        public static int CalendarDateStyle = 2132017446;
        public static int ResetPasswordDialogTheme = 2132017527;
        public static int Theme_EBLK = 2132017819;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;
        public static int network_security_config = 2132148230;

        private xml() {
        }
    }
}
