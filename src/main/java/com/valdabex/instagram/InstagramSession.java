package com.valdabex.instagram;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the access token in the "instagram_prefrence" preferences file.
 */
public class InstagramSession {
    private static final String PREF_NAME = "instagram_prefrence";
    private static final String API_ACCESS_TOKEN = "access_token";

    private SharedPreferences.Editor editor;

    public InstagramSession(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void resetAccessToken() {
        // Putting null removes the key.
        editor.putString(API_ACCESS_TOKEN, null);
        editor.commit();
    }
}
