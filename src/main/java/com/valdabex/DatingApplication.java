/*
 * Holds app-wide state: at start-up it hands the application context to the preference and utility
 * helpers, starts Fresco and keeps the Firebase database and storage instances. Screens ask for
 * the chat or swipe service through loadChatService or loadSwipeService with a callback. The first
 * request binds the service, later ones queue behind it, and each queued callback runs once the
 * connection arrives. The services stay reachable through the getters until the matching unbind
 * method drops them and any callbacks still waiting.
 */
package com.valdabex;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.valdabex.MatchScreenModule.services.SwipeService;
import com.valdabex.chatModule.services.ChatService;
import com.valdabex.util.AppPreferences;
import com.valdabex.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the shared helpers, Fresco and Firebase, and binds the chat and swipe services on request.
 */
public class DatingApplication extends Application {

    private FirebaseDatabase firebaseDb;
    private FirebaseStorage firebaseStorage;
    private ChatService chatService;
    private SwipeService swipeService;
    /**
     * Callbacks waiting for a connection that has not arrived yet; emptied each time it arrives
     * and on unbind.
     */
    private final List<OnServiceLoadCallBack> chatCallBacks = new ArrayList<>();
    private final List<OnServiceLoadCallBack> swipeCallBacks = new ArrayList<>();
    /**
     * True once bindService has accepted a request, so further loads queue instead of binding
     * again; a refused bind leaves it false, and the next load tries again.
     */
    private boolean chatBound, swipeBound;

    public interface OnServiceLoadCallBack {
        void onServiceConnected();
    }

    private final ServiceConnection chatConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The service is stored before the callbacks run, so a callback can read
            // getChatService at once.
            chatService = ((ChatService.ChatServiceBinder) binder).getService();
            notifyLoaded(chatCallBacks);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service is dropped; chatBound stays true, so later loads queue until the
            // system reconnects the binding.
            chatService = null;
        }
    };

    private final ServiceConnection swipeConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            swipeService = ((SwipeService.SwipeServiceBinder) binder).getService();
            notifyLoaded(swipeCallBacks);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            swipeService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences.setApplicationContext(this);
        AppUtil.setApplicationContext(this);
        Fresco.initialize(this);
        firebaseDb = FirebaseDatabase.getInstance();
        firebaseStorage = FirebaseStorage.getInstance();
    }

    private static void notifyLoaded(List<OnServiceLoadCallBack> callBacks) {
        // The list is copied and cleared first, so a callback that loads the service again adds to
        // a fresh list instead of the one being walked, and each waiting callback runs once.
        List<OnServiceLoadCallBack> waiting = new ArrayList<>(callBacks);
        callBacks.clear();
        for (OnServiceLoadCallBack callBack : waiting) {
            callBack.onServiceConnected();
        }
    }

    /**
     * Calls back at once when the service is bound already, else once the binding is made.
     */
    public void loadChatService(OnServiceLoadCallBack callBack) {
        if (chatService != null) {
            callBack.onServiceConnected();
            return;
        }
        chatCallBacks.add(callBack);
        if (!chatBound) {
            chatBound = bindService(new Intent(this, ChatService.class), chatConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void loadSwipeService(OnServiceLoadCallBack callBack) {
        if (swipeService != null) {
            callBack.onServiceConnected();
            return;
        }
        swipeCallBacks.add(callBack);
        if (!swipeBound) {
            Intent intent = new Intent(this, SwipeService.class);
            // Started as well as bound, so the swipe service keeps running after
            // unBindServiceSwipe.
            startService(intent);
            swipeBound = bindService(intent, swipeConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unBindService() {
        if (chatBound) {
            unbindService(chatConnection);
            chatBound = false;
        }
        // Cleared even when nothing was bound; queued callbacks are dropped and never run.
        chatService = null;
        chatCallBacks.clear();
    }

    public void unBindServiceSwipe() {
        if (swipeBound) {
            unbindService(swipeConnection);
            swipeBound = false;
        }
        swipeService = null;
        swipeCallBacks.clear();
    }

    public FirebaseDatabase getFirebaseDb() {
        return firebaseDb;
    }

    public FirebaseStorage getFirebaseStorage() {
        return firebaseStorage;
    }

    public ChatService getChatService() {
        return chatService;
    }

    public SwipeService getSwipeService() {
        return swipeService;
    }

    /**
     * The app's folder on external storage, made when missing. It needs no Context, since callers
     * use a new instance.
     */
    public String getFolderPath() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Valdabex");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
