/*
 * Adapter base that records selected positions in a SparseBooleanArray holding only the selected
 * keys. Select toggles one position and clearSelection empties them all; both call
 * notifyItemChanged so the affected rows rebind. Entries are keyed by position, so they do not
 * follow an item when rows are inserted or moved.
 */
package com.sysalio.pekiyi.viewholders;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter that keeps which positions are selected.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    /** Toggles the selection of position and rebinds that row. */
    public void Select(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public boolean isSelected(int position) {
        return selectedItems.get(position, false);
    }

    public void clearSelection() {
        // Walks from the end because deleting an entry shifts the later indices, and this keeps
        // keyAt(i) pointing at an entry that has not been visited.
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            int position = selectedItems.keyAt(i);
            selectedItems.delete(position);
            notifyItemChanged(position);
        }
    }
}
