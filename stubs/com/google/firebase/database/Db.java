// Stands in for Firebase Realtime Database: the in-memory tree shared by all references, its ordering rules and event dispatch.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.*;

final class Db {
    static final Object LOCK = new Object();
    private static final Object NONE = new Object();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final int[] lastRand = new int[12];
    private static long lastPush;
    static Object root;
    static final List<Reg> regs = new ArrayList<>();

    static final class Reg {
        final Query query;
        final Object listener;
        Object last = NONE, shown = NONE;
        boolean live = true;

        Reg(Query query, Object listener) { this.query = query; this.listener = listener; }
    }

    static final Comparator<String> KEYS = (a, b) -> {
        Integer x = toInt(a), y = toInt(b);
        if (x != null && y != null) return x.equals(y) ? Integer.compare(a.length(), b.length()) : Integer.compare(x, y);
        return x != null ? -1 : y != null ? 1 : a.compareTo(b);
    };

    static Integer toInt(String s) {
        if (!s.matches("-?\\d{1,10}")) return null;
        long v = Long.parseLong(s);
        return v == (int) v ? (int) v : null;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? ((Boolean) v ? 2 : 1) : v instanceof Number ? 3 : v instanceof String ? 4 : 5;
    }

    static int compareValues(Object a, Object b) {
        int r = Integer.compare(rank(a), rank(b));
        if (r != 0) return r;
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    static List<String> split(List<String> base, String path) {
        List<String> p = new ArrayList<>(base);
        for (String s : path.split("/")) if (!s.isEmpty()) p.add(s);
        return p;
    }

    static Object at(Object node, List<String> path) {
        for (String k : path) node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object v) {
        if (i == path.size()) return v;
        TreeMap<String, Object> m = node instanceof TreeMap ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>(KEYS);
        Object c = put(m.get(path.get(i)), path, i + 1, v);
        if (c == null) m.remove(path.get(i)); else m.put(path.get(i), c);
        return m.isEmpty() ? null : m;
    }

    /** Turns a value the app writes into a tree node: sorted maps, lists as index-keyed maps, server timestamps resolved. */
    static Object node(Object value) {
        return norm(Mapper.serialize(value), System.currentTimeMillis());
    }

    private static Object norm(Object o, long now) {
        if (o instanceof List) {
            Map<String, Object> m = new HashMap<>();
            List<?> l = (List<?>) o;
            for (int i = 0; i < l.size(); i++) m.put(String.valueOf(i), l.get(i));
            o = m;
        }
        if (!(o instanceof Map)) return o;
        Map<?, ?> in = (Map<?, ?>) o;
        if (in.size() == 1 && in.containsKey(".sv")) {
            if ("timestamp".equals(in.get(".sv"))) return now;
            // Only the timestamp server value is known here, while the real client also resolves
            // increment values.
            throw new DatabaseException("Unknown server value: " + in.get(".sv"));
        }
        TreeMap<String, Object> m = new TreeMap<>(KEYS);
        for (Map.Entry<?, ?> e : in.entrySet()) {
            String k = (String) e.getKey();
            if (k.matches(".*[/.#$\\[\\]].*"))
                throw new DatabaseException("Invalid key: " + k + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
            Object v = norm(e.getValue(), now);
            if (v != null) m.put(k, v);
        }
        return m.isEmpty() ? null : m;
    }

    /** The value a query sees now: the node, or its children filtered and in the query's order. */
    @SuppressWarnings("unchecked")
    static Object view(Query q) {
        // .info/connected always reads true and every other .info path reads as empty, while the
        // real client also serves paths such as .info/serverTimeOffset.
        Object n = !q.path.isEmpty() && q.path.get(0).equals(".info")
                ? (q.path.size() == 2 && q.path.get(1).equals("connected") ? Boolean.TRUE : null) : at(root, q.path);
        if (q.orderBy == null || !(n instanceof Map)) return q.hasEq && !(n instanceof Map) ? null : n;
        List<String> by = split(Collections.emptyList(), q.orderBy);
        List<Map.Entry<String, Object>> es = new ArrayList<>(((Map<String, Object>) n).entrySet());
        if (q.hasEq) es.removeIf(e -> compareValues(at(e.getValue(), by), q.eq) != 0);
        es.sort((a, b) -> {
            int c = compareValues(at(a.getValue(), by), at(b.getValue(), by));
            return c != 0 ? c : KEYS.compare(a.getKey(), b.getKey());
        });
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : es) m.put(e.getKey(), e.getValue());
        return m.isEmpty() ? null : m;
    }

    static DataSnapshot snapshot(Query q) {
        synchronized (LOCK) {
            return new DataSnapshot(q.getRef(), view(q));
        }
    }

    static void set(List<String> path, Object node) {
        synchronized (LOCK) {
            root = put(root, path, 0, node);
            dispatch();
        }
    }

    static void update(Map<List<String>, Object> nodes) {
        synchronized (LOCK) {
            for (Map.Entry<List<String>, Object> e : nodes.entrySet()) root = put(root, e.getKey(), 0, e.getValue());
            dispatch();
        }
    }

    static void transact(DatabaseReference ref, Transaction.Handler handler) {
        DatabaseError error = null;
        Transaction.Result result;
        Object current;
        synchronized (LOCK) {
            current = at(root, ref.path);
            try {
                // The handler runs exactly once, on the caller's thread, against the current tree,
                // while the real client may call doTransaction again, often first with null, when
                // the server value differs.
                result = handler.doTransaction(new MutableData(ref.getKey(), current));
            } catch (Throwable t) {
                error = DatabaseError.fromException(t);
                result = Transaction.abort();
            }
            if (result.success) {
                current = result.data.value;
                set(ref.path, current);
            }
        }
        DatabaseError e = error;
        boolean committed = result.success;
        DataSnapshot s = new DataSnapshot(ref, current);
        post(() -> handler.onComplete(e, committed, s));
    }

    static String pushId() {
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            boolean same = now == lastPush;
            lastPush = now;
            StringBuilder sb = new StringBuilder();
            for (int i = 7; i >= 0; i--, now /= 64) sb.insert(0, PUSH_CHARS.charAt((int) (now % 64)));
            if (!same) for (int i = 0; i < 12; i++) lastRand[i] = RANDOM.nextInt(64);
            else for (int i = 11; i >= 0 && ++lastRand[i] == 64; i--) lastRand[i] = 0;
            for (int r : lastRand) sb.append(PUSH_CHARS.charAt(r));
            return sb.toString();
        }
    }

    static void listen(Query q, Object listener) {
        synchronized (LOCK) {
            Reg r = new Reg(q, listener);
            regs.add(r);
            fire(r);
        }
    }

    static void unlisten(Query q, Object listener) {
        synchronized (LOCK) {
            Set<String> done = new HashSet<>();
            for (Iterator<Reg> it = regs.iterator(); it.hasNext(); ) {
                Reg r = it.next();
                if (r.listener.equals(listener) && r.query.path.equals(q.path) && (q.isDefault() || q.params().equals(r.query.params()))
                        && done.add(r.query.params())) {
                    r.live = false;
                    it.remove();
                }
            }
        }
    }

    static void reset() {
        synchronized (LOCK) {
            for (Reg r : regs) r.live = false;
            regs.clear();
            root = null;
        }
    }

    private static void dispatch() {
        for (Reg r : new ArrayList<>(regs)) if (r.listener instanceof ChildEventListener) fire(r);
        for (Reg r : new ArrayList<>(regs)) if (r.listener instanceof ValueEventListener) fire(r);
    }

    @SuppressWarnings("unchecked")
    private static void fire(Reg r) {
        Object v = view(r.query), old = r.last;
        if (old != NONE && Objects.equals(old, v)) return;
        r.last = v;
        DatabaseReference ref = r.query.getRef();
        List<Runnable> events = new ArrayList<>();
        if (r.listener instanceof ValueEventListener) {
            // like the real client, a value event shows the data as it is when it is raised, once per change
            events.add(() -> {
                Object now;
                synchronized (LOCK) { now = view(r.query); }
                if (r.shown != NONE && Objects.equals(r.shown, now)) return;
                r.shown = now;
                ((ValueEventListener) r.listener).onDataChange(new DataSnapshot(ref, now));
            });
        } else {
            ChildEventListener c = (ChildEventListener) r.listener;
            Map<String, Object> o = old instanceof Map ? (Map<String, Object>) old : Collections.emptyMap();
            Map<String, Object> n = v instanceof Map ? (Map<String, Object>) v : Collections.emptyMap();
            List<String> ok = new ArrayList<>(o.keySet()), nk = new ArrayList<>(n.keySet());
            List<Runnable> moved = new ArrayList<>(), changed = new ArrayList<>();
            for (String k : ok) {
                DataSnapshot s = new DataSnapshot(ref.child(k), o.get(k));
                if (!n.containsKey(k)) events.add(() -> c.onChildRemoved(s));
            }
            for (int i = 0; i < nk.size(); i++) {
                String k = nk.get(i), prev = i == 0 ? null : nk.get(i - 1);
                DataSnapshot s = new DataSnapshot(ref.child(k), n.get(k));
                int j = ok.indexOf(k);
                if (j < 0) events.add(() -> c.onChildAdded(s, prev));
                else if (!o.get(k).equals(n.get(k))) {
                    if (!Objects.equals(j == 0 ? null : ok.get(j - 1), prev)) moved.add(() -> c.onChildMoved(s, prev));
                    changed.add(() -> c.onChildChanged(s, prev));
                }
            }
            events.addAll(moved);
            events.addAll(changed);
        }
        post(() -> {
            for (Runnable e : events) if (r.live) e.run();
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
