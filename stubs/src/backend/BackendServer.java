package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's PHP backend, which can't be had here: a small working server on this
 * machine's loopback address that answers the twelve paths of ApiInterface from stubs/data.json
 * and keeps its state (passwords, one-time codes, exam results, uploaded photos) in memory.
 * In place of mail, each one-time code is written to standard output.
 *
 * Start: java backend.BackendServer [port] [data file]; port 8080 and stubs/data.json by default.
 */
public class BackendServer {

    private static final SimpleDateFormat WAKTU = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final long MENIT = 60_000L;

    private final HttpServer server;
    private final String dataFile;
    private JsonObject data;
    private long startedAt;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> otpByEmail = new HashMap<>();
    private final Map<String, Boolean> verifiedEmail = new HashMap<>();
    private final Map<String, JsonObject> hasilByPeserta = new HashMap<>();
    private final Map<String, byte[]> fotoByName = new HashMap<>();
    private long ujianMulai, ujianSelesai;

    public BackendServer(int port, String dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the data file and forgets all state; times in it count in minutes from now. */
    public synchronized void reset() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        startedAt = System.currentTimeMillis();
        otpByEmail.clear();
        verifiedEmail.clear();
        hasilByPeserta.clear();
        fotoByName.clear();
        JsonObject ujian = data.getAsJsonObject("ujian");
        setUjian(time(ujian, "mulai_menit"), time(ujian, "selesai_menit"));
    }

    /** Moves the exam window; times are epoch millis. */
    public synchronized void setUjian(long mulai, long selesai) {
        ujianMulai = mulai;
        ujianSelesai = selesai;
    }

    /** The code last sent to this email, as the log shows it. */
    public synchronized String otpFor(String email) {
        return otpByEmail.get(email);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.startsWith("foto/") && fotoByName.containsKey(path.substring(5))) {
            send(ex, 200, "image/jpeg", fotoByName.get(path.substring(5)));
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> files = new HashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
        } else {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        JsonObject reply = answer(path, params, files, ex.getRequestHeaders().getFirst("Host"));
        if (reply == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> p, Map<String, byte[]> files, String host) {
        JsonObject peserta = findPeserta("id_peserta", p.get("id_peserta"));
        switch (path) {
            case "login.php": {
                JsonObject found = findPeserta("NIK", p.get("NIK"));
                if (found == null || !found.get("password").getAsString().equals(p.get("password"))) {
                    return result("success", false, "NIK atau password salah");
                }
                JsonObject r = result("success", true, "Login berhasil");
                r.add("datapeserta", publicView(found));
                return r;
            }
            case "get_home_data.php": {
                if (peserta == null) return result("success", false, "Peserta tidak ditemukan");
                JsonObject r = result("success", true, "OK");
                r.add("peserta", publicView(peserta));
                JsonArray jadwal = new JsonArray();
                long now = System.currentTimeMillis();
                for (JsonObject k : kegiatanOf(peserta)) {
                    long mulai = time(k, "mulai_menit");
                    long selesai = time(k, "selesai_menit");
                    JsonObject item = new JsonObject();
                    item.add("id_jadwal", k.get("id_jadwal"));
                    item.add("nama_kegiatan", k.get("nama_kegiatan"));
                    item.addProperty("waktu_mulai", format(mulai));
                    item.addProperty("waktu_selesai", format(selesai));
                    item.add("keterangan", k.get("keterangan"));
                    item.addProperty("status", now < mulai ? "Belum dimulai"
                            : now <= selesai ? "Sedang dilaksanakan" : "Selesai");
                    jadwal.add(item);
                }
                r.add("jadwal", jadwal);
                return r;
            }
            case "profil.php": {
                if (peserta == null) return result("success", false, "Peserta tidak ditemukan");
                byte[] foto = files.get("foto_profil");
                if (foto != null) {
                    String name = peserta.get("id_peserta").getAsString() + "-" + System.nanoTime() + ".jpg";
                    fotoByName.put(name, foto);
                    String url = "http://" + host + "/foto/" + name;
                    peserta.addProperty("foto_profil", url);
                    JsonObject r = result("success", true, "Foto profil diperbarui");
                    r.addProperty("foto_url", url);
                    return r;
                }
                JsonObject r = result("success", true, "OK");
                r.add("profil", publicView(peserta));
                return r;
            }
            case "riwayat.php": {
                JsonObject hasil = peserta == null ? null : hasilByPeserta.get(p.get("id_peserta"));
                if (hasil == null) return result("success", false, "Belum ada riwayat ujian");
                JsonObject r = result("success", true, "OK");
                r.add("riwayat", hasil);
                return r;
            }
            case "jadwal.php": {
                if (peserta == null) return result("status", "error", "Peserta tidak ditemukan");
                JsonObject r = result("status", "success", "OK");
                JsonArray jadwal = new JsonArray();
                for (JsonObject k : kegiatanOf(peserta)) {
                    JsonObject item = new JsonObject();
                    item.add("nama_jadwal", k.get("nama_kegiatan"));
                    item.addProperty("waktu_mulai", format(time(k, "mulai_menit")));
                    item.addProperty("waktu_selesai", format(time(k, "selesai_menit")));
                    item.add("keterangan", k.get("keterangan"));
                    jadwal.add(item);
                }
                r.add("jadwal", jadwal);
                return r;
            }
            case "cek_laporan.php":
                return result("status", hasilByPeserta.containsKey(p.get("id_peserta")) ? "ada" : "belum", "OK");
            case "get_soal.php": {
                if (peserta == null) return result("status", "error", "Peserta tidak ditemukan");
                JsonObject r = result("status", "success", "OK");
                JsonArray soal = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("soal")) {
                    if (e.getAsJsonObject().get("id_jurusan").equals(peserta.get("id_jurusan"))) soal.add(e);
                }
                r.add("soal", soal);
                return r;
            }
            case "get_waktu_ujian.php": {
                if (peserta == null) return result("status", "error", "Peserta tidak ditemukan");
                JsonObject r = result("status", "success", "OK");
                r.addProperty("waktu_mulai", format(ujianMulai));
                r.addProperty("waktu_selesai", format(ujianSelesai));
                r.addProperty("server_time", format(System.currentTimeMillis()));
                return r;
            }
            case "submit_jawaban.php": {
                if (peserta == null) return result("status", "error", "Peserta tidak ditemukan");
                JsonObject hasil = new JsonObject();
                hasil.add("nama_peserta", peserta.get("nama_peserta"));
                hasil.add("NIK", peserta.get("NIK"));
                hasil.addProperty("tanggal_tes", format(System.currentTimeMillis()));
                hasil.addProperty("total_poin", p.get("total_poin"));
                hasil.addProperty("total_benar", p.get("total_benar"));
                hasil.addProperty("total_salah", p.get("total_salah"));
                hasilByPeserta.put(p.get("id_peserta"), hasil);
                return result("status", "success", "Jawaban tersimpan");
            }
            case "send_otp.php": {
                JsonObject found = findPeserta("email", p.get("email"));
                if (found == null || !found.get("NIK").getAsString().equals(p.get("nik"))) {
                    return result("status", "error", "Email dan NIK tidak cocok");
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                otpByEmail.put(p.get("email"), code);
                verifiedEmail.remove(p.get("email"));
                System.out.println("[backend] OTP untuk " + p.get("email") + ": " + code);
                return result("status", "success", "OTP dikirim ke email");
            }
            case "verify_otp.php": {
                String code = otpByEmail.get(p.get("email"));
                if (code == null || !code.equals(p.get("otp"))) return result("status", "error", "Kode OTP salah");
                otpByEmail.remove(p.get("email"));
                verifiedEmail.put(p.get("email"), true);
                return result("status", "success", "OTP valid");
            }
            case "reset_password.php": {
                JsonObject found = findPeserta("email", p.get("email"));
                if (found == null || verifiedEmail.remove(p.get("email")) == null) {
                    return result("status", "error", "Verifikasi OTP dulu");
                }
                found.addProperty("password", p.get("password"));
                return result("status", "success", "Password diperbarui");
            }
            default:
                return null;
        }
    }

    private JsonObject findPeserta(String key, String value) {
        for (JsonElement e : data.getAsJsonArray("peserta")) {
            JsonObject peserta = e.getAsJsonObject();
            if (value != null && value.equals(peserta.get(key).getAsString())) return peserta;
        }
        return null;
    }

    /** A time of the data file, given in minutes from the server's start. */
    private long time(JsonObject o, String key) {
        return startedAt + o.get(key).getAsLong() * MENIT;
    }

    private List<JsonObject> kegiatanOf(JsonObject peserta) {
        JsonArray ids = peserta.getAsJsonArray("kegiatan");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("kegiatan")) {
            if (ids.contains(e.getAsJsonObject().get("id_jadwal"))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject publicView(JsonObject peserta) {
        JsonObject copy = peserta.deepCopy();
        copy.remove("password");
        copy.remove("kegiatan");
        return copy;
    }

    private static JsonObject result(String key, Object value, String message) {
        JsonObject r = new JsonObject();
        if (value instanceof Boolean) r.addProperty(key, (Boolean) value);
        else r.addProperty(key, (String) value);
        r.addProperty("message", message);
        return r;
    }

    private static String format(long millis) {
        synchronized (WAKTU) {
            return WAKTU.format(new Date(millis));
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Splits a multipart/form-data body: text parts go to params, file parts to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            if (headers.contains("filename=")) files.put(name, content);
            else params.put(name, new String(content, StandardCharsets.UTF_8));
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : "stubs/data.json";
        BackendServer server = new BackendServer(port, dataFile);
        System.out.println("[backend] http://localhost:" + server.getPort() + "/ serving " + dataFile);
    }
}
