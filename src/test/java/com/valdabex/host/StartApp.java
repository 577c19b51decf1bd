package com.valdabex.host;

import com.valdabex.Ui;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The app's start: runs the stand-in backend, launches the manifest's launcher activity under
 * Robolectric (the host here), carries out the steps given as arguments as a user would, then
 * writes a PNG of the screen to target/screen.png and prints its texts.
 * Steps: "type:ID=TEXT", "click:ID", "back", "wait:MILLIS" (ID is a view id name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static String[] steps = new String[0];

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("valdabex.steps", String.join("\u0000", args));
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String given = System.getProperty("valdabex.steps", "");
        if (!given.isEmpty()) steps = given.split("\u0000");
        Ui ui = new Ui();
        ui.launch();
        ui.settle(1500);
        for (String step : steps) {
            System.out.println("> " + step);
            if (step.startsWith("type:")) {
                String[] parts = step.substring(5).split("=", 2);
                ui.type(parts[0], parts[1]);
            } else if (step.startsWith("click:")) {
                ui.click(step.substring(6));
            } else if (step.equals("back")) {
                ui.current().onBackPressed();
            } else if (step.startsWith("wait:")) {
                ui.settle(Long.parseLong(step.substring(5)));
                continue;
            } else {
                throw new IllegalArgumentException("Unknown step " + step);
            }
            ui.settle(1500);
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
        }
        File png = new File("target/screen.png");
        ui.png(png);
        System.out.println("== " + ui.current().getClass().getSimpleName() + " (" + png + ")");
        System.out.print(ui.texts());
    }
}
