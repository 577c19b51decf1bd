/*
 * Runs Robolectric tests of the match deck in MainActivity. Each test first creates fresh backend
 * accounts through Accounts. It then signs in as the viewer, launches the app and drives the
 * cards, rewind button, drawer and logout through the Ui helper. Finally it checks both the screen
 * and what the backend stored. A race string unique to each run keeps users from other tests out
 * of the viewer's deck, so the cards arrive in a known order. Swipes are sent through
 * SwipeService's queue, so backend checks must wait for swipesSent first.
 */
package com.valdabex.MatchScreenModule;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdabex.Accounts;
import com.valdabex.Accounts.Account;
import com.valdabex.MatchScreenModule.SwipeViewPac.SwipeViewGroup;
import com.valdabex.MatchScreenModule.services.SwipeService;
import com.valdabex.R;
import com.valdabex.TestDatingApplication;
import com.valdabex.Ui;
import com.valdabex.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeckTest {

    /**
     * JUnit makes a new instance for every test method, so each test drives its own Ui.
     */
    private final Ui ui = new Ui();

    /** A man who only sees users of a made-up race, then women of that race born 1989, 1984, ... */
    public static Account[] accounts(String... names) {
        // nanoTime makes the race unique, so users left from earlier runs or tests never pass the
        // viewer's FilterRace.
        String race = "Race" + System.nanoTime();
        Account[] all = new Account[names.length + 1];
        // The viewer's height of 70 inches is 5 * 12 + 10, which the drawer header shows as 5.10.
        all[0] = Accounts.create("Vic", "Male", "1990-05-05", "70");
        Accounts.settings(all[0], "FilterRace", race);
        for (int i = 1; i < all.length; i++) {
            // Each woman is 64 inches, shown on her card as 5.4 ft. She is five years older than
            // the one before, so the cards can be told apart by age.
            all[i] = Accounts.create(names[i - 1], "Female", (1994 - 5 * i) + "-02-02", "64");
            Accounts.update(all[i], "Race", race);
        }
        return all;
    }

    /** Signs the account in and starts the app from the launcher: the deck comes up. */
    public static Account open(Ui ui, Account me) {
        Accounts.signIn(me);
        ui.launch();
        ui.current(MainActivity.class);
        // Both conditions must hold: the loading dialog has closed and pb_loading is gone. Before
        // that, the deck may still be empty while its request is running.
        ui.waitFor("deck loaded", () -> !ShadowDialog.getLatestDialog().isShowing()
                && ui.find("pb_loading").getVisibility() == View.GONE);
        return me;
    }

    public static Account deckOf(Ui ui, String... names) {
        return open(ui, accounts(names)[0]);
    }

    public static int age(String birthDate) {
        // Counts whole years between the birth date and today, the same way the app shows ages.
        return Period.between(LocalDate.parse(birthDate), LocalDate.now()).getYears();
    }

    public static View topCard(Ui ui) {
        SwipeViewGroup deck = ui.find("swv_persons");
        View top = null;
        // The deck keeps several cards as children. The top card is the visible one with the
        // highest elevation, whatever its child index. Hidden cards are skipped.
        for (int i = 0; i < deck.getChildCount(); i++) {
            View card = deck.getChildAt(i);
            if (card.getVisibility() == View.VISIBLE && (top == null || card.getElevation() > top.getElevation())) top = card;
        }
        return top;
    }

    /** Opens the drawer and taps one of its items. */
    public static void drawerItem(Ui ui, String name) {
        MainActivity main = ui.current(MainActivity.class);
        // What the toolbar's menu button does, without the slide that Robolectric does not draw.
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        RecyclerView list = main.findViewById(R.id.nav_left_recylerview);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView only has views for bound positions. Scrolling to each position and
            // playing 50 ms lets that item be laid out and matched by its text.
            list.scrollToPosition(i);
            ui.play(50);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView item = list.getChildAt(c).findViewById(R.id.nav_item_tvItemName);
                if (item.getText().toString().equals(name)) {
                    item.performClick();
                    ui.idle();
                    return;
                }
            }
        }
        // Reached only when no position in the list shows that label.
        throw new AssertionError("No drawer item " + name);
    }

    public static String topName(Ui ui) {
        return ((TextView) topCard(ui).findViewById(R.id.swipe_card_tvName)).getText().toString();
    }

    /** A fling of the top card by (dx, dy), then its exit animation. */
    public static void fling(Ui ui, float dx, float dy) {
        View deck = ui.find("swv_persons");
        // The gesture starts at the deck's centre so it lands on the top card. A positive dx
        // flings right and a negative dy flings up.
        float x = deck.getWidth() / 2f, y = deck.getHeight() / 2f;
        ui.drag(deck, x, y, x + dx, y + dy);
        // 700 ms lets the exit animation finish, so topCard already returns the next card.
        ui.play(700);
    }

    /** Waits until the app has had the backend's answer for every queued swipe. */
    private void swipesSent() {
        TestDatingApplication app = (TestDatingApplication) RuntimeEnvironment.getApplication();
        // An empty swipe map means SwipeService has no swipe still waiting for the backend's
        // answer. The extra 100 ms lets the app handle that answer.
        ui.waitFor("swipes sent", () -> app.running(SwipeService.class).getSwipeMap().isEmpty());
        ui.play(100);
    }

    private void symbolIs(int drawable) {
        ImageView symbol = ui.find("anim_symbol");
        assertEquals(View.VISIBLE, symbol.getVisibility());
        // Compares the resource id the shown drawable was created from, which tells like, dislike
        // and superlike apart.
        assertEquals(drawable, shadowOf(symbol.getDrawable()).getCreatedFromResId());
    }

    private static String likes(Account me, String status) {
        // Fetches the first page of up to 20 swipes made by me with this status. It is returned as
        // JSON text, so tests look for a name by searching for it in quotes.
        return Accounts.post("getMyLikes", "UserID", me.id, "token", me.token, "status", status, "type", "ByMe",
                "PageNo", "1", "Count", "20").get("data").toString();
    }

    @Test
    public void deckShowsFittingUsersAndSwipesAreSaved() {
        // Creates Ana born 1989, Bo born 1984 and Cat born 1979, shown in that order.
        Account me = deckOf(ui, "Ana", "Bo", "Cat");
        ui.waitFor("drawer header", () -> ui.text("nav_left_tvName").equals("Vic Tester, " + age("1990-05-05") + ", 5.10"));
        ui.waitFor("cards", () -> topName(ui).equals("Ana, " + age("1989-02-02")));
        View card = topCard(ui);
        assertEquals("5.4 ft", ((TextView) card.findViewById(R.id.swipe_card_tvHeight)).getText().toString());
        assertEquals("Teacher", ((TextView) card.findViewById(R.id.swipe_card_tvProfession)).getText().toString());
        assertEquals("0 Likes", ((TextView) card.findViewById(R.id.swipe_card_tvLikes)).getText().toString());

        // A right fling sends Like, a left fling sends DisLike and an up fling sends SuperLike.
        // Each shows its own symbol.
        fling(ui, 300, 0);
        symbolIs(R.drawable.ic_like);
        assertTrue(topName(ui).startsWith("Bo"));
        fling(ui, -300, 0);
        symbolIs(R.drawable.ic_dislike);
        fling(ui, 0, -300);
        symbolIs(R.drawable.ic_superlike);
        ui.waitFor("empty panel", () -> ui.find("ll_no_viewsLeft").getVisibility() == View.VISIBLE);

        swipesSent();
        // None of the women swiped back, so no match exists.
        assertEquals(0, Accounts.post("getMyMatchedUserList", "UserID", me.id, "token", me.token).getAsJsonArray("data").size());
        // Bo was disliked, so she must not appear among the Likes.
        assertTrue(likes(me, "Like").contains("\"Ana\"") && !likes(me, "Like").contains("\"Bo\""));
        assertTrue(likes(me, "SuperLike").contains("\"Cat\""));
    }

    @Test
    public void rewindBringsBackTheLastCardOnce() {
        Account me = deckOf(ui, "Ana", "Bo");
        ui.waitFor("cards", () -> topName(ui).startsWith("Ana"));
        // Rewind before any swipe has nothing to bring back.
        ui.click("fab");
        assertEquals("No Rewind Swipes Available", ShadowToast.getTextOfLatestToast());
        fling(ui, 300, 0);
        assertTrue(topName(ui).startsWith("Bo"));
        // The first rewind after a swipe restores Ana. The second one is refused, so only the last
        // card comes back, and only once.
        ui.click("fab");
        ui.play(700);
        assertTrue(topName(ui).startsWith("Ana"));
        ShadowToast.reset();
        ui.click("fab");
        assertEquals("No Rewind Swipes Available", ShadowToast.getTextOfLatestToast());
        // A DisLike on the returned card replaces the rewound Like, so Ana is not in the Like list
        // afterwards.
        fling(ui, -300, 0);
        swipesSent();
        assertEquals(1, Accounts.post("getMyMatchedUserList", "UserID", me.id, "token", me.token).getAsJsonArray("data").size());
        assertFalse(likes(me, "Like").contains("\"Ana\""));
    }

    @Test
    public void drawerHeaderCountsTheBirthdayOfToday() {
        // Today's month and day in the year 1992. Because 1992 is a leap year, withYear stays
        // valid even when the test runs on the 29th of February.
        String born = LocalDate.now().withYear(1992).toString(); // a leap year
        open(ui, Accounts.create("Vic", "Male", born, "70"));
        ui.waitFor("drawer header", () -> ui.text("nav_left_tvName").equals("Vic Tester, " + age(born) + ", 5.10"));
    }

    /** The threads running the swipe service's timer. */
    private static Set<Thread> swipeTimers() {
        Set<Thread> timers = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // startsWith also matches nested and anonymous classes of SwipeService, whose
                // names continue with '$'.
                if (frame.getClassName().startsWith(SwipeService.class.getName())) timers.add(thread.getKey());
            }
        }
        return timers;
    }

    @Test
    public void logoutEndsTheSwipeTimer() {
        // Threads from earlier tests are recorded first, so only timers started by this test are
        // watched.
        Set<Thread> before = swipeTimers();
        deckOf(ui);
        // Waits until at least one timer thread appears that was not there before launch.
        ui.waitFor("swipe timer", () -> !before.containsAll(swipeTimers()));
        Set<Thread> mine = swipeTimers();
        mine.removeAll(before);
        ui.openDrawer();
        ui.clickText("Logout");
        ui.click("logout_dialog_tvYes");
        ui.current(LoginActivity.class);
        // Passes only when every timer thread started by this test has stopped after logout.
        ui.waitFor("timer ended", () -> mine.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void noFittingUserShowsTheEmptyPanel() {
        deckOf(ui);
        ui.waitFor("empty panel", () -> ui.find("ll_no_viewsLeft").getVisibility() == View.VISIBLE);
        // With no cards left, the rewind button is hidden as well.
        assertEquals(View.INVISIBLE, ui.find("fab").getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        deckOf(ui);
        // Each pair is a drawer label and the simple name of the activity it must open. The three
        // information pages share CMSPageActivity.
        String[][] items = {{"Profile", "ProfileActivity"}, {"Settings", "SettingActivity"},
                {"Chat History", "ChatListActivity"}, {"Notifications", "NotificationActivity"},
                {"News Feed", "NewsListActivity"}, {"My Likes", "MyLikesActivity"},
                {"Compatibility Check", "CompatibilityTestActivity"}, {"Help & Support", "CMSPageActivity"},
                {"Privacy Policy", "CMSPageActivity"}, {"License", "CMSPageActivity"}};
        for (int i = 0; i < items.length; i++) {
            drawerItem(ui, items[i][0]);
            String screen = items[i][1];
            ui.waitFor(screen, () -> ui.current().getClass().getSimpleName().equals(screen));
            // Finishing the opened screen returns to MainActivity, so the next drawer item can be
            // tapped.
            ui.current().finish();
        }
    }
}
