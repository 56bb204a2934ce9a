package motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import motion.d_2;

public abstract class BaseMotion {
    protected final View view;
    private final TimeInterpolator interpolator;
    protected final int longDuration;
    protected final int mediumDuration;
    protected final int shortDuration;

    public BaseMotion(View view) {
        this.view = view;
        Context context = view.getContext();
        // Each value is read through d_2 with a fallback: a decelerating curve with control points
        // (0,0) and (0,1), then 300, 150 and 100 ms.
        this.interpolator = d_2.g(context, U2.c_2.T, PathInterpolatorCompat.create(0.0f, 0.0f, 0.0f, 1.0f));
        longDuration = d_2.f(context, U2.c_2.J, 300);
        mediumDuration = d_2.f(context, U2.c_2.N, 150);
        shortDuration = d_2.f(context, U2.c_2.M, 100);
    }
}
