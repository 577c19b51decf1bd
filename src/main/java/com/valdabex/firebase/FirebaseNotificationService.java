/*
 * Handles Firebase Cloud Messaging events. A new token is saved to AppPreferences and sent on
 * through CallWebServices. A data message becomes a system notification whose tap target depends
 * on its "type" field. showNotification picks the activity, wraps it in a PendingIntent and posts
 * it on a high-importance channel with a new id, so earlier notifications stay. handleMessage
 * takes the same path from an Intent's extras; the title, message, type and userID fields keep the
 * last values written and carry over between messages.
 */
package com.valdabex.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.valdabex.MatchScreenModule.MainActivity;
import com.valdabex.R;
import com.valdabex.activity.NotificationActivity;
import com.valdabex.api.CallWebServices;
import com.valdabex.chatModule.chatListAction.ChatActivity;
import com.valdabex.util.AppPreferences;
import com.valdabex.util.AppUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseNotificationService extends FirebaseMessagingService implements CallWebServices.WsListener {
    private static final String TAG = FirebaseNotificationService.class.getSimpleName();
    private final static int NOTIFY_ID = 1;
    /**
     * Defaults that a push without a notification part falls back on; handleMessage overwrites
     * them once its intent carries the matching keys.
     */
    private String message = "";
    private String title = "Notification";
    private String type = "general";
    private String userID = "";
    /**
     * Created again on every notification; on API 26+ creating a channel that already exists with
     * the same values does nothing.
     */
    private String CHANNEL_ID = "myChannel";
    private String json;
    private String time = "";

    public FirebaseNotificationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The token is saved locally first, then CallWebServices is called with this service as
        // its context.
        AppPreferences.setFirebaseToken(s);
        CallWebServices.Companion.updateToken(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage == null)
            return;

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> params = remoteMessage.getData();
            JSONObject object = null;
            try {
                // The object is only logged; if parsing fails, the stack trace is printed and the
                // message is still shown.
                object = new JSONObject(remoteMessage.getData().toString());
                Log.e(TAG, object.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing key gives null here; showNotification then matches no type, because
            // equalsIgnoreCase(null) is false, and nothing is shown.
            type = params.get("type");
            userID = params.get("UserID");
            // A data-only push has no notification part; the fields' values are shown then.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // The vibration setting is read fresh for each message.
            showNotification(notification != null ? notification.getTitle() : title, notification != null ? notification.getBody() : message, type, userID, AppPreferences.isInAppVibration());
        }
    }

    public void showNotification(String title, String message, String type, String userID, boolean vibration) {
        Intent intent = null;
        // An unmatched or missing type, or a chat without a usable userID, leaves intent null and
        // shows nothing.
        if ("admin".equalsIgnoreCase(type)) {
            intent = new Intent(this, NotificationActivity.class);
        } else if ("general".equalsIgnoreCase(type)) {
            intent = new Intent(this, MainActivity.class);
        } else if ("chat".equalsIgnoreCase(type)) {
            // Skip the chat notification when that chat is already open
            if (!TextUtils.isEmpty(userID)) {
                // Example: with AppUtil.currentUser "42", a chat push from UserID "42" shows
                // nothing, while one from "43" opens ChatActivity with CHAT_USER_ID "43".
                if (!(!TextUtils.isEmpty(AppUtil.currentUser) && AppUtil.currentUser.equalsIgnoreCase("" + userID))) {
                    intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("CHAT_USER_ID", AppUtil.checkforNull(userID));
                }
            }
        }
        if (intent != null) {
            // A time-based request code gives each notification its own PendingIntent, so
            // FLAG_UPDATE_CURRENT does not replace the extras of an earlier one.
            PendingIntent pendingintent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager =
                    (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.app_name);
                // High importance lets the notification appear as a heads-up alert on API 26+.
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationManager.createNotificationChannel(mChannel);
            }
            // The current time in milliseconds, cast to int, gives each notification its own id;
            // two posted in the same millisecond would share one, and the second would replace the
            // first.
            int notifyId = (int) System.currentTimeMillis();

            NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
            if (vibration)
                b.setVibrate(new long[]{1000, 1000});

            // PRIORITY_MAX controls how prominent the notification is below API 26, where channel
            // importance does not exist.
            b.setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(pendingintent)
                    .setSmallIcon(R.drawable.app_logo_small)
                    .setColor(getResources().getColor(R.color.colorPrimaryDark))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_logo))
                    .setContentText(message);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                b.setChannelId(CHANNEL_ID);
            }

            // The tag and the id together identify the notification, so a later notify with the
            // same pair replaces it.
            notificationManager.notify(getResources().getString(R.string.app_name), notifyId, b.build());
        }
    }

    public void handleIntent(Intent intent) {
        handleMessage(intent);
    }


    /**
     * The intent must carry extras. Each key present overwrites its field, a missing key keeps the
     * field's earlier value, and the body is read from "gcm.notification.body", not from a plain
     * body key.
     */
    public void handleMessage(Intent intent) {
        Log.e("firebase", "onreceived called" + intent.getExtras().toString());
        if (intent.getExtras().containsKey("title")) {
            title = intent.getExtras().get("title").toString();
        }
        if (intent.getExtras().containsKey("gcm.notification.body")) {
            message = intent.getExtras().get("gcm.notification.body").toString();
        }
        if (intent.getExtras().containsKey("type")) {
            type = intent.getExtras().get("type").toString();
        }
        if (intent.getExtras().containsKey("UserID")) {
            userID = intent.getExtras().get("UserID").toString();
        }

        boolean vibration = AppPreferences.isInAppVibration();
        showNotification(title, message, type, userID, vibration);
    }


    /**
     * Both CallWebServices callbacks are empty, so the service takes no action on a response or
     * failure.
     */
    @Override
    public void notifyResponseFailed(int what, String error) {

    }

    @Override
    public void onResponseSuccess(Object result, Object what) {

    }
}
