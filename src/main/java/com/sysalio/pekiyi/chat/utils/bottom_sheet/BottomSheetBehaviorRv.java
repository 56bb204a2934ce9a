/*
 * Extends Material's bottom sheet behavior so callers register a local two-method callback, which
 * is wrapped into Material's own callback, and so the behavior of a view can be looked up with
 * checks. The second constructor is the one CoordinatorLayout calls when the behavior is named in
 * layout XML.
 */
package com.sysalio.pekiyi.chat.utils.bottom_sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** Material's BottomSheetBehavior with a callback interface. */
public class BottomSheetBehaviorRv<V extends View> extends BottomSheetBehavior<V> {

    public interface BottomSheetCallback {
        void onStateChanged(@NonNull View bottomSheet, int newState);

        void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    public BottomSheetBehaviorRv() {
    }

    public BottomSheetBehaviorRv(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds one new wrapper that forwards both events unchanged; adding the same callback
     * twice delivers each event twice.
     */
    public void addBottomSheetCallback(@NonNull final BottomSheetCallback callback) {
        addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                callback.onStateChanged(bottomSheet, newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                callback.onSlide(bottomSheet, slideOffset);
            }
        });
    }

    /** The behavior of a direct child of a CoordinatorLayout whose layout_behavior is this class. */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehaviorRv<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Checked first so a view outside a CoordinatorLayout fails with a clear message instead
        // of a cast error.
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehaviorRv)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehaviorRv");
        }
        // The cast is unchecked because V is erased at runtime; the instanceof check above
        // guarantees the class.
        return (BottomSheetBehaviorRv<V>) behavior;
    }
}
