/*
 * Binds deneme_test_scrollable: a horizontal scroll view, two linear containers, a vertical scroll
 * view and a text view under a RelativeLayout root. The one-argument inflate forwards to the
 * three-argument one with no parent. That one inflates the layout, optionally attaches it, and
 * passes the root to bind. bind resolves the five children in order and constructs the binding
 * only when every lookup succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysalio.pekiyi.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of deneme_test_scrollable. All five children are required, and the root must be
 * a RelativeLayout.
 */
public final class DenemeTestScrollableBinding {
    /**
     * Stored with the RelativeLayout type that bind cast to, so getRoot needs no cast.
     */
    private final RelativeLayout rootView;
    public final HorizontalScrollView horizontalScroll;
    public final LinearLayout topContainer;
    public final LinearLayout bottomContainer;
    public final ScrollView scrollView;
    public final TextView messageText;

    /**
     * topContainer holds mLayoutContent1, bottomContainer holds mLayoutContent2, and messageText
     * holds mTv.
     */
    private DenemeTestScrollableBinding(
            RelativeLayout root,
            HorizontalScrollView mHoriScroll,
            LinearLayout mLayoutContent1,
            LinearLayout mLayoutContent2,
            ScrollView mScrollView,
            TextView mTv
        ) {
        // There are no checks here; bind is the only caller and passes only non-null children.
        this.rootView = root;
        this.horizontalScroll = mHoriScroll;
        this.topContainer = mLayoutContent1;
        this.bottomContainer = mLayoutContent2;
        this.scrollView = mScrollView;
        this.messageText = mTv;
    }

    /**
     * Children are looked up in this order, and the first missing one is named in a
     * NullPointerException through id. A root that is not a RelativeLayout fails the cast.
     */
    public static DenemeTestScrollableBinding bind(View view) {
        // For example, if mHoriScroll and mLayoutContent1 are found but mLayoutContent2 is not, id
        // is left at R.id.mLayoutContent2 and that name appears in the exception.
        int id = R.id.mHoriScroll;
        HorizontalScrollView horizontalScroll = ViewBindings.findChildViewById(view, id);
        if (horizontalScroll != null) {
            id = R.id.mLayoutContent1;
            LinearLayout topContainer = ViewBindings.findChildViewById(view, id);
            if (topContainer != null) {
                id = R.id.mLayoutContent2;
                LinearLayout bottomContainer = ViewBindings.findChildViewById(view, id);
                if (bottomContainer != null) {
                    id = R.id.mScrollView;
                    ScrollView scrollView = ViewBindings.findChildViewById(view, id);
                    if (scrollView != null) {
                        id = R.id.mTv;
                        TextView messageText = ViewBindings.findChildViewById(view, id);
                        if (messageText != null) {
                            // The cast comes after all five lookups, so a missing child is
                            // reported before a wrong root type.
                            return new DenemeTestScrollableBinding((RelativeLayout)view, horizontalScroll, topContainer, bottomContainer, scrollView, messageText);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the resource name of id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Produces a root with no parent and leaves it unattached.
     */
    public static DenemeTestScrollableBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DenemeTestScrollableBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind receives the inflated root. When attachToParent is true, parent must
        // be non-null.
        View root = layoutInflater.inflate(R.layout.deneme_test_scrollable, parent, false);
        if (attachToParent) {
            // The root is added before bind, so if bind throws, parent already holds the new root.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root captured by bind.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }
}
