// Stand-in for Firebase Cloud Messaging's service (pushes need Google's servers): a push arrives as an Intent started on the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * Builds a RemoteMessage from the extras: "gcm.notification.title" and "gcm.notification.body"
     * make the notification part, the other extras the data.
     */
    @SuppressWarnings("deprecation")
    public void handleIntent(Intent intent) {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (!key.startsWith("gcm.notification.")) data.put(key, String.valueOf(extras.get(key)));
            }
        }
        onMessageReceived(new RemoteMessage(data, intent.getStringExtra("gcm.notification.title"),
                intent.getStringExtra("gcm.notification.body")));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) handleIntent(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
