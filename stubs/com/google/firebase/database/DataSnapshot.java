// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is
// not served): see FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An immutable copy of the data at a location, or of a query's children in query order. */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;
    private final List<DataSnapshot> children;

    DataSnapshot(DatabaseReference ref, Object value, List<DataSnapshot> children) {
        this.ref = ref;
        this.value = value;
        this.children = children;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    /** Maps the value onto the class through Gson, so a number stored as a long fills an int. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        return FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        if (children != null) {
            return children;
        }
        List<DataSnapshot> list = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                list.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue(), null));
            }
        }
        return list;
    }
}
