/*
 * Robolectric tests of push messaging. A push is a map, taken from the backend's record of sent
 * pushes or built by hand. `receive` turns it into a receive intent for
 * FirebaseNotificationService and reads the posted notifications back from the shadow
 * NotificationManager. `open` taps a notification by sending its content intent and asks `Ui` for
 * the screen in front. The first test checks that a new token is saved and becomes the target of
 * later pushes, and that each push type opens its own screen. The second checks that each chat
 * notification keeps its own sender.
 */
package com.valdabex.firebase;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valdabex.Accounts;
import com.valdabex.MatchScreenModule.MainActivity;
import com.valdabex.Ui;
import com.valdabex.activity.NotificationActivity;
import com.valdabex.chatModule.chatListAction.ChatActivity;
import com.valdabex.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Ui ui = new Ui();
    private final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
    private final FirebaseNotificationService service = Robolectric.buildService(FirebaseNotificationService.class).create().get();

    /** Hands the push to the service as the device does: its data as extras, its body as the notification's. */
    private List<Notification> receive(Map<String, String> push) {
        // Data keys go in as plain extras and the body goes under gcm.notification.body; a key
        // missing from the map becomes a null extra.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", push.get("title"))
                .putExtra("gcm.notification.body", push.get("body")).putExtra("type", push.get("type"))
                .putExtra("UserID", push.get("UserID")));
        // This returns every notification posted so far, not just the new one, so callers assert a
        // running total.
        return shadowOf(manager).getAllNotifications();
    }

    /** Taps the notification with that title and returns the screen it opens. */
    private <T extends Activity> T open(Class<T> screen, String title) throws Exception {
        // Every notification whose title matches has its content intent sent, in list order, so
        // with duplicate titles more than one intent fires.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(shadowOf(n).getContentTitle().toString())) n.contentIntent.send();
        }
        return ui.current(screen);
    }

    @Test
    public void tokenIsSentAndEachPushOpensItsScreen() throws Exception {
        Accounts.Account ann = Accounts.create("Ann", "Female", "1994-05-05", "65");
        Accounts.Account bob = Accounts.inFirebase(Accounts.create("Bob", "Male", "1992-02-02", "70"));
        Accounts.signIn(ann);
        ui.launch();
        service.onNewToken("token-of-ann");
        assertEquals("token-of-ann", AppPreferences.getFirebaseToken());
        // Each attempt posts a new chat message from Bob, so several pushes may be recorded. Only
        // the `to` field of the latest one is checked.
        ui.waitFor("pushes to the new token", () -> { // once updateDeviceID has reached the backend
            Accounts.post("chatNotification", "UserID", bob.id, "token", bob.token, "Message", "Bob: Hi Ann", "toUserID", ann.id);
            List<Map<String, String>> pushes = Ui.backend().pushes();
            return "token-of-ann".equals(pushes.get(pushes.size() - 1).get("to"));
        });
        // The last recorded push is the one that went to the new token. It is reused below as a
        // ready-made chat push.
        Map<String, String> chat = Ui.backend().pushes().get(Ui.backend().pushes().size() - 1);

        // A count of 1 means this is the first notification posted in this test.
        assertEquals(1, receive(chat).size());
        ChatActivity opened = open(ChatActivity.class, "Bob Tester");
        assertEquals(bob.id, opened.getIntent().getStringExtra("CHAT_USER_ID"));
        ui.waitFor("header", () -> ui.text("tv_headerTitle").equals("Bob"));
        // This runs only after the header shows Bob, so the chat screen has loaded before the same
        // push arrives again.
        assertEquals(1, receive(chat).size()); // silent for the open chat
        ui.waitFor("chat ready", () -> !ui.find("iv_progress").isShown());
        ui.type("ed_txtMsg", "Hi Bob");
        ui.click("bt_send");
        // The reply is looked up in the room keyed by Ann's id, then Bob's, joined by an
        // underscore.
        ui.waitFor("reply in the room", () -> ui.firebase("chats/" + ann.id + "_" + bob.id).toString().contains("message=Hi Bob"));

        // This is a copy of the chat push, so the sender fields stay and only type and title
        // change. Nothing is cleared, so the counts rise to 2 and then 3.
        Map<String, String> admin = new HashMap<>(chat);
        admin.put("type", "admin");
        admin.put("title", "News from the team");
        assertEquals(2, receive(admin).size());
        open(NotificationActivity.class, "News from the team");

        // Type admin must lead to NotificationActivity, and type general to MainActivity.
        admin.put("type", "general");
        admin.put("title", "Someone new nearby");
        assertEquals(3, receive(admin).size());
        open(MainActivity.class, "Someone new nearby");
    }

    @Test
    public void eachChatNotificationOpensTheChatOfItsSender() throws Exception {
        Accounts.Account ann = Accounts.create("Ann", "Female", "1994-05-05", "65");
        Accounts.Account bob = Accounts.inFirebase(Accounts.create("Bob", "Male", "1992-02-02", "70"));
        Accounts.Account cid = Accounts.inFirebase(Accounts.create("Cid", "Male", "1991-03-03", "71"));
        Accounts.signIn(ann);
        ui.launch();
        // Bob, then Cid, each send a chat push carrying their own UserID. `ui.play(50)` lets time
        // pass between the two.
        for (Accounts.Account from : new Accounts.Account[]{bob, cid}) {
            Map<String, String> chat = new HashMap<>();
            chat.put("title", from.firstName + " Tester");
            chat.put("body", "Hi Ann");
            chat.put("type", "chat");
            chat.put("UserID", from.id);
            receive(chat);
            ui.play(50);
        }
        // Tapping the earlier notification, Bob's, must still open Bob's chat, so Cid's later
        // notification must not replace the sender carried in Bob's intent.
        assertEquals(bob.id, open(ChatActivity.class, "Bob Tester").getIntent().getStringExtra("CHAT_USER_ID"));
    }
}
