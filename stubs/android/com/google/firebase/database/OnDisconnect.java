// Stand-in for Firebase Realtime Database's OnDisconnect (the library needs Google's servers): writes kept until FirebaseDatabase.goOffline().
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class OnDisconnect {
    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    public Task<Void> setValue(Object value) {
        Tree.onDisconnect(ref.writes(null, value));
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Tree.onDisconnect(ref.updates(update));
        return Tasks.forResult(null);
    }
}
