// Stand-in for Firebase Realtime Database's Query (the library needs Google's servers): children ordered by key, with endAt and limitToLast.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final List<String> path;
    final String endAt;
    final int limit;

    Query(List<String> path, String endAt, int limit) {
        this.path = path;
        this.endAt = endAt;
        this.limit = limit;
    }

    /** Children are always in key order here. */
    public Query orderByKey() {
        return this;
    }

    public Query endAt(String key) {
        return new Query(path, key, limit);
    }

    public Query limitToLast(int count) {
        return new Query(path, endAt, count);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Tree.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Tree.listen(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Tree.listen(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Tree.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Tree.unlisten(path, listener);
    }
}
