/*
 * Runs Robolectric tests of the My Likes screen. Accounts and swipes are set up on the backend
 * first. The app then signs in, opens My Likes from the drawer and reads each ViewPager page as
 * text rows. Those rows are compared with rows built from the backend's own data through row. tab
 * waits until a page is really on screen and loaded, then rows reads the texts of every adapter
 * position. The tabs map to pager indexes as follows: tv_like is 0, tv_byOther is 1, tv_byMe is 2
 * and tv_superLike is 3.
 */
package com.valdabex.MyLikeModule;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valdabex.Accounts;
import com.valdabex.MatchScreenModule.MainActivity;
import com.valdabex.R;
import com.valdabex.Ui;
import com.valdabex.activity.LoginActivity;
import com.valdabex.chatModule.Constants;
import com.valdabex.chatModule.chatListAction.ChatActivity;
import com.valdabex.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** My Likes from the drawer: likes and super likes by me and by others, paging, chat from a row. */
@RunWith(RobolectricTestRunner.class)
public class MyLikesTest {

    /**
     * JUnit creates a new test instance per method, so each test gets its own Ui.
     */
    private final Ui ui = new Ui();

    private static Accounts.Account user(String name) {
        // Every user gets the same birth date and height. Accounts.create gives each one the same
        // address, profession and body type. This lets row build the expected text the same way
        // for anyone.
        return Accounts.create(name, "Male", "1990-02-02", "70");
    }

    private void openMyLikes(Accounts.Account me) {
        Accounts.signIn(me);
        ui.launch();
        ui.current(MainActivity.class);
        ui.openDrawer();
        ui.clickText("My Likes");
        ui.current(MyLikesActivity.class);
    }

    /** Clicks a tab and returns the pager's page once that page has loaded. */
    private View tab(String id, int index) {
        ui.click(id);
        ViewPager pager = ui.find("vp_likes");
        // Waits for three things: the pager's index, the page really shown at that index, and its
        // pg_loading spinner gone. Until then the list may still be empty.
        ui.waitFor("page " + index, () -> pager.getCurrentItem() == index && view(pager, index) != null
                && view(pager, index).findViewById(R.id.pg_loading).getVisibility() == View.GONE);
        return view(pager, index);
    }

    /** The page in view, once the pager has scrolled to that index. */
    private static View view(ViewPager pager, int index) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager's child order does not follow page index, so the page is found by
            // position. For example, with a page width of 1080, index 2 needs left 2160 and
            // scrollX 2160. A zero width means the page is not laid out yet.
            if (page.getWidth() > 0 && page.getLeft() == index * page.getWidth() && pager.getScrollX() == page.getLeft()) return page;
        }
        return null;
    }

    /** The texts of each row on the page, scrolled into view, and the page's empty message if it shows. */
    private List<String> rows(View page) {
        RecyclerView list = page.findViewById(R.id.rcv_likeList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewByPosition returns only attached views, so each position is scrolled into
            // view and laid out before its texts are read.
            list.scrollToPosition(i);
            ui.idle();
            rows.add(Ui.texts(list.getLayoutManager().findViewByPosition(i)));
        }
        // When the page shows its empty message, that text is added after any rows.
        if (page.findViewById(R.id.ll_no_viewsLeft).getVisibility() == View.VISIBLE) rows.add(Ui.texts(page.findViewById(R.id.tvNoLikesMsg)));
        return rows;
    }

    /** A row for that user; the score is the backend's for our names and birth dates. */
    private static String row(Accounts.Account me, String name, String bio, int likes, int superLikes, boolean chat) {
        // The score is asked from the backend's myCompatibility call with the same names and birth
        // date, so the expected row never hard-codes it.
        String score = Accounts.post("myCompatibility", "UserID", me.id, "token", me.token, "FirstName", name, "MiddleName", "#",
                "LastName", "Tester", "BirthDate", "1990-02-02").get("CompatibilityScore").getAsString();
        int age = Period.between(LocalDate.parse("1990-02-02"), LocalDate.now()).getYears();
        // Height 70 shows as 5'10". The bio line appears only when bio text is passed. The Chat
        // line appears only when chat is true.
        return name + " Tester, " + age + "\nAthletic | 5'10\"\nMontmartre,Paris,Ile-de-France,France\nTeacher\n" + bio
                + likes + " Likes\n" + superLikes + " Super Likes\nCompatible Score: " + score + "\n" + (chat ? "Chat\n" : "");
    }

    @Test
    public void fourPagesShowWhomILikedAndSuperLikedAndWhoDidMe() {
        Accounts.Account me = Accounts.create("Ida", "Female", "1994-05-20", "65");
        Accounts.Account bo = user("Bo"), dee = user("Dee"), eve = user("Eve"), cal = user("Cal");
        Accounts.post("saveProfileData", "UserID", bo.id, "token", bo.token, "BioData", "Loves hiking");
        // In this setup, me and Bo like each other, Dee likes me, me super likes Cal and Eve super
        // likes me.
        Accounts.swipe(me, bo, "Like");
        Accounts.swipe(bo, me, "Like");
        Accounts.swipe(dee, me, "Like");
        Accounts.swipe(me, cal, "SuperLike");
        Accounts.swipe(eve, me, "SuperLike");
        openMyLikes(me);
        // Chat shows only where we both like each other.
        assertEquals(Arrays.asList(row(me, "Bo", "Loves hiking\n", 1, 0, true)), rows(tab("tv_like", 0)));
        // Dee, whose like was saved after Bo's, is expected first. Bo's count of 1 Like is the
        // like he got from me.
        assertEquals(Arrays.asList(row(me, "Dee", "", 0, 0, false), row(me, "Bo", "Loves hiking\n", 1, 0, true)), rows(tab("tv_byOther", 1)));
        // Eve is shown with zero counts because she received nothing. Her row lists only what
        // others gave her.
        assertEquals(Arrays.asList(row(me, "Eve", "", 0, 0, false)), rows(tab("tv_superLike", 3)));
        // Cal's count of 1 Super Like is the one me gave him.
        assertEquals(Arrays.asList(row(me, "Cal", "", 0, 1, false)), rows(tab("tv_byMe", 2)));
    }

    @Test
    public void emptyPagesSayThereAreNoLikes() {
        openMyLikes(user("Fay"));
        assertEquals(Arrays.asList("You have no new likes\n"), rows(tab("tv_like", 0)));
        assertEquals(Arrays.asList("You have no new likes\n"), rows(tab("tv_byOther", 1)));
        assertEquals(Arrays.asList("You have no new super likes\n"), rows(tab("tv_superLike", 3)));
        assertEquals(Arrays.asList("You have no new super likes\n"), rows(tab("tv_byMe", 2)));
    }

    @Test
    public void moreThanTwentyLikesPageInOnScrolling() {
        Accounts.Account me = user("Gus");
        // 23 likers is more than one page of 20, so 3 remain for a second page.
        for (int i = 0; i < 23; i++) Accounts.swipe(user("Fan" + i), me, "Like");
        openMyLikes(me);
        RecyclerView list = tab("tv_byOther", 1).findViewById(R.id.rcv_likeList);
        // Only the first 20 are loaded at first.
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        // Scrolling to the last loaded row triggers the next page.
        ui.waitFor("second page", () -> list.getAdapter().getItemCount() == 23);
        list.scrollToPosition(22);
        // Gives any repeated load time to happen, so the count of 23 also proves no page was
        // appended twice.
        ui.settle(1000);
        assertEquals(23, list.getAdapter().getItemCount());
        // Fan0, who liked first, ends up at the last position.
        assertEquals("Fan0 Tester", Ui.texts(list.getLayoutManager().findViewByPosition(22)).split(",")[0]);
    }

    @Test
    public void superLikeTabAfterASwipeToByOthersShowsSuperLikesByOthers() {
        Accounts.Account me = user("Kim");
        Accounts.swipe(user("Eve"), me, "SuperLike");
        openMyLikes(me);
        ViewPager pager = ui.find("vp_likes");
        tab("tv_like", 0);
        // A drag from 90% to 10% of the width moves the pager one page forward, to index 1. The
        // super-like tab afterwards must still show Eve's super like.
        ui.drag(pager, pager.getWidth() * 0.9f, pager.getHeight() / 2f, pager.getWidth() * 0.1f, pager.getHeight() / 2f);
        ui.waitFor("page 1", () -> pager.getCurrentItem() == 1);
        assertEquals(Arrays.asList(row(me, "Eve", "", 0, 0, false)), rows(tab("tv_superLike", 3)));
    }

    @Test
    public void pagesThatLeaveThePagerAndComeBackPageOnWithoutRepeats() {
        Accounts.Account me = user("Jo");
        // 21 of each fills one page of 20 and leaves exactly 1 for the second page.
        for (int i = 0; i < 21; i++) {
            Accounts.swipe(user("Fan" + i), me, "Like");
            Accounts.swipe(user("Star" + i), me, "SuperLike");
        }
        openMyLikes(me);
        tab("tv_byOther", 1);
        tab("tv_superLike", 3); // page 1 leaves the pager
        for (int index : new int[]{1, 3}) { // each comes back as the other leaves
            RecyclerView list = tab(index == 1 ? "tv_like" : "tv_superLike", index).findViewById(R.id.rcv_likeList);
            assertEquals(20, list.getAdapter().getItemCount());
            list.scrollToPosition(19);
            // After scrolling to position 19, exactly 21 rows means the single extra row was added
            // once, even though the page was rebuilt.
            ui.waitFor("second page", () -> list.getAdapter().getItemCount() > 20);
            ui.settle(500);
            assertEquals(21, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void turningTheDeviceKeepsThePages() {
        Accounts.Account me = user("Lou"), bo = user("Bo");
        Accounts.swipe(me, bo, "Like");
        openMyLikes(me);
        tab("tv_like", 0);
        // Rotation recreates the activity, so the page's rows must come back after it.
        ui.rotate();
        // Bo did not like me back, so his row has no Chat line.
        assertEquals(Arrays.asList(row(me, "Bo", "", 1, 0, false)), rows(tab("tv_like", 0)));
    }

    @Test
    public void chatIconOfAUserWhoLikesMeBackOpensTheChat() {
        Accounts.Account me = user("Hal"), bo = user("Bo");
        Accounts.swipe(bo, me, "Like");
        Accounts.swipe(me, bo, "Like");
        openMyLikes(me);
        RecyclerView list = tab("tv_byOther", 1).findViewById(R.id.rcv_likeList);
        // The first row is Bo's. Because the like is mutual, his chat icon is present.
        list.getChildAt(0).findViewById(R.id.fl_sdv_chat).performClick();
        ChatActivity chat = ui.current(ChatActivity.class);
        // The chat opens with Bo's id and first name as extras.
        assertEquals(bo.id, chat.getIntent().getStringExtra(Constants.Companion.getCHAT_USER_ID()));
        assertEquals("Bo", chat.getIntent().getStringExtra(Constants.Companion.getCHAT_USER_NAME()));
    }

    @Test
    public void anExpiredSessionShowsTheDialogWhoseOkLogsOut() {
        Accounts.Account me = user("Ivo");
        Accounts.signIn(me);
        ui.launch();
        ui.current(MainActivity.class);
        // Logging out on the backend ends the token the app still holds, so the next My Likes
        // request gets a session-expired answer.
        Accounts.post("logout", "UserID", me.id, "token", me.token);
        ui.openDrawer();
        ui.clickText("My Likes");
        ui.current(MyLikesActivity.class);
        ui.waitFor("session dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your session has expired. Please log in again.", ui.text("logout_dialog_tvMessage"));
        ui.click("logout_dialog_tvYes");
        ui.current(LoginActivity.class);
        // After OK the login flag is cleared as well as the screen changing.
        assertFalse(AppPreferences.isUserLogin());
    }
}
