// Stand-in for Firebase Realtime Database's DataSnapshot (the library needs Google's servers): an immutable node of the in-memory tree.
package com.google.firebase.database;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    /** String, Boolean, Long, Double, a List (keys 0..n-1) or a Map; null when nothing is stored. */
    @Nullable
    public Object getValue() {
        return Mapper.plain(node);
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(Mapper.convert(node, type));
    }

    public DataSnapshot child(String path) {
        List<String> segments = Tree.split(path);
        return new DataSnapshot(segments.get(segments.size() - 1), Tree.get(node, segments));
    }

    /** Children in key order (whole-number keys first, by value, then the others). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
