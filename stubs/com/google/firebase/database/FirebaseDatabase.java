// Stand-in for the Firebase Realtime Database client: com.google.firebase:firebase-database is
// not served, so this package keeps the database in process. It starts empty and holds one tree
// of maps, strings, numbers and booleans; queries follow Firebase's ordering rules and listeners
// hear of each write on the main looper, as the real client delivers them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    final Map<String, Object> root = new TreeMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** The value at a path, or null. */
    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Writes each path's value (null deletes), then tells the listeners once. */
    synchronized void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> e : values.entrySet()) {
            put(root, e.getKey(), 0, toData(e.getValue() == null ? null : GSON.toJsonTree(e.getValue())));
        }
        List<Runnable> events = new ArrayList<>();
        for (Query.Registration r : new ArrayList<>(registrations)) {
            r.update(events);
        }
        post(events);
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> node, List<String> path, int i, Object value) {
        if (path.isEmpty()) {
            node.clear();
            if (value instanceof Map) {
                node.putAll((Map<String, Object>) value);
            }
            return;
        }
        String key = path.get(i);
        if (i == path.size() - 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (value == null) {
                return;
            }
            child = new TreeMap<String, Object>();
            node.put(key, child);
        }
        put((Map<String, Object>) child, path, i + 1, value);
        if (((Map<?, ?>) child).isEmpty()) {
            node.remove(key);
        }
    }

    /** Json to stored data: objects become sorted maps without empty members, numbers longs where whole. */
    private static Object toData(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isString()) {
                return p.getAsString();
            }
            BigDecimal number = p.getAsBigDecimal();
            return number.stripTrailingZeros().scale() <= 0 ? (Object) number.longValue() : number.doubleValue();
        }
        Map<String, Object> map = new TreeMap<>();
        if (json.isJsonArray()) {
            for (int i = 0; i < json.getAsJsonArray().size(); i++) {
                Object v = toData(json.getAsJsonArray().get(i));
                if (v != null) {
                    map.put(String.valueOf(i), v);
                }
            }
        } else {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                Object v = toData(e.getValue());
                if (v != null) {
                    map.put(e.getKey(), v);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** A deep copy, so that a snapshot keeps its data when later writes change the tree. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            map.put((String) e.getKey(), copy(e.getValue()));
        }
        return map;
    }

    static void post(List<Runnable> events) {
        if (!events.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> events.forEach(Runnable::run));
        }
    }
}
