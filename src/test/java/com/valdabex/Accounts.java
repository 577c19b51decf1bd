package com.valdabex;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
        Ui.backend();
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + Ui.PORT + "/datingapp/api/" + call).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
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
