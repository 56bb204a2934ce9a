// Stands in for Firebase Realtime Database: a location with an optional child ordering and equality filter.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.core.Path;
import java.util.List;

public class Query {
    final List<String> path;
    final String orderBy;
    final boolean hasEq;
    final Object eq;

    Query(List<String> path, String orderBy, boolean hasEq, Object eq) {
        this.path = path;
        this.orderBy = orderBy;
        this.hasEq = hasEq;
        this.eq = eq;
    }

    boolean isDefault() {
        return orderBy == null && !hasEq;
    }

    String params() {
        return orderBy + "|" + hasEq + "|" + eq;
    }

    /**
     * A second ordering silently replaces the first here; Firebase throws IllegalArgumentException
     * when orderBy calls are combined.
     */
    public Query orderByChild(String path) {
        return new Query(this.path, path, hasEq, eq);
    }

    /**
     * A repeated equalTo replaces the earlier value here, where Firebase rejects it.
     */
    public Query equalTo(boolean value) {
        return new Query(path, orderBy, true, value);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, true, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Db.listen(this, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Db.listen(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot s = Db.snapshot(this);
        Db.post(() -> listener.onDataChange(s));
    }

    public void removeEventListener(ValueEventListener listener) {
        Db.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Db.unlisten(this, listener);
    }

    public Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
        DataSnapshot s = Db.snapshot(this);
        Db.post(() -> source.setResult(s));
        return source.getTask();
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    public Path getPath() {
        return new Path(path);
    }
}
