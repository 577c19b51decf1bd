/*
 * Robolectric tests of the entry screens: the privacy prompt on first launch, registration, login
 * validation, forgotten passwords and Facebook sign-in. Each test drives the real activities
 * through the shared Ui helper. It checks the outcome in toasts, in the activity reached and in
 * AppPreferences, and where the app writes elsewhere, directly on the backend through
 * Accounts.post or in the Firebase database. Tests that should not see the prompt set the privacy
 * flag before launching. The Facebook test names a temporary properties file through a system
 * property and clears it again in a finally block.
 */
package com.valdabex.activity;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valdabex.Accounts;
import com.valdabex.MatchScreenModule.MainActivity;
import com.valdabex.R;
import com.valdabex.Ui;
import com.valdabex.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Ui ui = new Ui();

    private void toastIs(String expected) {
        // Only the latest toast's text is compared, so a toast with the same text left over from
        // an earlier step would also satisfy a later call.
        ui.waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void logIn(String email, String password) {
        ui.type("login_edEmail", email);
        ui.type("login_edPassword", password);
        ui.click("login_btnLogin");
    }

    @Test
    public void newUserAcceptsPrivacyRegistersAndLogsIn() {
        ui.launch();
        // A fresh install shows the privacy dialog first; its yes button must set the accepted
        // flag.
        ui.waitFor("privacy policy", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ui.click("logout_dialog_tvYes");
        assertTrue(AppPreferences.isPrivacyAccepted());

        String email = Accounts.uniqueEmail("ann");
        ui.click("login_tvSignUp");
        ui.current(RegistrationActivity.class);
        ui.type("registration_edEmail", email);
        ui.type("registration_edPassword", "secret1");
        ui.type("registration_edConfirmPassword", "secret1");
        ui.type("registration_edPhoneNumber", "5550101");
        ui.click("registration_btnRegister");
        ui.current(LoginActivity.class);
        toastIs("Registration successful. Please log in.");

        // The new account's id is read back from the backend by its email, then used to locate its
        // Firebase record.
        String id = Accounts.post("checkuserExist", "Email", email, "KeyID", "", "DeviceID", "")
                .getAsJsonObject("UserData").get("UserID").getAsString();
        // The value arrives in a Firebase callback, so it is handed over through an
        // AtomicReference that the wait below can read.
        AtomicReference<Object> stored = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child("users/" + id + "/userEmail")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        stored.set(snapshot.getValue());
                    }

                    // A cancelled read leaves stored null, so the wait below does not succeed.
                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        ui.waitFor("firebase user", () -> stored.get() != null);
        assertEquals(email, stored.get());

        logIn(email, "secret1");
        ProfileActivity profile = ui.current(ProfileActivity.class);
        // A freshly registered account has no profile yet, so login lands on the profile screen,
        // flagged as coming from login.
        assertTrue(profile.getIntent().getBooleanExtra("isfromlogin", false));
        assertEquals(id, AppPreferences.getUserId());
        assertTrue(AppPreferences.isUserLogin());
    }

    @Test
    public void loggedInUserGoesStraightToTheDeck() {
        // With a session already signed in before launch, the app must open the deck directly,
        // without the login screen.
        Accounts.signIn(Accounts.create("Bea", "Female", "1995-04-02", "65"));
        ui.launch();
        ui.current(MainActivity.class);
    }

    @Test
    public void loginRefusesWrongPasswordAndBadInput() {
        AppPreferences.setPrivacyAccepted(true);
        Accounts.Account cy = Accounts.create("Cy", "Male", "1990-01-01", "70");
        ui.launch();
        // Each bad input gets its own toast, in this order: empty email, malformed email, empty
        // password, then a wrong password. None of them logs in, and the login screen stays open.
        logIn("", "x");
        toastIs(app.getString(R.string.validation_enter_email));
        logIn("not-an-email", "x");
        toastIs(app.getString(R.string.validation_enter_valid_email));
        logIn(cy.email, "");
        toastIs(app.getString(R.string.validation_enter_password));
        logIn(cy.email, "wrong12");
        toastIs("Invalid email or password.");
        assertFalse(AppPreferences.isUserLogin());
        assertTrue(ui.current() instanceof LoginActivity);
    }

    @Test
    public void registrationRefusesATakenEmail() {
        AppPreferences.setPrivacyAccepted(true);
        Accounts.Account dee = Accounts.create("Dee", "Female", "1992-06-10", "64");
        ui.launch();
        ui.click("login_tvSignUp");
        ui.current(RegistrationActivity.class);
        ui.type("registration_edEmail", dee.email);
        ui.type("registration_edPassword", "secret1");
        ui.type("registration_edConfirmPassword", "secret1");
        ui.type("registration_edPhoneNumber", "5550101");
        ui.click("registration_btnRegister");
        // Registering with an existing account's email is refused with a toast, and the
        // registration screen stays open.
        toastIs("This email is already registered.");
        assertTrue(ui.current() instanceof RegistrationActivity);
    }

    @Test
    public void forgotPasswordForKnownAndUnknownEmail() {
        AppPreferences.setPrivacyAccepted(true);
        Accounts.Account eve = Accounts.create("Eve", "Female", "1993-03-03", "66");
        ui.launch();
        ui.click("login_tvForgotPassword");
        ui.current(ForgotPasswordActivity.class);
        // An unknown address is refused first; the known one then succeeds and the screen returns
        // to login.
        ui.type("forgot_edEmail", "nobody-here@example.com");
        ui.click("forgot_btnSubmit");
        toastIs("No account is registered with this email.");
        ui.type("forgot_edEmail", eve.email);
        ui.click("forgot_btnSubmit");
        toastIs("Instructions to reset your password have been sent to " + eve.email + ".");
        ui.current(LoginActivity.class);
    }

    @Test
    public void facebookSignInOpensProfileForANewUserAndLogsInAKnownOne() throws IOException {
        AppPreferences.setPrivacyAccepted(true);
        // nanoTime keeps the Facebook id distinct between runs, so the first sign-in meets an id
        // the backend has not seen.
        String id = "fb" + System.nanoTime();
        String email = Accounts.uniqueEmail("maren");
        File account = File.createTempFile("facebook", ".properties");
        try (FileWriter out = new FileWriter(account)) {
            out.write("id=" + id + "\nfirst_name=Maren\nlast_name=Holloway\nemail=" + email
                    + "\nbirthday=04/17/1993\ngender=female\n");
        }
        // The system property names the file holding this test's Facebook account. The finally
        // block clears it so later tests are not affected.
        System.setProperty("valdabex.facebook", account.getPath());
        try {
            ui.launch();
            ui.click("login_btnFacebook");
            ProfileActivity profile = ui.current(ProfileActivity.class);
            // An unknown Facebook user is sent to the profile screen, with the social id in the
            // intent's bundle.
            assertTrue(profile.getIntent().getBooleanExtra("social_media", false));
            assertEquals(id, profile.getIntent().getBundleExtra("userData").getString("social_media_id"));

            // Creating the profile on the backend, with KeyID set to the Facebook id, turns the
            // second sign-in into a known user's login. That login must reach the deck and record
            // the email and the Facebook flag.
            Accounts.post("saveProfileData", "UserID", "", "KeyID", id, "token", "", "Email", email,
                    "FirstName", "Maren", "LastName", "Holloway", "BirthDate", "1993-04-17", "Gender", "Female", "Height", "66");
            profile.onBackPressed();
            ui.current(LoginActivity.class);
            ui.click("login_btnFacebook");
            ui.current(MainActivity.class);
            assertEquals(email, AppPreferences.getEmail());
            assertTrue(AppPreferences.isFacebookLogin());
        } finally {
            System.clearProperty("valdabex.facebook");
        }
    }
}
