// Stand-in for the app's own backend server and the geocoding web service (neither is reachable here): a small in-memory HTTP server.
package com.valdabex.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the calls of ApiInterface under /datingapp/api/, serves uploaded pictures under
 * /datingapp/uploads/ and answers geocoding requests under /maps/api/geocode/json from
 * places.tsv. Every answer is computed from what was sent before in the same run; nothing is
 * kept after stop(). Data files (lists, pages, places) are read from the folder named by the
 * system property valdabex.data, default stubs/data.
 */
public class Backend {

    /** Profile fields stored as sent by saveProfileData (Email is kept on the account). */
    static final String[] PROFILE = {"FirstName", "MiddleName", "LastName", "NickName", "BirthDate",
            "Phone", "Gender", "Address", "Race", "Profession", "Disabilities", "Height", "Sex",
            "BodyType", "BodyArt", "Religion", "LiveWithKids", "LiveWithPets", "Smokes", "Drinks",
            "BioData", "Latitude", "Longitude"};
    /** Keys of the user object of login, checkuserExist, saveProfileData and getEditData. */
    static final String[] USER_DATA = {"FirstName", "MiddleName", "LastName", "NickName", "Phone",
            "Address", "BirthDate", "Gender", "Latitude", "Longitude", "Race", "Profession",
            "Disabilities", "Sex", "BodyType", "BodyArt", "Religion", "LiveWithKids", "LiveWithPets",
            "Smokes", "Drinks"};
    /** Keys shown to other users (deck and likes lists). */
    static final String[] PUBLIC = {"FirstName", "MiddleName", "LastName", "NickName", "Address",
            "Gender", "BirthDate", "Profession", "BioData", "Sex", "BodyType", "BodyArt", "Religion",
            "LiveWithKids", "Drinks", "Smokes", "Latitude", "Longitude"};
    /** Discovery filter key and the profile field it selects on. */
    static final String[][] FILTERS = {{"FilterDisabilities", "Disabilities"}, {"FilterSex", "Sex"},
            {"FilterBodyType", "BodyType"}, {"FilterBodyArt", "BodyArt"}, {"FilterReligion", "Religion"},
            {"FilterLiveWithKids", "LiveWithKids"}, {"FilterLiveWithPets", "LiveWithPets"},
            {"FilterDrinks", "Drinks"}, {"FilterSmokes", "Smokes"}, {"FilterHeight", "Height"},
            {"FilterRace", "Race"}};
    static final String[] SETTING_KEYS = {"MaxDistance", "FromAge", "ToAge", "AvailableStatus",
            "ShowMeMale", "ShowMeFemale", "notificationNewMatches", "notificationReceiveMessages",
            "notificationLikeSuperlike", "notificationInAppVibration"};
    static final String[][] CMS = {{"Privacy Policy", "privacy-policy.html"},
            {"Help & Support", "help-support.html"}, {"License", "license.html"}};
    static final List<String> OPEN = Arrays.asList("registration", "login", "checkuserExist",
            "forgotpassword", "getProfileDropdownData", "saveProfileData", "getNewsList");
    static final List<String> WITH_TOKEN = Arrays.asList("logout", "deleteUserAccount", "updateDeviceID",
            "getEditData", "getEditUserDiscoverySetting", "saveUserDiscoverySetting", "getMyMatchedUserList",
            "saveMyMatchedUsersLike", "getMyLikes", "getNotification", "addNews", "myCompatibility",
            "getUserDeleted", "chatNotification");
    static final String EXPIRED = "Your session has expired. Please log in again.";
    static final Pattern HEIGHT = Pattern.compile("(\\d+)'\\s*(\\d+)");

    static class Account {
        int id;
        String email = "", password, keyId = "", deviceId = "", image;
        boolean deleted;
        final Map<String, String> profile = new HashMap<>();
        final Map<String, String> settings = new LinkedHashMap<>();
        final List<Note> notes = new ArrayList<>();

        String get(String key) {
            String v = profile.get(key);
            return v == null ? "" : v;
        }

        /** A profile counts as saved once it has names, birth date, gender and height. */
        boolean saved() {
            return !get("FirstName").isEmpty() && !get("LastName").isEmpty() && !get("Gender").isEmpty()
                    && !get("Height").isEmpty() && age(get("BirthDate")) >= 0;
        }

        String name() {
            String n = (get("FirstName") + " " + get("LastName")).trim();
            return n.isEmpty() ? (get("NickName").isEmpty() ? email : get("NickName")) : n;
        }

        String names() {
            String middle = get("MiddleName").equals("#") ? "" : get("MiddleName");
            return get("FirstName") + " " + middle + " " + get("LastName");
        }
    }

    static class Swipe {
        final int from, to;
        final String status;

        Swipe(int from, int to, String status) {
            this.from = from;
            this.to = to;
            this.status = status;
        }

        boolean liked() {
            return !status.equals("DisLike");
        }
    }

    static class Note {
        final String title, desc;
        final Date date = new Date();

        Note(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }

    static class News {
        int userId;
        String text;
        final List<String> images = new ArrayList<>();
        final Date date = new Date();
    }

    static class Part {
        final String name, fileName;
        final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final List<Part> parts = new ArrayList<>();
        JsonObject json;
        String base;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final File dataDir = new File(System.getProperty("valdabex.data", "stubs/data"));
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    /** Swipes keyed "from>to", in the order they were last changed. */
    private final LinkedHashMap<String, Swipe> swipes = new LinkedHashMap<>();
    private final List<News> news = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, String>> pushes = new ArrayList<>();
    private int nextId = 1, fileSeq;
    private volatile boolean down;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        // The dispatcher thread takes the daemon flag of the thread that starts the server.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Serves on the loopback address at the given port (0 picks a free one, see port()). */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    /** While down, every request is answered 503, as by a server that is out of service. */
    public void down(boolean down) {
        this.down = down;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /**
     * The push messages chatNotification would have sent, oldest first. Keys: to (receiver's
     * device id), toUserID, title, body, and the data keys type ("chat") and UserID (sender).
     */
    public synchronized List<Map<String, String>> pushes() {
        return new ArrayList<>(pushes);
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Backend stand-in on http://localhost:" + backend.port() + "/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (down) {
                send(ex, 503, res(0, "Service unavailable"));
            } else if (path.startsWith("/datingapp/api/")) {
                Req r = parse(ex);
                JsonObject out;
                synchronized (this) {
                    out = call(path.substring("/datingapp/api/".length()), r);
                }
                send(ex, out == null ? 404 : 200, out == null ? res(0, "Unknown call") : out);
            } else if (path.startsWith("/datingapp/uploads/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(decode(path.substring("/datingapp/uploads/".length())));
                }
                if (data == null) {
                    send(ex, 404, res(0, "No such file"));
                } else {
                    send(ex, 200, contentType(path), data);
                }
            } else if (path.equals("/maps/api/geocode/json")) {
                // No key parameter is checked here, and other parameters are ignored; Google's
                // geocoding service answers REQUEST_DENIED without a valid API key.
                send(ex, 200, geocode(query(ex.getRequestURI().getRawQuery())));
            } else {
                send(ex, 404, res(0, "Not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, res(0, "Server error: " + e));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        ex.getResponseBody().write(data);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "localhost:" + port()) + "/";
        r.p.putAll(query(ex.getRequestURI().getRawQuery()));
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) multipart(body, m.group(1), r);
        } else if (type.contains("json")) {
            r.json = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            if (r.json != null) {
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            r.p.putAll(query(new String(body, StandardCharsets.UTF_8)));
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String text) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    /** Splits a multipart/form-data body: text parts into r.p, file parts into r.parts. */
    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attribute(head, "name"), fileName = attribute(head, "filename");
            if (fileName != null) {
                r.parts.add(new Part(name, fileName, data));
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- API

    private JsonObject res(int status, String message, Object... keyValues) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) o.add((String) keyValues[i], gson.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    private JsonObject call(String name, Req r) throws IOException {
        Account me = null;
        if (name.startsWith("getCMSPage/")) return cms(toInt(name.substring(11), 0));
        if (!OPEN.contains(name) && !WITH_TOKEN.contains(name)) return null;
        if (WITH_TOKEN.contains(name)) {
            me = sessions.get(r.get("token"));
            if (me == null || (r.p.containsKey("UserID") && !r.get("UserID").equals("" + me.id))) {
                return res(-1, EXPIRED);
            }
        }
        switch (name) {
            case "registration": return registration(r);
            case "login": return login(r);
            case "checkuserExist": return checkUserExist(r);
            case "forgotpassword":
                Account known = byEmail(r.get("Email"));
                return known == null || known.deleted
                        ? res(0, "No account is registered with this email.")
                        : res(1, "Instructions to reset your password have been sent to " + known.email + ".");
            case "logout":
                sessions.remove(r.get("token"));
                return res(1, "You have been logged out.");
            case "deleteUserAccount":
                me.deleted = true;
                sessions.values().removeAll(Collections.singleton(me));
                return res(1, "Your account has been suspended.");
            case "updateDeviceID":
                me.deviceId = r.get("DeviceID");
                return res(1, "Device updated.");
            case "getProfileDropdownData": return dropdowns();
            case "saveProfileData": return saveProfile(r);
            case "getEditData":
                Map<String, String> data = userData(me, r.get("token"));
                if (!me.saved()) data.remove("UserImage");
                return res(1, "", "UserData", data, "UserHobbiesData", new ArrayList<>());
            case "getEditUserDiscoverySetting":
                return res(1, "", "UserDiscoveryData", Collections.singletonList(me.settings));
            case "saveUserDiscoverySetting": return saveSettings(me, r);
            case "getMyMatchedUserList": return matches(me);
            case "saveMyMatchedUsersLike": return saveSwipes(me, r);
            case "getMyLikes": return likes(me, r);
            case "getNotification": return notifications(me);
            case "addNews": return addNews(me, r);
            case "getNewsList": return newsList(r);
            case "myCompatibility": return compatibility(me, r);
            case "getUserDeleted":
                Account other = accounts.get(toInt(r.get("otherUserID"), 0));
                return other == null ? res(0, "This user does not exist.")
                        : res(1, "", "isDeleted", other.deleted ? 1 : 0);
            case "chatNotification": return chatNotification(me, r);
            default:
                return null;
        }
    }

    private JsonObject registration(Req r) {
        String email = r.get("Email");
        if (!email.contains("@") || r.get("Password").length() < 6) {
            return res(0, "Please enter a valid email and a password of at least 6 characters.");
        }
        if (byEmail(email) != null) return res(0, "This email is already registered.");
        Account a = newAccount(email);
        a.password = r.get("Password");
        a.deviceId = r.get("DeviceID");
        a.profile.put("Phone", r.get("Phone"));
        return res(1, "Registration successful. Please log in.", "UserID", "" + a.id);
    }

    private JsonObject login(Req r) {
        Account a = byEmail(r.get("Email"));
        if (a == null || a.password == null || !a.password.equals(r.get("Password"))) {
            return res(0, "Invalid email or password.");
        }
        if (a.deleted) return res(0, "This account has been suspended.");
        if (!r.get("DeviceID").isEmpty()) a.deviceId = r.get("DeviceID");
        return res(1, "Login successful.", "UserData", userData(a, newSession(a)),
                "isFirstTime", a.saved() ? "0" : "1");
    }

    private JsonObject checkUserExist(Req r) {
        Account a = byKey(r.get("KeyID"));
        if (a == null) a = byEmail(r.get("Email"));
        if (a == null) return res(0, "No account exists for this user.");
        if (a.deleted) return res(2, "This account has been suspended.");
        if (!r.get("KeyID").isEmpty()) a.keyId = r.get("KeyID");
        if (!r.get("DeviceID").isEmpty()) a.deviceId = r.get("DeviceID");
        return res(1, "Login successful.", "UserData", userData(a, newSession(a)),
                "isFirstTime", a.saved() ? "0" : "1");
    }

    private JsonObject dropdowns() throws IOException {
        JsonObject lists = gson.fromJson(read("dropdowns.json"), JsonObject.class);
        if (lists == null) return res(0, "The lists are not available.");
        JsonObject out = res(1, "");
        for (Map.Entry<String, JsonElement> e : lists.entrySet()) {
            if (!e.getKey().startsWith("_")) out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    /** Saves the profile; an empty UserID with a social KeyID signs that user up (or in). */
    private JsonObject saveProfile(Req r) {
        Account me;
        String token = r.get("token");
        if (r.get("UserID").isEmpty() && !r.get("KeyID").isEmpty()) {
            me = byKey(r.get("KeyID"));
            if (me == null) {
                if (byEmail(r.get("Email")) != null) return res(0, "This email is already registered.");
                me = newAccount(r.get("Email"));
                me.keyId = r.get("KeyID");
            } else if (me.deleted) {
                return res(0, "This account has been suspended.");
            }
            token = newSession(me);
        } else {
            me = sessions.get(token);
            if (me == null || !r.get("UserID").equals("" + me.id)) return res(-1, EXPIRED);
        }
        Account owner = byEmail(r.get("Email"));
        if (owner != null && owner != me) return res(0, "This email is already registered.");
        if (!r.get("Email").isEmpty()) me.email = r.get("Email");
        if (!r.get("DeviceID").isEmpty()) me.deviceId = r.get("DeviceID");
        for (String key : PROFILE) {
            if (r.p.containsKey(key)) me.profile.put(key, r.get(key));
        }
        for (Part f : r.parts) {
            if ("filename".equals(f.name) && f.data.length > 0) {
                me.image = "u" + me.id + "_" + (++fileSeq) + extension(f.fileName);
                files.put("profile_picture/" + me.image, f.data);
            }
        }
        return res(1, "Profile saved successfully.", "UserData", userData(me, token));
    }

    private JsonObject saveSettings(Account me, Req r) {
        int distance = toInt(r.get("MaxDistance").isEmpty() ? me.settings.get("MaxDistance") : r.get("MaxDistance"), -1);
        int from = toInt(r.get("FromAge").isEmpty() ? me.settings.get("FromAge") : r.get("FromAge"), -1);
        int to = toInt(r.get("ToAge").isEmpty() ? me.settings.get("ToAge") : r.get("ToAge"), -1);
        if (distance < 0 || distance > 1000) return res(0, "Please choose a distance between 0 and 1000.");
        if (from < 18 || to > 100 || from > to) return res(0, "Please choose an age range between 18 and 100.");
        for (String key : me.settings.keySet().toArray(new String[0])) {
            if (key.endsWith("ID") || !r.p.containsKey(key)) continue;
            // Empty distance, ages or availability (the filter screen sends "") keep the saved value.
            int index = Arrays.asList(SETTING_KEYS).indexOf(key);
            if (r.get(key).isEmpty() && index >= 0 && index < 4) continue;
            me.settings.put(key, r.get(key));
        }
        return res(1, "Settings saved successfully.");
    }

    /** Other users with a saved profile that fit my saved settings and that I have not swiped. */
    private JsonObject matches(Account me) {
        Map<String, String> s = me.settings;
        int from = toInt(s.get("FromAge"), 18), to = toInt(s.get("ToAge"), 100);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account o : accounts.values()) {
            if (o == me || o.deleted || !o.saved() || "0".equals(o.settings.get("AvailableStatus"))
                    || swipes.containsKey(me.id + ">" + o.id)) continue;
            int age = age(o.get("BirthDate"));
            String gender = o.get("Gender");
            boolean shown = gender.equalsIgnoreCase("Male") ? "1".equals(s.get("ShowMeMale"))
                    : gender.equalsIgnoreCase("Female") && "1".equals(s.get("ShowMeFemale"));
            boolean fits = shown && age >= from && age <= to;
            for (String[] f : FILTERS) fits = fits && fits(s.get(f[0]), o.get(f[1]), f[1].equals("Height"));
            if (fits) list.add(publicUser(o, me));
        }
        Map<String, String> defaultAge = new LinkedHashMap<>();
        defaultAge.put("AgeFrom", s.get("FromAge"));
        defaultAge.put("AgeTo", s.get("ToAge"));
        return res(1, list.isEmpty() ? "No more profiles to show." : "", "data", list, "DefaultAge", defaultAge);
    }

    /** A filter of comma-joined items fits when empty, when it holds a "don't care" item, or when one item is the value. */
    static boolean fits(String filter, String value, boolean height) {
        if (filter == null || filter.trim().isEmpty()) return true;
        for (String item : filter.split(",")) {
            item = item.trim();
            if (item.equalsIgnoreCase("Don't Mind") || item.equalsIgnoreCase("Not Important")) return true;
            if (height ? inRange(item, value) : item.equalsIgnoreCase(value.trim())) return true;
        }
        return false;
    }

    /** Height items read like 5'6"-5'11"; the value is in inches. */
    static boolean inRange(String item, String inches) {
        Matcher m = HEIGHT.matcher(item);
        List<Integer> bounds = new ArrayList<>();
        while (m.find()) bounds.add(Integer.parseInt(m.group(1)) * 12 + Integer.parseInt(m.group(2)));
        int h = (int) toDouble(inches, -1);
        return bounds.size() == 2 && h >= bounds.get(0) && h <= bounds.get(1);
    }

    private JsonObject saveSwipes(Account me, Req r) {
        JsonArray list = r.json != null && r.json.has("StatusName") ? r.json.getAsJsonArray("StatusName") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            Account other = accounts.get(toInt(item.has("UserID") ? item.get("UserID").getAsString() : "", 0));
            String status = item.has("status") ? item.get("status").getAsString() : "";
            if (other == null || other == me || !Arrays.asList("Like", "DisLike", "SuperLike").contains(status)) continue;
            String key = me.id + ">" + other.id;
            Swipe old = swipes.remove(key);
            Swipe now = new Swipe(me.id, other.id, status);
            swipes.put(key, now);
            if (!now.liked() || (old != null && old.liked())) continue;
            boolean sup = status.equals("SuperLike");
            other.notes.add(new Note(sup ? "New Super Like" : "New Like",
                    me.name() + (sup ? " super liked your profile." : " liked your profile.")));
            Swipe back = swipes.get(other.id + ">" + me.id);
            if (back != null && back.liked()) {
                me.notes.add(new Note("New Match", "You and " + other.name() + " liked each other."));
                other.notes.add(new Note("New Match", "You and " + me.name() + " liked each other."));
            }
        }
        return res(1, "Saved.");
    }

    private JsonObject likes(Account me, Req r) {
        String status = r.get("status"), type = r.get("type");
        if (!Arrays.asList("Like", "SuperLike").contains(status) || !Arrays.asList("ByMe", "Other").contains(type)) {
            return res(0, "Unknown list.");
        }
        boolean byMe = type.equals("ByMe");
        List<Map<String, Object>> all = new ArrayList<>();
        List<Swipe> ordered = new ArrayList<>(swipes.values());
        Collections.reverse(ordered);
        for (Swipe s : ordered) {
            if (!s.status.equals(status) || (byMe ? s.from : s.to) != me.id) continue;
            Account other = accounts.get(byMe ? s.to : s.from);
            if (other.deleted) continue;
            Swipe back = swipes.get(byMe ? other.id + ">" + me.id : me.id + ">" + other.id);
            Map<String, Object> user = publicUser(other, me);
            user.put("ChatStatus", back != null && back.liked() ? 1 : 0);
            all.add(user);
        }
        return res(1, "", "data", page(all, toInt(r.get("PageNo"), 1), toInt(r.get("Count"), 20)));
    }

    private JsonObject notifications(Account me) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = me.notes.size() - 1; i >= 0; i--) {
            Note n = me.notes.get(i);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("notificationTitle", n.title);
            m.put("notificationDesc", n.desc);
            m.put("dateOnly", format("dd", n.date));
            m.put("dateMonthYear", format("MMM yyyy", n.date));
            list.add(m);
        }
        return res(1, "", "notificationList", list);
    }

    private JsonObject addNews(Account me, Req r) {
        List<Part> images = new ArrayList<>();
        for (Part p : r.parts) if ("NewsImages[]".equals(p.name) && p.data.length > 0) images.add(p);
        if (images.size() > 5) return res(0, "You can add at most 5 photos.");
        if (r.get("NewsDescription").isEmpty() && images.isEmpty()) return res(0, "Please write something or add a photo.");
        News n = new News();
        n.userId = me.id;
        n.text = r.p.containsKey("NewsDescription") ? r.p.get("NewsDescription") : "";
        for (Part p : images) {
            String file = "n" + me.id + "_" + (++fileSeq) + extension(p.fileName);
            files.put("news/" + file, p.data);
            n.images.add(file);
        }
        news.add(n);
        return res(1, "News posted successfully.");
    }

    private JsonObject newsList(Req r) {
        String type = r.get("Type");
        if (!type.equals("Me") && !type.equals("Other")) return res(0, "Unknown list.");
        int uid = toInt(r.get("UserID"), 0);
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = news.size() - 1; i >= 0; i--) {
            News n = news.get(i);
            Account author = accounts.get(n.userId);
            if ((n.userId == uid) != type.equals("Me") || author.deleted) continue;
            List<String> urls = new ArrayList<>();
            for (String f : n.images) urls.add(r.base + "datingapp/uploads/news/" + f);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("news", n.text);
            m.put("newsImages", urls);
            m.put("newsDateOnly", format("dd", n.date));
            m.put("newsDateMonthYear", format("MMM yyyy", n.date));
            m.put("newsFullDate", format("dd MMM yyyy, hh:mm a", n.date));
            m.put("name", author.name());
            all.add(m);
        }
        return res(1, "", "newsCount", all.size(), "newsList", page(all, toInt(r.get("PageNo"), 1), toInt(r.get("Count"), 5)));
    }

    private JsonObject compatibility(Account me, Req r) {
        if (!me.saved()) return res(0, "Please complete your profile first.");
        if (age(r.get("BirthDate")) < 0) return res(0, "Please enter a valid date of birth.");
        String middle = r.get("MiddleName").equals("#") ? "" : r.get("MiddleName");
        int score = score(me.names(), me.get("BirthDate"), r.get("FirstName") + " " + middle + " " + r.get("LastName"), r.get("BirthDate"));
        String message = score >= 85 ? "An excellent match." : score >= 70 ? "A good match."
                : score >= 50 ? "A fair match." : "A challenging match.";
        return res(1, "", "CompatibilityMessage", message, "CompatibilityScore", score + "%",
                "prospects", score >= 70 ? "1" : "0");
    }

    private JsonObject chatNotification(Account me, Req r) {
        Account to = accounts.get(toInt(r.get("toUserID"), 0));
        if (to == null || to.deleted) return res(0, "This user is no longer available.");
        if (!"0".equals(to.settings.get("notificationReceiveMessages"))) {
            Map<String, String> push = new LinkedHashMap<>();
            push.put("to", to.deviceId);
            push.put("toUserID", "" + to.id);
            push.put("title", me.name());
            push.put("body", r.p.containsKey("Message") ? r.p.get("Message") : "");
            push.put("type", "chat");
            push.put("UserID", "" + me.id);
            pushes.add(push);
        }
        return res(1, "Notification sent.");
    }

    private JsonObject cms(int id) throws IOException {
        if (id < 1 || id > CMS.length) return res(0, "No such page.");
        Map<String, String> page = new LinkedHashMap<>();
        page.put("CMSTitle", CMS[id - 1][0]);
        page.put("CMSContent", read(CMS[id - 1][1]).replaceFirst("^<!--.*?-->\\s*", ""));
        return res(1, "", "cmsData", page);
    }

    // ---------------------------------------------------------------- geocoder

    /** Google Geocoding shape: nearest place for latlng, places matching every word for address. */
    private JsonObject geocode(Map<String, String> q) throws IOException {
        List<String[]> places = new ArrayList<>();
        for (String line : read("places.tsv").split("\r?\n")) {
            String[] f = line.split("\t", -1);
            if (f.length >= 7 && !line.startsWith("#") && !f[0].equals("place_id")) places.add(f);
        }
        List<String[]> hits = new ArrayList<>();
        // For a latlng only the single nearest place is returned here; Google's reverse geocoding
        // gives several results, from the finest address up to the country.
        if (q.containsKey("latlng")) {
            String[] ll = q.get("latlng").split(",");
            double lat = toDouble(ll[0], 0), lng = toDouble(ll.length > 1 ? ll[1] : "", 0), best = Double.MAX_VALUE;
            for (String[] p : places) {
                double dLat = toDouble(p[5], 0) - lat, dLng = (toDouble(p[6], 0) - lng) * Math.cos(Math.toRadians(lat));
                if (dLat * dLat + dLng * dLng < best) {
                    best = dLat * dLat + dLng * dLng;
                    hits = Collections.singletonList(p);
                }
            }
        } else {
            // With neither address nor latlng this answers ZERO_RESULTS, unlike Google, which
            // answers INVALID_REQUEST.
            List<String> words = words(q.containsKey("address") ? q.get("address") : "");
            for (String[] p : places) {
                List<String> own = words(p[1] + " " + p[2] + " " + p[3] + " " + p[4]);
                boolean all = !words.isEmpty();
                for (String w : words) {
                    boolean found = false;
                    for (String o : own) found |= o.startsWith(w);
                    all &= found;
                }
                if (all) hits.add(p);
            }
        }
        String[][] types = {{"sublocality", "sublocality_level_1", "political"}, {"locality", "political"},
                {"administrative_area_level_1", "political"}, {"country", "political"}};
        JsonArray results = new JsonArray();
        for (String[] p : hits) {
            List<Map<String, Object>> components = new ArrayList<>();
            List<String> parts = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                if (p[i + 1].isEmpty()) continue;
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("long_name", p[i + 1]);
                // short_name repeats long_name here; Google often gives a shorter form, such as a
                // country code.
                c.put("short_name", p[i + 1]);
                c.put("types", types[i]);
                components.add(c);
                parts.add(p[i + 1]);
            }
            JsonObject location = new JsonObject();
            location.addProperty("lat", toDouble(p[5], 0));
            location.addProperty("lng", toDouble(p[6], 0));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            // Results here carry no top-level types, partial_match, viewport or location_type, all
            // of which Google can return.
            JsonObject result = new JsonObject();
            result.add("address_components", gson.toJsonTree(components));
            result.addProperty("formatted_address", String.join(", ", parts));
            result.add("geometry", geometry);
            result.addProperty("place_id", p[0]);
            results.add(result);
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        out.addProperty("status", hits.isEmpty() ? "ZERO_RESULTS" : "OK");
        return out;
    }

    private static List<String> words(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
        List<String> list = new ArrayList<>();
        for (String w : plain.split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) list.add(w);
        return list;
    }

    // ---------------------------------------------------------------- helpers

    private Account newAccount(String email) {
        Account a = new Account();
        a.id = nextId++;
        a.email = email;
        String[] values = {"20", "18", "100", "1", "1", "1", "1", "1", "1", "1"};
        a.settings.put("UserDiscoverySettingID", "" + a.id);
        a.settings.put("UserID", "" + a.id);
        for (int i = 0; i < SETTING_KEYS.length; i++) a.settings.put(SETTING_KEYS[i], values[i]);
        for (String[] f : FILTERS) a.settings.put(f[0], "");
        accounts.put(a.id, a);
        return a;
    }

    private String newSession(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a);
        return token;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) if (!email.isEmpty() && a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    private Account byKey(String keyId) {
        for (Account a : accounts.values()) if (!keyId.isEmpty() && a.keyId.equals(keyId)) return a;
        return null;
    }

    /** The signed-in user's own data; every value is a non-null string. */
    private Map<String, String> userData(Account a, String token) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("UserID", "" + a.id);
        m.put("token", token);
        m.put("Email", a.email);
        for (String key : USER_DATA) m.put(key, a.get(key));
        m.put("Height", inches(a.get("Height")));
        m.put("UserImage", a.image == null ? "" : a.image);
        m.put("PaidStatus", "free");
        m.put("Exercise", "");
        return m;
    }

    /** What another user (the viewer) sees of a: public fields, age, like counts and compatibility. */
    private Map<String, Object> publicUser(Account a, Account viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("UserID", "" + a.id);
        for (String key : PUBLIC) m.put(key, a.get(key));
        m.put("Height", inches(a.get("Height")));
        m.put("UserImage", a.image == null ? "" : a.image);
        m.put("age", "" + age(a.get("BirthDate")));
        int likes = 0, superLikes = 0;
        for (Swipe s : swipes.values()) {
            if (s.to != a.id) continue;
            if (s.status.equals("Like")) likes++;
            if (s.status.equals("SuperLike")) superLikes++;
        }
        m.put("LikeCount", likes);
        m.put("SuperLikeCount", superLikes);
        m.put("CompatibleScore", score(viewer.names(), viewer.get("BirthDate"), a.names(), a.get("BirthDate")));
        return m;
    }

    /**
     * 100 less 6 points per step between the two birth-date digit roots and 4 per step between the
     * two name-letter roots (a=1 ... z=26), so 20..100.
     */
    static int score(String namesA, String birthA, String namesB, String birthB) {
        return 100 - 6 * Math.abs(root(birthA, false) - root(birthB, false)) - 4 * Math.abs(root(namesA, true) - root(namesB, true));
    }

    private static int root(String text, boolean letters) {
        int sum = 0;
        for (char c : text.toLowerCase(Locale.ROOT).toCharArray()) {
            if (letters && c >= 'a' && c <= 'z') sum += c - 'a' + 1;
            if (!letters && c >= '0' && c <= '9') sum += c - '0';
        }
        return sum == 0 ? 0 : 1 + (sum - 1) % 9;
    }

    /** Whole years since a yyyy-MM-dd date, or -1 when it does not parse. */
    static int age(String birthDate) {
        try {
            return Period.between(LocalDate.parse(birthDate), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String inches(String value) {
        return value.isEmpty() ? "" : String.format(Locale.US, "%.2f", toDouble(value, 0));
    }

    private static <T> List<T> page(List<T> all, int page, int count) {
        int from = Math.max(0, (page - 1) * Math.max(1, count));
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(1, count), all.size())));
    }

    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot).toLowerCase(Locale.ROOT);
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg";
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private String read(String file) throws IOException {
        File f = new File(dataDir, file);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static double toDouble(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
