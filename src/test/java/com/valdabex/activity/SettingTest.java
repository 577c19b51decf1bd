/*
 * Tests drive the settings screen through the Ui helper, starting from the deck screen that deckOf
 * signs an account into and opening Settings from the drawer. The first test moves the distance
 * bar, flips two switches and presses tvOption. It then checks the result twice: against the
 * backend's stored discovery settings, and by reopening the screen to see the values loaded back.
 * The second test opens the screen while the backend is down and checks that tvOption then shows
 * an error and leaves the screen open.
 */
package com.valdabex.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.valdabex.Accounts;
import com.valdabex.Accounts.Account;
import com.valdabex.R;
import com.valdabex.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valdabex.MatchScreenModule.DeckTest.deckOf;
import static com.valdabex.MatchScreenModule.DeckTest.drawerItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private final Ui ui = new Ui();

    /**
     * The screen fills its fields only after its loading dialog closes, so reading them before
     * this wait would see the layout's defaults.
     */
    private void openSettings() {
        drawerItem(ui, "Settings");
        ui.current(SettingActivity.class);
        ui.waitFor("settings loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Casts to CompoundButton, so the id must name a switch or checkbox or the cast throws.
     */
    private boolean on(String id) {
        return ((CompoundButton) ui.find(id)).isChecked();
    }

    @Test
    public void distanceAndSwitchesAreSavedAndReadBack() {
        Account me = deckOf(ui);
        openSettings();
        assertEquals("20km", ui.text("setting_discovery_tvdistance"));
        View bar = ui.find("setting_discovery_Distancerangebar");
        // Drags along the bar's vertical middle from a tenth to three quarters of its width; for a
        // width of 400 that is from 40 to 300.
        ui.drag(bar, bar.getWidth() / 10f, bar.getHeight() / 2f, bar.getWidth() * 3 / 4f, bar.getHeight() / 2f);
        String distance = ui.text("setting_discovery_tvdistance");
        // The exact distance depends on the bar's scale, so the test only requires a change and
        // reuses the label text below.
        assertNotEquals("20km", distance);
        ui.click("setting_switch_showAvailable");
        ui.click("setting_switch_likes");
        ui.click("tvOption");
        ui.waitFor("saved", () -> "Settings saved successfully.".equals(ShadowToast.getTextOfLatestToast()));

        // Reads the settings back through the backend API, so this checks what was stored rather
        // than what the screen shows.
        JsonObject saved = Accounts.post("getEditUserDiscoverySetting", "UserID", me.id, "token", me.token)
                .getAsJsonArray("UserDiscoveryData").get(0).getAsJsonObject();
        // MaxDistance is stored as a bare number; the label adds the km unit.
        assertEquals(distance, saved.get("MaxDistance").getAsString() + "km");
        // After one click each, showAvailable and likes must be stored as 0 while messages, left
        // alone, stays at 1.
        assertEquals("0 0 1", saved.get("AvailableStatus").getAsString() + " "
                + saved.get("notificationLikeSuperlike").getAsString() + " " + saved.get("notificationReceiveMessages").getAsString());

        // Reopening makes the screen load the settings again from the backend.
        openSettings();
        assertEquals(distance, ui.text("setting_discovery_tvdistance"));
        assertFalse(on("setting_switch_showAvailable") || on("setting_switch_likes"));
        assertTrue(on("setting_switch_messages") && on("setting_switch_macthes"));
    }

    @Test
    public void doneAfterTheSettingsFailedToLoadSavesNothing() {
        deckOf(ui);
        Ui.whileBackendDown(() -> {
            drawerItem(ui, "Settings");
            ui.current(SettingActivity.class);
            ui.waitFor("failed load", () -> !Ui.busy());
        });
        // The failed load leaves a dialog open with the logout dialog's ids, and its Yes button is
        // pressed before tvOption.
        ui.click("logout_dialog_tvYes");
        ui.click("tvOption");
        // Without loaded settings, tvOption shows the generic error instead of saving and stays on
        // the settings screen.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong), ui.text("logout_dialog_tvMessage"));
        assertTrue(ui.current() instanceof SettingActivity);
    }
}
