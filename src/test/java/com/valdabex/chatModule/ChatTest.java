/*
 * End-to-end chat tests run under Robolectric, with accounts created through Accounts and a
 * Firebase database. In most tests one user signs in and opens a chat through openChat, then sends
 * text, a gallery picture, a camera photo or a voice message. The tests check the chat's Firebase
 * nodes, the push notifications the backend records and the screen itself. Several tests then use
 * switchTo to log out and sign in as the other user, who reads the message from Chat History. The
 * helpers share one Ui and the application, so openChat must come before switchTo. The clock
 * helpers later and ui.settle move the main looper's time forward for the app's delayed steps.
 */
package com.valdabex.chatModule;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.valdabex.Accounts;
import com.valdabex.MatchScreenModule.MainActivity;
import com.valdabex.MyLikeModule.MyLikesActivity;
import com.valdabex.R;
import com.valdabex.Ui;
import com.valdabex.activity.LoginActivity;
import com.valdabex.chatModule.chatListAction.ChatActivity;
import com.valdabex.chatModule.chatListAction.ChatListActivity;
import com.valdabex.chatModule.chatListAction.ImageViewActivity;
import com.valdabex.chatModule.models.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Ui ui = new Ui();

    /**
     * Creates an account through the backend and then gives it a Firebase profile; every account
     * made this way has the same gender, birth date and the same last value.
     */
    private static Accounts.Account user(String name) {
        return Accounts.inFirebase(Accounts.create(name, "Female", "1994-05-05", "65"));
    }

    /**
     * Searches depth first in child order and returns the first visible TextView whose text equals
     * the given text; contentEquals also matches styled text.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = withText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private void clickText(String text) {
        // The matched label is often not clickable itself, so the loop climbs to the nearest
        // ancestor with a click listener; assertNotNull fails with the text as its message when no
        // label was found.
        View v = withText(ui.current().getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        assertNotNull(text, v);
        v.performClick();
        ui.idle();
    }

    private void drawer(String item) {
        ((DrawerLayout) ui.find("drawer_layout")).openDrawer(GravityCompat.START, false);
        RecyclerView nav = ui.find("nav_left_recylerview");
        // RecyclerView only creates views for rows on screen, so the list scrolls to the item's
        // end: Logout is the last row and the other items are reached from the top.
        nav.scrollToPosition(item.equals("Logout") ? nav.getAdapter().getItemCount() - 1 : 0);
        ui.idle();
        clickText(item);
    }

    /** Lets time pass on the main thread's clock, for the app's delayed steps. */
    private void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        ui.idle();
    }

    /**
     * Waits until the adapter holds exactly n messages and then returns the adapter's data, so a
     * wrong count fails in the wait instead of in the caller's assertion.
     */
    private List<Message> messages(int n) {
        RecyclerView rcv = ui.find("rcv_chatMsg");
        ui.waitFor(n + " messages", () -> rcv.getAdapter().getItemCount() == n);
        return ((com.valdabex.chatModule.chatListAction.adapters.ChatDataAdapter) rcv.getAdapter()).getData();
    }

    /**
     * Scrolls first and gives the layout 20 ms, because findViewHolderForAdapterPosition only
     * returns a holder for a row that has been laid out.
     */
    private View row(int position, int id) {
        RecyclerView rcv = ui.find("rcv_chatMsg");
        rcv.scrollToPosition(position);
        later(20);
        return rcv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Signs in as `me` and opens the chat with `other` from My Likes, as its chat icon does. */
    private ChatActivity openChat(Accounts.Account me, Accounts.Account other) {
        // Granting these up front lets the camera, recording and storage steps run without
        // permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Accounts.signIn(me);
        ui.launch();
        ui.current(MainActivity.class);
        drawer("My Likes");
        // The profile image extra is empty, so the chat header has no picture URL to load.
        ui.current(MyLikesActivity.class).startActivity(new Intent(app, ChatActivity.class)
                .putExtra(Constants.Companion.getCHAT_USER_ID(), other.id)
                .putExtra(Constants.Companion.getCHAT_USER_NAME(), other.firstName)
                .putExtra(Constants.Companion.getCHAT_USER_PROFILE_IMG(), ""));
        ChatActivity chat = ui.current(ChatActivity.class);
        // The chat counts as ready once its progress indicator is hidden.
        ui.waitFor("chat ready", () -> !ui.find("iv_progress").isShown());
        return chat;
    }

    /** Leaves the chat, logs out through the drawer, logs in as `next` and opens Chat History. */
    private void switchTo(ChatActivity chat, Accounts.Account next) {
        // Waits for any audio or image upload to finish before the screen is left, so the message
        // is complete before this user logs out.
        ui.waitFor("uploads", () -> !chat.getChatViewModel().isLoadingAudio() && !chat.getChatViewModel().isLoadingImage());
        chat.onBackPressed();
        ui.current(MainActivity.class);
        drawer("Logout");
        ui.click("logout_dialog_tvYes");
        ui.current(LoginActivity.class);
        ui.type("login_edEmail", next.email);
        // The next account must have been created with this password.
        ui.type("login_edPassword", "secret1");
        ui.click("login_btnLogin");
        ui.current(MainActivity.class);
        drawer("Chat History");
        ui.current(ChatListActivity.class);
    }

    /**
     * Passes as soon as any recorded push matches the sender, the receiver and the body, whose
     * form is the sender's first name, a colon and the message text.
     */
    private void lastPushIs(Accounts.Account from, Accounts.Account to, String body) {
        ui.waitFor("push " + body, () -> Ui.backend().pushes().stream().anyMatch(p ->
                p.get("UserID").equals(from.id) && p.get("toUserID").equals(to.id) && p.get("body").equals(body)));
    }

    @Test
    public void textReachesTheOtherUserThroughTheChatList() {
        Accounts.Account ann = user("Ann"), bob = user("Bob");
        Accounts.signIn(ann);
        ui.launch();
        drawer("Chat History"); // a new user has no chats yet
        ui.waitFor("no chats", () -> ui.find("ll_no_viewsLeft").isShown() && !ui.find("iv_progress").isShown());
        ui.current().onBackPressed();
        ChatActivity chat = openChat(ann, bob);
        // Ann opened the chat, so the room id starts with her id, then an underscore and Bob's id.
        String room = ann.id + "_" + bob.id;
        assertEquals("[" + room + "]", ui.firebase("users/" + ann.id + "/chatRooms").toString());
        assertEquals("[" + room + "]", ui.firebase("users/" + bob.id + "/chatRooms").toString());
        assertEquals("Bob", ui.text("tv_headerTitle"));
        ui.type("ed_txtMsg", "Hello Bob");
        ui.click("bt_send");
        assertEquals("Hello Bob", messages(1).get(0).getMessage());
        lastPushIs(ann, bob, "Ann: Hello Bob");

        chat.onBackPressed();
        drawer("Chat History");
        ui.current(ChatListActivity.class);
        // The row's texts appear as the other user's name followed by the last message, each
        // ending with a newline.
        ui.waitFor("Ann's room", () -> ui.texts().contains("Bob\nHello Bob\n"));
        ui.current().onBackPressed();
        switchTo(chat, bob);
        ui.waitFor("Bob's room", () -> ui.texts().contains("Ann\nHello Bob\n"));
        // Bob has not opened the chat yet, so his row counts one unread message.
        assertEquals("1", ui.text("tv_unRead"));
        clickText("Ann");
        ui.current(ChatActivity.class);
        assertEquals("Hello Bob", messages(1).get(0).getMessage());
        assertTrue(ui.texts().contains("Ann\nonline\n")); // Ann's app set users/<id>/isOnline with its chat service
        // Opening the chat as Bob marks Ann's message READ and resets Bob's unread counter in
        // chatBoxes to 0.
        ui.waitFor("read", () -> ui.firebase("chats/" + room).toString().contains("status=READ"));
        assertEquals("0", ui.firebase("chatBoxes/" + room + "/members/" + bob.id));
        FirebaseDatabase.getInstance().goOffline(); // Ann's connection drops
        ui.waitFor("away", () -> ui.text("tv_headerTitle2").equals("away"));
    }

    @Test
    public void pictureFromTheGalleryOpensForTheOtherUser() throws Exception {
        Accounts.Account ann = user("Ann"), bob = user("Bob");
        ChatActivity chat = openChat(ann, bob);
        // Writes an 8 by 8 PNG into external storage to stand as the gallery picture.
        File picture = new File(Environment.getExternalStorageDirectory(), "gallery.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The provider answers every query with one row whose _data column holds the picture's
        // path, whatever URI is asked.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() { // the gallery's media store
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{"_data"});
                c.addRow(new Object[]{picture.getPath()});
                return c;
            }

            public boolean onCreate() { return true; }
            public String getType(Uri u) { return "image/png"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        ui.click("bt_image");
        ui.click("txtGallery");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked URI's authority leads to the provider above, which ignores the rest of the
        // URI.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ui.waitFor("uploaded", () -> messages(1).get(0).getMessage().startsWith("file:"));
        String url = messages(1).get(0).getMessage();
        // The message holds a file: URI, and its file must have the same bytes as the picture that
        // was picked.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath())));
        lastPushIs(ann, bob, "Ann: Image Received");

        switchTo(chat, bob);
        // Media messages show in the chat list as media-file instead of their URL.
        ui.waitFor("Bob's room", () -> ui.texts().contains("Ann\nmedia-file\n"));
        clickText("Ann");
        ui.current(ChatActivity.class);
        assertEquals(url, messages(1).get(0).getMessage());
        // Tapping the image opens ImageViewActivity with the message URL as an extra.
        row(0, R.id.iv_img).performClick();
        ImageViewActivity image = ui.current(ImageViewActivity.class);
        assertEquals(url, image.getIntent().getStringExtra(Constants.Companion.getKEY_URL_IMAGE_VIEW()));
        ui.waitFor("picture shown", () -> ((ImageView) ui.find("image_view_ivImage")).getDrawable() != null);
    }

    @Test
    public void cameraPhotoIsSentAfterTheScreenIsMadeAgain() throws Exception {
        openChat(user("Ann"), user("Bob"));
        ui.click("bt_image");
        ui.click("txtCamera");
        Intent camera = ui.started(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] picture = {1, 2, 3};
        // The capture URI's path begins with /external/, and the rest is taken as a path under
        // external storage; a path of /external/a.jpg becomes a.jpg there.
        Files.write(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())).toPath(), picture);
        // Rotating rebuilds ChatActivity, so the result below reaches a new instance, which must
        // still know where the photo was written.
        ui.rotate(); // while the camera app is open
        ChatActivity chat = ui.current(ChatActivity.class);
        ui.waitFor("chat ready", () -> !ui.find("iv_progress").isShown());
        // The result carries no data, so the photo can only be found through the output URI given
        // in the capture intent.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        ui.waitFor("uploaded", () -> messages(1).get(0).getMessage().startsWith("file:"));
        assertTrue(java.util.Arrays.equals(picture, Files.readAllBytes(new File(Uri.parse(messages(1).get(0).getMessage()).getPath()).toPath())));
    }

    @Test
    public void recordedVoiceMessagePlaysForTheOtherUser() throws Exception {
        Accounts.Account ann = user("Ann"), bob = user("Bob");
        ChatActivity chat = openChat(ann, bob);
        View button = ui.find("bt_audio");
        // Pressing the audio button starts recording and hides the text entry area.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ui.idle();
        assertEquals(View.GONE, ui.find("ll_msgTypeArea").getVisibility());
        MediaRecorder microphone = chat.getRecorder().getRecorder();
        // The host's MediaRecorder writes no file: the test puts the recorded bytes where it records.
        Files.write(new File(chat.getMediafilePath()).toPath(), new byte[]{35, 33, 65, 77, 82, 10});
        // The up event is stamped 1500 ms after the down event, past the one-second minimum that
        // the next test stays under.
        ui.settle(1300);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 5, 5, 0));
        ui.settle(300);
        later(1000);
        ui.waitFor("uploaded", () -> messages(1).get(0).getMessage().startsWith("file:"));
        String audio = messages(1).get(0).getMessage();
        // The message is a file: URL ending in .3gp, followed by ;; and a single digit from 1 to
        // 9.
        assertTrue(audio, audio.matches("file:.*\\.3gp;;[1-9]"));
        assertEquals(View.VISIBLE, ui.find("ll_msgTypeArea").getVisibility());
        // Releasing the recorder on finger-up lets the microphone go.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(microphone).getState());
        lastPushIs(ann, bob, "Ann: Audio Received");

        switchTo(chat, bob);
        ui.waitFor("Bob's room", () -> ui.texts().contains("Ann\nmedia-file\n"));
        clickText("Ann");
        ChatActivity chatB = ui.current(ChatActivity.class);
        assertEquals(audio, messages(1).get(0).getMessage());
        // Tells the shadow player that the URL part before ;; is 2000 ms long and needs no
        // preparation time, so it can be played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.split(";;")[0]), new ShadowMediaPlayer.MediaInfo(2000, 0));
        row(0, R.id.ll_audio).performClick();
        later(10);
        assertTrue(chatB.getPlayer().getMediaPlayer().isPlaying());
        // While playing, the row's audio icon switches to the pause drawable.
        assertEquals(R.drawable.ic_pause_black_24dp, shadowOf(((ImageView) row(0, R.id.iv_audio)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recordingUnderASecondSendsNothing() {
        Accounts.Account ann = user("Ann"), bob = user("Bob");
        openChat(ann, bob);
        View button = ui.find("bt_audio");
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ui.settle(300);
        // Lifting at 600 ms keeps the recording under a second.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 5, 5, 0));
        ui.settle(300);
        // Two seconds let any delayed send step run, so the checks below would catch a late
        // message.
        later(2000);
        assertEquals(View.VISIBLE, ui.find("ll_msgTypeArea").getVisibility());
        assertEquals(0, messages(0).size());
        // No message was stored, so the room's total count stays 0.
        assertEquals("0", ui.firebase("chatBoxes/" + ann.id + "_" + bob.id + "/totalCount"));
    }

    @Test
    public void headerFollowsTheOpenChatsUser() {
        Accounts.Account ann = user("Ann"), carl = user("Carl");
        // Bob has no Firebase profile, so his chat header cannot take his details from there.
        Accounts.Account bob = Accounts.create("Bob", "Male", "1992-02-02", "70"); // no profile node in Firebase yet
        FirebaseDatabase.getInstance().getReference().child("users/" + bob.id + "/isOnline").setValue(true); // his app is on
        ChatActivity chat = openChat(ann, bob);
        // This intent carries only Carl's id, so the header must come from Carl's Firebase
        // profile.
        chat.startActivity(new Intent(app, ChatActivity.class) // a chat push from Carl, tapped while the chat is open
                .putExtra(Constants.Companion.getCHAT_USER_ID(), carl.id));
        ui.waitFor("Carl's chat", () -> ui.text("tv_headerTitle").equals("Carl") && !ui.find("iv_progress").isShown());
        // Bob's status changes after his chat was replaced; the header must keep showing Carl.
        FirebaseDatabase.getInstance().getReference().child("users/" + bob.id + "/isOnline").setValue(false);
        later(20);
        assertEquals("Carl", ui.text("tv_headerTitle"));
    }

    @Test
    public void deletedUserShowsTheSuspendedNoticeInsteadOfTheInputBar() {
        Accounts.Account ann = user("Ann"), bob = user("Bob");
        // The account is deleted through the backend before the chat opens.
        Accounts.post("deleteUserAccount", "UserID", bob.id, "token", bob.token);
        openChat(ann, bob);
        ui.waitFor("notice", () -> ui.find("ll_suspended").isShown());
        assertEquals("User account is no longer active. You can not chat with Bob anymore \u2639", ui.text("txtSuspend"));
        assertEquals(View.GONE, ui.find("ll_normal").getVisibility());
    }

    @Test
    public void olderMessagesLoadWhenScrolledToTheOldest() {
        Accounts.Account ann = user("Ann"), bob = user("Bob");
        ChatActivity chat = openChat(ann, bob);
        // Sends m1 through m25 in order, so m25 is the newest.
        for (int i = 1; i <= 25; i++) {
            ui.type("ed_txtMsg", "m" + i);
            ui.click("bt_send");
        }
        messages(25);
        chat.onBackPressed();
        drawer("Chat History");
        ui.current(ChatListActivity.class);
        ui.waitFor("room", () -> ui.texts().contains("Bob\nm25\n"));
        clickText("Bob");
        ui.current(ChatActivity.class);
        // Reopening loads only 20 messages, newest at position 0, so position 19 holds m6 (25 - 20
        // + 1).
        List<Message> shown = messages(20);
        assertEquals("m6", shown.get(19).getMessage());
        ((RecyclerView) ui.find("rcv_chatMsg")).scrollToPosition(19);
        later(20);
        // All 25 are now loaded, and the oldest, m1, sits last.
        assertEquals("m1", messages(25).get(24).getMessage());
        assertEquals("m25", shown.get(0).getMessage());
    }
}
