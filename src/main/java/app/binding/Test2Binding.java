/*
 * Binds the test2 layout by checking that seven child views exist under the inflated root and
 * wrapping them, with the root cast to FrameLayout, in one object. inflate creates the view tree
 * unattached, optionally adds it to a parent, then delegates to bind, so both paths apply the same
 * checks. A missing view ends binding with an exception naming that view's resource, and no partly
 * filled binding is ever returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sysalio.pekiyi.R;
import com.ortiz.touchview.TouchImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of test2. All seven children are required, and the root must be a FrameLayout.
 */
public final class Test2Binding {
    private final FrameLayout rootView;
    public final FloatingActionButton firstFab;
    public final MaterialButton button;
    public final FloatingActionButton secondFab;
    public final TouchImageView imageView;
    public final LinearLayout container;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;

    /**
     * Field names differ from the view ids: firstFab holds mSoundFab, button mTestBtn, secondFab
     * mLockFab, container mLayout and refreshLayout mSwipeRefresh.
     */
    private Test2Binding(
            FrameLayout root,
            FloatingActionButton mSoundFab,
            MaterialButton mTestBtn,
            FloatingActionButton mLockFab,
            TouchImageView mImage,
            LinearLayout mLayout,
            SwipeRefreshLayout mSwipeRefresh,
            RecyclerView mRv
        ) {
        this.rootView = root;
        this.firstFab = mSoundFab;
        this.button = mTestBtn;
        this.secondFab = mLockFab;
        this.imageView = mImage;
        this.container = mLayout;
        this.refreshLayout = mSwipeRefresh;
        this.recyclerView = mRv;
    }

    /**
     * The FAB is looked up first and the button second, the reverse of TouchImageViewBinding. The
     * button uses the same id that class uses for its button. The first missing view is
     * named through id.
     */
    public static Test2Binding bind(View view) {
        int id = R.id.firstFab;
        // findChildViewById searches the root's descendants, not the root itself, and returns null
        // when no view has the id; the result type comes from the variable, so a view of another
        // class under this id fails with ClassCastException here rather than returning null.
        FloatingActionButton soundFab = ViewBindings.findChildViewById(view, id);
        if (soundFab != null) {
            id = R.id.buttonAction;
            MaterialButton testButton = ViewBindings.findChildViewById(view, id);
            if (testButton != null) {
                id = R.id.fab;
                FloatingActionButton lockFab = ViewBindings.findChildViewById(view, id);
                if (lockFab != null) {
                    id = R.id.mImage;
                    TouchImageView image = ViewBindings.findChildViewById(view, id);
                    if (image != null) {
                        id = R.id.mLayout;
                        LinearLayout layout = ViewBindings.findChildViewById(view, id);
                        if (layout != null) {
                            id = R.id.listPreviewContainer;
                            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(view, id);
                            if (refreshLayout != null) {
                                id = R.id.mRv;
                                RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                                if (recyclerView != null) {
                                    // All seven children were found at this point, but the cast
                                    // still throws ClassCastException if the root is not a
                                    // FrameLayout.
                                    return new Test2Binding(
                                            (FrameLayout)view,
                                            soundFab,
                                            testButton,
                                            lockFab,
                                            image,
                                            layout,
                                            refreshLayout,
                                            recyclerView
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null; getResourceName turns the id stored last
        // into its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Produces a root with no parent and leaves it unattached.
     */
    public static Test2Binding inflate(LayoutInflater layoutInflater) {
        // With a null parent, LayoutInflater cannot generate layout params for the root from a
        // parent.
        return inflate(layoutInflater, null, false);
    }

    public static Test2Binding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind receives the inflated root. When attachToParent is true, parent must
        // be non-null.
        View root = layoutInflater.inflate(R.layout.test2, parent, false);
        // Adding happens before bind, so a missing child is reported only after the root is
        // already inside parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same object bind cast, typed as FrameLayout instead of View.
     */
    public FrameLayout getRoot() {
        return rootView;
    }
}
