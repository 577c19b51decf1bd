// Stand-in for Firebase Realtime Database (its servers are not reachable here): one in-memory tree per process.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    /** Applies the writes queued through onDisconnect(), as the server does when the connection drops. */
    public void goOffline() {
        Tree.goOffline();
    }
}
