/*
 * Robolectric tests of the profile screen, reached from the drawer, after a first login, and after
 * a Facebook sign-up. They cover its photo, taken by the camera or picked from the gallery, and
 * its location, chosen in LocationActivity. grantDevice grants camera, storage and fine location
 * and sets a GPS location, which the picker turns into an address. photoFrom, takePhoto and
 * pickFromGallery act as the other apps, writing a small JPEG where the screen will read it and
 * delivering the result. Tests save through profile_btnUpdate, read back what the backend stored
 * with getEditData, and compare the uploaded picture byte for byte with the name and photo in
 * AppPreferences and Firebase.
 */
package com.valdabex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valdabex.Accounts;
import com.valdabex.MatchScreenModule.DeckTest;
import com.valdabex.MatchScreenModule.MainActivity;
import com.valdabex.R;
import com.valdabex.Ui;
import com.valdabex.api.RestClient;
import com.valdabex.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile (from the drawer, a first login and a Facebook sign-up), its photo and the location picker. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Ui ui = new Ui();

    private void later(long millis) {
        // Advances the main looper's clock by the given time, running whatever falls due, then
        // lets the Ui helper idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        ui.idle();
    }

    private void toastIs(String expected) {
        ui.waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void grantDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Location services and GPS are enabled and given a last known location, so the picker can
        // resolve where the device is without waiting for an update.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.499);
        here.setLongitude(13.403);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private ProfileActivity openFromDrawer() {
        MainActivity main = ui.current(MainActivity.class);
        Toolbar bar = ui.find("toolbar_main");
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The toolbar's image button is its navigation button, which opens the drawer.
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        DrawerLayout drawer = ui.find("drawer_layout");
        // Drawing the decor view runs the views' computeScroll, which moves the settling drawer.
        // Each round advances 20 ms of app time, for at most 50 rounds.
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            later(20);
            main.getWindow().getDecorView().draw(canvas);
        }
        for (View v : drawer.getTouchables()) {
            // The Profile entry is found among the drawer's touchable text views by its text.
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("Profile")) v.performClick();
        }
        ProfileActivity profile = ui.current(ProfileActivity.class);
        ui.waitFor("profile loaded", () -> !Ui.busy());
        return profile;
    }

    /** A registered account without a profile logs in and lands on its first profile. */
    private ProfileActivity firstLogin(String name) {
        AppPreferences.setPrivacyAccepted(true);
        String email = Accounts.uniqueEmail(name);
        // Registering directly on the backend leaves the account without a profile, so the login
        // below ends on the profile screen.
        Accounts.post("registration", "Email", email, "Password", "secret1", "DeviceID", "d", "Phone", "5550102");
        ui.launch();
        ui.type("login_edEmail", email);
        ui.type("login_edPassword", "secret1");
        ui.click("login_btnLogin");
        ProfileActivity profile = ui.current(ProfileActivity.class);
        // The profile's drop-down lists load after the screen opens; callers fill fields only once
        // that loading is over.
        ui.waitFor("drop-downs", () -> !Ui.busy());
        return profile;
    }

    /** Shows the photo sheet, taps the choice and gives back a small real JPEG for the other app to hand over. */
    private byte[] photoFrom(String choice) throws Exception {
        ui.click("profile_image");
        ui.click(choice);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 24 x 16 image encoded as JPEG; these exact bytes are later compared with the uploaded
        // picture.
        ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The camera app writes its picture where EXTRA_OUTPUT points. */
    private byte[] takePhoto(Activity screen) throws Exception {
        byte[] picture = photoFrom("txtCamera");
        Intent camera = ui.started(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri belongs to the app's file provider. Its path starts with /external/,
        // which maps to the external storage root, so /external/a.jpg would be written as a.jpg
        // there.
        assertEquals("com.valdabex.provider", output.getAuthority());
        // provider_paths.xml: "external" is the root of the external storage
        Files.write(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())).toPath(), picture);
        // The result carries no data: the screen reads the picture from the output it asked for.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        ui.settle(300);
        return picture;
    }

    /** The gallery app answers with the media Uri of a picture whose file it keeps at the DATA path. */
    private byte[] pickFromGallery(Activity screen) throws Exception {
        byte[] picture = photoFrom("txtGallery");
        Intent pick = ui.started(Intent.ACTION_PICK);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        // The row is inserted into the device's media store, and its DATA column gives the file
        // path the picture must be written to.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File file;
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        // The path from the media store may point into a folder that does not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), picture);
        // The answer is the media Uri, as a gallery app returns it, and the screen resolves it to
        // the file.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ui.settle(300);
        return picture;
    }

    private void pickBirthDate(int year, int month, int day) {
        ui.click("profile_edDateOfBirth");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: 2 becomes March, as firstLoginFillsAndSavesTheProfile checks
        // with "1991-03-14".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ui.idle();
    }

    private void choose(String spinnerId, String item) {
        Spinner spinner = ui.find(spinnerId);
        // Selects the item whose text matches. An item not in the list leaves the spinner
        // unchanged, and with duplicates the selection ends on the last match.
        for (int i = 0; i < spinner.getCount(); i++) if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
    }

    /** Opens the picker, waits for the address of where the device is, searches if asked, and picks. */
    private void pickLocation(String search) {
        ui.click("ed_location");
        LocationActivity picker = ui.current(LocationActivity.class);
        TextView field = picker.findViewById(R.id.edit_search);
        ui.waitFor("address of the device", () -> !Ui.busy() && field.length() > 0);
        if (search != null) {
            ui.click("search_button");
            RecyclerView suggestions = ui.find("rcv_location_search");
            // The search waits for a pause in typing, timed on both the real and the app's clock.
            for (int tries = 0; tries < 3 && suggestions.getChildCount() == 0; tries++) {
                ui.type("edit_search", search);
                Ui.pause(600); // the pause in typing on the real clock, then on the app's
                later(600);
                ui.settle(300);
            }
            // After at most three typing rounds the suggestions must be there. The first is
            // picked, and the picker then loads that place's address.
            ui.waitFor("suggestions", () -> suggestions.getChildCount() > 0);
            suggestions.getChildAt(0).performClick();
            ui.waitFor("address of the place", () -> !Ui.busy() && field.length() > 0);
        }
        ui.click("location_btnPick");
        ui.current(ProfileActivity.class);
    }

    private void save() {
        ui.click("profile_btnUpdate");
        toastIs("Profile saved successfully.");
        // After a successful save the app returns to the deck.
        ui.current(MainActivity.class);
    }

    private JsonObject saved() {
        // Reads back the stored profile with the id and token the app saved at login.
        return Accounts.post("getEditData", "UserID", AppPreferences.getUserId(), "token", AppPreferences.getUserToken())
                .getAsJsonObject("UserData");
    }

    private static byte[] download(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            // Copies the response one byte at a time until read returns -1.
            for (int b = in.read(); b >= 0; b = in.read()) out.write(b);
        }
        return out.toByteArray();
    }

    /** The saved picture is the one given, and the preferences and Firebase name it. */
    private void pictureSaved(byte[] picture, String name) throws Exception {
        String image = saved().get("UserImage").getAsString();
        // The downloaded image must equal the bytes handed over, so the picture must be uploaded
        // unchanged.
        assertArrayEquals(picture, download(RestClient.IMAGE_URL + image));
        assertEquals(image, AppPreferences.getUserImage());
        assertEquals(image, ui.firebase("users/" + AppPreferences.getUserId() + "/userPhotoUrl"));
        assertEquals(name, ui.firebase("users/" + AppPreferences.getUserId() + "/userName"));
    }

    @Test
    public void editAndSaveFromTheDrawer() throws Exception {
        grantDevice();
        Accounts.signIn(Accounts.create("Fay", "Female", "1994-05-06", "66"));
        ui.launch();
        ProfileActivity profile = openFromDrawer();
        // The account was created with height 66, and the screen shows 6 in the inches field:
        // heights are split into feet and inches.
        assertEquals("1994-05-06", ui.text("profile_edDateOfBirth"));
        assertEquals("6", ui.text("profile_edHeightIn"));
        assertEquals("Teacher", ((Spinner) ui.find("profile_spProfession")).getSelectedItem());
        assertTrue(((RadioButton) ui.find("profile_rbfemale")).isChecked());

        ui.type("profile_ednickname", "Fifi");
        ui.type("profile_edHeightIn", "9");
        choose("profile_spProfession", "Nurse");
        choose("profile_spLiveWithPets", "Cat");
        byte[] picture = takePhoto(profile);
        save();

        JsonObject data = saved();
        assertEquals("Fifi", data.get("NickName").getAsString());
        // Heights are stored in inches: with 5 feet, 9 inches saves 5 * 12 + 9 = 69, shown as
        // "69.00".
        assertEquals("69.00", data.get("Height").getAsString());
        assertEquals("Nurse", data.get("Profession").getAsString());
        assertEquals("Cat", data.get("LiveWithPets").getAsString());
        pictureSaved(picture, "Fay");

        openFromDrawer();
        assertEquals("Fifi", ui.text("profile_ednickname"));
        assertEquals("9", ui.text("profile_edHeightIn"));
        assertEquals("Cat", ((Spinner) ui.find("profile_spLiveWithPets")).getSelectedItem());
        // Saved again without a new photo: the stored picture stays.
        ui.type("profile_edHeightIn", "10");
        save();
        // With 10 inches the same sum gives 70.00.
        assertEquals("70.00", saved().get("Height").getAsString());
        pictureSaved(picture, "Fay");
    }

    @Test
    public void photoAsksForPermissionThenComesFromTheGallery() throws Exception {
        Accounts.signIn(Accounts.create("Gus", "Male", "1989-09-09", "70"));
        ui.launch();
        ProfileActivity profile = openFromDrawer();
        ui.click("profile_image");
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        // The photo tap asks for permissions, with CAMERA second in the request.
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[1]);
        // A refusal is said, not asked again at once.
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ui.idle();
        // The same request still being last shows that nothing was asked again after the refusal.
        assertSame(asked, shadowOf(profile).getLastRequestedPermission());
        toastIs(app.getString(R.string.photo_permission_denied));

        grantDevice();
        byte[] picture = pickFromGallery(profile);
        ImageView photo = ui.find("ivProfile");
        // The photo counts as shown once a BitmapDrawable has been loaded into the view.
        ui.waitFor("photo shown", () -> photo.getDrawable() instanceof BitmapDrawable);
        save();
        pictureSaved(picture, "Gus");
    }

    @Test
    public void updateAfterTheListsFailedToLoadSavesWithoutThem() throws Exception {
        grantDevice();
        DeckTest.open(ui, Accounts.create("Liv", "Female", "1990-01-01", "66"));
        // whileBackendDown passes back the lambda's result, so this is the profile screen opened
        // while the backend was down.
        ProfileActivity profile = Ui.whileBackendDown(() -> openFromDrawer());
        // Dismisses the error dialog that the failed lists leave in front.
        ui.click("logout_dialog_tvYes");
        pickFromGallery(profile);
        ui.type("profile__edfirstname", "Liv");
        ui.type("profile__edmiddlename", "#");
        ui.type("profile__edlastname", "Berg");
        ui.type("profile_edPhone", "5550104");
        pickBirthDate(1990, 0, 1);
        ui.click("profile_rbfemale");
        pickLocation(null);
        ui.type("profile_edHeightFt", "5");
        save();
        // Race is empty because its list never loaded, so the joined string ends in a single space
        // after the last name.
        assertEquals("Berg ", saved().get("LastName").getAsString() + " " + saved().get("Race").getAsString());
    }

    @Test
    public void locationPickedBySearch() {
        grantDevice();
        firstLogin("Hal");
        pickLocation("montm");
        // The profile field joins the address parts without spaces, while the picker's search box,
        // checked below, separates them with ", ".
        assertEquals("Montmartre,Paris,Île-de-France,France", ui.text("ed_location"));

        // The picker opens again at the picked place; with the search box cleared nothing can be picked.
        ui.click("ed_location");
        LocationActivity picker = ui.current(LocationActivity.class);
        TextView field = picker.findViewById(R.id.edit_search);
        ui.waitFor("address of the place", () -> !Ui.busy() && field.length() > 0);
        assertEquals("Montmartre, Paris, Île-de-France, France", field.getText().toString());
        ui.click("search_button");
        ui.click("search_cancel_button");
        ui.click("location_btnPick");
        toastIs(app.getString(R.string.pick_location));
        assertTrue(ui.current() instanceof LocationActivity);
    }

    @Test
    public void firstLoginFillsAndSavesTheProfile() throws Exception {
        grantDevice();
        ProfileActivity profile = firstLogin("Ivy");
        ui.type("profile__edfirstname", "Ivy");
        ui.type("profile__edmiddlename", "#");
        ui.type("profile__edlastname", "Stone");
        pickBirthDate(1991, 2, 14);
        // The month index 2 chosen in the picker is shown as 03.
        assertEquals("1991-03-14", ui.text("profile_edDateOfBirth"));
        ui.click("profile_rbfemale");
        pickLocation(null);
        // The address comes from the GPS location set by grantDevice.
        assertEquals("Kreuzberg,Berlin,Berlin,Germany", ui.text("ed_location"));
        ui.type("profile_edHeightFt", "5");
        ui.type("profile_edHeightIn", "4");
        choose("profile_spRace", "Mixed");
        choose("profile_spbodytype", "Curvy");
        byte[] picture = pickFromGallery(profile);
        save();

        JsonObject data = saved();
        assertEquals("Stone", data.get("LastName").getAsString());
        assertEquals("1991-03-14", data.get("BirthDate").getAsString());
        assertEquals("Female", data.get("Gender").getAsString());
        // 5 feet 4 inches are stored as 5 * 12 + 4 = 64.00 inches.
        assertEquals("64.00", data.get("Height").getAsString());
        assertEquals("Mixed", data.get("Race").getAsString());
        assertEquals("Kreuzberg,Berlin,Berlin,Germany", data.get("Address").getAsString());
        // The saved latitude is that of the GPS location, within 1e-6.
        assertEquals(52.499, Double.parseDouble(data.get("Latitude").getAsString()), 1e-6);
        pictureSaved(picture, "Ivy");
    }

    @Test
    public void facebookSignUpFillsAndSavesTheProfile() throws Exception {
        grantDevice();
        AppPreferences.setPrivacyAccepted(true);
        String id = "fb" + System.nanoTime(), email = Accounts.uniqueEmail("jo");
        File account = File.createTempFile("facebook", ".properties");
        Files.write(account.toPath(), ("id=" + id + "\nfirst_name=Jo\nlast_name=Reyes\nemail=" + email
                + "\nbirthday=04/17/1993\ngender=female\n").getBytes());
        System.setProperty("valdabex.facebook", account.getPath());
        try {
            ui.launch();
            ui.click("login_btnFacebook");
            ProfileActivity profile = ui.current(ProfileActivity.class);
            ui.waitFor("drop-downs", () -> !Ui.busy());
            // The screen is prefilled from the properties file: first name, email, gender, and the
            // birthday converted from 04/17/1993 to 1993-04-17.
            assertEquals("Jo", ui.text("profile__edfirstname"));
            assertEquals(email, ui.text("profile_edEmail"));
            assertEquals("1993-04-17", ui.text("profile_edDateOfBirth"));
            assertTrue(((RadioButton) ui.find("profile_rbfemale")).isChecked());
            ui.type("profile__edmiddlename", "#");
            ui.type("profile_edPhone", "5550103");
            pickLocation(null);
            ui.type("profile_edHeightFt", "5");
            byte[] picture = takePhoto(profile);
            save();

            JsonObject data = saved();
            assertEquals("Reyes", data.get("LastName").getAsString());
            assertEquals("Female", data.get("Gender").getAsString());
            // The Facebook email is also written to the user's Firebase record.
            assertEquals(email, ui.firebase("users/" + AppPreferences.getUserId() + "/userEmail"));
            pictureSaved(picture, "Jo");
        } finally {
            System.clearProperty("valdabex.facebook");
        }
    }

    @Test
    public void saveRefusesAnIncompleteProfile() throws Exception {
        grantDevice();
        ProfileActivity profile = firstLogin("Kit");
        // Each step fills one more field (id and text, or a picker), then Save names what is still missing.
        String[][] steps = {{null, null, "blank_profile"}, {"photo", null, "blank_first_name"},
                {"profile__edfirstname", "Kit", "middle_name"}, {"profile__edmiddlename", "A", "min_character"},
                {"profile__edmiddlename", "Al", "blank_last_name"}, {"profile__edlastname", "Moss", "blank_dob"},
                {"date", null, "location_not_selected"}, {"location", null, "enter_height"},
                {"profile_edHeightFt", "3", "height_greater_ft"}, {"profile_edHeightFt", "11", "height_less_ft"},
                {"profile_edHeightFt", "6", null}, {"profile_edHeightIn", "12", "height_less_in"}};
        // Each step is filled through the matching helper. A step with no expected message is only
        // filled, without pressing Save: "A" is refused as too short and "Al" then passes, and
        // feet of 3 and 11 are refused while 6 passes. Inches of 12 are then refused.
        for (String[] step : steps) {
            if ("photo".equals(step[0])) pickFromGallery(profile);
            else if ("date".equals(step[0])) pickBirthDate(1990, 0, 1);
            else if ("location".equals(step[0])) pickLocation(null);
            else if (step[0] != null) ui.type(step[0], step[1]);
            if (step[2] == null) continue;
            ui.click("profile_btnUpdate");
            // The expected text is looked up by the resource name in the step, for example
            // "blank_dob" once the last name is filled.
            String message = app.getString(app.getResources().getIdentifier(step[2], "string", app.getPackageName()));
            // The middle-name message appears in a dialog, found among the screen's texts and
            // dismissed; every other message is a toast.
            if (step[2].equals("middle_name")) {
                assertTrue(ui.texts().contains(message));
                ui.click("logout_dialog_tvYes");
            } else {
                toastIs(message);
            }
            // A refused save keeps the profile screen open.
            assertTrue(ui.current() instanceof ProfileActivity);
        }
    }
}
