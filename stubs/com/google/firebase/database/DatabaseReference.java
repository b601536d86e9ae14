// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is
// not served): see FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A location in the database; as a query it lists the location's children by key. */
public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPush;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) child.add(key);
        }
        return new DatabaseReference(database, child);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A child with a new key: 8 characters of time, then 12 of a counter, so keys sort in push order. */
    public DatabaseReference push() {
        long stamp;
        synchronized (DatabaseReference.class) {
            stamp = lastPush = Math.max(lastPush + 1, System.currentTimeMillis() << 20);
        }
        char[] key = new char[20];
        long time = stamp >>> 20;
        for (int i = 7; i >= 0; i--, time >>>= 6) key[i] = PUSH_CHARS.charAt((int) (time & 63));
        long count = stamp & 0xFFFFF;
        for (int i = 19; i >= 8; i--, count >>>= 6) key[i] = PUSH_CHARS.charAt((int) (count & 63));
        return child(new String(key));
    }

    public void setValue(Object value) {
        Map<List<String>, Object> values = new HashMap<>();
        values.put(path, value);
        database.write(values);
    }

    /** Writes several paths below this location at once, as "a/b/c" keys. */
    public void updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            values.put(child(e.getKey()).path, e.getValue());
        }
        database.write(values);
    }
}
