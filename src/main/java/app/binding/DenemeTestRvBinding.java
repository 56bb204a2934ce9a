/*
 * Binds deneme_test_rv: a floating action button, a swipe-refresh container, a multi-state view, a
 * RecyclerView and a Spinner under a FrameLayout root. The one-argument inflate delegates to the
 * three-argument one, which inflates the layout and passes the root to bind. bind resolves the
 * five children in turn and builds the binding only when all are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of deneme_test_rv. All five children are required, and the root must be a
 * FrameLayout.
 */
public final class DenemeTestRvBinding {
    private final FrameLayout rootView;
    public final FloatingActionButton actionButton;
    /**
     * Bound from R.id.listPreviewContainer, not from an id matching the field name.
     */
    public final SwipeRefreshLayout refreshLayout;
    public final MultiStateView stateView;
    public final RecyclerView recyclerView;
    public final Spinner spinner;

    private DenemeTestRvBinding(
            FrameLayout root,
            FloatingActionButton mFab,
            SwipeRefreshLayout mRefreshLayout,
            MultiStateView mStateView,
            RecyclerView mRv,
            Spinner mSpinner
        ) {
        this.rootView = root;
        this.actionButton = mFab;
        this.refreshLayout = mRefreshLayout;
        this.stateView = mStateView;
        this.recyclerView = mRv;
        this.spinner = mSpinner;
    }

    /**
     * Children are looked up in this order, and the first missing one is reported by its id in a
     * NullPointerException.
     */
    public static DenemeTestRvBinding bind(View view) {
        // id is reassigned before each lookup, so when the chain stops it names the failed one.
        // For example, if fab and listPreviewContainer are found but mStateView is missing, id is
        // left at R.id.mStateView.
        int id = R.id.fab;
        FloatingActionButton fab = ViewBindings.findChildViewById(view, id);
        if (fab != null) {
            id = R.id.listPreviewContainer;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(view, id);
            if (refreshLayout != null) {
                id = R.id.mStateView;
                MultiStateView stateView = ViewBindings.findChildViewById(view, id);
                if (stateView != null) {
                    id = R.id.mRv;
                    RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                    if (recyclerView != null) {
                        id = R.id.mSpinner;
                        Spinner spinner = ViewBindings.findChildViewById(view, id);
                        if (spinner != null) {
                            // The root is cast to FrameLayout only here, after all five lookups,
                            // so a wrong root type throws ClassCastException rather than the
                            // missing-view exception.
                            return new DenemeTestRvBinding((FrameLayout)view, fab, refreshLayout, stateView, recyclerView, spinner);
                        }
                    }
                }
            }
        }
        // Runs only when some lookup returned null; getResourceName turns the numeric id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Produces a root with no parent and leaves it unattached.
     */
    public static DenemeTestRvBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DenemeTestRvBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind receives the inflated root itself. When attachToParent is true,
        // parent must be non-null.
        View root = layoutInflater.inflate(R.layout.deneme_test_rv, parent, false);
        // The root is added before bind runs, so a bind failure leaves it attached to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the FrameLayout captured at bind time.
     */
    public FrameLayout getRoot() {
        return rootView;
    }
}
