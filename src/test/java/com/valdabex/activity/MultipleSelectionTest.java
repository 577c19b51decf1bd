/*
 * Checks the round trip of the multiple-choice screen. A list of GenericModel items, with Travel
 * preselected, goes in as the "multiselectlist" extra, and taps on item texts toggle their ticks.
 * The tvOption tap then finishes the screen with RESULT_OK and the updated list as the
 * "multiselectresult" extra.
 */
package com.valdabex.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import com.valdabex.Ui;
import com.valdabex.model.GenericModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultipleSelectionTest {

    private final Ui ui = new Ui();

    @Test
    public void ticksComeBackAsTheResult() {
        ArrayList<GenericModel> list = new ArrayList<>();
        for (String item : new String[]{"Music", "Travel", "Cooking"}) {
            GenericModel model = new GenericModel();
            model.setItem(item);
            model.setSelected(item.equals("Travel"));
            list.add(model);
        }
        Activity screen = ui.start(new Intent(RuntimeEnvironment.getApplication(), MultipleSelectionActivity.class)
                .putExtra("multiselectlist", list));
        assertEquals("Select", ui.text("tvTitle"));
        // texts() gives every visible text, one per line; the regex drops everything through the
        // first "Done" line, leaving only the items in order.
        assertEquals("Music\nTravel\nCooking\n", ui.texts().replaceAll("(?s)^.*?Done\n", ""));
        // Music starts unticked and Travel ticked, so these two taps swap them.
        ui.clickText("Music");
        ui.clickText("Travel");
        ui.click("tvOption");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<GenericModel> result = (ArrayList<GenericModel>) shadowOf(screen).getResultIntent()
                .getSerializableExtra("multiselectresult");
        StringBuilder ticked = new StringBuilder();
        // Each item is written with + when ticked and - when not, for example "Music+ " for the
        // first.
        for (GenericModel model : result) ticked.append(model.getItem()).append(model.isSelected() ? "+ " : "- ");
        assertEquals("Music+ Travel- Cooking- ", ticked.toString());
    }
}
