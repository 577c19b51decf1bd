// Stand-in for Firebase Realtime Database's DatabaseReference (the library needs Google's servers): a path into the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path, null, 0);
    }

    /** The path may hold several segments, "a/b/c". */
    public DatabaseReference child(String path) {
        List<String> segments = new ArrayList<>(this.path);
        segments.addAll(Tree.split(path));
        return new DatabaseReference(segments);
    }

    /** The last segment; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A child with a new key: unique, and later keys sort after earlier ones. */
    public DatabaseReference push() {
        return child(Tree.pushKey());
    }

    public Task<Void> setValue(Object value) {
        return Tree.write(writes(null, value));
    }

    /** Each key is a path below this one ("a/b/c"); all writes land together. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        return Tree.write(updates(update));
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(this);
    }

    Map<List<String>, Object> writes(String relative, Object value) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        writes.put(relative == null ? path : child(relative).path, Mapper.toStore(value));
        return writes;
    }

    Map<List<String>, Object> updates(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.putAll(writes(e.getKey(), e.getValue()));
        }
        return writes;
    }
}
