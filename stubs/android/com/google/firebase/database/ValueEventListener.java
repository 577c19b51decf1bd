// Stand-in for Firebase Realtime Database's ValueEventListener (the library needs Google's servers).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
