// Stand-in for the Facebook SDK sign-in (needs Facebook's servers, absent here): signs in as the one account in
// the file named by the system property valdabex.facebook, else stubs/data/facebook-account.properties under
// the working directory, with a new token each time.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Properties;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Signs in and answers the registered callback on the main thread. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> answer = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            Properties account = new Properties();
            try (Reader in = new InputStreamReader(new FileInputStream(
                    System.getProperty("valdabex.facebook", "stubs/data/facebook-account.properties")),
                    StandardCharsets.UTF_8)) {
                account.load(in);
            } catch (IOException e) {
                if (answer != null) {
                    answer.onError(new FacebookException("Sign-in failed: " + e));
                }
                return;
            }
            if (account.getProperty("id") == null) {
                if (answer != null) {
                    answer.onError(new FacebookException("Sign-in failed: the account has no id"));
                }
                return;
            }
            AccessToken token = new AccessToken(account.getProperty("id"));
            AccessToken.setCurrentAccessToken(token);
            if (answer != null) {
                answer.onSuccess(new LoginResult(token));
            }
        });
    }

    /** Forgets the current token. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
