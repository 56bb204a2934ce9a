// Stands in for FirebaseUI's database adapter: a RecyclerView adapter kept in step with a Realtime Database query.
package com.firebase.ui.database;

import android.util.Log;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirebaseRecyclerOptions<T> options;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private boolean listening;

    private final ChildEventListener children = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
            int i = indexOf(previousChildName) + 1;
            snapshots.add(i, snapshot);
            notifyItemInserted(i);
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            int i = indexOf(snapshot.getKey());
            snapshots.set(i, snapshot);
            notifyItemChanged(i);
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {
            int i = indexOf(snapshot.getKey());
            snapshots.remove(i);
            notifyItemRemoved(i);
        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            int from = indexOf(snapshot.getKey());
            snapshots.remove(from);
            int to = indexOf(previousChildName) + 1;
            snapshots.add(to, snapshot);
            notifyItemMoved(from, to);
        }

        @Override
        public void onCancelled(DatabaseError error) {
            onError(error);
        }
    };

    private final ValueEventListener values = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            onDataChanged();
        }

        @Override
        public void onCancelled(DatabaseError error) {
            onError(error);
        }
    };

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        this.options = options;
        if (options.owner != null) {
            options.owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_START) startListening();
                    else if (event == Lifecycle.Event.ON_STOP) stopListening();
                    else if (event == Lifecycle.Event.ON_DESTROY) source.getLifecycle().removeObserver(this);
                }
            });
        }
    }

    /**
     * An unknown key gives -1 here, where FirebaseUI's array throws IllegalArgumentException: an
     * add after an unknown previous key lands at position 0 (-1 + 1), and a change, removal or
     * move of an unknown key fails with IndexOutOfBoundsException instead.
     */
    private int indexOf(String key) {
        for (int i = 0; key != null && i < snapshots.size(); i++) if (key.equals(snapshots.get(i).getKey())) return i;
        return -1;
    }

    public void startListening() {
        if (listening) return;
        listening = true;
        options.query.addChildEventListener(children);
        options.query.addValueEventListener(values);
    }

    public void stopListening() {
        options.query.removeEventListener(children);
        options.query.removeEventListener(values);
        listening = false;
        snapshots.clear();
        notifyDataSetChanged();
    }

    public void onDataChanged() {
    }

    public void onError(DatabaseError error) {
        Log.w("FirebaseRecyclerAdapter", error.toException());
    }

    public T getItem(int position) {
        return snapshots.get(position).getValue(options.modelClass);
    }

    public DatabaseReference getRef(int position) {
        return snapshots.get(position).getRef();
    }

    @Override
    public int getItemCount() {
        return listening ? snapshots.size() : 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}
