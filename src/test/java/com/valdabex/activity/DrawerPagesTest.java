/*
 * Robolectric tests that open the home screen's drawer and check each page it leads to:
 * notifications, compatibility check, the help, privacy and license pages, logout, suspending the
 * account and an expired session. Each test sets up accounts through Accounts, signs one in and
 * drives the screens with Ui, which clicks, types, waits up to 20 s and reads back texts. Where a
 * screen shows a value computed by the backend, the test asks the backend for the same value with
 * Accounts.post and compares. Session state is checked through AppPreferences after logging out.
 */
package com.valdabex.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.valdabex.Accounts;
import com.valdabex.MatchScreenModule.MainActivity;
import com.valdabex.R;
import com.valdabex.Ui;
import com.valdabex.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The pages reached from the home screen's drawer: notifications, compatibility, help pages, logout. */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh Ui and screen stack,
     * while the backend it starts sits in Ui's static field and is shared by all tests.
     */
    private final Ui ui = new Ui();

    /**
     * Signs in a new female account born 1994-05-20 and waits until MainActivity is in front; the
     * account is returned for direct backend calls.
     */
    private Accounts.Account home(String name) {
        Accounts.Account me = Accounts.create(name, "Female", "1994-05-20", "65");
        Accounts.signIn(me);
        ui.launch();
        ui.current(MainActivity.class);
        return me;
    }

    /**
     * Polls, running the main thread, until the latest toast reads exactly expected, or fails
     * after 20 s.
     */
    private void toastIs(String expected) {
        ui.waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void notificationsListLikesSuperLikesAndMatchesNewestFirst() {
        Accounts.Account bo = Accounts.create("Bo", "Male", "1990-02-02", "70");
        Accounts.Account cal = Accounts.create("Cal", "Male", "1991-03-03", "71");
        Accounts.Account me = Accounts.create("Ida", "Female", "1994-05-20", "65");
        // Bo and Ida like each other, which makes a match, and Cal super likes Ida; Ida's own like
        // of Bo is the last swipe.
        Accounts.swipe(bo, me, "Like");
        Accounts.swipe(cal, me, "SuperLike");
        Accounts.swipe(me, bo, "Like");
        Accounts.signIn(me);
        ui.launch();
        ui.current(MainActivity.class);
        ui.openDrawer();
        ui.clickText("Notifications");
        ui.current(NotificationActivity.class);
        // "New Like" appearing marks that the list has loaded; the three indexOf checks then
        // demand newest first. Since match >= 0 and each later index is larger, none of them can
        // be -1.
        ui.waitFor("three notifications", () -> ui.texts().contains("New Like"));
        String texts = ui.texts();
        int match = texts.indexOf("You and Bo Tester liked each other.");
        int superLike = texts.indexOf("Cal Tester super liked your profile.");
        int like = texts.indexOf("Bo Tester liked your profile.");
        assertTrue(texts, match >= 0 && match < superLike && superLike < like);
        assertEquals(View.GONE, ui.find("llNoDataNotification").getVisibility());
    }

    @Test
    public void noNotificationsShowsTheEmptyView() {
        home("Jo");
        ui.openDrawer();
        ui.clickText("Notifications");
        ui.current(NotificationActivity.class);
        // The empty view has no loading end to wait for, so the request is given a second to
        // answer before the check.
        ui.settle(1000);
        assertEquals(View.VISIBLE, ui.find("llNoDataNotification").getVisibility());
    }

    /**
     * Fills the three names, opens the date picker from the birth date field and confirms it;
     * updateDate takes a zero-based month, so 6 is July and year 1988 gives "1988-07-14", the
     * string returned for the backend call.
     */
    private String check(String first, String middle, String last, int year) {
        ui.type("compatibility_edFirst", first);
        ui.type("compatibility_edMiddle", middle);
        ui.type("compatibility_edLast", last);
        ui.click("compatiblity_edDateOfBirth");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, 6, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ui.idle();
        ui.click("compatiblity_btnCheck");
        return year + "-07-14";
    }

    @Test
    public void compatibilityShowsTheScoreTheBackendComputed() {
        Accounts.Account me = home("Kay");
        ui.openDrawer();
        ui.clickText("Compatibility Check");
        ui.current(CompatibilityTestActivity.class);
        // Lee, 1988 scores high and Abe, 1993 low against Kay Tester, 1994-05-20.
        for (Object[] input : new Object[][]{{"Lee", 1988, R.string.prospects_1}, {"Abe", 1993, R.string.prospects_0}}) {
            String birth = check((String) input[0], "#", "Moss", (Integer) input[1]);
            // The same inputs are posted straight to the backend, so the expected score is the
            // backend's own answer, not a fixed number.
            String score = Accounts.post("myCompatibility", "UserID", me.id, "token", me.token, "FirstName", (String) input[0],
                    "MiddleName", "#", "LastName", "Moss", "NickName", "", "BirthDate", birth).get("CompatibilityScore").getAsString();
            // The score is read only once the progress dialog is gone and the text matches, since
            // it arrives asynchronously.
            ui.waitFor("score " + score, () -> !Ui.busy() && score.equals(ui.text("compatibility_tvYourScore")));
            assertEquals(View.VISIBLE, ui.find("gpScore").getVisibility());
            assertEquals(RuntimeEnvironment.getApplication().getString((Integer) input[2]), ui.text("compatibility_tvProspects"));
        }
    }

    @Test
    public void compatibilityRefusesMissingNamesAndBirthDate() {
        home("Lia");
        ui.openDrawer();
        ui.clickText("Compatibility Check");
        ui.current(CompatibilityTestActivity.class);
        // Every field is empty here; a missing middle name is reported in a dialog rather than a
        // toast, closed with its yes button.
        ui.click("compatiblity_btnCheck");
        toastIs("Please Enter First Name");
        ui.type("compatibility_edFirst", "Lee");
        ui.click("compatiblity_btnCheck");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.middle_name), ui.text("logout_dialog_tvMessage"));
        ui.click("logout_dialog_tvYes");
        ui.type("compatibility_edMiddle", "#");
        ui.click("compatiblity_btnCheck");
        toastIs("Please Enter Last Name");
        ui.type("compatibility_edLast", "Moss");
        ui.click("compatiblity_btnCheck");
        toastIs("Please Enter Date Of Birth");
        // No birth date was ever picked, so no score was shown.
        assertEquals(View.GONE, ui.find("gpScore").getVisibility());
    }

    @Test
    public void helpPrivacyAndLicensePagesShowTheirTitles() {
        home("Mo");
        for (String page : new String[]{"Help & Support", "Privacy Policy", "License"}) {
            ui.openDrawer();
            ui.clickText(page);
            ui.current(CMSPageActivity.class);
            ui.waitFor(page + " title", () -> !Ui.busy() && page.equals(ui.text("tvTitle")));
            // imgMenu leads back to MainActivity, so the next pass can open the drawer again.
            ui.click("imgMenu");
            ui.current(MainActivity.class);
        }
    }

    @Test
    public void aPageThatFailsToLoadSaysSo() {
        home("Rae");
        ui.openDrawer();
        // The backend fails only while the page loads; the error dialog it leaves stays up and is
        // read after the backend is back.
        Ui.whileBackendDown(() -> {
            ui.clickText("Help & Support");
            ui.current(CMSPageActivity.class);
            ui.waitFor("failed load", () -> !Ui.busy());
        });
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong), ui.text("logout_dialog_tvMessage"));
    }

    @Test
    public void logoutAsksThenReturnsToLoginAndEndsTheSession() {
        Accounts.Account me = home("Nia");
        ui.openDrawer();
        ui.clickText("Logout");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.logout_account), ui.text("logout_dialog_tvMessage"));
        ui.click("logout_dialog_tvYes");
        ui.current(LoginActivity.class);
        assertFalse(AppPreferences.isUserLogin());
        assertEquals("", AppPreferences.getUserId());
        // With the old token the backend now answers status -1.
        assertEquals(-1, Accounts.post("getNotification", "UserID", me.id, "token", me.token).get("status").getAsInt());
    }

    @Test
    public void suspendAccountDeletesItAndItCanNoLongerLogIn() {
        Accounts.Account me = home("Oda");
        ui.openDrawer();
        ui.clickText("Suspend Account");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.suspend_account), ui.text("logout_dialog_tvMessage"));
        ui.click("logout_dialog_tvYes");
        ui.current(LoginActivity.class);
        // Logging in again with the account's email and the password used here must be refused.
        toastIs("Your account has been suspended.");
        ui.type("login_edEmail", me.email);
        ui.type("login_edPassword", "secret1");
        ui.click("login_btnLogin");
        toastIs("This account has been suspended.");
        assertFalse(AppPreferences.isUserLogin());
    }

    @Test
    public void anExpiredSessionShowsTheDialogWhoseOkLogsOut() {
        Accounts.Account me = Accounts.create("Pia", "Female", "1994-05-20", "65");
        Accounts.signIn(me);
        // Ending the session on the backend leaves the app holding a token that no longer works,
        // so launching meets an expired session.
        Accounts.post("logout", "UserID", me.id, "token", me.token);
        ui.launch();
        ui.waitFor("session dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_timeout), ui.text("logout_dialog_tvMessage"));
        // The dialog offers a single choice: its no button is not visible.
        assertNotEquals(View.VISIBLE, ui.find("logout_dialog_tvNo").getVisibility());
        ui.click("logout_dialog_tvYes");
        ui.current(LoginActivity.class);
        assertFalse(AppPreferences.isUserLogin());
    }
}
