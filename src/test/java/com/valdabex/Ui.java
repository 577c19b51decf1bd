package com.valdabex;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valdabex.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would under Robolectric: starts the stand-in backend, launches screens,
 * follows the activities the app starts, finds views by id name in the front dialog or screen,
 * clicks and types, waits for answers, and reads back texts or a PNG of the screen.
 */
public class Ui {

    public static final int PORT = Integer.getInteger("backend.port", 8765);
    private static Backend backend;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Bitmap frame;
    private final List<Intent> foreign = new ArrayList<>();

    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start(PORT);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    public Ui() {
        backend();
    }

    /** Takes the steps while the backend answers every call with an error, as when it is out of service. */
    public static <T> T whileBackendDown(Supplier<T> steps) {
        backend().down(true);
        try {
            return steps.get();
        } finally {
            backend().down(false);
        }
    }

    public static void whileBackendDown(Runnable steps) {
        whileBackendDown(() -> {
            steps.run();
            return null;
        });
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> old : stack) {
                    if (!old.get().isDestroyed()) old.get().finish();
                }
            }
            ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && type.isInstance(top.get()) && !top.get().isFinishing()
                    && app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                return top.newIntent(intent).get(); // a singleTop screen on top gets the intent
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            return controller.get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends Activity> T start(Class<T> type) {
        return type.cast(start(new Intent(app, type)));
    }

    /**
     * Lets the main thread's clock run on a frame and runs what is due, then brings up the
     * activities the app started.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        drawFrame();
        Intent next;
        // A screen's stopService goes to its own context; the device stops the app's service.
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) app.stopService(next);
        }
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                foreign.add(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
                if (i > 0) giveResult(controller.get(), stack.get(i - 1).get());
            }
            if (controller.get().isDestroyed()) {
                stack.remove(i);
                if (i == stack.size() && i > 0) stack.get(i - 1).resume();
            }
        }
    }

    /** The device turns: the front screen is made again from its saved state. */
    public void rotate() {
        stack.get(stack.size() - 1).recreate();
        idle();
    }

    /** A device draws every frame; views that scroll or animate in draw (a drawer) need it. */
    private void drawFrame() {
        if (stack.isEmpty()) return;
        View decor = stack.get(stack.size() - 1).get().getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) return;
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        decor.draw(new Canvas(frame));
    }

    /** Hands a finished activity's result to the one below it, if that one started it for a result. */
    private static void giveResult(Activity done, Activity caller) {
        try {
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (NullPointerException e) {
            if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) throw e;
        }
    }

    /** The last activity of another app (camera, gallery, ...) started with this action, or null. */
    public Intent started(String action) {
        idle();
        for (int i = foreign.size() - 1; i >= 0; i--) {
            if (action.equals(foreign.get(i).getAction())) return foreign.remove(i);
        }
        return null;
    }

    public Activity current() {
        idle();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public <T extends Activity> T current(Class<T> type) {
        waitFor(type.getSimpleName() + " in front", () -> type.isInstance(current()));
        return type.cast(current());
    }

    /** Waits, answering the main thread, until the condition holds. */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            pause(20);
        }
    }

    /** The value at that path of the Firebase stand-in, or "" when there is none. */
    public Object firebase(String path) {
        AtomicReference<Object> got = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) {
                got.set(s.exists() ? s.getValue() : "");
            }

            public void onCancelled(DatabaseError e) {
            }
        });
        waitFor("firebase " + path, () -> got.get() != null);
        return got.get();
    }

    /** Lets the app run for a while, for background work that has no visible end. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            pause(20);
        }
    }

    /** Lets the app's clock run on by millis, so that animations and delayed work play out. */
    public void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /** Drags a finger over the view from (x1, y1) to (x2, y2), in the view's coordinates, in 80 ms. */
    public void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            int step = Math.min(i, 4);
            MotionEvent event = MotionEvent.obtain(t, t + 20 * step, action, x1 + (x2 - x1) * step / 4, y1 + (y2 - y1) * step / 4, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    /** Whether a progress dialog is up in front of the screen. */
    public static boolean busy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : root().findViewById(id);
        if (view == null) throw new AssertionError("No view " + idName + " on " + current().getClass().getSimpleName());
        return (T) view;
    }

    public void click(String idName) {
        find(idName).performClick();
        idle();
    }

    /** Clicks the visible text, or the nearest clickable view around it (a row, a drawer item). */
    public void clickText(String text) {
        View view = findText(root(), text);
        for (RecyclerView list : lists(root(), new ArrayList<>())) {
            for (int i = 0; view == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                idle();
                view = findText(root(), text);
            }
        }
        if (view == null) throw new AssertionError("No text " + text + " on " + current().getClass().getSimpleName());
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) found.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Opens the screen's navigation drawer with the toolbar's menu button, as a user does. */
    public void openDrawer() {
        Toolbar toolbar = find("toolbar_main");
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        settle(500);
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void type(String idName, String text) {
        EditText edit = find(idName);
        edit.setText(text);
        idle();
    }

    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /** The visible texts of the front dialog or screen, one per line. */
    public String texts() {
        return texts(root());
    }

    /** The visible texts inside one view (a page, a row), one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws the front screen into a PNG file. */
    public void png(File file) throws IOException {
        View view = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
