/*
 * Base for view motion helpers. The constructor resolves one easing interpolator and three
 * durations from the view's theme, so subclasses get them, along with the view, fixed for the
 * object's lifetime.
 */
package motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.google.android.material.R;
import com.google.android.material.motion.MotionUtils;

public abstract class BaseMotion {
    protected final View view;
    private final TimeInterpolator interpolator;
    protected final int longDuration;
    protected final int mediumDuration;
    protected final int shortDuration;

    public BaseMotion(View view) {
        this.view = view;
        Context context = view.getContext();
        // Each value is read through MotionUtils with a fallback: a decelerating curve with control points
        // (0,0) and (0,1), then 300, 150 and 100 ms.
        this.interpolator = MotionUtils.resolveThemeInterpolator(context, R.attr.motionEasingStandardDecelerateInterpolator, PathInterpolatorCompat.create(0.0f, 0.0f, 0.0f, 1.0f));
        // longDuration comes from motionDurationMedium2, mediumDuration from motionDurationShort3
        // and shortDuration from motionDurationShort2, each in milliseconds.
        longDuration = MotionUtils.resolveThemeDuration(context, R.attr.motionDurationMedium2, 300);
        mediumDuration = MotionUtils.resolveThemeDuration(context, R.attr.motionDurationShort3, 150);
        shortDuration = MotionUtils.resolveThemeDuration(context, R.attr.motionDurationShort2, 100);
    }
}
