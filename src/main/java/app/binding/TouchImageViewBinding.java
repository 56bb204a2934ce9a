/*
 * Binds the views of the touch_image_view layout into typed fields. bind finds seven required
 * children under the root by id and stops at the first one that is missing. The inflate overloads
 * inflate the layout, optionally add it to a parent, and then call bind. The root must be a
 * FrameLayout, and getRoot returns it.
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

public final class TouchImageViewBinding {
    private final FrameLayout rootView;
    /**
     * Looked up by id buttonAction; firstFab comes from id fabFirst and secondFab from id fab.
     */
    public final MaterialButton button;
    public final FloatingActionButton firstFab;
    public final FloatingActionButton secondFab;
    /**
     * Found by id mImage; container, refreshLayout and recyclerView come from ids mLayout,
     * listPreviewContainer and mRv.
     */
    public final TouchImageView imageView;
    public final LinearLayout container;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;

    /**
     * Stores each argument in its field in declaration order. The constructor is private, so
     * instances come only from bind.
     */
    private TouchImageViewBinding(
            FrameLayout root,
            MaterialButton mBackgroundBtn,
            FloatingActionButton mSoundFab,
            FloatingActionButton mLockFab,
            TouchImageView mImage,
            LinearLayout mLayout,
            SwipeRefreshLayout mSwipeRefresh,
            RecyclerView mRv
        ) {
        this.rootView = root;
        this.button = mBackgroundBtn;
        this.firstFab = mSoundFab;
        this.secondFab = mLockFab;
        this.imageView = mImage;
        this.container = mLayout;
        this.refreshLayout = mSwipeRefresh;
        this.recyclerView = mRv;
    }

    /**
     * Children are looked up in this order. id always holds the last id tried, so the
     * NullPointerException names the first missing view.
     */
    public static TouchImageViewBinding bind(View view) {
        // Each lookup runs only when all earlier ones succeeded, so a missing button skips every
        // later lookup.
        int id = R.id.buttonAction;
        MaterialButton bgBtn = ViewBindings.findChildViewById(view, id);
        if (bgBtn != null) {
            id = R.id.fabFirst;
            FloatingActionButton soundFab = ViewBindings.findChildViewById(view, id);
            if (soundFab != null) {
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
                                    // The root is cast only after every child is found, so a root
                                    // that is not a FrameLayout throws ClassCastException instead
                                    // of the missing-view exception.
                                    return new TouchImageViewBinding(
                                            (FrameLayout)view,
                                            bgBtn,
                                            soundFab,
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
        // Reached from any failed lookup; getResourceName turns the last id tried into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add getRoot() to a view
     * hierarchy.
     */
    public static TouchImageViewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static TouchImageViewBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind receives the inflated root, which is added by hand. When attachToParent
        // is true, parent must be non-null.
        View root = layoutInflater.inflate(R.layout.touch_image_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root passed to bind, which is also the view that inflate creates.
     */
    public FrameLayout getRoot() {
        return rootView;
    }
}
