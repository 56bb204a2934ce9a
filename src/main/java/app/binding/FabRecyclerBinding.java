/*
 * Binds the views of the fab_recycler layout into typed fields. bind looks up the floating action
 * button and the RecyclerView under a given root and wraps them together with that root. Both
 * inflate overloads inflate the layout, optionally add it to a parent, and then call bind. getRoot
 * returns the FrameLayout that rootView and contentFrame both refer to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sysalio.pekiyi.R;

import androidx.viewbinding.ViewBindings;

public final class FabRecyclerBinding {
    private final FrameLayout rootView;
    public final FloatingActionButton actionButton;
    /**
     * Same object as rootView, because bind passes the root view for both.
     */
    public final FrameLayout contentFrame;
    public final RecyclerView recyclerView;

    private FabRecyclerBinding(
            FrameLayout root,
            FloatingActionButton mFab,
            FrameLayout mFrame,
            RecyclerView mRv
        ) {
        this.rootView = root;
        this.actionButton = mFab;
        this.contentFrame = mFrame;
        this.recyclerView = mRv;
    }

    public static FabRecyclerBinding bind(View view) {
        int id = R.id.fabAction;
        FloatingActionButton fab = ViewBindings.findChildViewById(view, id);
        if (fab != null) {
            // Reached only once the button is found; a root that is not a FrameLayout throws
            // ClassCastException here.
            FrameLayout frame = (FrameLayout)view;
            id = R.id.mRv;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                return new FabRecyclerBinding(frame, fab, frame, recyclerView);
            }
        }
        // id holds the lookup that failed, either the FAB's id or mRv.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Passes a null parent, so the layout's root gets no layout params from a parent and is not
     * attached anywhere.
     */
    public static FabRecyclerBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FabRecyclerBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind receives the inflated root. When attachToParent is true, parent must
        // be non-null.
        View root = layoutInflater.inflate(R.layout.fab_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
