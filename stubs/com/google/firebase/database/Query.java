// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is
// not served): see FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The children of a location, ordered by key or by a child's value, bounded by startAt/endAt on
 * the ordered value and cut by limitToFirst/limitToLast. Each method returns a new query.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private String orderChild;
    private boolean hasStart, hasEnd;
    private Object start, end;
    private int limit;
    private boolean limitLast;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(database, path);
        q.orderChild = orderChild;
        q.hasStart = hasStart;
        q.hasEnd = hasEnd;
        q.start = start;
        q.end = end;
        q.limit = limit;
        q.limitLast = limitLast;
        return q;
    }

    /**
     * A second ordering call here replaces the first, while Firebase throws if a query combines
     * orderBy calls. Only a direct child of each child is read, so a nested path such as "a/b"
     * gives null for every child in this stub, unlike Firebase, which follows the path.
     */
    public Query orderByChild(String child) {
        Query q = copy();
        q.orderChild = child;
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.orderChild = null;
        return q;
    }

    /**
     * Calling startAt or endAt again, or after equalTo, replaces the bound here, while Firebase
     * throws when a query sets the same bound twice.
     */
    public Query startAt(String value) {
        Query q = copy();
        q.hasStart = true;
        q.start = value;
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.hasEnd = true;
        q.end = value;
        return q;
    }

    public Query equalTo(double value) {
        Query q = copy();
        q.hasStart = q.hasEnd = true;
        q.start = q.end = value;
        return q;
    }

    /**
     * A limit here replaces any earlier limit, and zero or a negative count means no limit at all.
     * Firebase throws on a second limit call and on any count below one; this applies to
     * limitToLast as well.
     */
    public Query limitToFirst(int limit) {
        Query q = copy();
        q.limit = limit;
        q.limitLast = false;
        return q;
    }

    public Query limitToLast(int limit) {
        Query q = copy();
        q.limit = limit;
        q.limitLast = true;
        return q;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        register(listener, false);
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        register(listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        List<DataSnapshot> now = results();
        FirebaseDatabase.post(List.of(() -> listener.onDataChange(snapshot(now))));
    }

    public void removeEventListener(ChildEventListener listener) {
        unregister(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        unregister(listener);
    }

    private void register(Object listener, boolean value) {
        synchronized (database) {
            Registration r = new Registration(listener, value);
            database.registrations.add(r);
            List<Runnable> events = new ArrayList<>();
            r.update(events);
            FirebaseDatabase.post(events);
        }
    }

    private void unregister(Object listener) {
        synchronized (database) {
            database.registrations.removeIf(r -> r.listener == listener);
        }
    }

    /** Firebase's order of values: none, false, true, numbers, strings, then objects. */
    private static int rank(Object v) {
        if (v == null) return 0;
        if (Boolean.FALSE.equals(v)) return 1;
        if (Boolean.TRUE.equals(v)) return 2;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    static int compareValues(Object a, Object b) {
        int r = Integer.compare(rank(a), rank(b));
        if (r != 0) return r;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static int compareKeys(String a, String b) {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Object orderValue(DataSnapshot child) {
        if (orderChild == null) return child.getKey();
        Object v = child.getValue();
        return v instanceof Map ? ((Map<?, ?>) v).get(orderChild) : null;
    }

    private int compareBound(DataSnapshot child, Object bound) {
        return orderChild == null ? compareKeys(child.getKey(), (String) bound) : compareValues(orderValue(child), bound);
    }

    /** The query's children now, in query order. */
    List<DataSnapshot> results() {
        List<DataSnapshot> list = new ArrayList<>();
        synchronized (database) {
            Object node = database.get(path);
            if (node instanceof Map) {
                DatabaseReference ref = new DatabaseReference(database, path);
                for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                    DataSnapshot child = new DataSnapshot(ref.child((String) e.getKey()), FirebaseDatabase.copy(e.getValue()), null);
                    if ((!hasStart || compareBound(child, start) >= 0) && (!hasEnd || compareBound(child, end) <= 0)) {
                        list.add(child);
                    }
                }
            }
        }
        Comparator<DataSnapshot> byKey = (a, b) -> compareKeys(a.getKey(), b.getKey());
        list.sort(orderChild == null ? byKey : Comparator.<DataSnapshot, Object>comparing(this::orderValue, Query::compareValues).thenComparing(byKey));
        if (limit > 0 && list.size() > limit) {
            return new ArrayList<>(limitLast ? list.subList(list.size() - limit, list.size()) : list.subList(0, limit));
        }
        return list;
    }

    private DataSnapshot snapshot(List<DataSnapshot> children) {
        Map<String, Object> value = new HashMap<>();
        for (DataSnapshot c : children) value.put(c.getKey(), c.getValue());
        return new DataSnapshot(new DatabaseReference(database, path), value.isEmpty() ? null : value, children);
    }

    /** A listener on this query, with the children it last heard of. */
    class Registration {
        final Object listener;
        private final boolean value;
        private List<DataSnapshot> last;

        Registration(Object listener, boolean value) {
            this.listener = listener;
            this.value = value;
        }

        /** Adds the events that bring the listener from what it last heard to the data now. */
        void update(List<Runnable> events) {
            List<DataSnapshot> now = results();
            List<DataSnapshot> before = last == null ? new ArrayList<>() : last;
            boolean first = last == null;
            last = now;
            if (value) {
                if (first || !sameData(before, now)) {
                    events.add(() -> ((ValueEventListener) listener).onDataChange(snapshot(now)));
                }
                return;
            }
            ChildEventListener l = (ChildEventListener) listener;
            List<String> keys = new ArrayList<>();
            Map<String, DataSnapshot> old = new HashMap<>();
            for (DataSnapshot s : before) {
                keys.add(s.getKey());
                old.put(s.getKey(), s);
            }
            for (DataSnapshot s : before) {
                if (now.stream().noneMatch(n -> n.getKey().equals(s.getKey()))) {
                    keys.remove(s.getKey());
                    events.add(() -> l.onChildRemoved(s));
                }
            }
            for (int i = 0; i < now.size(); i++) {
                DataSnapshot s = now.get(i);
                String prev = i == 0 ? null : now.get(i - 1).getKey();
                int at = keys.indexOf(s.getKey());
                if (at < 0) {
                    keys.add(i, s.getKey());
                    events.add(() -> l.onChildAdded(s, prev));
                    continue;
                }
                if (!old.get(s.getKey()).getValue().equals(s.getValue())) {
                    events.add(() -> l.onChildChanged(s, prev));
                }
                if (at != i) {
                    keys.remove(at);
                    keys.add(i, s.getKey());
                    events.add(() -> l.onChildMoved(s, prev));
                }
            }
        }

        private boolean sameData(List<DataSnapshot> a, List<DataSnapshot> b) {
            if (a.size() != b.size()) return false;
            for (int i = 0; i < a.size(); i++) {
                if (!a.get(i).getKey().equals(b.get(i).getKey()) || !a.get(i).getValue().equals(b.get(i).getValue())) return false;
            }
            return true;
        }
    }
}
