// Stand-in for com.kennyc.view.MultiStateView (1.3 int API): children tagged "loading", "empty" or "error" show in that state, all others are content.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    public interface StateListener {
        void onStateChanged(int viewState);
    }

    private int mViewState = VIEW_STATE_CONTENT;
    private StateListener mListener;

    public MultiStateView(Context context) { super(context); }

    public MultiStateView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * State views are found by their tag here, unlike MultiStateView, which takes them from its
     * msv_ layout attributes; a child with none of the three tags counts as content, so several
     * children can show at once.
     */
    private static int stateOf(View child) {
        Object tag = child.getTag();
        return "loading".equals(tag) ? VIEW_STATE_LOADING : "empty".equals(tag) ? VIEW_STATE_EMPTY
                : "error".equals(tag) ? VIEW_STATE_ERROR : VIEW_STATE_CONTENT;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(stateOf(child) == mViewState ? VISIBLE : GONE);
    }

    public View getView(int state) {
        for (int i = 0; i < getChildCount(); i++) if (stateOf(getChildAt(i)) == state) return getChildAt(i);
        return null;
    }

    public int getViewState() { return mViewState; }

    public void setViewState(int state) {
        if (state == mViewState) return;
        mViewState = state;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(stateOf(getChildAt(i)) == state ? VISIBLE : GONE);
        if (mListener != null) mListener.onStateChanged(state);
    }

    public void setStateListener(StateListener listener) { mListener = listener; }
}
