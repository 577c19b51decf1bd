/*
 * Keeps six profile fields in a private SharedPreferences file under fixed keys. storeUserData
 * writes all six fields, and resetFacebookSession clears them. Both methods go through one editor
 * created in the constructor and commit at once.
 */
package com.valdabex.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public class FacebookSession {
    private static final String PREF_NAME = "facebook_prefrence";
    private static final String API_FIRST_NAME = "fb_firstname";
    private static final String API_LAST_NAME = "fb_lastname";
    private static final String API_EMAIL = "fb_email";
    private static final String API_GENDER = "fb_gender";
    private static final String API_BIRTHDAY = "fb_birthday";
    private static final String API_LOCATION = "fb_location";

    /**
     * Created once and reused; each commit writes whatever edits are pending on it.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public FacebookSession(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void storeUserData(String firstName, String lastName, String email, String Gender, String birthday, String location) {
        editor.putString(API_FIRST_NAME, firstName);
        editor.putString(API_LAST_NAME, lastName);
        editor.putString(API_EMAIL, email);
        editor.putString(API_GENDER, Gender);
        editor.putString(API_BIRTHDAY, birthday);
        editor.putString(API_LOCATION, location);
        // commit writes to storage synchronously, so it blocks the calling thread; its boolean
        // result is not checked.
        editor.commit();
    }

    public void resetFacebookSession() {
        // On SharedPreferences, putString with a null value is the same as removing the key, so
        // every field is deleted rather than stored as null.
        editor.putString(API_FIRST_NAME, null);
        editor.putString(API_LAST_NAME, null);
        editor.putString(API_EMAIL, null);
        editor.putString(API_GENDER, null);
        editor.putString(API_BIRTHDAY, null);
        editor.putString(API_LOCATION, null);
        editor.commit();
    }
}
