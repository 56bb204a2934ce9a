// Stands in for Firebase Realtime Database: a location in the shared in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(Collections.unmodifiableList(path), null, false, null);
    }

    public DatabaseReference child(String pathString) {
        if (pathString.matches(".*[.#$\\[\\]].*") && !(path.isEmpty() && pathString.matches("/?\\.info(/.*)?")))
            throw new DatabaseException("Invalid Firebase Database path: " + pathString
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        return new DatabaseReference(Db.split(path, pathString));
    }

    public DatabaseReference push() {
        return child(Db.pushId());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        // The tree changes before this returns and the task is already complete, while the real
        // task completes only when the server confirms the write.
        Db.set(path, Db.node(value));
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value);
        Db.post(() -> listener.onComplete(null, this));
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> nodes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) nodes.put(child(e.getKey()).path, Db.node(e.getValue()));
        Db.update(nodes);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void runTransaction(Transaction.Handler handler) {
        Db.transact(this, handler);
    }

    /**
     * Does nothing here, while the real call keeps the location's data synced in the local cache.
     */
    public void keepSynced(boolean keepSynced) {
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect();
    }

    @Override
    public String toString() {
        return getPath().toString();
    }
}
