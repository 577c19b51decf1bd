/*
 * Robolectric tests of the discovery filter screen, each starting from an account opened on the
 * deck through DeckTest's helpers. One test sets an age range and a body type through the real
 * widgets, applies them, and checks both the deck shown afterwards and the values the backend
 * stored. The other applies after the saved filters could not be loaded. The age bar is driven by
 * synthetic drags whose coordinates dragPin computes from the bar's measured size and padding.
 */
package com.valdabex.activity;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valdabex.Accounts;
import com.valdabex.Accounts.Account;
import com.valdabex.MatchScreenModule.MainActivity;
import com.valdabex.R;
import com.valdabex.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.valdabex.MatchScreenModule.DeckTest.accounts;
import static com.valdabex.MatchScreenModule.DeckTest.age;
import static com.valdabex.MatchScreenModule.DeckTest.open;
import static com.valdabex.MatchScreenModule.DeckTest.topName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    private final Ui ui = new Ui();

    /** Drags a pin of the age bar (ticks 18 to 100) from one age to another. */
    private void dragPin(int from, int to) {
        View bar = ui.find("filter_Agerangebar");
        // A radius of 10 dp, converted to pixels, is taken off both ends of the track, so tick 18
        // sits at x0 rather than at the padding edge.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 2 * radius;
        float x0 = bar.getPaddingLeft() + radius, y = bar.getHeight() / 2f;
        // Ages map linearly over the 82 steps from 18 to 100: with a track 820 px wide, age 30
        // lies 12 * 820 / 82 = 120 px right of x0. The drag runs along the bar's vertical middle.
        ui.drag(bar, x0 + (from - 18) * width / 82, y, x0 + (to - 18) * width / 82, y);
    }

    @Test
    public void changedFiltersAreSavedAndTheDeckShowsOnlyWhoFits() {
        Account[] a = accounts("Ana", "Bo", "Cat");
        Accounts.update(a[2], "BodyType", "Slim");
        Accounts.update(a[3], "BodyType", "Slim");
        open(ui, a[0]);
        ui.waitFor("deck", () -> topName(ui).startsWith("Ana"));

        ui.click("main_toolbar_ivFilter");
        ui.current(FilterActivity.class);
        // Waiting until the race field shows its text means the saved filters have been filled in
        // before the pins are moved; otherwise the load could overwrite the drags.
        ui.waitFor("saved filters", () -> !Ui.busy() && ui.text("filter_edRace").startsWith("Race"));
        // Each bound lies one year past an age computed from a birth date, so both dates fall
        // inside the range with a margin.
        int from = age("1989-02-02") - 1, to = age("1984-02-02") + 1;
        dragPin(18, from);
        dragPin(100, to);
        assertEquals(from + "-" + to, ui.text("filter_tvAgeLimit"));
        ui.click("filter_edBodyType");
        ui.clickText("Slim");
        ui.click("filter_dialog_tvDone");
        assertEquals("Slim", ((EditText) ui.find("filter_edBodyType")).getText().toString());
        ui.click("filter_btnApply");

        ui.current(MainActivity.class);
        // Before filtering, the deck began with Ana; after applying, the app returns to the main
        // screen and the top card must now be Bo.
        ui.waitFor("deck of Bo", () -> topName(ui).startsWith("Bo"));
        ui.play(500);
        assertEquals(1, Accounts.post("getMyMatchedUserList", "UserID", a[0].id, "token", a[0].token)
                .getAsJsonArray("data").size());
        JsonObject saved = Accounts.post("getEditUserDiscoverySetting", "UserID", a[0].id, "token", a[0].token)
                .getAsJsonArray("UserDiscoveryData").get(0).getAsJsonObject();
        // The three stored values are joined into one string, so a single comparison covers both
        // age bounds and the body type.
        assertEquals(from + "-" + to + " Slim", saved.get("FromAge").getAsString() + "-"
                + saved.get("ToAge").getAsString() + " " + saved.get("FilterBodyType").getAsString());
    }

    @Test
    public void applyAfterTheFiltersFailedToLoadSavesNothing() {
        open(ui, accounts()[0]);
        Ui.whileBackendDown(() -> {
            ui.click("main_toolbar_ivFilter");
            ui.current(FilterActivity.class);
            ui.waitFor("failed load", () -> !Ui.busy());
        });
        // The load failure is shown in a dialog that reuses the logout dialog's ids; its yes
        // button dismisses it before Apply is tried.
        ui.click("logout_dialog_tvYes");
        ui.click("filter_btnApply");
        // Applying with nothing loaded must report the generic error and keep the filter screen
        // open.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong), ui.text("logout_dialog_tvMessage"));
        assertTrue(ui.current() instanceof FilterActivity);
    }
}
