package com.valdabex;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.firebase.database.FirebaseDatabase;
import com.valdabex.chatModule.services.FirebaseTransactionHandler;
import com.valdabex.util.AppPreferences;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes other users for a test through the backend's own calls (registration, login, profile), as
 * the app would for them, and signs the app in as one of them.
 */
public class Accounts {

    private static final AtomicInteger SEQ = new AtomicInteger();

    public static class Account {
        public String id, token, email, firstName;
    }

    public static String uniqueEmail(String name) {
        return name.toLowerCase() + System.nanoTime() + "-" + SEQ.incrementAndGet() + "@example.com";
    }

    public static JsonObject post(String call, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            return send(call, "application/x-www-form-urlencoded", body.toString());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A call whose body is JSON, as the swipes and likes calls send it. */
    public static JsonObject postJson(String call, String json) {
        return send(call, "application/json", json);
    }

    /** a swipes b: status Like, DisLike or SuperLike. */
    public static void swipe(Account a, Account b, String status) {
        postJson("saveMyMatchedUsersLike", "{\"UserID\":\"" + a.id + "\",\"token\":\"" + a.token
                + "\",\"StatusName\":[{\"UserID\":\"" + b.id + "\",\"status\":\"" + status + "\"}]}");
    }

    private static JsonObject send(String call, String type, String body) {
        Ui.backend();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + Ui.PORT + "/datingapp/api/" + call).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JsonParser().parse(s.next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(call, e);
        }
    }

    /** A registered user with a saved profile (birth date yyyy-MM-dd, height in inches). */
    public static Account create(String firstName, String gender, String birthDate, String height) {
        Account a = new Account();
        a.firstName = firstName;
        a.email = uniqueEmail(firstName);
        post("registration", "Email", a.email, "Password", "secret1", "DeviceID", "device-" + a.email, "Phone", "5550100");
        JsonObject user = post("login", "Email", a.email, "Password", "secret1", "DeviceID", "device-" + a.email)
                .getAsJsonObject("UserData");
        a.id = user.get("UserID").getAsString();
        a.token = user.get("token").getAsString();
        post("saveProfileData", "UserID", a.id, "token", a.token, "FirstName", firstName, "MiddleName", "#",
                "LastName", "Tester", "NickName", "", "BirthDate", birthDate, "Email", a.email, "Phone", "5550100",
                "Gender", gender, "Height", height, "Address", "Montmartre,Paris,Ile-de-France,France",
                "Latitude", "48.8867", "Longitude", "2.3431", "Profession", "Teacher", "BodyType", "Athletic",
                "isFirstTime", "1", "DeviceID", "device-" + a.email);
        return a;
    }

    /** Writes the account's users/<id> node in the Firebase stand-in, through the app's registration call. */
    public static Account inFirebase(Account a) {
        FirebaseTransactionHandler.Companion.registerNewUser(FirebaseDatabase.getInstance(), a.id, a.email, a.firstName, "",
                new FirebaseTransactionHandler.OnFirebaseEventListener() {
                    public void onSuccess(int code) {
                    }

                    public void onError(Throwable th) {
                    }
                });
        return a;
    }

    /** Changes profile fields of the account, e.g. "Race", "Asian". */
    public static void update(Account a, String... keyValues) {
        post("saveProfileData", with(a, keyValues));
    }

    /** Saves discovery settings of the account, e.g. "FilterRace", "Asian". */
    public static void settings(Account a, String... keyValues) {
        post("saveUserDiscoverySetting", with(a, keyValues));
    }

    private static String[] with(Account a, String... keyValues) {
        String[] all = java.util.Arrays.copyOf(new String[]{"UserID", a.id, "token", a.token}, 4 + keyValues.length);
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return all;
    }

    /** Stores the account in the app's preferences as a login does. */
    public static void signIn(Account a) {
        AppPreferences.setUserId(a.id);
        AppPreferences.setUserToken(a.token);
        AppPreferences.setEmail(a.email);
        AppPreferences.setUserFirstName(a.firstName);
        AppPreferences.setUserLastName("Tester");
        AppPreferences.setPrivacyAccepted(true);
        AppPreferences.setUserLogin(true);
    }
}
