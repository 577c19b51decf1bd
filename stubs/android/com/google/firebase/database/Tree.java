// Stand-in for the Firebase Realtime Database server (not reachable here): the process-wide tree, its writes and its listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * A node is null (nothing stored), a String, Boolean, Long or Double, or a non-empty TreeMap of
 * children. Maps are never changed once built: a write copies the maps along its path, so a
 * snapshot keeps the data it was made with.
 */
final class Tree {
    /** Whole-number keys first, by value, then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        // Only 0 and unsigned numbers of up to nine digits sort as numbers here; Firebase sorts
        // every key that reads as a 32-bit integer by value, including negative and ten-digit
        // ones.
        boolean na = a.matches("0|[1-9]\\d{0,8}"), nb = b.matches("0|[1-9]\\d{0,8}");
        if (na && nb) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        return na != nb ? (na ? -1 : 1) : a.compareTo(b);
    };
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static Object root;
    private static long lastPushTime;
    private static final List<Registration> registrations = new ArrayList<>();
    private static final Map<List<String>, Object> onDisconnect = new LinkedHashMap<>();

    private Tree() {
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        return segments;
    }

    static Object get(Object node, List<String> path) {
        for (String s : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        }
        return node;
    }

    /** Eight characters of the time in milliseconds, kept increasing within the process. */
    static synchronized String pushKey() {
        long time = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        lastPushTime = time;
        // The key is only these eight time characters here; Firebase push keys add twelve random
        // characters after them, 20 in all.
        char[] key = new char[8];
        for (int i = 7; i >= 0; i--, time >>>= 6) {
            key[i] = PUSH_CHARS.charAt((int) (time & 63));
        }
        return new String(key);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        String key = path.get(index);
        Object child = put(copy.get(key), path, index + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    /** Applies the writes (path to stored node) together; the task completes after the listeners' events. */
    static synchronized Task<Void> write(Map<List<String>, Object> writes) {
        // Every write is accepted here; Firebase can reject a write under its security rules and
        // fail the task.
        for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
            root = put(root, w.getKey(), 0, w.getValue());
        }
        for (Registration r : new ArrayList<>(registrations)) {
            Object before = r.last;
            r.last = view(r.query);
            if (!Objects.equals(before, r.last)) r.deliver(before, r.last);
        }
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        post(() -> done.setResult(null));
        return done.getTask();
    }

    static synchronized void onDisconnect(Map<List<String>, Object> writes) {
        onDisconnect.putAll(writes);
    }

    static synchronized void goOffline() {
        if (onDisconnect.isEmpty()) return;
        Map<List<String>, Object> writes = new LinkedHashMap<>(onDisconnect);
        onDisconnect.clear();
        write(writes);
    }

    static synchronized void listen(Query query, Object listener, boolean once) {
        Registration r = new Registration(query, listener);
        r.last = view(query);
        if (!once) registrations.add(r);
        r.deliver(null, r.last);
    }

    static synchronized void unlisten(List<String> path, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.query.path.equals(path)) {
                r.removed = true;
                registrations.remove(r);
            }
        }
    }

    /** The node at the query's path, cut to keys up to endAt and to the last `limit` children. */
    @SuppressWarnings("unchecked")
    private static Object view(Query query) {
        Object node = get(root, query.path);
        if (!(node instanceof Map) || (query.endAt == null && query.limit == 0)) return node;
        TreeMap<String, Object> all = (TreeMap<String, Object>) node;
        TreeMap<String, Object> children = new TreeMap<>(query.endAt == null ? all : all.headMap(query.endAt, true));
        while (query.limit > 0 && children.size() > query.limit) {
            children.pollFirstEntry();
        }
        return children.isEmpty() ? null : children;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class Registration {
        final Query query;
        final Object listener;
        Object last;
        volatile boolean removed;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        String key() {
            return query.path.isEmpty() ? null : query.path.get(query.path.size() - 1);
        }

        /** Posts the events that lead from the view `from` to the view `to` to the main thread. */
        void deliver(Object from, Object to) {
            // No registration ever gets onCancelled here; Firebase calls it when the server
            // refuses a read, for example under its security rules.
            if (listener instanceof ValueEventListener) {
                DataSnapshot snapshot = new DataSnapshot(key(), to);
                post(() -> {
                    if (!removed) ((ValueEventListener) listener).onDataChange(snapshot);
                });
                return;
            }
            ChildEventListener l = (ChildEventListener) listener;
            Map<?, ?> before = from instanceof Map ? (Map<?, ?>) from : Collections.emptyMap();
            Map<?, ?> after = to instanceof Map ? (Map<?, ?>) to : Collections.emptyMap();
            for (Map.Entry<?, ?> e : before.entrySet()) {
                if (!after.containsKey(e.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot((String) e.getKey(), e.getValue());
                    post(() -> {
                        if (!removed) l.onChildRemoved(snapshot);
                    });
                }
            }
            String previous = null;
            for (Map.Entry<?, ?> e : after.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot((String) e.getKey(), e.getValue());
                String prev = previous;
                if (!before.containsKey(e.getKey())) {
                    post(() -> {
                        if (!removed) l.onChildAdded(snapshot, prev);
                    });
                } else if (!before.get(e.getKey()).equals(e.getValue())) {
                    post(() -> {
                        if (!removed) l.onChildChanged(snapshot, prev);
                    });
                }
                previous = (String) e.getKey();
            }
        }
    }
}
