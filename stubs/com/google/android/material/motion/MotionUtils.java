// Stand-in for Material's MotionUtils (added in Material 1.6; the served 1.4.0 lacks it): theme durations and interpolators.
package com.google.android.material.motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;

public class MotionUtils {
    public static int resolveThemeDuration(Context context, int attrResId, int defaultDuration) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attrResId, value, true) && value.type == TypedValue.TYPE_INT_DEC
                ? value.data : defaultDuration;
    }

    public static TimeInterpolator resolveThemeInterpolator(Context context, int attrResId, TimeInterpolator defaultInterpolator) {
        TypedValue value = new TypedValue();
        // Only an interpolator resource reference resolves here, while the real class also parses
        // string values such as cubic-bezier(...) definitions.
        return context.getTheme().resolveAttribute(attrResId, value, false) && value.type == TypedValue.TYPE_REFERENCE
                ? AnimationUtils.loadInterpolator(context, value.data) : defaultInterpolator;
    }
}
